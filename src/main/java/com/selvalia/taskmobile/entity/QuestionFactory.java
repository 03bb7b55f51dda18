/*
 * Maps a Question's numeric type string to the question class that handles it, passing the
 * question and Context to that class's constructor; codes 0 to 9 each have a class and anything
 * else yields null.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.util.Log;

public class QuestionFactory {
	public static QuestionInterface getQuestionInstance(Question question, Context mContext){
		QuestionInterface instance=null;
		// parseInt runs here first, so a null or non-numeric type throws NumberFormatException
		// before the switch is reached.
		Log.i("Integer.parseInt(question.getType())", Integer.parseInt(question.getType())+"");
		switch (Integer.parseInt(question.getType())) {
		case 0:
			instance=new CompletionQuestion(question,mContext);
			break;
		case 1:
			instance=new SingleChoiceQuestion(question,mContext);
			break;
		case 2:
			instance=new MultiChoiceQuestion(question,mContext);
			break;
		case 3:
			instance=new UploadImageQuestion(question,mContext);
			break;
		case 4:
			instance=new TwoCodeQuestion(question,mContext);
			break;
		case 5:
			instance=new VoiceQuestion(question,mContext);
			break;
		case 6:
			instance=new MediaQuestion(question,mContext);
			break;
		case 7:
			instance=new TextDescriptionQuestion(question,mContext);
			break;
		case 8:
			instance=new PinleiQuestion(question,mContext);
			break;
			case 9:
				instance = new PagingQuestion(question,mContext);
				break;
		// For example, type "10" falls here and the method returns null, so callers receive no
		// instance.
		default:
			break;
		}
		return instance;
	}
}
