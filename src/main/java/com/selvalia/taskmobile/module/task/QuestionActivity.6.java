package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	private Handler handler;
	private List<View> list;  
	private ArrayList<Question> tasks;
	private boolean bool;//录音计时中
	
	private TextView currentNO;

	ArrayList<Integer> selectIndex = new ArrayList<Integer>();		//val.index 引用的答案
	ArrayList<String> selectAnswer = new ArrayList<String>();      //引用的选项文字

	private int questionNO = 0;

	private File myRecAudioFile;
	private MediaRecorder mr;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	
	private ArrayList<String> urls; 

	private Boolean mustAnswer = true;//跳转到下一题时check当前题是否做答
	private ImageView questionLeft;
	private ImageView questionRight;

	private MyViewPager questionViewPager;
	private Dialog dialog;

	/**
	 * Returns true for a fixed set of literal conditions; otherwise, if the text has "==", it
	 * compares the text before and after the first "==" as exact strings, so "a==a" is true but "a
	 * == a" compares "a " with " a" and is false.
	 */
	private Boolean isEqual(String str){
		Boolean result = false;

		if (str.contains("true")
				||str.contains("0==0&&0==0")
				||str.contains("1==1&&1==1")
				||str.contains("0==0&&(0==0||0==1)")
				||str.contains("1==1&&(0==0||0==1)")
				||str.contains("1==1&&(0==0||0==1)")
				||str.contains("1!=0")
				||str.contains("1 == 1")
				||str.contains("0 == 0")
				) {
			result = true;
		}else {
			if (str.contains("==")) {
				String temp [] = str.split("==");
				String left = temp[0];
				String right = temp[1];

				if (left.equals(right)) {
					result = true;
				}else{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when no box in the layout is checked; non-CheckBox children are expected
	 * to hold a checkBoxPlus view.
	 */
	private Boolean isChecked(LinearLayout layout){
		Boolean result = true;

		for(int i = 0;i<layout.getChildCount();i++){
			View view = layout.getChildAt(i);
			if (view instanceof CheckBox) {
				CheckBox checkBoxView = (CheckBox)view;
				if (checkBoxView.isChecked()) {
					return false;
				}
			}else{
				CheckBox checkBoxPlus = (CheckBox)view.findViewById(R.id.checkBoxPlus);
				if (checkBoxPlus.isChecked()) {
					return false;
				}
			}
		}
		return result;
	}
	
	//处理答案中的引用
	private void settleQuote() {
		final int questionNO = this.questionNO;
		String status = tasks.get(questionNO).getStatus();

		if (!status.equals("")) {
			if (status.equals("1")) {
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			}else if(status.equals("2")){
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());

				if (tasks.get(questionNO).getType().equals("1")) {
					RadioGroup fiveTaskRadioGroup=(RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();

					//每次跳转都要隐藏掉其他框依然文本内容
					EditText otherAnswer = (EditText) list.get(questionNO).findViewById(R.id.otherAnswer);
					otherAnswer.setVisibility(View.GONE);

					for (int i = 0;i<selectIndex.size();i++) {
						RadioButton radiobutton =(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							// Random placement inserts each option at an index in [0, i), which is
							// always within the current child count; with i = 0 the position is 0,
							// so the first option is added safely.
							int position = (int) (Math.random() * i);
							fiveTaskRadioGroup.addView(radiobutton,position);
						}else{
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
					}
				}else if (tasks.get(questionNO).getType().equals("2")) {
					final LinearLayout layout = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);
					layout.removeAllViews();
					for (int i = 0;i<selectAnswer.size();i++) {

						CheckBox checkBox = (CheckBox)LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean checked) {
								if (checked) {
									iv_answer.setImageResource(R.drawable.unanswer);
								}else{
									if (isChecked(layout)) {
										iv_answer.setImageResource(R.drawable.answer);
									}else{
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * i);
							layout.addView(checkBox,position);
						}else{
							layout.addView(checkBox,i);
						}
						// The size check guards questions beyond the saved answers; the restore
						// variant below has no such check and needs an entry at questionNO.
						if(allSaveQuestionAnswer.getAnswers().size()>questionNO && ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains((selectIndex.get(i)).toString())){
							checkBox.setChecked(true);
						}
					}
				}
				// selectIndex and selectAnswer are shared fields filled by getSelectInfo; they
				// must be cleared after each use or the next quoted question shows stale options.
				selectAnswer.clear();
				selectIndex.clear();
			}
		}
	}
	
	//引用中  还原(前翻页)
	private void settleQuoteRestore(int questionNO) {
		String status = tasks.get(questionNO).getStatus();

		if (!status.equals("")) {
			if (status.equals("1")) {
				//更新当前题
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			}else if(status.equals("2")){
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				if (tasks.get(questionNO).getType().equals("1")) {

					RadioGroup fiveTaskRadioGroup=(RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();

					//每次跳转都要隐藏掉其他框依然文本内容
					EditText otherAnswer = (EditText) list.get(questionNO).findViewById(R.id.otherAnswer);
					otherAnswer.setVisibility(View.GONE);

					for (int i = 0;i<selectIndex.size();i++) {
						RadioButton radiobutton =(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * i);
							fiveTaskRadioGroup.addView(radiobutton,position);
						}else{
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
						if(allSaveQuestionAnswer.getAnswers().size()>questionNO && ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains((selectIndex.get(i)).toString())){
							radiobutton.setChecked(true);
						}
					}
				}else if (tasks.get(questionNO).getType().equals("2")) {
					final LinearLayout layout = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);
					layout.removeAllViews();
					for (int i = 0;i<selectAnswer.size();i++) {

						CheckBox checkBox = (CheckBox)LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean checked) {
								if (checked) {
									iv_answer.setImageResource(R.drawable.unanswer);
								}else{
									if (isChecked(layout)) {
										iv_answer.setImageResource(R.drawable.answer);
									}else{
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if(((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains((selectIndex.get(i)).toString())){
							checkBox.setChecked(true);
						}
						if(tasks.get(questionNO).getRandom()!=null && tasks.get(questionNO).getRandom().equals("1")){
							int position = (int) (Math.random() * i);
							layout.addView(checkBox,position);
						}else{
							layout.addView(checkBox,i);
						}
					}
				}
				selectAnswer.clear();
				selectIndex.clear();
			}
		}

	}

	//获取跳题标签的索引
	private int getTaskByTag(String tag){
		int result = -1;
		int size =tasks.size();
		for (int i = 0;i<size;i++) {
			if (tasks.get(i).getQuestionNum().equals(tag)) {
				result = i;
				break;
			}
		}
		return result;
	}

	private String getAswerForTitle(String tag,int index[]){

		String result = "";
		
		//引用的题目索引值
		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num);
		Question question = tasks.get(num);
		
		//选中的答案索引
		ArrayList<Integer> ind = new ArrayList<Integer>();
		// The saved answer is a comma list of option indexes; only those also listed in index are
		// kept. Empty pieces are skipped so an empty answer yields an empty result rather than a
		// parse error.
		String in[] = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0;i<in.length;i++) {
			for (int j = 0;j<index.length;j++) {
				if (!in[i].equals("") && Integer.parseInt(in[i]) == index[j]) {
					ind.add(Integer.parseInt(in[i]));
				}
			}
		}
		// When the quoted question itself quotes another question, the option texts come from that
		// second question, because the shown options were copied from it.
		if (question.getStatus().equals("2")) {
			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(numAgain);
			result = getA(ind, questionAgain.getOptionValue(),saveQuestionAnswerAgain);
		}else{
			result = getA(ind, question.getOptionValue(),saveQuestionAnswer);
		}
		
		return result;
	}

	private String getA(ArrayList<Integer> index,String answer,SaveQuestionAnswer saveQuestionAnswer){
		StringBuffer sb = new StringBuffer();
		String an[] = answer.split("`");
		for (int i = 0;i<index.size();i++) {
			if (i != index.size()-1) {
				// An index equal to the option count stands for the free-text "other" choice, e.g.
				// with options "A`B`C" index 3 takes getOtherAnswer(); indexes 0 to 2 take the
				// option text.
				if (index.get(i) == an.length) {
					sb.append(saveQuestionAnswer.getOtherAnswer()+",");
				}else{
					sb.append(an[index.get(i)]+",");
				}
			}else{
				if (index.get(i) == an.length) {
					sb.append(saveQuestionAnswer.getOtherAnswer());
				}else{
					sb.append(an[index.get(i)]);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @param tag q值就是标签的引用
	 * @param index 对应选中的答案
	 */
	private void getSelectInfo(String tag,int index[]){
		
		System.out.println("获取选项引用题的索引================================");

		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num);
		Question question = tasks.get(num);
		
		//选中的答案索引
		String in[] = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0;i<in.length;i++) {
			for (int j = 0;j<index.length;j++) {
				if (!in[i].equals("") && Integer.parseInt(in[i]) == index[j]) {
					selectIndex.add(Integer.parseInt(in[i]));
				}
			}
		}
		for (int j = 0;j<index.length;j++) {
			// The "other" choice is added only when its text is not empty and it is one of the
			// quoted indexes.
			if (!saveQuestionAnswer.getOtherAnswer().equals("") && question.getOptionValue().split("`").length == index[j]) {
				selectIndex.add(question.getOptionValue().split("`").length);
			}
		}
		if (question.getStatus().equals("2")) {

			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(numAgain);

			for (int i = 0;i<selectIndex.size();i++) {
				if (selectIndex.get(i) == questionAgain.getOptionValue().split("`").length) {
					selectAnswer.add(saveQuestionAnswerAgain.getOtherAnswer());
				}else{
					selectAnswer.add(questionAgain.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		}else{
			for (int i = 0;i<selectIndex.size();i++) {
				if(selectIndex.get(i) == question.getOptionValue().split("`").length){
					selectAnswer.add(saveQuestionAnswer.getOtherAnswer());
				}else{
					selectAnswer.add(question.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		}
	}


	//录音
	private void recordAudio(final TextView timer){
		try {
			hour = minute = second = 0;
			bool = true;

			if(mr == null){
				mr = new MediaRecorder();//创建mediaRecorder对象
			}

			// 设置录音的声音来源
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);

			// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			// 设置声音编码的格式
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			String file_name = "recording_"+get_timestamp()+".amr";

			// Recording starts only when external storage is mounted; otherwise nothing is
			// prepared or started.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){


				File dir = new File(SysCons.ARECORD_DIR);
				myRecAudioFile = new File(SysCons.ARECORD_DIR,file_name);

				if(!dir.exists()){
					dir.mkdirs();
				}
				if(!myRecAudioFile.exists()){
					myRecAudioFile.createNewFile();
				}

				mr.setOutputFile(myRecAudioFile.getAbsolutePath());

				// 准备、开始
				mr.prepare();
				Handler audioHandler = new Handler();
				audioHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(bool){
							// The timer reposts itself every second while bool stays true;
							// stopAudio clears bool so the loop ends on its next tick.
							handler.postDelayed(this, 1000);

							second++;
							// Carries seconds into minutes and minutes into hours, e.g. 59 seconds
							// plus one tick gives 00:01:00.
							if(second >= 60){
								++minute;
								second = second % 60;
							}
							if(minute >= 60){
								++hour;
								minute = minute % 60;
							}
							timer.setText(format(hour)+":"+format(minute)+":"+format(second));
						}
					}
				}, 1000);

				mr.start();
			}
		}catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void stopAudio(final TextView timer){
		bool = false;
		// Releasing and nulling the recorder lets the next recordAudio create a new one, and
		// paging is enabled again only after recording stops.
		if (mr != null) {
			// 停止
			mr.stop();
			timer.setText(format(hour)+":"+format(minute)+":"+format(second));
			mr.release();

			mr = null;
			questionViewPager.setFlipper(true);
			questionLeft.setEnabled(true);
			questionRight.setEnabled(true);
		}
	}

	public void doTakeVideo() {
		try {

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断是否有内存卡
			{

				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//录像清晰度，范围为0到1，0为最低，1为最高
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);//最大文件大小
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);   //限制时长。

				startActivityForResult(intent, 20);

			}else{

				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//录像清晰度，范围为0到1，0为最低，1为最高
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);//最大文件大小
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);   //限制时长。

				startActivityForResult(intent, 20);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}



	private String get_timestamp(){
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date());
	}


	/**
	 * Pads single digits to two characters for the timer, e.g. 5 becomes "05"; values of 100 or
	 * more keep all digits.
	 */
	public String format(int i) {
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	public void back(View view){//back
		exit();
	}

	/**
	 * Returns null when the file is missing or cannot be read as an answer object.
	 */
	private AllSaveQuestionAnswer unSerialize(String path,String fileName) {

		AllSaveQuestionAnswer asq = null;
		//sdcard路径 
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path +"/"+ fileName);

		if(file.exists()){

			FileInputStream fs;
			try{
				fs = new FileInputStream(file);
				// The stream refuses any class outside java.lang, java.util and the package of
				// AllSaveQuestionAnswer before it is resolved, so an answer file naming another
				// serializable type fails with InvalidClassException instead of building that
				// object.
				ObjectInputStream in = new ObjectInputStream(fs) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isAnswerStreamClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in answer file");
						}
						return super.resolveClass(desc);
					}
				};
				asq = (AllSaveQuestionAnswer)in.readObject();
				in.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch (StreamCorruptedException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return asq;
	}

	/**
	 * Array names are unwrapped first: "[I" (only brackets plus one letter) is a primitive array
	 * and passes; "[Ljava.util.ArrayList;" is reduced to "java.util.ArrayList" and checked like a
	 * plain name; any other bracketed form is refused.
	 */
	private static boolean isAnswerStreamClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (name.length() == i + 1) {
				return true;
			}
			if (name.charAt(i) != 'L' || !name.endsWith(";")) {
				return false;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		String entityClass = AllSaveQuestionAnswer.class.getName();
		// The package prefix keeps its trailing dot, so a package that merely starts with the same
		// letters does not match.
		String entityPackage = entityClass.substring(0, entityClass.lastIndexOf('.') + 1);
		return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith(entityPackage);
	}

	//获取图片资源
	private ArrayList<String> getLoadPic(ArrayList<Question> questions){
		
		ArrayList<String> urls = new ArrayList<String>();
		
		for(Question question : questions){
			if (question.getTitleMedia()!=null && !question.getTitleMedia().equals("")) {
				urls.add(question.getTitleMedia());
			}
		}
		
		return urls;
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit(){

		new AlertDialog.Builder(mContext)
		.setTitle(getResources().getString(R.string.dialogbyme1))
		.setMessage(getResources().getString(R.string.activity81))
		.setPositiveButton(getResources().getString(R.string.activity82),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface,int which) {
				//跳转到下一题
				dialog.dismiss();
				mustAnswer = false;
				next(questionNO+1);
				allSaveQuestionAnswer.setQuestionNO(questionNO);
				tempSave();
				finish();
			}
		})
		.setNeutralButton(getResources().getString(R.string.activity83), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// 删除答案 删除暂存 不做保存操作
				delCrushAnswer();
				delTempSave();
				deletePinleiAnswers();
				finish();
				dialog.dismiss();
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface,
					int which) {
				dialog.dismiss();
			}
		}).setCancelable(false).show();

	}

	private void settleAnimation() {

		// Shows the number of the next question, since questionNO is zero-based.
		currentNO.setText(String.valueOf(questionNO+2));
	}

	/**
	 * All text fields start as empty strings so later equals("") checks on them work.
	 */
	private SaveQuestionAnswer saveAnswer(String qId){

		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setImage("");
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setAnswer("");
		saveQuestionAnswer.setType("");
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}

	private SaveQuestionAnswer saveAnswer(String qId,String answer){

		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setImage("");
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setAnswer(answer);
		saveQuestionAnswer.setType("");
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}

	private SaveQuestionAnswer saveImageAnswer(String qId,String answer,String image,String type){
		SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
		saveQuestionAnswer.setqId(qId);
		saveQuestionAnswer.setAnswer(answer);
		saveQuestionAnswer.setImage(image);
		saveQuestionAnswer.setOtherAnswer("");
		saveQuestionAnswer.setType(type);
		saveQuestionAnswer.setImgGps("");
		saveQuestionAnswer.setImgTime("");

		return saveQuestionAnswer;
	}
}
