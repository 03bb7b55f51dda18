package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener{
	 private Context mContext;
	 private RelativeLayout endTaskButtonLayout;
	 
	 private MyViewPager questionViewPager;
     private TextView currentNO;
     private List<View> list;
     public static int limit_uploadimage_count = 0;
    
     private int questionNO = 0;
     //---图片上传计数---
     private int photo_number = 0;
 	 //---音频变量初始化表示内容----
 	 private MediaPlayer mp = null;
 	 private boolean isPlay = false;
 	 private boolean isfirst = false;
 	 private boolean isStopRecord = false;
 	 //---音频播放时显示播放时间---
 	 private int hour = 0;
 	 private int minute = 0;
 	 private int second = 0;
 	
 	 private long currentTime;
 	 private String upStatus;
 	 private File myRecAudioFile;
 	 
 	//---视频变量---
 	 File out = null;
 	 
 	 private boolean isEndCondition=false;
 	 private boolean endTaskNoAnswer=false;
 	 private WebView wv;
 	 private ImageView questionLeft;
 	 private ImageView questionRight;
 	 private int last;
 	 private MyViewPagerAdapter myViewPagerAdapter;
 	 
 	 private ArrayList<Question> tasks;//任务
     private AllSaveQuestionAnswer allSaveQuestionAnswer;//所有的答案集合
     private Dialog dialog;
     public FinalDb db;
     public static FinalBitmap mFinalBitmap;
     public static String webUrl = "";
     
	private void restoreData(){
		if(allSaveQuestionAnswer.getQuestionNO() != 0 ){
			questionNO = allSaveQuestionAnswer.getQuestionNO() - 1;
			currentNO.setText( String.valueOf(questionNO +1));
			if(tasks!=null){
				if(tasks.size() ==1){
	            	endTaskButtonLayout.setVisibility(View.VISIBLE);
				}else if (questionNO == (tasks.size() - 1)) {
	             endTaskButtonLayout.setVisibility(View.VISIBLE);
		        }
			}
		}
		final int size = tasks!=null?tasks.size():0;
		for (int i = 0; i < size; i++) {//接收所有的Question对象
			final int position = i;
			QuestionInterface questionI = QuestionFactory.getQuestionInstance(tasks.get(i), mContext);
			View view = questionI.getView();
			list.add(view);
			
			ImageView taskPhoto = (ImageView)view.findViewById(R.id.taskPhoto);
	    	
	    	//设置图片查看
	    	if( ((Integer)view.getTag())!= 20 && ((Integer)view.getTag())!= 21){
		    	taskPhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext, QuestionImageActivity.class);
						in.putExtra("uri", webUrl);
						in.putExtra("name", tasks.get(position).getTitleMedia());
						startActivity(in);
					}
				});
	    	}
			
			if(((Integer)view.getTag())== 20){					
				getPinleiData(tasks.get(i).getId(),view,true);
			}
			if(((Integer)view.getTag())== 21){
				getPagingData(tasks.get(i).getId(),view,true);					
			}
			if(allSaveQuestionAnswer.getAnswers().size() > position  && ((Integer)view.getTag())!= 20 && ((Integer)view.getTag())!= 21){
				if(((Integer)view.getTag()) == 5){
					 ImageView tag = (ImageView)view.findViewById(R.id.iv_answer);
					 tag.setImageResource(R.drawable.unanswer);
	    		}else{
	    			
	    			 ImageView tag = (ImageView)view.findViewById(R.id.iv_answer);
					 tag.setImageResource(R.drawable.unanswer);
	    		}
				
			}
			if(((Integer)view.getTag())== 2 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		EditText secondTaskEdit = (EditText)view.findViewById(R.id.secondTaskEdit);
	    		secondTaskEdit.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    	}
	    	if(((Integer)view.getTag())== 3 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		EditText thirdTaskContent = (EditText)view.findViewById(R.id.thirdTaskContent);
	    		thirdTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    	}
	    	if(((Integer)view.getTag())== 5 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		RadioGroup fiveTaskRadioGroup = (RadioGroup)view.findViewById(R.id.fiveTaskRadioGroup);
		    	EditText otherAnswer = (EditText)view.findViewById(R.id.otherAnswer);
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer().equals("")){
	    			// 设置RadioButton处于选中状态
	    			RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(fiveTaskRadioGroup.getChildCount() - 1);
	    			radioButton.setChecked(true);
                    otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer());
	    		} else if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			for(int k =0;k<fiveTaskRadioGroup.getChildCount();k++){
	    				RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(k);
	    				if(radioButton.getId() == Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(position).getAnswer())){
	    				radioButton.setChecked(true);
	    				break;
	    				}
	    			}
	    		}
	    	}
	    	if(((Integer)view.getTag())== 7 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		LinearLayout sevenTaskBox = (LinearLayout)view.findViewById(R.id.sevenTaskContent);
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer().equals("")){
	    			View another =  sevenTaskBox.getChildAt(sevenTaskBox.getChildCount()-1);
	    			EditText otherAnswer = (EditText)another.findViewById(R.id.editTextPlus);
	    			CheckBox checkBox = (CheckBox)another.findViewById(R.id.checkBoxPlus);
		    		//设置另外选项的多选按钮处于选中状态
	    			checkBox.setChecked(true);
                    otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(position).getOtherAnswer()); 
	    		}
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			String[] as= allSaveQuestionAnswer.getAnswers().get(position).getAnswer().split(",");
		    		for(int k =0;k<sevenTaskBox.getChildCount();k++){
		    			View child = sevenTaskBox.getChildAt(k);
		    			if(child instanceof CheckBox){
		    				for (int j = 0;j< as.length;j++){
			    				if(child.getId()==Integer.parseInt(as[j])){
					    			((CheckBox) child).setChecked(true);
				    			}
			    			}
		    			}			    			
		    		}
	    		}
	    	}
	    	
	    	//设置多媒体数据
	    	if(((Integer)view.getTag())== 15){
	    		final Button takephoto_btn = (Button)view.findViewById(R.id.endTaskTakePhoto);
	    		final ImageView upload_photo = (ImageView)view.findViewById(R.id.upload_photo);
	    		
	    		int imagecount = Integer.parseInt(tasks.get(i).getUploadNum());
	    		TextView upload_photo_descripe =(TextView)view.findViewById(R.id.textview);
				upload_photo_descripe.setText(getString(R.string.activity69) + imagecount + getString(R.string.activity58));
				
	    		upload_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(QuestionActivity.this,ImagesShow.class);
						in.putExtra("image",  allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
						startActivityForResult(in, 10);		
									
					}
				});
	    		String optionvalue = tasks.get(i).getOptionValue();
	    		
	    		if(optionvalue.equals("0")){
	    			//-----可以拍照，也可以选照片-------
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(QuestionActivity.this)
			    			.setMessage(getString(R.string.activity70))
			    			.setPositiveButton(getString(R.string.activity71),
				    		   new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	   if(Tools.getAvailaleSize()>50L && getAvailMemory() > 10L){
				                	    //当前时间戳			                	    
				                	    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
				                	    takePicture(currentTime);
				                	   }else{
						                	   Toast.makeText(QuestionActivity.this, getResources()
							    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
							    					.show();
							           }
					           
					               }
					           })
				              .setNegativeButton(getString(R.string.activity72),
					                  new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog,
							                        int id) {
						                         if(Tools.getAvailaleSize()>50L){
							                          selectPicture();
						                         }else{
								                         Toast.makeText(QuestionActivity.this, getResources()
									    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
									    					.show();
									    				}							   
					                            }
					                  	}).show();  		
					        }
				    	});
	    		}else if(optionvalue.equals("1")){
	    			//---只能拍照，不能从磁盘上选取----
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							if(Tools.getAvailaleSize()>50L){
								//当前时间戳
	                		    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
	                		    takePicture(currentTime);			
							}else{
	                		    	Toast.makeText(QuestionActivity.this, getResources()
	            					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
	            					.show();		
							}
					   }
	            });
	    		}else{
	    			//----可以拍照，也可以选照片（不检查可用内存）-----
	    			takephoto_btn.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(QuestionActivity.this)
					    			.setMessage(getString(R.string.activity70))
					    			.setPositiveButton(getString(R.string.activity71),
						    		   new DialogInterface.OnClickListener() {
							               public void onClick(DialogInterface dialog, int id) {
							            	   		if(Tools.getAvailaleSize()>50L){
							            	   			//当前时间戳
							                		    currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(),allSaveQuestionAnswer.getCurrentStartTime());
							                		    takePicture(currentTime);
										
							                	    }else{
							                	    	Toast.makeText(QuestionActivity.this, getResources()
														.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
														.show();		
							                	    }
							                	 }
						               })
					              .setNegativeButton(getString(R.string.activity72),
					                      new DialogInterface.OnClickListener() {
						                     public void onClick(DialogInterface dialog,
								                          int id) {
							                          if(Tools.getAvailaleSize()>50L){
								                              selectPicture();
							                          }else{
							                        	  Toast.makeText(QuestionActivity.this, getResources()
																.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
																.show();		
							                          }
						                        
						                       }
						                    }).show();  		
					              }
						    	});
	    		}
	    		
	    	}
	    	
	    	if(((Integer)view.getTag())== 15 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			EditText endTaskContent = (EditText)view.findViewById(R.id.endTaskContent);
		    		endTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    		}
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getImage().equals("")){
	    			//---查找******位置对应位置处的对应上传照片的名字,然后根据照片的名字加载照片-----
	    			ImageView upload_photo  = (ImageView)view.findViewById(R.id.upload_photo);
	    			upload_photo.setVisibility(View.VISIBLE);
	    			String image_array[] = allSaveQuestionAnswer.getAnswers().get(position).getImage().split(";");
					String filePath = SysCons.SAVE_PICTURES;
					Bitmap localBitmap = ImageUtil.getImageThumbnail(filePath +image_array[image_array.length - 1], Constant.thubWidth, Constant.thubHeight);
					upload_photo.setImageBitmap(localBitmap);	
	    			
		    		TextView textview =(TextView) view.findViewById(R.id.textview);
		    		textview.setText(getString(R.string.activity55) + image_array.length + 
		    				getString(R.string.activity58) + getString(R.string.activity73) + 
		    		(Integer.parseInt(tasks.get(position).getUploadNum()) - image_array.length) + getString(R.string.activity58));
	    		}		    		
	    	}
	    	if(((Integer)view.getTag())==16 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			TextView twoCodeInfo = (TextView)view.findViewById(R.id.twoCodeInfo);
		    		twoCodeInfo.setText(allSaveQuestionAnswer.getAnswers().get(position).getAnswer());
	    		}		    		
	    	}
	    	if(((Integer)view.getTag())==16 ){
	    		 //扫描二维码任务
	        	ImageView twoCode = (ImageView)view.findViewById(R.id.twoCode);
	        	twoCode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
							Intent in = new Intent(mContext, CaptureActivity.class);
							startActivityForResult(in,16);
						}else{
							Intent in = new Intent(mContext, CaptureActivity2.class);
							startActivityForResult(in,16);
						}
					}
				});
	    	}
	    	
			//录音任务
	    	if(((Integer)view.getTag())==17 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			((ImageView)view.findViewById(R.id.audioPlay)).setVisibility(View.VISIBLE);
					String filePath = "";
					List<MediaTempSave> mtslist = db.findAllByWhere(MediaTempSave.class, "fileName ='"+ allSaveQuestionAnswer.getAnswers().get(position).getAnswer().replace("'", "''") + "'");
	    			if(mtslist != null && mtslist.size()>0){
	    				filePath = mtslist.get(mtslist.size() -1).getFilePath();
					}   			
					myRecAudioFile = new File(filePath);
	    		}		    		
	    	}
	    	
	        if(((Integer)view.getTag())==17){
	        	//录音任务操作
	    	    	final ImageView recordaudioTask = (ImageView)view.findViewById(R.id.recordAudio);
	    	    	final TextView audiotime = (TextView)view.findViewById(R.id.audiotime);
	    	    	final ImageView audioplay = (ImageView)view.findViewById(R.id.audioPlay);
	    	    	final ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);
	    	    	mp = new MediaPlayer();
	    	    	
	    	    	recordaudioTask.setOnClickListener(new View.OnClickListener() {
	    	        
	    	    		@Override
	    				public void onClick(View v) {
	    		    	    if(!isStopRecord){
	    		    	       	new AlertDialog.Builder(QuestionActivity.this)
													.setMessage(getString(R.string.activity74))
										    		.setPositiveButton(getString(R.string.activity75),	
													    new DialogInterface.OnClickListener() {
											               public void onClick(DialogInterface dialog, int id) {
											            	   	dialog.cancel();
												            	audioplay.setVisibility(View.GONE);
												            	audioplay.setImageResource(R.drawable.play);
											            	   	mp.pause();
											            	   	isPlay = false;
												               audiotime.setText(format(hour)+":"+format(minute)+":"+format(second));
									    		               audiotime.setVisibility(View.VISIBLE);//显示时间
													      
													            //-----翻页暂时不可用-----
													            
													            questionViewPager.setFlipper(false);
													            questionLeft.setEnabled(false);
												                questionRight.setEnabled(false);
											            	   	
										    		            recordaudioTask.setImageResource(R.drawable.voice_focusedx);
											                    recordAudio(audiotime);
												                isStopRecord = true;	
											                   }
										                  })
										              .setNegativeButton(getString(R.string.activity76),
										                      new DialogInterface.OnClickListener() {
											               		 public void onClick(DialogInterface dialog,int id) {
											                         Intent intent = new Intent();
										                             intent.setType("audio/*");
	                                                         		 intent.setAction(Intent.ACTION_GET_CONTENT);
	                                                         		 startActivityForResult(intent, 17);			                         
										                          	 }
										               		 })
										              .show();
	    		    	    }else if(isStopRecord){
	    		    	    	    recordaudioTask.setImageResource(R.drawable.voicex);
		    	        			stopAudio(audiotime);
		    	        			audioplay.setVisibility(View.VISIBLE);
		    	        			if(iv_answer.isShown()){
		    	        				iv_answer.setImageResource(R.drawable.unanswer);
		    	        			}
		    	        			

									isfirst = false;
	    			                isStopRecord = false;
	    			           
						           if(allSaveQuestionAnswer.getAnswers().size()<questionNO || allSaveQuestionAnswer.getAnswers().size()==questionNO){
						        	   allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),
												    		      myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/")+1),"","","5"));
	    			            } else {			    	        	
	    	        			ArrayList<SaveQuestionAnswer> saveQuestionAnswers = allSaveQuestionAnswer.getAnswers();
	    			               	
	    			            saveQuestionAnswers.get(questionNO).setAnswer(myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/")+1));
	    			        
	    			           }	    	    		    
	    		    	    }
	    	        	
	    				}
	    	    	});
	    	        
	    	        audioplay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
		    	        		audiotime.setVisibility(View.GONE);
	                            if(mp != null && !isPlay){
	                            	audioplay.setImageResource(R.drawable.stop);
	                            	//-----将MediaPlayer对象的数据重新赋值(即不是在第二次点击播放时，先停止，在点击仍然从头播放)----
	                            	if (!isfirst) {   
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
	                            }else if(isPlay){
	                            	audioplay.setImageResource(R.drawable.play);
	                            	mp.pause();
	                            	isPlay = false;
	                            }
	                         
	                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					                  public void onCompletion(MediaPlayer mp) {
				                      audioplay.setImageResource(R.drawable.play);
					                  isPlay = false;				   		
					  		        }
			                   });
							}
							});
	        }
	        //视频文件上传任务
	        if(((Integer)view.getTag())== 18 && allSaveQuestionAnswer.getAnswers().size() > position){
	    		if(!allSaveQuestionAnswer.getAnswers().get(position).getAnswer().equals("")){
	    			ImageView videoplay = (ImageView)view.findViewById(R.id.mediaPlay);
	    			videoplay.setVisibility(View.VISIBLE);
					String filePath = "";
					List<MediaTempSave> mtslist = db.findAllByWhere(MediaTempSave.class, "fileName ='"+ allSaveQuestionAnswer.getAnswers().get(position).getAnswer().replace("'", "''") + "'");
	    			if(mtslist != null && mtslist.size()>0){	    				
	    				filePath = mtslist.get(mtslist.size() -1).getFilePath();
					}   			
					out = new File(filePath);	    			
	    		}		    		
	    	}	
	        if(((Integer)view.getTag())== 18){
	        	ImageView videoTask = (ImageView)view.findViewById(R.id.recordVideo);
	        	ImageView videoplay = (ImageView)view.findViewById(R.id.mediaPlay);
	        	
	        	videoTask.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
	        	
							new AlertDialog.Builder(mContext)
			    			.setMessage(getString(R.string.activity77))
			    			.setPositiveButton(getString(R.string.activity78),
				    		   new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	   if(Tools.getAvailaleSize()>50L){
					            		   Intent intent = new Intent();
					                       intent.setType("video/*");
					                       intent.setAction(Intent.ACTION_GET_CONTENT);
					                       startActivityForResult(intent, 18);
		                	   
					                	   }else{
					                		   Toast.makeText(QuestionActivity.this, getResources()
					    					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
					    					.show();						                		   
					                	   }
								           }
					               })
				              .setNegativeButton(getString(R.string.activity79),
					                  new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog,int id) {
						                         if(Tools.getAvailaleSize()>50L){		
						                        	 if(Build.VERSION.SDK_INT >Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						                        		 try{
						                        			 doTakeVideo();
						                        		 }catch(Exception e){
						                        			 e.printStackTrace();
						                        		 }
						                        		 
						   				    		}else{
						   	    				Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY,1);//控制视频的清晰度,0或1，1是高清
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, 368000);//控制视频的大小
						   	    				mIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT,3000);//控制视频的时长  单位为秒
						   	    				startActivityForResult(mIntent, 19);
						   				    		}
						                           }else{
						                        	   Toast.makeText(QuestionActivity.this, getResources()
							     					.getString(R.string.memory_msg), Toast.LENGTH_SHORT)
							     					.show();						                        		   
						                           }
	                            
						                            
						                       }
						               }).show();
			     
					        }
				    	});
	        	
	        	videoplay.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						videoShow(out);						
					}
				});
	    	}
	        if(allSaveQuestionAnswer.getAnswers().size() > position){
	        	settleQuoteRestore(i);
			}
		}
		
		if(tasks != null && tasks.size()>0 &&!tasks.get(0).getTitleMedia().equals("")){									
			ImageView taskPhoto = (ImageView)list.get(0).findViewById(R.id.taskPhoto);
        	taskPhoto.setVisibility(View.VISIBLE);
			//判断图片是否存在。
	    	String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath();									    	
	    	File imageFile = new File(dataPath + SysCons.TITLE_IMAGE_PATH , tasks.get(0).getTitleMedia());									    	
	    	if(imageFile.exists()){//已经存在									    		
	    		mFinalBitmap.display(taskPhoto,dataPath + SysCons.TITLE_IMAGE_PATH +tasks.get(0).getTitleMedia()); 
	    	}else{
	    		//网络加载
	    		mFinalBitmap.display(taskPhoto,webUrl+tasks.get(0).getTitleMedia());
			}
	    }
		
		questionViewPager.setFlipper(true);
		// 设置适配器
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);	
		
		questionViewPager.setCurrentItem(questionNO);
		
		photo_number = 0;
		
		limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());
		
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
                if("0".equals(upStatus)){
                	 if(position>=questionNO && position!=questionNO){
               		     next(position);
               		     photo_number = 0;
                 		 limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum());	
               	     }else{
               		    questionViewPager.setCurrentItem(questionNO);
               	     }
                	 if(!endTaskNoAnswer) last = questionNO - 1;
                }else{
             	if(position>=questionNO && position!=questionNO){
               	      if(allSaveQuestionAnswer.getAnswers().size()<(questionNO+1+1)){
                    	 photo_number = 0;
                 		 limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum());			  
                      }else{			
				        if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
				    	    photo_number = 0;
				        }else{
			        	    photo_number = allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";").length;
				        }
				           limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO+1).getUploadNum()) - photo_number;
                    }		    
			            next(position);
			            if(!endTaskNoAnswer) last = questionNO - 1;
			           
		           }else{
			          questionNO--;
			          currentNO.setText( String.valueOf(questionNO+1));
			          //不是最后一题时隐藏结束任务按钮
			           if(questionNO!=(tasks.size()-1)){
			        	   endTaskButtonLayout.setVisibility(View.GONE);
		               }
			           if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
					    	  photo_number = 0;
					       }else{
		        		   photo_number =	allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";").length;
					       }
				         
				       limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getUploadNum()) - photo_number;
		        	   last = questionNO + 1;
		           }
                }
                if(!endTaskNoAnswer){
                //回显图片
                if(!tasks.get(questionNO).getTitleMedia().equals("")){
					ImageView taskPhoto = (ImageView)list.get(questionNO).findViewById(R.id.taskPhoto);
					taskPhoto.setVisibility(View.VISIBLE);
					String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath();									    	
			    	File imageFile = new File(dataPath + SysCons.TITLE_IMAGE_PATH , tasks.get(questionNO).getTitleMedia());									    	
			    	if(imageFile.exists()){//已经存在									    		
			    		mFinalBitmap.display(taskPhoto,dataPath + SysCons.TITLE_IMAGE_PATH +tasks.get(questionNO).getTitleMedia());
			    		}else{
			    			mFinalBitmap.display(taskPhoto,webUrl+tasks.get(questionNO).getTitleMedia());
			    	}
				}
				
				 //回收上一题的图片
                if(last >0 && last <=tasks.size() && !tasks.get(last).getTitleMedia().equals("")){
				  ImageView taskPhoto = (ImageView)list.get(last).findViewById(R.id.taskPhoto);
				  Drawable d = taskPhoto.getDrawable();
				  taskPhoto.setImageBitmap(null); 
				  if (d != null) {  
		                d.setCallback(null);  
		            }  
			    }
				//处理题目引用
                settleQuote();
				
				//处理逻辑结果
	        	if(questionNO-1>=0){
	        		if(tasks.get(questionNO-1).getEndCondition()!=null && !tasks.get(questionNO-1).getEndCondition().equals("") && !tasks.get(questionNO-1).getEndCondition().equals("0")
	        				&& tasks.get(questionNO-1).getVariables()!=null && !tasks.get(questionNO-1).getVariables().equals("")){
								
								String a=LogicTool.getStringFormat(tasks.get(questionNO-1).getVariables(),
										tasks, allSaveQuestionAnswer,tasks.get(questionNO-1).getEndCondition());
								//--------处理a-----------------

		    				      System.out.println("questionActivity Line1132----a="+a);
		    				      
		    				      isEndCondition=true;
		    	        		  
		    	        		  if(wv == null){
		                  			wv = (WebView)QuestionActivity.this.findViewById(R.id.wv);
		    	        		  }
		    	        		  if (!a.equals("")) {
		    	         			 Log.e("get4Android", "Line997");
		    	        			  wv.loadUrl("javascript:get4Android("+ a +")");
		    	        		  } else {
		    	        			  Log.e("get4Android", "Line1000");
		    	        			 wv.loadUrl("javascript:get4Android(false)");
		    	         		  }
							
		                }else if(tasks.get(questionNO).getVariables()!=null && !tasks.get(questionNO).getVariables().equals("") 
		                		&& tasks.get(questionNO).getLogic()!=null && !tasks.get(questionNO).getLogic().equals("") ){

		                	    String a =LogicTool.getStringFormat(tasks.get(questionNO).getVariables(),
			    				tasks, allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
			    				System.out.println("questionActivity Line1151----a="+a);
			    				if(wv == null){
			                		wv = (WebView)QuestionActivity.this.findViewById(R.id.wv);
			    				}
			    				if (!a.equals("")) {
			    					Log.e("get4Android", "Line1012");
			    					wv.loadUrl("javascript:get4Android("+ a +")");
			    				} else {
			    					Log.e("get4Android", "Line1015");
			    					wv.loadUrl("javascript:get4Android(false)");
			    				}
		                	}
	        		    }
	        	}

			}

		});
	}
}
