package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.Question_Paging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener{
	public FinalDb db;
	private Context mContext;
	private MyViewPager questionViewPager;
	private WebView wv;
	private ArrayList<Question> tasks;
	private int questionNO=0;
	File out=null;
	private Handler handler;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private boolean isEndCondition=false;
	private boolean endTaskNoAnswer=false;
	private int unUploadNum =0;
	private Boolean submitSuccess =true;
	
	private String tempName;
	private String tempImageDir;
	private String dcimDir;
	private String cutDir;
	Map<String,Object> map_fenye=new HashMap<String,Object>();
	
	private List takePhotoPositions=new ArrayList();
	private String id_GloQuestion="";
	Set<Integer> set3=new HashSet<Integer>();
	
	Map<String,Object> question_pagingList_map=new HashMap<String,Object>();
	private String[] arr1;
	private Dialog uploadPicDialog;
	
	public void addFenGeLine_pinlei(LinearLayout linearLayout_fenye){
		ImageView imageView1=new ImageView(mContext);
		// Each question is separated by a 30px background strip, a 2px dotted line and another
		// 30px strip.
		LinearLayout.LayoutParams imageViewP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,30);
		imageView1.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView1,imageViewP1);//分割线
		

		
		/************问题间距1************/
		ImageView imageView=new ImageView(mContext);
		TextView textView=new TextView(mContext);
		LinearLayout.LayoutParams imageViewP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,2);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));//虚线
		linearLayout_fenye.addView(textView,imageViewP);//分割线
		
		/************问题间距2************/
		ImageView imageView2=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,30);
		imageView2.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView2,imageViewP2);//分割线
	}
	public void addEndLine(LinearLayout linearLayout_fenye){
		ImageView imageView3=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,50);
		imageView3.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView3,imageViewP3);//分割线
	}
	public void addTiGanLine(LinearLayout linearLayout_fenye){
		ImageView imageView4=new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,10);
		imageView4.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView4,imageViewP4);
	}
	public void addTitleImage(final Question_Paging question_pinlei,final LinearLayout linearLayout_fenye){
		if(!"".equals(question_pinlei)){
			ImageView imageView=new ImageView(mContext);
			imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					80, 40));
			FinalBitmap finalBitmap = FinalBitmap.create(mContext);// 初始化fb
			finalBitmap.display(imageView,
					"http://media.example/task_pc/upload/"+ question_pinlei.getTitleMedia());
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext, QuestionImageActivity.class);
					in.putExtra("uri", "http://media.example/task_pc/upload/");
					in.putExtra("name", question_pinlei.getTitleMedia());
					startActivity(in);
				}
			});
			// The image is hidden when the question has no title media, but it is still added to
			// the layout.
			if("".equals(question_pinlei.getTitleMedia()) || question_pinlei.getTitleMedia()==null){
				imageView.setVisibility(View.GONE);
			}
			linearLayout_fenye.addView(imageView);
		}
	}
	
	/**
	 * 分页，保存本页各道题目的答案
	 * @param taskId_paging
	 */
	public void savePagingAnswersToDB(String taskId_paging){
		// Fetches the questions of one page under the key "question_pagingList" plus the page id,
		// so the list must already be stored under that key before this is called.
		List<Question_Paging> question_pagingListTEMP=(List<Question_Paging>)question_pagingList_map.get("question_pagingList"+taskId_paging);
		for(int i=0;i<question_pagingListTEMP.size();i++){
			Question_Paging question_pinlei=question_pagingListTEMP.get(i);
			// Every question except type "3" has its earlier answer deleted first. Each save then
			// replaces the answer, and a field cleared since the last save also leaves no old row
			// behind.
			if(!"3".equals(question_pinlei.getType())){
				deleteLastData(question_pinlei.getId());
			}
			/**************************************输入框********************************************/
			if("0".equals(question_pinlei.getType())){
				// Input-box views are looked up by "editText0" plus the question id. The other
				// types below use their own key prefixes with the same id.
				EditText editText=(EditText)map_fenye.get("editText0"+question_pinlei.getId());
				String userStr=(editText.getText().toString()).trim();
				// The input rule is checked before the empty check further down. On a mismatch the
				// box is cleared, so that check skips it and nothing is saved for it.
				if("2".equals(question_pinlei.getInputNum())){
					boolean isMobileString=Tools.isMobileNO(userStr);
					if(!isMobileString){
						Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("3".equals(question_pinlei.getInputNum())){
					boolean isEmailString=Tools.isEmail(userStr);
					if(!isEmailString){
						Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("90".equals(question_pinlei.getInputNum())){
					boolean isIntegerString=Tools.isInteger(userStr);
					if(!isIntegerString){
						Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("91".equals(question_pinlei.getInputNum())){
					boolean isOneStayString=Tools.isOneStay(userStr);
					if(!isOneStayString){
						Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("92".equals(question_pinlei.getInputNum())){
					boolean isTwoStayString=Tools.isTwoStay(userStr);
					if(!isTwoStayString){
						Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}
				
				// Only non-empty text reaches the database. Empty or rejected input leaves the
				// question without a row, because its old row was already deleted above.
				if(editText==null || "".equals(editText.getText().toString()))continue;
				Answers_pinlei answer=new Answers_pinlei();
				answer.setQid(question_pinlei.getId());
				answer.setAnswer(editText.getText().toString().trim());
				answer.setType("0");
				answer.setIdGlo(id_GloQuestion);
				answer.setPinleiId(taskId_paging);
				answer.setPosition(0);
				answer.setPinleixiangId("");
				answer.setMustAnswer(question_pinlei.getMustAnswer());
				db.save(answer);
				
			}else if("1".equals(question_pinlei.getType())){
				RadioGroup radioGroup=(RadioGroup)map_fenye.get("radioGroup"+question_pinlei.getId());
				EditText editTextOtherAnswer=(EditText)map_fenye.get("radioGroupOtherAnswer"+question_pinlei.getId());
				// Nothing is saved for a single-choice question until an option is checked. -1 is
				// what RadioGroup reports when nothing is checked.
				if(radioGroup==null || radioGroup.getCheckedRadioButtonId()==-1)continue;
				Answers_pinlei answers_pinlei=new Answers_pinlei();
				// The free-text "other" answer is stored next to the chosen option id and only
				// when it has content.
				if(editTextOtherAnswer!=null && editTextOtherAnswer.getText().toString().trim()!=null && !"".equals(editTextOtherAnswer.getText().toString().trim())){
					answers_pinlei.setOtherAnswer(editTextOtherAnswer.getText().toString().trim());//保存其它里面的答案，保存了其它这项的答案
				}
				answers_pinlei.setQid(question_pinlei.getId());
				// The answer stored is the checked view's id as a string, not its label.
				answers_pinlei.setAnswer(String.valueOf(radioGroup.getCheckedRadioButtonId()));
				answers_pinlei.setType("1");
				answers_pinlei.setIdGlo(id_GloQuestion);
				answers_pinlei.setPinleiId(taskId_paging);
				answers_pinlei.setPosition(0);
				answers_pinlei.setPinleixiangId("");
				answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
				db.save(answers_pinlei);
			}else if("2".equals(question_pinlei.getType())){
				LinearLayout layoutMultiChoice=(LinearLayout)map_fenye.get("layoutMultiChoice"+question_pinlei.getId());
				EditText editTextOtherAnswerCheckBox=(EditText)map_fenye.get("editTextCheckBoxPlus"+question_pinlei.getId());
				CheckBox checkBoxPlus=(CheckBox)map_fenye.get("checkBoxPlus"+question_pinlei.getId());
				List<Integer> checkedValuesNO=new ArrayList<Integer>();
				// This branch runs when the page built a layout of option boxes for the question.
				// The else branch handles a question that has only the "other" box.
				if(layoutMultiChoice!=null){
					int childSum1=layoutMultiChoice.getChildCount();
					for(int j=0;j<childSum1;j++){
						View child;
						child=layoutMultiChoice.getChildAt(j);
						if(child instanceof CheckBox){
							if(((CheckBox) child).isChecked()){//CheckBox 是否选中
								checkedValuesNO.add(child.getId());
							}
						}
					}
					// Checked ids are joined with commas in layout order and without a trailing
					// comma. For example, boxes 3 and 5 checked give "3,5".
					StringBuffer sb1answer=new StringBuffer();
					for(int k=0;k<checkedValuesNO.size();k++){
						if(k==checkedValuesNO.size()-1){
							sb1answer.append(checkedValuesNO.get(k));
						}else{
							sb1answer.append(checkedValuesNO.get(k)+",");
						}
					}
					// The "other" box id goes last, with a comma only when other ids come before
					// it. For example, "3,5" becomes "3,5,9", while an empty string becomes "9".
					if(checkBoxPlus!=null && checkBoxPlus.isChecked()){
						if(sb1answer!=null && sb1answer.toString().trim().length()>0){
							sb1answer.append(","+checkBoxPlus.getId());
						}else{
							sb1answer.append(checkBoxPlus.getId());
						}
					}
					// If no box and no "other" box is checked, nothing is saved.
					if(sb1answer==null || sb1answer.toString().equals(""))continue;
					Answers_pinlei answers_pinlei=new Answers_pinlei();
					if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!=null && !"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
						answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
					}
					answers_pinlei.setAnswer(sb1answer.toString());
					answers_pinlei.setQid(question_pinlei.getId());
					answers_pinlei.setType("2");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(taskId_paging);
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
					db.save(answers_pinlei);
				}else{//分页中没有额外添加CheckBox为 选项，而只添加了checkBoxPlus为“其它”这一项
					// Without option boxes, an answer is saved only when the "other" box is
					// checked. The stored answer is then just that box's id.
					if(checkBoxPlus==null || checkBoxPlus.isChecked()==false)continue;
					Answers_pinlei answers_pinlei=new Answers_pinlei();
					if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!=null && !"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
						answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
					}
					answers_pinlei.setAnswer(""+checkBoxPlus.getId());//选中了其它这一项的CheckBox
					answers_pinlei.setQid(question_pinlei.getId());
					answers_pinlei.setType("2");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(taskId_paging);
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer(question_pinlei.getMustAnswer());
					db.save(answers_pinlei);
				}
			}
		}
	}
	/**
	 * 分页：删除同一道题目的前一次答案
	 * @param qid
	 */
	public void deleteLastData(String qid){
		try {
			// Removes every stored answer row whose qid matches. Single quotes are doubled so a
			// quote in the id does not end the SQL string early.
			db.deleteByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(qid).replace("'", "''") + "'");
		} catch (Exception e) {
		}
	}
	
public void takePicturePaging(long myCurrentTime,String questionFenyeId){//分页的拍照
	// The camera writes into external storage, so it cannot be used without mounted storage.
	if (!Environment.getExternalStorageState().equals(  
			Environment.MEDIA_MOUNTED))// Environment.getExternalStorageState()是一个手机的一个状态值
	{  
		Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();  
		return;  
	}
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	System.out.println("分页拍照tempName = " + myCurrentTime);
	// 拍照后原图显示
	tempName = DateTime.getGalleryPictureDate();
	//临时文件夹
	tempImageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
	File dir = new File(tempImageDir);
	if (!dir.exists())
		dir.mkdirs();

	//源文件夹
	dcimDir = SysCons.SAVE_PICTURES;
	File dicmDirFile = new File(dcimDir);
	if (!dicmDirFile.exists())
		dicmDirFile.mkdirs();
	
	//裁剪后文件夹
	cutDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.CUT_PICTURES;
	File cutdir = new File(cutDir);
	if (!cutdir.exists())
		cutdir.mkdirs();
	
	File file = new File(tempImageDir, tempName);
	System.out.println("分页拍照tempName = " + tempName);
	System.out.println("分页拍照tempImageDir = " + tempImageDir);
	Uri u = Uri.fromFile(file);

	// 调整拍照后的原始图片为正
	intent.putExtra("orientation", 0);

	// With EXTRA_OUTPUT set, the camera writes the full-size picture to this file.
	intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
	intent.putExtra("return-data", true);
	// The question id is queued before the camera starts, so the result for request code 24 can be
	// matched to the question that asked for it.
	takePhotoPositions.add(questionFenyeId);
	startActivityForResult(intent, 24);
}
/**
 * 分页：处理相册数据
 * @param position
 */
public void selectPicturePaging(String position){
	if (!Environment.getExternalStorageState().equals(  
			  
			 Environment.MEDIA_MOUNTED))// Environment.getExternalStorageState()是一个手机的一个状态值  
			 {  
			  Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();  
			  return ;  
			 }
	//裁剪后文件夹
	cutDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + SysCons.CUT_PICTURES;
	File cutdir = new File(cutDir);
	if (!cutdir.exists())
		cutdir.mkdirs();
	// The album list is loaded before the picker opens, and the picker reads it from ImageManager.
	// The result comes back with request code 25.
	ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
	Intent intent=new Intent();
	intent.setClass(mContext, BucketListActivity_pinlei.class);
	intent.putExtra("id_QuesPinLei", position);
	startActivityForResult(intent, 25);
}
/**
 * 分页验证：布局中没有选中的CheckBox时返回true
 * @param layout
 * @return
 */
private Boolean isCheckedPaging(LinearLayout layout){
	int childSum=layout.getChildCount();
	for(int i=0;i<childSum;i++){
		View child=layout.getChildAt(i);
		if(child instanceof CheckBox){
			if(((CheckBox) child).isChecked()){
				System.out.println("isCheckedPaging Line7479");
				return false;
			}else{
				System.out.println("isCheckedPaging Line7500");
			}
		}
		System.out.println("isCheckedPaging Line7502");
	}
	System.out.println("isCheckedPaging Line7504");
	return true;
}
//分页里的排序问题：smallList的元素是否都在bigList中
private Boolean isMathchedPaging(List smallList,List bigList){
	Boolean isMatched=true;
	if(smallList!=null && smallList.size()!=0){
		if(bigList!=null && bigList.size()!=0){
			for(Object obj:smallList){
				// Matching uses contains, so it relies on the elements' equals and does not count
				// duplicates.
				if(!bigList.contains(obj)){
					isMatched=false;
					break;
				}
			}
		}else{
			isMatched=false;
		}
	}else{
		isMatched=true;
	}
	return isMatched;
}

	/**
	 * The adapter shows the strings in sortList. Positions held in set3 are drawn in gray.
	 */
	private class SortAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * This initializer reads arr1.length, so arr1 must be set before the adapter is created or
		 * construction fails. The constructor then replaces the array.
		 */
		private String[] sortList = new String[arr1.length];
		private int selectedPosition = -1;// 选中的位置

		public SortAdapter(Context context, String[] sortList)
		{
			this.context = context;
			this.sortList = sortList;
		}

		@Override
		public int getCount()
		{
			return sortList.length;
		}

		@Override
		public Object getItem(int position)
		{
			return sortList[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public View getView(final int position, View convertView,ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
				holder = new ViewHolder();
				holder.sortTypeTextView = (TextView) convertView.findViewById(R.id.sort_type_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may still be gray from an earlier position, so its color is reset
				// before the set3 check.
				holder.sortTypeTextView.setTextColor(Color.WHITE);
			}
			
			if(set3.contains(position)){
				Log.e("position进来了------aaa\"", String.valueOf(position));
				holder.sortTypeTextView.setTextColor(Color.GRAY);
			}
			holder.sortTypeTextView.setText(sortList[position]);
			return convertView;
		}

		class ViewHolder
		{
			TextView sortTypeTextView;
			LinearLayout linearLayout;
		}
	}
	/**
	 * The WebView page calls this from JavaScript.
	 */
	final class runJavaScript{
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String  value) {
			// JavaScript calls arrive off the UI thread. The handler moves the work onto the
			// thread that may touch dialogs, the pager and the WebView.
			handler.post(new Runnable() {
				
				public void run() {
					System.out.println("runJavaScript  str="+value+",isEndCondition="+isEndCondition);
					if(value.equals("true")){
						Log.e("runJavaScript", "Line4261");
						// isEndCondition makes the end-of-task dialog show once per request. It is
						// cleared right after the dialog opens.
						if(isEndCondition){
							new AlertDialog.Builder(mContext).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity95)).setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming submits the answers given so far and closes the
									// screen.
									submitUncompletedNow();
									finish();
								 }
							}).show();
							isEndCondition=false;
						}
					}else{
						Log.e("runJavaScript", "Line4278");
						if(isEndCondition){
							Log.e("runJavaScript", "Line4280");
							//强行跳题，判断逻辑
							if(tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") && tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("")){
								String b=LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks,allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
								
								System.out.println("questionActivity Line5695----b="+b);
								if(!b.equals("")){
									Log.e("get4Android", "Line4297");
									wv.loadUrl("javascript:get4Android("+b+")"); 
								}else{
									Log.e("get4Android", "Line4300");
									wv.loadUrl("javascript:get4Android(false)"); 
								}
							}
							isEndCondition=false;
						}else{
							 Log.e("runJavaScript", "Line4295");
							 // The jump clears the must-answer flag on the current question, so
							 // leaving it unanswered does not block the move.
							 tasks.get(questionNO).setMustAnswer("0");
							 endTaskNoAnswer=false;
							 Log.e("runJavaScript---str", value);
							 System.out.println("更改必答 questionNO="+questionNO);
							 // "left" moves back one page and any other value moves forward one.
							 // Both stay within 0 and tasks.size()-1, so the first and last pages
							 // do not move.
							 if("left".equals(value)){
								 if(questionNO-1>=0){
								 Log.e("runJavaScript", "Line4319 往左跳题");
								 Log.e("Line4319 往左跳题的qid是", tasks.get(questionNO).getId());
								questionViewPager.setCurrentItem(questionNO-1,true);
								 }
							 }else{
								 if(questionNO<tasks.size()-1){
									 Log.e("runJavaScript", "Line4324 往右跳题");
									 questionViewPager.setCurrentItem(questionNO+1,true);
								 }
							 }
						}
					}
				}
			});
		}
	}
	/*******************
	 * 内部类  上传文件------------开始
	 */
	class MyUploadMedia extends UploadMedia{
		
		/**
		 * Upload callbacks tie the media upload to the submit step of this screen.
		 */
		public MyUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer) {
			super(allSaveQuestionAnswer);
		}

		public MyUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer,Context context,int currentVersion){
			super(allSaveQuestionAnswer,context,currentVersion);
		}
	
		@Override
		public void success(String result) {	
			Log.e("到立即提交了","MyUploadMedia内部类的success方法Line3884");
			// Answers are submitted only after every file uploads.
			submitNow();		//直接提交
		}
		@Override
		public void failure(int count) {
			uploadPicDialog.dismiss();
			// The number of files not uploaded is kept and the submit is marked as failed, so the
			// submit does not go ahead. The progress dialog is closed first, so the message is
			// visible.
			unUploadNum=count;
			submitSuccess=false;
			Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 内部类  上传文件------------结束
	 */


}
