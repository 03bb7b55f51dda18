package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener {

	public static String webUrl="";
	public static int limit_uploadimage_count = 0;
	public static FinalBitmap mFinalBitmap;

	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private Context mContext;
	private Dialog dialog;
	private RelativeLayout endTaskButtonLayout;
	private int last;
	private int questionNO=0;
	private List<View> list;
	private MyViewPager questionViewPager;
	private ImageView questionLeft;
	private ImageView questionRight;
	private TextView currentNO;
	private int photo_number=0;// 记录添加了几张照片
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	private int hour = 0, minute = 0, second = 0;
	public FinalDb db ;

	private MyViewPagerAdapter myViewPagerAdapter;

	private ArrayList<Question> tasks;

	private File myRecAudioFile;

	File out = null;
	private String outPath="";
	private boolean isEndCondition = false;// 判断是否是截题逻辑弹出的截题面
	private boolean endTaskNoAnswer = false;// 判断是否隐藏不可点的按钮

	private String upStatus;
	private WebView wv;
	private String taskId;
	private long currentTime;
	private Boolean isLeft = false;
	int myPinleiFlag = -1;
	List<Integer> myPinleiFlagList = new ArrayList<>();
	List<Integer> arg0List = new ArrayList<>();
	private Boolean isNext = true;

	private void addQuestion(boolean isBackFill) {
		int size = tasks.size();
		// tasks.size() is already read above this check, so a null list fails there first; an
		// empty list skips this and leaves the limit unchanged.
		if(tasks!=null && tasks.size()>0){
			// The starting upload limit comes from the first question, because the pager opens on
			// it; parseInt throws if getUploadNum is not a plain integer.
			limit_uploadimage_count = Integer.parseInt(tasks.get(0).getUploadNum());
		}
		for (int i = 0; i < size; i++) {
			// Type "8" questions have their positions recorded so page changes can tell them apart
			// and apply the forward-only paging rule to them even when upStatus is not "0".
			if("8".equals(tasks.get(i).getType())){//品类题
				myPinleiFlagList.add(i);
			}

			// The listeners run later, after the loop has moved on, so they capture this copy of
			// the index rather than i.
			final int index = i;
			QuestionInterface questionInterface = QuestionFactory.getQuestionInstance(tasks.get(i), this.mContext);
			View view = questionInterface.getView();
			// The view is added even if null, so list positions keep matching tasks positions and
			// questionNO can index both.
			list.add(view);

			if (view != null) {
				final ImageView taskPhoto = (ImageView)view.findViewById(R.id.taskPhoto);
				// getTag is unboxed here and in the checks below, so every view from the factory
				// must carry an Integer tag or this throws.
				if(((Integer)view.getTag())!=20&&((Integer)view.getTag())!=21){//品类
					if (taskPhoto != null) {
						taskPhoto.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext,QuestionImageActivity.class);
								in.putExtra("uri", webUrl);
								in.putExtra("name", tasks.get(index).getTitleMedia());
								startActivity(in);
							}
						});
					}
				}
			}
////---------------------------------------品类题逻辑开始-----------------------
			if(((Integer)view.getTag())==20){//品类
				getPinleiData(tasks.get(i).getId(),view,false);
			}
////---------------------------------------品类题逻辑结束-----------------------
////---------------------------------------回填逻辑开始-----------------------
			if(((Integer)view.getTag())==21){//回填
				getPagingData(tasks.get(i).getId(),view,isBackFill);
			}
