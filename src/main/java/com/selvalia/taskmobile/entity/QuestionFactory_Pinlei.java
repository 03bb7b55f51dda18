/*
 * Same dispatch as QuestionFactory but for Question_Pinlei, building the _pinlei variant of each
 * class for codes 0 to 7; codes 8 and 9, and any other number, give null.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.util.Log;

public class QuestionFactory_Pinlei {

	public static QuestionInterface getQuestionInstance(Question_Pinlei question,Context mContext){
		QuestionInterface instance=null;
		// The logging call already parses the type, so a null or non-integer type throws
		// NumberFormatException here.
		Log.i("Integer.parseInt(question.getType())", Integer.parseInt(question.getType())+"");
		switch (Integer.parseInt(question.getType())) {
			case 0:
				instance=new CompletionQuestion_pinlei(question,mContext);
				break;
			case 1:
				instance=new SingleChoiceQuestion_pinlei(question,mContext);
				break;
			case 2:
				instance=new MultiChoiceQuestion_pinlei(question,mContext);
				break;
			case 3:
				instance=new UploadImageQuestion_pinlei(question,mContext);
				break;
			case 4:
				instance=new TwoCodeQuestion_pinlei(question,mContext);
				break;
			case 5:
				instance=new VoiceQuestion_pinlei(question,mContext);
				break;
			case 6:
				instance=new MediaQuestion_pinlei(question,mContext);
				break;
			// Case 7 runs on into default, which only breaks, so its instance is kept.
			case 7:
				instance=new TextDescriptionQuestion_pinlei(question,mContext);

			default:
				break;
		}
		return instance;
	}
}
