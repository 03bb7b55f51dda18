package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.VersionTools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

/**
 * Screen for answering a task's questions. Answers are kept in allSaveQuestionAnswer and indexed
 * by questionNO, while category-page answers are stored as Answers_pinlei rows through db.
 */
public class QuestionActivity extends Activity implements
		View.OnClickListener {
	private ArrayList<Question> tasks;
	private int questionNO = 0;
	private List<View> list;
	private int select_image_count = 0;
	private int photo_number = 0;
	private List<String> img_path_list = new ArrayList<String>();
	private String cutDir;
	private String cutPicturesPath;
	public static int limit_uploadimage_count = 0;
	private String tempName;
	private long currentTime;
	private String dcimDir;
	private String tempImageDir;
	private String modifyPictureName = "";
	// 音频机制
	private boolean isPlay= false;
	private boolean isfirst = false;
	boolean isonClickVideo = false;
	File out = null;
	private String outPath = "";
	private String radio= "";//提交前图片压缩比例
	private int compress = 0;
	// 分类设置
	LinearLayout linearLayout_pinlei;
	Map<String, Object> map_pinleiUI = new HashMap<String, Object>();
	// 分页设置
	Map<String, Object> map_fenye = new HashMap<String, Object>();
	public String isMark;//标识是否加水印
	private String takePictureTime;
	private String taskId;
	private UserInfo userInfo;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;//保存答案集合
	private String record_path;//音频路径
	public FinalDb db;
	private List takePhotoPositions = new ArrayList();//拍照点击的image位置
	private String id_GloQuestion="";//分页分类题总得id
	Set<Integer> set3 = new HashSet<Integer>();//分类重复点击时的答案集合
	public Boolean imageFlag = true;
	private Context mContext;

	/**
	 * 打开相机/本地图片/扫描二维码/录音/视频回传数据结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			TextView descripe;
			ImageView upload_photo;
			ImageView iv_answer;

			// These views come from the current page, list.get(questionNO). Every branch below
			// updates the page that was showing when the result arrived.
			descripe = (TextView) list.get(questionNO).findViewById(
					R.id.textview);
			upload_photo = (ImageView) list.get(questionNO).findViewById(
					R.id.upload_photo);
			iv_answer = (ImageView) list.get(questionNO).findViewById(
					R.id.iv_answer);
			// An empty, null or "0" radio gives compress level 3. Any other value is parsed as a
			// number, so a non-numeric radio throws and is passed to rethrow$ below.
			if (radio!=null&&!radio.equals("")){
			if (radio.equals("0")){
				compress = 3;
			}else {
				compress = Integer.parseInt(radio);
			}
			}else {
				compress = 3;
			}
			// Only levels 1, 2 and 3 map to a JPEG quality. Any other parsed level leaves picRatio
			// at 0, which is the lowest JPEG quality.
			int picRatio =0 ;
			if (compress == 1) {
				picRatio = Constant.maxcompress;
			} else if (compress == 2) {
				picRatio = Constant.midcompress;
			} else if (compress == 3) {
				picRatio = Constant.mincompress;
			}

			switch (requestCode) {
			case 1: {// 打开相机
				// currentTime is kept in seconds and only set when it is still 0. The temporary
				// file name is derived from it, so it must match the value used to name the
				// captured file.
				if (currentTime == 0) {
					Date dt = new Date();
					currentTime = dt.getTime() / 1000;
				}
				tempName = DateTime.getPhotoFileName(currentTime);
				tempImageDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
				dcimDir = SysCons.SAVE_PICTURES;

				iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
				
				FileOutputStream outStream = null;//文件输出流
				File f = new File(tempImageDir, tempName);
				String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();// 拍照后的图片路径
				System.out.println("takePhotoPath="+takePhotoPath);
				// If the camera left no temporary file, the counters, the answer and the thumbnail
				// stay unchanged. The delete at the end of this case is still attempted.
				if (f.exists()) {
					try {
						takePictureTime = DateTime.getPicDate(currentTime);
						Bitmap bt = ImageUtil.decodeFile(f.getAbsolutePath());// 缩放图片到合适大小
						// 保存水印图片到指定目录
						int degree = ImageUtil.readPictureDegree(f.getAbsolutePath());// 读取图片角度
						if (degree != 0)
							bt = ImageUtil.rotaingImageView(degree, bt);// 进行图片旋转
						outStream = new FileOutputStream(takePhotoPath);//文件输出流
						// Any isMark other than the literal "0", including null, draws a watermark
						// on the photo.
						isMark = this.getIntent().getExtras().getString("isMark");
						
						if (!"0".equals(isMark)) {
							// A blank or missing location description falls back to the "Address"
							// value saved in MY_GPS_ADDRESS. That value defaults to an empty
							// string.
							if (userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null)
							bt = ImageUtil.createWaterBitmap(
									bt,userInfo.getMyLocationDesc(), takePictureTime);
							else {
								SharedPreferences settings_isFirstStart = getSharedPreferences(
										"MY_GPS_ADDRESS", MODE_PRIVATE);
								String myRealAddress = settings_isFirstStart
										.getString("Address", "");
								bt = ImageUtil.createWaterBitmap(bt,
										myRealAddress, takePictureTime);
							}
						}
						bt.compress(Bitmap.CompressFormat.JPEG, picRatio, outStream);// 将图片压缩率为picRatio，写入输出流
						ImageUtil.galleryAddPic(QuestionActivity.this, takePhotoPath);// 拍照后添加图片到相册
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ SysCons.CUT_PICTURES
								+ takePhotoPath.substring(takePhotoPath
										.lastIndexOf("/") + 1);

						// One MediaTempSave row is written per captured file. It records the task,
						// the question and the full path of the picture.
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(takePhotoPath);	//文件全路径
						String myFileName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/")+1);
						mediaTempSave.setFileName(myFileName); //文件名称
						//更新待上传文件数据信息
						db.save(mediaTempSave);
						

						// 拍照后,复制到缩略图片
						Tools.copy(takePhotoPath, cutPicturesPath);

						if (!bt.isRecycled())
							bt.recycle();// 回收图片所占的内存
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The stream is closed in finally, so it is released even when decoding,
						// watermarking or saving throws.
						try {
							if (outStream != null) {
								outStream.flush();
								outStream.close();
								outStream = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The counters move after the try block, so a photo counts against the limit
					// even if its processing threw. For example, 0 photos with a limit of 5
					// becomes 1 and 4.
					photo_number++;
					limit_uploadimage_count--;
					descripe.setText(this.getString(R.string.activity55)
							+ photo_number
							+ this.getString(R.string.activity58)
							+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
					upload_photo.setVisibility(View.VISIBLE);
					// 保存拍照地址
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
						if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
							String str = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage();
							String strGPS = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgGps();
							String strTime = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgTime();

							allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(str + ";"+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(strGPS + ";PPZ");
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(strTime + ";PPZ");
							System.out.println("进来了Line3938");
						} else {
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps("PPZ");
							allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime("PPZ");
							System.out.println("进来了Line3944");
						}
					} else {
						// With no entry yet, a type "3" answer is appended to the end of the
						// answers list. The literal "PPZ" fills both the GPS and time slots.
						allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "",takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
						System.out.println("进来了Line3929");
					}
					try {
						// OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap once the
						// thumbnail has been cut from it.
						Bitmap cameraBitmap = ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(cutPicturesPath),
								Constant.thubWidth, Constant.thubHeight,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						upload_photo.setImageBitmap(cameraBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The temporary capture is removed whether or not the processing succeeded.
				FileUtils.deleteTempFile(f.getAbsolutePath());// 删除拍照产生的临时图片
				break;
			}
			
			case 2:// 选择图片
				iv_answer.setImageResource(R.drawable.unanswer);// 设置为未回答
				if (data != null) {
					img_path_list = data.getStringArrayListExtra("img_path_list");
					select_image_count = data.getIntExtra("image_count", 0);
					// The counters use the "image_count" extra, not img_path_list.size(). The two
					// values are kept apart here.
					photo_number += select_image_count;
					limit_uploadimage_count -= select_image_count;
					// 生成缩略图路径
					cutDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + SysCons.CUT_PICTURES;
					if (select_image_count == 0) {
						if (descripe != null) {
							descripe.setText("单次最多可上传 " + limit_uploadimage_count + " 张 ");
						}
					} else {
						if (descripe != null) {
							descripe.setText(this.getString(R.string.activity55)
									+ photo_number
									+ this.getString(R.string.activity58)
									+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
						}
					}
					if (img_path_list.size() > 0) {
						for (int i = 0; i < img_path_list.size(); i++) {

							// 本地图片
							String iPath = img_path_list.get(i);

							// 如果本地照片数量大于限定数量，不保存
							if (limit_uploadimage_count > -1) {
								StringBuffer myGPSBuf = new StringBuffer();
								StringBuffer myTimeBuf = new StringBuffer();
								// 获取修改照片名称
								modifyPictureName = DateTime.getGalleryPictureDate();
								File cutfile = new File(cutDir + modifyPictureName);
								Bitmap btmp = ImageUtil.decodeFile(iPath);// 缩放图片到合适大小
								String picturename = "";
								String sFileName = "" + img_path_list.get(i);
								String lonLat ;
								String myTime;
								// If reading EXIF throws, both the GPS and the time fall back to
								// "PPZ". The degree/minute/second values are converted by Tools
								// into one value and joined with a space.
								try {
									ExifInterface exif = new ExifInterface(sFileName);
									String lon = exif.getAttribute("GPSLongitude"); // 判断图片是否有经纬度，如果有则进行绑定
									String lat = exif.getAttribute("GPSLatitude");

									myTime = exif.getAttribute("DateTime"); // 获取图片时间

									lon = "" + Tools.getXiaoShuDianFromDuFenMiao(lon);
									lat = "" + Tools.getXiaoShuDianFromDuFenMiao(lat);
									lonLat = lon + " " + lat;
									System.out.println("lonLat = " + lonLat);
									System.out.println("myTime = " + myTime);
								} catch (Exception e) {
									lonLat = "PPZ";
									myTime = "PPZ";
								}
								// 输出流
								try {
									// 不属于照片目录的图片才压缩
									if (!iPath.contains(Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ SysCons.CUT_PICTURES)) {
										FileOutputStream outputstream = new FileOutputStream(
												cutfile.getAbsoluteFile());
										btmp.compress(Bitmap.CompressFormat.JPEG,
												picRatio, outputstream);
										// picturename stays "" if the write above throws. In that
										// case an empty name is still joined into the answer
										// below.
										picturename = cutfile
												.getAbsoluteFile()
												.toString()
												.substring(
														cutfile.getAbsoluteFile()
																.toString()
																.lastIndexOf("/") + 1);
										if (!btmp.isRecycled()) {
											btmp.recycle();// 回收图片所占的内存
										}
										outputstream.flush();
										outputstream.close();

									} else {
										picturename = iPath.substring(iPath
												.lastIndexOf("/") + 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The upload record stores the original source path, not the
								// recompressed copy.
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(iPath);	//文件全路径
								String myFileName = iPath.substring(iPath.lastIndexOf("/")+1);
								mediaTempSave.setFileName(myFileName); //文件名称
								//更新待上传文件数据信息
								db.save(mediaTempSave);

								// 拼接照片
								myGPSBuf.append(lonLat);
								myTimeBuf.append(myTime);
								String myTimeInf = myTimeBuf.toString();
								String myGPSInf = myGPSBuf.toString();
								// An empty time or an empty GPS string, including the single space
								// left by two empty parts, is stored as "PPZ". This keeps one slot
								// per picture in the ";" lists.
								if (myTimeInf == null || "".equals(myTimeInf)) {
									myTimeInf = "PPZ";
								}

								if (" ".equals(myGPSInf) || "".equals(myGPSInf)
										|| myGPSInf == null)

									myGPSInf = "PPZ";

								System.out.println("myGPSInf = " + myGPSInf);
								System.out.println("myTimeInf = " + myTimeInf);
								// This uses the same rule as the camera case: extend an existing
								// entry with ";" separators, or append a new type "3" entry.
								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
										String str = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(str + ";" + picturename);
										String strGPS = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgGps();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(strGPS + ";" + myGPSInf);
										String strTime = allSaveQuestionAnswer.getAnswers().get(questionNO).getImgTime();
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(strTime + ";" + myTimeInf);
										System.out.println("走到了 = Line4054");
									} else {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImage(picturename);
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgGps(myGPSInf);
										allSaveQuestionAnswer.getAnswers().get(questionNO).setImgTime(myTimeInf);
										System.out.println("走到了 = Line4059");
									}
								} else {
									allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", picturename, "", "3", myGPSInf, myTimeInf));
									System.out.println("走到了 = Line4044");
								}
								
							}

						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
							// 加载图片缩略图
							Bitmap cacheImage = ImageUtil.getImageThumbnail(
									img_path_list.get(img_path_list.size() - 1),
									Constant.thubWidth, Constant.thubHeight);
							upload_photo.setImageBitmap(cacheImage);
						}
					}
				}
				break;
			case 10:// 双击图片放大返回
				/** 双击放大图片 **/
				if (data != null && data.getExtras().getString("image") != null) {
					if (data.getExtras().getString("image").equals("")) {
						/** 用户删除图片后，清除该题图片 **/
						if (allSaveQuestionAnswer != null
								&& allSaveQuestionAnswer.getAnswers() != null
								&& allSaveQuestionAnswer.getAnswers().size() > questionNO) {
							allSaveQuestionAnswer
									.getAnswers()
									.get(questionNO)
									.setImage(
											data.getExtras()
													.getString("image"));
						}
						if (upload_photo != null) {
							upload_photo.setVisibility(View.GONE);
						}
						iv_answer.setImageResource(R.drawable.answer);
						// After all pictures are removed, the count resets and the limit goes back
						// to the question's full uploadNum. That value must be numeric, or
						// parseInt throws.
						photo_number = 0;
						limit_uploadimage_count = Integer.parseInt(tasks
								.get(questionNO).getUploadNum());
						descripe.setText(this.getString(R.string.activity69)
								+ limit_uploadimage_count + this.getString(R.string.activity58));
					} else {
						allSaveQuestionAnswer
						.getAnswers()
						.get(questionNO)
						.setImage(
								data.getExtras()
										.getString("image"));
						String[] images = data.getExtras().getString("image")
								.split(";");
						if (upload_photo != null) {
							upload_photo.setVisibility(View.VISIBLE);
						}
						try {
							// 加载图片缩略图
							Bitmap bt = ImageUtil
									.getImageThumbnail(
											Environment.getExternalStorageDirectory()
													.getAbsolutePath()
													+ SysCons.CUT_PICTURES
													+ images[images.length - 1],
											Constant.thubWidth,
											Constant.thubHeight);
							// 将图片显示到ImageView中
							upload_photo.setImageBitmap(bt);
							// The counts are rebuilt from the returned list. For example,
							// "a.jpg;b.jpg" with an uploadNum of 5 gives 2 photos and a limit of
							// 3.
							photo_number = images.length;
							limit_uploadimage_count = Integer.parseInt(tasks
									.get(questionNO).getUploadNum())
									- photo_number;
							descripe.setText(this.getString(R.string.activity55)
									+ photo_number
									+ this.getString(R.string.activity58)
									+ this.getString(R.string.activity73) + limit_uploadimage_count + this.getString(R.string.activity58));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 16:// 二维码扫描回传
				if (data != null) {
					String content = data.getExtras().getString("content");
					final TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
					twoCodeInfo.setText(content);// 扫描到的二维码值

					// 判断扫描到的二维码是否等于设置的二维码信息，否，重新扫描
					if (tasks.get(questionNO).getOptionValue() != null
							&& !tasks.get(questionNO).getOptionValue().equals("")) {
						if (isContent(content, tasks.get(questionNO).getOptionValue())) {
							iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
						} else {
							new AlertDialog.Builder(this)
									.setTitle(this.getString(R.string.activity87))
									.setMessage(this.getString(R.string.activity88))
									.setPositiveButton(this.getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// On a mismatch, confirming re-opens the scanner with
											// request 16, so its result comes back to this same
											// case. SDK 14 and above use CaptureActivity and older
											// releases use CaptureActivity2.
											if(Build.VERSION.SDK_INT >= 14){
												Intent in = new Intent(
														QuestionActivity.this.mContext,
														CaptureActivity.class);
												startActivityForResult(in, 16);
											}else{
												Intent in = new Intent(
														QuestionActivity.this.mContext,
														CaptureActivity2.class);
												startActivityForResult(in, 16);
											}
										}
									})
									.setNegativeButton(this.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancelling a mismatched scan clears the text that
													// was shown. The answered icon stays unset.
													twoCodeInfo.setText("");// 设置为空
												}
											}).show();

						}
					} else {
						iv_answer.setImageResource(R.drawable.unanswer);// 设置为回答
					}

				}
				break;
			case 17:// 选择音频回传
				if (data != null) {
					ImageView audioplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.audioPlay);
					Log.e("选好后音频题此时questionNO是", questionNO + "");
					// 得到音频路径
					Uri uri = data.getData();
					getContentResolver().query(uri, null, null, null, null);
					record_path = VersionTools.getPath(this, uri);
					audioplay.setVisibility(View.VISIBLE);
					// 默认未作答
					iv_answer.setImageResource(R.drawable.unanswer);
					// A newly picked audio file resets the play state, so the next play starts
					// from the beginning.
					isPlay = false;
					isfirst = false;
					try {
						// The resolved path may contain URL escapes. For example, "%20" is decoded
						// to a space before the file name is taken.
						record_path = URLDecoder.decode(record_path, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					System.out.println("音频回传的音频路径---" + record_path);
					try {
						// An existing entry has its answer overwritten with the file name.
						// Otherwise a type "5" answer is appended. The upload record is saved in
						// both branches.
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							String myFlieName = record_path.substring(record_path.lastIndexOf("/")+1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(record_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);//如果不为空则覆盖
						} else {
							String myFlieName = record_path.substring(record_path.lastIndexOf("/")+1);
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(record_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "","5"));//如果为空则添加
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 18:// 视频回传
				if (data != null) {
					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					Log.e("选好后视频题此时questionNO是", questionNO + "");
					videoplay.setVisibility(View.VISIBLE);
					// 选择视频后
					String video_path;
					Uri uri = data.getData();
					getContentResolver().query(uri, null, null, null, null);
					// 得到视频路径
					video_path = VersionTools.getPath(this, uri);
					
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
					Log.e("视频题的video_path=", video_path+"");
					try {
						// outPath keeps the decoded video path for later use.
						video_path = URLDecoder.decode(video_path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					outPath = video_path;
					try {
						String myFlieName = video_path.substring(video_path.lastIndexOf("/")+1);
						Log.e("走到复制视频了,文件名是", myFlieName+"");
						// This works like the audio case, except the answer type is "6".
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(video_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myFlieName);//如果不为空则覆盖
						} else {
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
							mediaTempSave.setFilePath(video_path);	//文件全路径
							mediaTempSave.setFileName(myFlieName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "","6"));//如果为空则添加
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 19: // 4.0以下拍摄视频回传
				// Cases 19 and 20 only act on RESULT_OK. A cancelled recording changes nothing.
				if (resultCode == RESULT_OK) {
					Log.e("4.0以下拍视频回传", "---------------");
					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					videoplay.setVisibility(View.VISIBLE);
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					} 
					
					isonClickVideo = true;

					try {

						if (data != null) {
							Uri uri = data.getData();
							
							if (uri != null) {
								// 获取所选视频的真实地址
								Cursor c = getContentResolver().query(uri,
										new String[] { MediaStore.Video.Media.DATA },
										null, null, null);
								String filPath = null;
								String fileName = null;
								// The path comes from the MediaStore DATA column. With no row, the
								// user is told to record again and nothing is saved.
								if (c != null && c.moveToFirst()) {
									filPath = c.getString(0);
									try {
										// Only this branch URL-decodes the path; case 20 uses the
										// column value as it is.
										filPath = URLDecoder.decode(filPath, "UTF-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
							        fileName = filPath.substring(filPath.lastIndexOf("/")+1);
									Log.e("filPath-----------", filPath+"");
									
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
									mediaTempSave.setFilePath(filPath);	//文件全路径
									mediaTempSave.setFileName(fileName); //文件名称
									//更新待上传文件数据信息
									db.save(mediaTempSave);
									
									if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(fileName);//如果不为空则覆盖
									} else {
										allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "","6"));//如果为空则添加
									}
								} else {
									Tools.getToast(mContext,
											"视频有误，请重新拍摄！", 0).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 20:
				// 4.0以上拍摄视频回传
				if (resultCode == RESULT_OK) {
					Log.e("4.0以上拍视频回传", "---------------");

					ImageView videoplay = (ImageView) list.get(questionNO)
							.findViewById(R.id.mediaPlay);
					// 默认未作答
					if (iv_answer.isShown()) {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
					videoplay.setVisibility(View.VISIBLE);

					isonClickVideo = true;


					try {

						if (data != null) {
							Uri uri = data.getData();
							
							if (uri != null) {
								// 获取所选视频的真实地址
								Cursor c = getContentResolver().query(uri,
										new String[] { MediaStore.Video.Media.DATA },
										null, null, null);
								String filPath = null;
								String fileName = null;
								if (c != null && c.moveToFirst()) {
									filPath = c.getString(0);
									fileName = filPath.substring(filPath.lastIndexOf("/")+1);
									Log.e("filPath-----------", filPath);
									
									MediaTempSave mediaTempSave = new MediaTempSave();
									mediaTempSave.setTaskId(taskId);
									mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
									mediaTempSave.setFilePath(filPath);	//文件全路径
									mediaTempSave.setFileName(fileName); //文件名称
									//更新待上传文件数据信息
									db.save(mediaTempSave);
									
									if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
										allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(fileName);//如果不为空则覆盖
									} else {
										allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "","6"));//如果为空则添加
									}
								} else {
									Tools.getToast(mContext,
											"视频有误，请重新拍摄！", 0).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 23://选择分类题回传
				// set3 collects the positions of category rows that have a real answer (not empty
				// and not "-1") or an image. Here it is only ever added to.
				if (data != null&&map_pinleiUI!=null) {

					String pinleiId_waiceng = data
							.getStringExtra("pinleiPositionId");// 父classify的position
					String[] myArr1 = data.getStringArrayExtra("myArr1");
					// sqlEscapeString quotes the id, so it is compared as an SQL string literal.
					List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class,"pinleiId ="+ DatabaseUtils.sqlEscapeString(String.valueOf(pinleiId_waiceng)));
					if (answers_pinleiList!=null&&answers_pinleiList.size()>0) {
						for (int i = 0; i < answers_pinleiList.size(); i++) {
							String myAnswer = answers_pinleiList.get(i).getAnswer();
							String myImage = answers_pinleiList.get(i).getImage();
							if ((myAnswer != null && !"".equals(myAnswer) && !"-1".equals(myAnswer))|| (myImage != null && !"".equals(myImage))) {// 判断已选中的position
								set3.add(answers_pinleiList.get(i).getPosition());
							}
						}
					}

					// The list and its adapter are looked up by their keys with the parent id
					// added. Setting the adapter again redraws the rows.
					ListView listView_huichuan = (ListView) map_pinleiUI
							.get("listView"
									+ pinleiId_waiceng);
					SortAdapter sortAdapter_huichuan = (SortAdapter) map_pinleiUI
							.get("mAdapter"
									+ pinleiId_waiceng);

					if (myArr1 != null && listView_huichuan != null
							&& sortAdapter_huichuan != null && linearLayout_pinlei!=null) {


						listView_huichuan.setAdapter(sortAdapter_huichuan);
						sortAdapter_huichuan.notifyDataSetChanged();
					}
				}
				break;
			case 24: {//分页分类拍照
				// The photo belongs to the last recorded click position. An empty
				// takePhotoPositions list throws here.
				String myClickPosition = (String) takePhotoPositions.get(takePhotoPositions.size()-1);
				System.out.println("分页题拍照回传的照片"+myClickPosition);
				if (radio!=null&&!radio.equals("")){
					if (radio.equals("0")){
						compress = 3;
					}else {
						compress = Integer.parseInt(radio);
					}
				}else {
					compress = 3;
				}
				if (compress == 1) {
					int maxcompress = Constant.maxcompress;
				} else if (compress == 2) {
					int midcompress = Constant.midcompress;
				} else if (compress == 3) {
					int mincompress = Constant.mincompress;
				}
				FileOutputStream fileOutputStream = null;//文件输出流
				// The capture name and folders come from the fields set in case 1, and the JPEG
				// quality from picRatio at the top.
				File file = new File(tempImageDir, tempName);
				String takePhotoPath_pinlei = new File(dcimDir, tempName).getAbsolutePath();// 拍照后的图片路径
				System.out.println("takePhotoPath_pinlei = " + takePhotoPath_pinlei);
				if (file.exists()) {
					try {
						takePictureTime = DateTime.getDate();
						Bitmap bt = ImageUtil.decodeFile(file.getAbsolutePath());// 缩放图片到合适大小
						// 保存水印图片到指定目录
						int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());// 读取图片角度
						if (degree != 0)
							bt = ImageUtil.rotaingImageView(degree, bt);// 进行图片旋转
						fileOutputStream = new FileOutputStream(takePhotoPath_pinlei);//文件输出流
						isMark = this.getIntent().getExtras().getString("isMark");
						if (!"0".equals(isMark)) {
							if (userInfo!=null&&!"".equals(userInfo.getMyLocationDesc())&&userInfo.getMyLocationDesc()!=null)
							bt = ImageUtil.createWaterBitmap(bt, userInfo.getMyLocationDesc(), takePictureTime);
							else {
								SharedPreferences settings_isFirstStart = getSharedPreferences(
										"MY_GPS_ADDRESS", MODE_PRIVATE);
								String myRealAddress = settings_isFirstStart.getString("Address", "");
								bt = ImageUtil.createWaterBitmap(bt, myRealAddress, takePictureTime);
							}
						}
						// 拍照后,insert文件的时候记录文件上传信息
						MediaTempSave mediaTempSave = new MediaTempSave();
						// On category pages, the upload record uses id_GloQuestion as the task and
						// the clicked position as the question id.
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(myClickPosition);
						mediaTempSave.setFilePath(takePhotoPath_pinlei);	//文件全路径
						String myFileName = takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/")+1);
						mediaTempSave.setFileName(myFileName); //文件名称
						//更新待上传文件数据信息
						db.save(mediaTempSave);
						bt.compress(Bitmap.CompressFormat.JPEG, picRatio, fileOutputStream);// 将图片压缩率为picRatio，写入输出流
						ImageUtil.galleryAddPic(QuestionActivity.this, takePhotoPath_pinlei);// 拍照后添加图片到相册
						cutPicturesPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ SysCons.CUT_PICTURES
								+ takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						// 拍照后,复制到缩略图片
						Tools.copy(takePhotoPath_pinlei, cutPicturesPath);
						if (!bt.isRecycled())
							bt.recycle();// 回收图片所占的内存
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.flush();
								fileOutputStream.close();
								fileOutputStream = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					FileUtils.deleteTempFile(file.getAbsolutePath());// 删除拍照产生的临时图片
					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myClickPosition);
					ImageView imageViewIvAnswerTakePhoto = (ImageView) map_fenye.get("imageViewIvAnswer" + myClickPosition);
					String img_path = takePhotoPath_pinlei ;

					// The page thumbnail is decoded at four times the usual thumbnail size.
					Bitmap bitmapTakePhoto = ImageUtil.getImageThumbnail(img_path, Constant.thubWidth*4, Constant.thubHeight*4);
					iconImageViewTakePhoto.setImageBitmap(bitmapTakePhoto);
					// 保存图片路径
					List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,"qid =" + DatabaseUtils.sqlEscapeString(String.valueOf(myClickPosition)));
					StringBuffer stringBuffer = new StringBuffer();

					StringBuffer stringBufferGPS = new StringBuffer();
					StringBuffer stringBufferTime = new StringBuffer();
					// Earlier pictures for this qid are carried over with ";" before the row is
					// deleted and saved again. For example, "a.jpg" becomes "a.jpg;b.jpg" and
					// "PPZ" becomes "PPZ;PPZ".
					if (answers_pinleis_db!=null && answers_pinleis_db.size()>0) {
						stringBuffer.append(answers_pinleis_db.get(0).getImage());
						stringBuffer.append(";");
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						stringBufferGPS.append(answers_pinleis_db.get(0).getImgGps());
						stringBufferGPS.append(";");
						stringBufferGPS.append("PPZ");
						stringBufferTime.append(answers_pinleis_db.get(0).getImgTime());
						stringBufferTime.append(";");
						stringBufferTime.append("PPZ");
						deleteLastData(myClickPosition);
					}else {
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						stringBufferTime.append("PPZ");
						stringBufferGPS.append("PPZ");
					}

					System.out.println("分页拍的照片:" + stringBuffer.toString());
					if (imageViewIvAnswerTakePhoto!=null)
					{
						imageViewIvAnswerTakePhoto.setImageResource(R.drawable.unanswer);
					}
					// Every save writes a new type "3" row with position 0, an empty item id and
					// mustAnswer "1".
					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myClickPosition);
					answers_pinlei.setImage(stringBuffer.toString());
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					answers_pinlei.setImgGps(stringBufferGPS.toString());
					answers_pinlei.setImgTime(stringBufferTime.toString());
					db.save(answers_pinlei);

					// The click handler captures the joined names as they are at this moment. A
					// later capture installs a fresh handler.
					final String myImgPathPaiZ = stringBuffer.toString();
					final String myQid = myClickPosition;
					
					iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 双击图片放大查看
							Intent in = new Intent(QuestionActivity.this,
									ImagesShow_pinlei.class);
							in.putExtra("image", myImgPathPaiZ);
							// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
							in.putExtra("qid_pinlei", myQid);
							startActivityForResult(in, 26);
						}
					});
				}
				break;
			}
			case 25:// 分页分类选择本地图片
				if (data != null) {
					List<String> img_path_list = data
							.getStringArrayListExtra("img_path_list");
					final String id_QuesPinLei = data.getStringExtra("id_QuesPinLei");
					// 小问题的Qid
					ImageView iconImageViewXiangCe = (ImageView) map_fenye.get("imageView" + id_QuesPinLei);
					ImageView imageViewIvAnswerXiangCe = (ImageView) map_fenye.get("imageViewIvAnswer"+ id_QuesPinLei);

					if (img_path_list != null && !img_path_list.isEmpty()) {
						deleteLastData(id_QuesPinLei);
						// 生成缩略图
						Bitmap bitmapXiangCe = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size()-1), Constant.thubWidth,Constant.thubHeight);
						iconImageViewXiangCe.setImageBitmap(bitmapXiangCe);

						// 保存图片路径
						StringBuffer myImgPath = new StringBuffer();

						StringBuffer myGPSBuf = new StringBuffer();
						StringBuffer myTimeBuf = new StringBuffer();
						String lat="";
						String lon="";
						// The picture is copied into CUT_PICTURES under its own file name, so the
						// viewer can find it by name. A failed copy is only logged.
						for (int i = 0; i < img_path_list.size(); i++) {
							//本地图片
							String myPath = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ SysCons.CUT_PICTURES+ img_path_list.get(i).substring(img_path_list.get(i).lastIndexOf("/") + 1);
							System.out.println("img_path_list.get(i) = "+img_path_list.get(i));

							String lonLat ;
							String myTime;

							String sFileName = "" + img_path_list.get(i);
							
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(id_GloQuestion);
							mediaTempSave.setQuestionId(id_QuesPinLei);
							mediaTempSave.setFilePath(sFileName);	//文件全路径
							String myFileName = sFileName.substring(sFileName.lastIndexOf("/")+1);
							mediaTempSave.setFileName(myFileName); //文件名称
							//更新待上传文件数据信息
							db.save(mediaTempSave);
							
							try {
								ExifInterface exif = new ExifInterface(sFileName);
								lon = exif.getAttribute("GPSLongitude"); // 判断图片是否有经纬度，如果有则进行绑定
								lat = exif.getAttribute("GPSLatitude");

								myTime = exif.getAttribute("DateTime"); // 获取图片时间
								lon = "" + Tools.getXiaoShuDianFromDuFenMiao(lon);
								lat = "" + Tools.getXiaoShuDianFromDuFenMiao(lat);
								lonLat = lon + " " + lat;
								System.out.println("lonLat = " + lonLat);
								System.out.println("myTime = " + myTime);
							} catch (Exception e) {
								lonLat = "PPZ";
								myTime = "PPZ";
							}



							try {
								//复制到照片目录下
								Tools.copy(img_path_list.get(i), myPath);
							} catch (IOException e) {
								e.printStackTrace();
							}

							// An empty longitude or latitude, or both empty, stores "PPZ" for that
							// picture's slot.
							if ( " ".equals(lonLat) || "".equals(lon) || "".equals(lat)) {
								lonLat ="PPZ";
							}
							if ("".equals(myTime) || myTime==null) {
								myTime ="PPZ";
							}

							// 拼接照片
							if (i == img_path_list.size() - 1) {
								myImgPath.append(getImgFromPath(img_path_list.get(i)));
								
								myGPSBuf.append(lonLat);
								myTimeBuf.append(myTime);
							} else {
								myImgPath.append(getImgFromPath(img_path_list.get(i)) + ";");
								
								myGPSBuf.append(lonLat+";");
								myTimeBuf.append(myTime+";");
							}
						}

						StringBuffer stringBuffer = new StringBuffer();
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class,"qid =" + DatabaseUtils.sqlEscapeString(String.valueOf(id_QuesPinLei)));
						// Only the last existing row for this qid is prefixed to the new names.
						if (answers_pinleiList!=null&&answers_pinleiList.size()>0) {
							String myLastImg = answers_pinleiList.get(answers_pinleiList.size()-1).getImage();
							stringBuffer.append(myLastImg);
							stringBuffer.append(";");
						}

						if (imageViewIvAnswerXiangCe!=null)
						{
							imageViewIvAnswerXiangCe.setImageResource(R.drawable.unanswer);
						}
						// 保存图片路径
						stringBuffer.append(myImgPath.toString());
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setQid(id_QuesPinLei);
						answers_pinlei.setImage(stringBuffer.toString());
						System.out.println("分页选的照片:" + stringBuffer.toString());
						answers_pinlei.setType("3");
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer("1");
						
						String myTimeInf = myTimeBuf.toString();
						String myGPSInf = myGPSBuf.toString();
						if (myTimeInf == null || "".equals(myTimeInf)) {
							myTimeInf = "PPZ";
						}

						if (" ".equals(myGPSInf) || "".equals(myGPSInf)
								|| myGPSInf == null)

							myGPSInf = "PPZ";

						answers_pinlei.setImgGps(myGPSInf);
						answers_pinlei.setImgTime(myTimeInf);
						System.out.println("myGPSBuf = " + myGPSInf);
						System.out.println("myTimeBuf = " + myTimeInf);
						
						db.save(answers_pinlei);

						final String myImgPaths = stringBuffer.toString();

						
						iconImageViewXiangCe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// 双击图片放大查看
								Intent in = new Intent(QuestionActivity.this,
										ImagesShow_pinlei.class);
								in.putExtra("image", myImgPaths);
								// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
								in.putExtra("qid_pinlei", id_QuesPinLei);
								
								startActivityForResult(in, 26);
							}
						});
					}
				}
				break;
			case 26:// 分页分类悬浮窗图片返回
				if (data != null) {
					String myImages = data.getExtras().getString("image");
					String myQidPinleis = data.getExtras().getString("qid_pinlei");

					//保存图片
					if (!"".equals(myImages)) {
						deleteLastData(myQidPinleis);
						String[] myImage = myImages.split(";");
						System.out.println("分页悬浮回的照片:" + myImages);

						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setType("3");
						answers_pinlei.setQid(myQidPinleis);
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setImage(myImages);
						answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer("1");
						db.save(answers_pinlei);



						// 显示缩略图片
						ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
						ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);


						if (ImageViewXuanFu!=null) {
							ImageViewXuanFu.setImageResource(R.drawable.unanswer);
						}


						//本地图片
						String img_path = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myImage[myImage.length - 1];
						Bitmap bitmap = ImageUtil.decodeFile(img_path, Constant.thubWidth, Constant.thubHeight);
						iconImageViewTakePhoto.setImageBitmap(bitmap);

						final String finalMyAnswers = myImages;
						final String myQid = myQidPinleis;
						// imageFlag becomes false once a list comes back empty. From then on, this
						// case no longer installs a viewer handler for any qid.
						if (imageFlag) {
							iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 双击图片放大查看
									Intent in = new Intent(QuestionActivity.this,ImagesShow_pinlei.class);
									in.putExtra("image", finalMyAnswers);
									// 图片所选题目ID，用于区分单独类型、分页类型的图片返回
									in.putExtra("qid_pinlei", myQid);
									startActivityForResult(in, 26);
								}
							});
						}
					} else {
						ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
						if (ImageViewXuanFu!=null) {
							ImageViewXuanFu.setImageResource(R.drawable.answer);
						}
						deleteLastData(myQidPinleis);
						ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
						iconImageViewTakePhoto.setImageBitmap(null);
						imageFlag = false;
					}

				}
				break;
			default:
				break;
			}
		} catch (Throwable thrown) {
			// Every throwable from the handling above is passed through rethrow$ and thrown again.
			throw rethrow$(thrown);
		}
	}
}