/////---------------------------------------回填逻辑结束-----------------------
			if (((Integer)view.getTag())==15) {// 选择拍照
				Button takephoto_btn = (Button) view.findViewById(R.id.endTaskTakePhoto);
				String optionvalue = tasks.get(i).getOptionValue();
				// "0" and any value other than "1" give the same camera or gallery choice; only
				// "1" allows the camera alone.
				if (optionvalue.equals("0")) {// 选择是否允许选择图片
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity70))
							.setPositiveButton(getString(R.string.activity71),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The camera path through this dialog also needs free
											// memory above 10; the gallery path and the other
											// branches check free space only.
											if (Tools.getAvailaleSize() > 50
													&& getAvailMemory() > 10) {
												// The photo time comes from the saved start times
												// rather than the device clock.
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();

											}

										}
									})
							.setNegativeButton(
									getString(R.string.activity72),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
						}
					});
				} else if (optionvalue.equals("1")){// 只能拍照
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Tools.getAvailaleSize() > 50) {
								currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
								takePicture(currentTime);
							} else {
								Toast.makeText(QuestionActivity.this,
										getResources().getString(
												R.string.memory_msg),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else{
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity70))
							.setPositiveButton(getString(R.string.activity71),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();

											}

										}
									})
							.setNegativeButton(
									getString(R.string.activity72),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(
														QuestionActivity.this,
														getResources()
																.getString(
																		R.string.memory_msg),
														Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
						}
					});
				}

				ImageView upload_photo = (ImageView) view.findViewById(R.id.upload_photo);
				// The count shown in the label is read per question; a non-numeric upload number
				// throws while the pages are being built.
				int imagecount = Integer.parseInt(tasks.get(i).getUploadNum());
				TextView upload_photo_descripe=(TextView)view.findViewById(R.id.textview);
				upload_photo_descripe.setText(getString(R.string.activity69)+imagecount+getString(R.string.activity58));
				upload_photo.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent in=new Intent(QuestionActivity.this,ImagesShow.class);
						if(allSaveQuestionAnswer!=null&&allSaveQuestionAnswer.getAnswers()!=null&&allSaveQuestionAnswer.getAnswers().size()>0){
							// Images are only passed when an answer already exists at the current
							// position; when answers exist but fewer than questionNO + 1, no
							// "image" extra is sent at all.
							if(allSaveQuestionAnswer.getAnswers()!=null&&allSaveQuestionAnswer.getAnswers().size()>questionNO){
								in.putExtra("image", allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
								in.putExtra("image", allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
							}
						}else{
							in.putExtra("image", "");
						}
						startActivityForResult(in,10);
					}
				});
			}

			if (((Integer)view.getTag())==16) {// 扫码
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// API 14 and above use the standard scanner screen; older devices fall
						// back to the second one. Both return with request code 16.
						if (Build.VERSION.SDK_INT >= 14) {
							Intent in = new Intent(mContext, CaptureActivity.class);
							startActivityForResult(in, 16);
						} else {
							Intent in = new Intent(mContext, CaptureActivity2.class);
							startActivityForResult(in, 16);
						}
					}
				});

			}
			if (((Integer)view.getTag())==17) {// 录音功能
				final ImageView recordaudioTask = (ImageView) view.findViewById(R.id.recordAudio);
				final TextView audiotime = (TextView) view.findViewById(R.id.audiotime);
				final ImageView audioplay = (ImageView) view.findViewById(R.id.audioPlay);
				final ImageView iv_answer=(ImageView) view.findViewById(R.id.iv_answer);
				// Every recording question replaces mp, so all recording pages share the player
				// made for the last one.
				mp = new MediaPlayer();
				recordaudioTask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!isStopRecord) {
							new AlertDialog.Builder(QuestionActivity.this)
							.setMessage(getString(R.string.activity74))
							.setPositiveButton(getString(R.string.activity75),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											audioplay.setVisibility(View.GONE);
											audioplay.setImageResource(R.drawable.play);
											mp.pause();
											isPlay = false;
											audiotime.setText(format(hour)+":"+  format(minute)+":"+  format(second));
											audiotime.setVisibility(View.VISIBLE);
											// While recording, paging and both arrows are locked
											// so questionNO cannot change before the answer is
											// stored.
											questionViewPager.setFlipper(false);
											questionLeft.setEnabled(false);
											questionRight.setEnabled(false);
											recordaudioTask.setImageResource(R.drawable.voice_focusedx);
											recordAudio(audiotime);
											isStopRecord = true;
										}
									})
							.setNegativeButton(
									getString(R.string.activity76),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setType("audio/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(intent, 17);
										}
									}).show();

						} else if (isStopRecord) {
							recordaudioTask.setImageResource(R.drawable.voicex);
							stopAudio(audiotime);
							audioplay.setVisibility(View.VISIBLE);
							if(iv_answer.isShown()){
								iv_answer.setImageResource(R.drawable.unanswer);
							}
							isfirst = false;
							isStopRecord=false;
							// Only the file name is kept as the answer; the full path goes into
							// MediaTempSave.
							String myFlieName=myRecAudioFile.getAbsolutePath().substring(myRecAudioFile.getAbsolutePath().lastIndexOf("/")+1);

							// This is the same as size > questionNO: an existing answer at this
							// position is updated in place, otherwise a new one is appended and
							// the file is recorded in the database.
							if(allSaveQuestionAnswer.getAnswers().size()>=questionNO&&allSaveQuestionAnswer.getAnswers().size()!=questionNO){
								allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);;
							}else{
								MediaTempSave mediaTempSave=new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(myRecAudioFile.getAbsolutePath());
								mediaTempSave.setFileName(myFlieName);
								db.save(mediaTempSave);
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "5"));
							}
						}

					}
				});
				audioplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						audiotime.setVisibility(View.GONE);
						if (!(isPlay) && mp != null) {// 开始播放录音
							audioplay.setImageResource(R.drawable.stop);
							// isfirst makes the player load the file only once per recording;
							// stopping a recording clears it, so the next play loads the new file.
							if (!(isfirst)) {
								mp.reset();
								try {
									mp.setDataSource(myRecAudioFile.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isfirst = true;
							}
							mp.start();
							isPlay = true;
						} else if (isPlay) {// 停止播放录音
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}

						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								audioplay.setImageResource(R.drawable.play);
								isPlay = false;
							}
						});
					}
				});
			}
			if (((Integer)view.getTag())==18) {
				final ImageView videoTask = (ImageView) view.findViewById(R.id.recordVideo);
				final ImageView videoplay = (ImageView) view.findViewById(R.id.mediaPlay);
				videoTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new AlertDialog.Builder(mContext)
								.setMessage(getString(R.string.activity77))
								.setPositiveButton(
										getString(R.string.activity78),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													Intent intent = new Intent();
													intent.setType("video/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(
															intent, 18);
												} else {
													Toast.makeText(
															QuestionActivity.this,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										})
								.setNegativeButton(
										getString(R.string.activity79),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (Tools.getAvailaleSize() > 50) {
													// Above API 14 the app's own recorder is used;
													// otherwise the system capture screen is used, with
													// quality 1, a size limit of 368000 and a 30 second
													// limit, returning with code 19.
													if (Build.VERSION.SDK_INT > 14) {
														try {
															doTakeVideo();
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														Intent mIntent = new Intent(
																"android.media.action.VIDEO_CAPTURE");
														mIntent.putExtra("android.intent.extra.videoQuality", 1);
														mIntent.putExtra("android.intent.extra.sizeLimit", 368000);
														mIntent.putExtra("android.intent.extra.durationLimit", 30);
														startActivityForResult(
																mIntent, 19);
													}
												} else {
													Toast.makeText(
															QuestionActivity.this,
															getResources()
																	.getString(
																			R.string.memory_msg),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}).show();
					}
				});
				videoplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						videoShowPath(outPath);
					}
				});
			}
		}
		// The title image for the first page is set here because onPageSelected does not run for
		// the first page; a local copy under TITLE_IMAGE_PATH is used before webUrl.
		if(tasks!=null&&tasks.size()>0&&!tasks.get(0).getTitleMedia().equals("")){
			final ImageView taskPhoto = (ImageView)list.get(0).findViewById(R.id.taskPhoto);
			taskPhoto.setVisibility(View.VISIBLE);
			String path=Environment.getExternalStorageDirectory().getAbsolutePath();
			File file=new File(path+ SysCons.TITLE_IMAGE_PATH, tasks.get(0).getTitleMedia());
			if(file.exists()){
				mFinalBitmap.display(taskPhoto, path+ SysCons.TITLE_IMAGE_PATH+tasks.get(0).getTitleMedia());
			}else{
				mFinalBitmap.display(taskPhoto,webUrl+tasks.get(0).getTitleMedia());
			}
		}
		questionViewPager.setFlipper(true);
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		// Listeners are attached after setCurrentItem, so restoring questionNO here does not
		// trigger the paging logic.
		questionViewPager.setCurrentItem(questionNO);
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// With upStatus "0", paging only goes forward: a move back snaps to questionNO.
				// The upload limit is then read for the new question without subtracting existing
				// photos.
				if("0".equals(upStatus)){
					// This is the same as arg0 > questionNO.
					if(arg0>=questionNO&&arg0!=questionNO){
						Log.e("questionActivity--upStatus是0----", "往右");
						next(arg0);
						photo_number=0;
						limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
					}else{
						Log.e("questionActivity--upStatus是0----", "往左");
						questionViewPager.setCurrentItem(questionNO);
					}
					if(!endTaskNoAnswer){
						last = questionNO - 1;
						if(last<0){
							last=0;
						}
					}
				}else{
					Log.e("arg0进来了", String.valueOf(arg0));
					if(arg0List!=null && arg0List.size()>0){
						// myPinleiFlag is an int compared with the String "0", so this test is
						// always true: any page lower than the last one seen clears isNext.
						// Nothing here sets it back to true.
						if(arg0List.get(arg0List.size()-1)>arg0 && !"0".equals(myPinleiFlag)){
							Log.e("此时arg0----------------", ""+String.valueOf(arg0));
							isNext=false;
						}
					}
					// Type "8" pages use the forward-only rule while isNext holds; after any
					// backward move they fall through to the free paging below.
					if(myPinleiFlagList!=null && myPinleiFlagList.size()>0 && myPinleiFlagList.contains(arg0) && isNext){//品类题
						if(arg0>=questionNO&&arg0!=questionNO){
							Log.e("questionActivity--upStatus是0----进品类题", "往右");
							next(arg0);
							photo_number=0;
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
						}else{
							Log.e("questionActivity--upStatus是0----进品类题", "往左");
							questionViewPager.setCurrentItem(questionNO);
						}
						if(!endTaskNoAnswer){
							last = questionNO - 1;
							if(last<0){
								last=0;
							}
						}
					}else{
						if(arg0>=questionNO&&arg0!=questionNO){
							Log.e("questionActivity--upStatus不是0----", "往右");
							isLeft = false;
							// The limit for the next question is its upload number minus photos
							// already saved for it, counted by splitting the image string on ";".
							// For example, an upload number of 5 and "a.jpg;b.jpg" gives 5 - 2 =
							// 3. With no saved answer at questionNO + 1 the count is 0.
							if(allSaveQuestionAnswer.getAnswers().size()<questionNO+1+1){
								photo_number=0;
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
							}else{
								if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
									photo_number=0;
								}else{
									String[] photoNumbers = allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";");
									photo_number = photoNumbers.length;
								}
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
							}
							next(arg0);
							if(!endTaskNoAnswer){
								last = questionNO - 1;
								if(last<0){
									last=0;
								}
							}
						}else{
							Log.e("questionActivity--upStatus不是0----", "往左");
							isLeft = true;
							// Going back steps questionNO down by one no matter how far the pager
							// moved, and last points to the page just left so its image can be
							// released below.
							questionNO--;
							currentNO.setText(String.valueOf(questionNO+1));
							// The end-task buttons only show on the final question.
							if(questionNO!=tasks.size()-1){
								endTaskButtonLayout.setVisibility(View.GONE);
							}
							if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
								photo_number=0;
							}else{
								String[] photoNumbers = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";");
								photo_number = photoNumbers.length;
							}
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum()) - photo_number;
							last = questionNO + 1;
							resetTasks();
							previous(arg0);
						}
					}
				}

				// Title images and logic are skipped when endTaskNoAnswer is set and the move was
				// forward.
				if(endTaskNoAnswer && !isLeft){
				}else{
					if(!tasks.get(questionNO).getTitleMedia().equals("")){
						ImageView taskPhoto=(ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);
						taskPhoto.setVisibility(View.VISIBLE);
						String path=Environment.getExternalStorageDirectory().getAbsolutePath();
						File file=new File(path+ SysCons.TITLE_IMAGE_PATH, tasks.get(questionNO).getTitleMedia());
						if(file.exists()){
							mFinalBitmap.display(taskPhoto, path+SysCons.TITLE_IMAGE_PATH+tasks.get(questionNO).getTitleMedia());
						}else{
							mFinalBitmap.display(taskPhoto,webUrl+tasks.get(questionNO).getTitleMedia());
						}
					}
					// last equal to tasks.size() still passes this check and would index past the
					// end.
					if(last>tasks.size()){
					}else{
						if(!tasks.get(last).getTitleMedia().equals("")){
							ImageView taskPhoto=(ImageView) list.get(last).findViewById(R.id.taskPhoto);
							// The image on the page just left is cleared and its drawable callback
							// removed, so only the current page holds a title bitmap.
							Drawable drawable = taskPhoto.getDrawable();
							taskPhoto.setImageBitmap(null);
							if (drawable != null) {
								drawable.setCallback(null);
							}
						}
					}
					settleQuote();
					// End conditions belong to the question just left, that is, the one before
					// questionNO. A non-empty value other than "0" that also has variables is
					// evaluated and passed to the page script, which sets isEndCondition.
					if(questionNO-1>=0 && tasks.get(questionNO-1).getEndCondition()!=null && !tasks.get(questionNO-1).getEndCondition().equals("") && !tasks.get(questionNO-1).getEndCondition().equals("0") && tasks.get(questionNO-1).getVariables()!=null && !tasks.get(questionNO-1).getVariables().equals("")){

						String a=LogicTool.getStringFormat(tasks.get(questionNO-1).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO-1).getEndCondition());
						System.out.println("questionActivity Line2489----a=" + a);
						isEndCondition = true;
						// An empty result tells the script false when going forward, or sends
						// 'left' when going back.
						if(!a.equals("")){
							Log.e("get4Android", "Line1969");
							wv.loadUrl("javascript:get4Android(" + a + ")");
						}else{
							if(isLeft){
								Log.e("sendLeftAndroid", "Line1982左跳");
								wv.loadUrl("javascript:sendLeftAndroid('left')");
							}else{
								Log.e("get4Android", "Line1985");
								wv.loadUrl("javascript:get4Android(false)");
							}
						}
					}else if(questionNO-1>=0 && tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") && tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("")){
						String a=LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic());
						System.out.println("questionActivity Line2513----a=" + a);
						if(!a.equals("")){
							Log.e("get4Android", "Line1991");
							if(isLeft){
								if(!isEqual(a)){
									Log.e("get4Android", "Line1989左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								}else{
									Log.e("get4Android", "Line1992右跳");
									wv.loadUrl("javascript:get4Android(" + a + ")");
								}
							}else{
								Log.e("get4Android", "Line1992右跳");
								wv.loadUrl("javascript:get4Android(" + a + ")");
							}
						}else{
							if(isLeft){
								Log.e("sendLeftAndroid", "Line2003左跳");
								wv.loadUrl("javascript:sendLeftAndroid('left')");
							}else{
								Log.e("get4Android", "Line2006");
								wv.loadUrl("javascript:get4Android(false)");
							}
						}
					}
				}
				// Every selected page is recorded so the next call can tell whether the pager
				// moved back.
				arg0List.add(arg0);
				Log.e("------------------此时的isNext",""+String.valueOf(isNext));
			}
		});
	}
}
