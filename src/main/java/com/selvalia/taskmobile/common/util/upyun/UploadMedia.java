/*
 * Uploads the media files named in saved questionnaire answers to cloud storage, and in the
 * multi-set mode it then posts each answer set to the server. settleUploadMedia turns an answer
 * set into a queue of picture, audio and video entries. uploadPics or uploadMultPics works through
 * that queue on a new thread, calling uploadPic for each file and reporting the outcome to the
 * handler by message code. In the multi-set mode the handler moves the shared index num across
 * answer sets, records each set's outcome in unUploadNums and ends by calling result. The
 * single-set mode ends with success or failure, and subclasses receive outcomes by overriding
 * those empty hooks.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalDb;

public abstract class UploadMedia {


	/**
	 * Queue of files still to send for the current answer set. settleUploadMedia rebuilds it for
	 * each set and successful uploads remove entries from the front, so its size after a run is
	 * the number left unsent.
	 */
	private ArrayList<UpLoadPicture> upLoadPictures;
	//每个AllSaveQuestionAnswer集合包含的unUploadNum个图片没上传
	private int unUploadNum = 0;
	//记录每个AllSaveQuestionAnswer集合有几张未上传成功
	private ArrayList<Integer> unUploadNums;

	/**
	 * Error texts from server rejections. They reach result only when the last set ends with
	 * message -1; the other end cases pass null instead.
	 */
	private ArrayList<String> ourServerMessage = new ArrayList<String>();

	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers;
	// 提交答案后上传图片，第一次数据库访问的索引
	private int num = 0;
	
	/**
	 * Media type codes stored in each UpLoadPicture. uploadPic picks the storage path and bucket
	 * from them, and the audio and video values match the answer type strings checked in
	 * settleUploadMedia.
	 */
	private final static String FLAG_PICTURE = "3";

	private final static String FLAG_AUDIO ="5";

	private final static String FLAG_VIDEO ="6";

	private Context context;

	/**
	 * Local database, opened only by the constructors that take a Context. uploadPic queries it
	 * for a recorded file path before it falls back to fixed directories.
	 */
	FinalDb db;


	/**
	 * 提交答案后上传图片的回调函数
	 */
	private MyHandler handler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 0 and 1 end the single-set mode. Messages 2, 3 and -1 close the current
			// answer set: each stores the set's outcome at index num, then either moves to the
			// next set or calls result. Message 4 means every file of the set was sent and its
			// answers must now be posted.
			switch (msg.what) {
			case 0:
				// 剩下的图片未上传成功
				failure(upLoadPictures.size());
				break;
			case 1:
				// 上传成功
				success("success");
				break;
			case -1:
				// 服务器返回说明上传失败
				unUploadNums.set(num,-1);
				if(msg.obj!=null&&!"".equals(msg.obj))
				ourServerMessage.add(String.valueOf(msg.obj));
				// Advancing num before the size check is what drives the chain forward. For
				// example, with three sets, num becomes 3 after the set at index 2 and result is
				// called instead of another upload.
				num = num + 1;
				if (allSaveQuestionAnswers.size() > num) {
					// The next set's count of unsent files lets uploadMultPics skip the files
					// already sent in an earlier attempt.
					unUploadNum = allSaveQuestionAnswers.get(num).getUnUploadMediaNum();
					upLoadPictures = settleUploadMedia(allSaveQuestionAnswers.get(num));
					uploadMultPics();
				} else {
					
					result(unUploadNums,ourServerMessage);
				}
				break;

			case 2:
				// 上传失败的情况，遍历次数到末尾时
				unUploadNums.set(num, upLoadPictures.size());
				num = num + 1;
				if (allSaveQuestionAnswers.size() > num) {
					unUploadNum = allSaveQuestionAnswers.get(num).getUnUploadMediaNum();
					upLoadPictures = settleUploadMedia(allSaveQuestionAnswers.get(num));
					uploadMultPics();
				} else {
					
					result(unUploadNums,null);
				}
				break;

			case 3:
				// 遍历次数到末尾时
				unUploadNums.set(num, 0);
				num = num + 1;
				if (allSaveQuestionAnswers.size() > num) {
					unUploadNum = allSaveQuestionAnswers.get(num).getUnUploadMediaNum();
					upLoadPictures = settleUploadMedia(allSaveQuestionAnswers.get(num));
					uploadMultPics();
				} else {
					
					result(unUploadNums,null);
				}
				break;
			case 4:
				// 遍历次数到末尾时上传答案
				String json_str = Tools.convertJSON(allSaveQuestionAnswers.get(num));
               RequestParams params = new RequestParams("json", json_str);                     
               getDataUpload(SysCons.SAVE_TASK_ANSWERS, 3,params,handler);
               System.out.println("json_str = "+json_str);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The single answer-set constructors pair with upload(int). The list-based constructors, which
	 * also create unUploadNums, pair with upload().
	 */
	public UploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		super();
		this.allSaveQuestionAnswer = allSaveQuestionAnswer;
	}

	/**
	 * dbversion is passed to FinalDb.create for the local "afinal.db" database that uploadPic
	 * reads file paths from.
	 */
	public UploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer,Context context,int dbversion) {
		super();
		this.allSaveQuestionAnswer = allSaveQuestionAnswer;
		this.context = context;
		db = FinalDb.create(context, "afinal.db", true, dbversion,null);
	}	

	public UploadMedia(ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers) {
		super();
		this.allSaveQuestionAnswers = allSaveQuestionAnswers;
		unUploadNums = new ArrayList<Integer>();
	}

	public UploadMedia(ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers,Context context,int dbversion) {
		super();
		this.allSaveQuestionAnswers = allSaveQuestionAnswers;
		this.context = context;
		unUploadNums = new ArrayList<Integer>();
		db = FinalDb.create(context, "afinal.db", true, dbversion,null);
	}	

	/**
	 * 提交答案后上传图片
	 */
	public void upload() {

		// One slot per answer set, preset to 0, so the handler can store outcomes by index with
		// set(num, ...).
		for (int i = 0; i < allSaveQuestionAnswers.size(); i++) {
			unUploadNums.add(0);	
		}

		// With an empty list nothing starts and none of the hooks is called.
		if (allSaveQuestionAnswers.size() > 0) {

			unUploadNum = allSaveQuestionAnswers.get(num).getUnUploadMediaNum();
			upLoadPictures = settleUploadMedia(allSaveQuestionAnswers.get(0));
			uploadMultPics();
		}
	}

	/**
	 * 第一次答题的时候上传图片
	 * 
	 * @param unUploadNum
	 *            数据库中未上传的图片数量
	 */
	public void upload(int unUploadNum) {
		// unUploadNum is the count still unsent according to the database. uploadPics keeps only
		// that many entries from the end of the queue, and 0 means all entries are sent.
		this.unUploadNum = unUploadNum;
		upLoadPictures = settleUploadMedia(allSaveQuestionAnswer);
		uploadPics();
	}

	private void uploadPics() {

		new Thread() {
			@Override
			public void run() {
				// Trim example: 5 files with unUploadNum 2 gives n = 3, which removes the first
				// three and keeps the last two. If unUploadNum exceeds the queue size, n is
				// negative and nothing is removed.
				if (unUploadNum != 0) {
					// 剪掉已经上传过的图片
					int n = upLoadPictures.size() - unUploadNum;
					for (int i = 0; i < n; i++) {
						upLoadPictures.remove(0);
					}
				}
				// Files go strictly in order, and the first null result stops the loop with the
				// failed file still at the head of the queue. The queue size is then the number
				// that failure receives.
				while (upLoadPictures.size() > 0) {
					String str = uploadPic(upLoadPictures.get(0),allSaveQuestionAnswer);
					if (str == null) {
						// 上传失败
						break;
					}
					upLoadPictures.remove(0);
				}
				if (upLoadPictures.size() > 0) {
					// 上传失败
					handler.sendEmptyMessage(0);
				} else {
					// 上传成功
					handler.sendEmptyMessage(1);
				}
				super.run();
			}

		}.start();
	}

	/**
	 * 提交答案后上传图片
	 */
	private void uploadMultPics() {
		new Thread() {
			@Override
			public void run() {
				// Uses the same trimming rule as uploadPics, keeping the last unUploadNum entries.
				if (unUploadNum != 0) {
					// 剪掉已经上传过的图片
					int n = upLoadPictures.size() - unUploadNum;
					for (int i = 0; i < n; i++) {
						System.out.println("uploadMultPics()的n="+n);
						System.out.println("uploadMultPics()的upLoadPictures.size()="+upLoadPictures.size());
						if(upLoadPictures.size()>0){
						upLoadPictures.remove(0);
						}
					}
				}
				while (upLoadPictures.size() > 0) {
					// The set at the shared index num supplies the task and response ids for the
					// storage path. num is changed only by the handler after this run ends.
					String str = uploadPic(upLoadPictures.get(0),allSaveQuestionAnswers.get(num));
					if (str == null) {
						// 上传失败
						break;
					}
					if (upLoadPictures.size() > 0) {
						upLoadPictures.remove(0);
					}
				}
				// Unlike the single-set mode, full success does not end the work here: message 4
				// makes the handler post the set's answers next.
				if (upLoadPictures.size() > 0) {
					// 上传失败
					handler.sendEmptyMessage(2);
				} else {
					// 遍历次数到末尾时上传答案
					handler.sendEmptyMessage(4);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Returns the upload response, or "200" for an entry with a null or empty name. It returns
	 * null when the upload throws UpYunException or the type matches none of the three codes, and
	 * callers treat only null as failure.
	 */
	private String uploadPic(UpLoadPicture upLoadPicture,AllSaveQuestionAnswer allSaveQuestionAnswer) {
		String rspData = null;
		try {	//221c5b49-43d5-4882-ba7c-e79642efd568_20140504093134_001.png

			if(upLoadPicture.getPicName()!=null&&!"".equals(upLoadPicture.getPicName())){
				String SAVE_KEY;
				String policy;  
				String signature;
				// Single quotes in the name are doubled before it goes into the where clause. When
				// several rows match, the last one's file path is used; with no match filePath
				// stays empty.
				List<MediaTempSave> mediaTempSaveList = db.findAllByWhere(MediaTempSave.class, "fileName ='"+upLoadPicture.getPicName().replace("'", "''")+"'");
				String filePath = "";
				if(mediaTempSaveList!=null&&mediaTempSaveList.size()>0){

					filePath = mediaTempSaveList.get(mediaTempSaveList.size()-1).getFilePath();

				}
				//接收到以后，分别存入不同的文件夹
				if(upLoadPicture.getQuestionType().equals(FLAG_PICTURE)){
					//如果是图片上传下面这个
					int year = Calendar.getInstance().get(Calendar.YEAR);
// A picture's key nests separator-led folders for the current year, task id, response id and
// question id, followed by the file name.
SAVE_KEY = File.separator + year + File.separator +allSaveQuestionAnswer.getTaskId()+ File.separator + allSaveQuestionAnswer.getResponseId() +File.separator 
                      + upLoadPicture.getQuestionId() +File.separator
						+ upLoadPicture.getPicName();
					// The policy for this key and bucket is signed with the bucket's form key
					// appended after '&'.
					policy =  UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION, "example-picture-bucket");	
					signature =UpYunUtils.signature(policy + "&" + "YOUR_PICTURE_BUCKET_FORM_API_SECRET");

					System.out.println("upLoadPicture.getPicName()"+upLoadPicture.getPicName());
					//先找数据库，文件夹中拍照的文件不删除，如果没打开相机拍照就只能去copy
					if("".equals(filePath)){
						//正常情况下走此步，返回""的话	调用此方法会失败
						//先拼接出绝对路径
						String myfilePath = SysCons.SAVE_PICTURES+upLoadPicture.getPicName();
						//在判断文件是否存在，以便走不同的逻辑
						if(Tools.fileIsExists(myfilePath)){
							// Without a database row, the file is sought first in
							// SysCons.SAVE_PICTURES and otherwise under the external storage
							// directory plus SysCons.CUT_PICTURES.
							System.out.println("UploadMedia的db没找到,但相册存在"+SysCons.SAVE_PICTURES+upLoadPicture.getPicName());
							rspData =  Uploader.upload(policy,signature,"example-picture-bucket",SysCons.SAVE_PICTURES+upLoadPicture.getPicName());
						}else{//如果不存在只能去copy文件夹找了
							System.out.println("UploadMedia的db没找到,只能去copy文件夹找了"+Environment.getExternalStorageDirectory().getAbsolutePath()+SysCons.CUT_PICTURES+upLoadPicture.getPicName());
							rspData =  Uploader.upload(policy,signature,"example-picture-bucket",Environment.getExternalStorageDirectory().getAbsolutePath()+SysCons.CUT_PICTURES+upLoadPicture.getPicName());	
						}				
					}else{
						System.out.println("UploadMedia的db找到了="+filePath);
						//去数据库返回了filePath说明找到了文件不需要截屏，则调用此方法
						rspData = Uploader.upload(policy,signature,"example-picture-bucket",filePath);	
					}
					//如果是音频上传下面这个
				}else if(upLoadPicture.getQuestionType().equals(FLAG_AUDIO)){
					//如果是音频上传下面这个
					SAVE_KEY =  File.separator+"audio" + File.separator +allSaveQuestionAnswer.getTaskId()+ File.separator + allSaveQuestionAnswer.getResponseId()+File.separator 
                      + upLoadPicture.getQuestionId() +File.separator
							+ upLoadPicture.getPicName();
					// Audio and video keys start with a fixed folder name instead of the year and
					// go to the media bucket. Without a database row, the file is read from
					// SysCons.ARECORD_DIR for audio or SysCons.VIDEO_DIR for video.
					policy =  UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION, "example-media-bucket");  
					signature =UpYunUtils.signature(policy + "&" + "YOUR_MEDIA_BUCKET_FORM_API_SECRET"); 
					System.out.println("UploadMedia的音频 filePath = "+filePath);
					//和图片一样，先找数据库，为录制的音频文件不删除，如果没录音也就只能去copy
					if("".equals(filePath)){
						//正常情况下走此步，返回""的话	调用此方法会失败
						rspData = Uploader.upload(policy,signature,"example-media-bucket",SysCons.ARECORD_DIR+upLoadPicture.getPicName());
					}else{
						//去数据库返回了filePath说明找到了音频文件不需要复制，则调用此方法
						rspData =  Uploader.upload(policy,signature,"example-media-bucket",filePath);	
					}
			//如果是视频上传下面这个
				}else if(upLoadPicture.getQuestionType().equals(FLAG_VIDEO)){
					//如果是视频上传下面这个
					SAVE_KEY =  File.separator+"video" + File.separator +allSaveQuestionAnswer.getTaskId()+ File.separator + allSaveQuestionAnswer.getResponseId()+File.separator 
					                      + upLoadPicture.getQuestionId() +File.separator
											+ upLoadPicture.getPicName();
					policy =  UpYunUtils.makePolicy(SAVE_KEY, SysCons.EXPIRATION, "example-media-bucket");  
					signature =UpYunUtils.signature(policy + "&" + "YOUR_MEDIA_BUCKET_FORM_API_SECRET"); 
                    Log.e("UploadMedia的filePath = ", ""+filePath);
					//和音频一样，先找数据库，数据库中没有就去视频目录找
					if("".equals(filePath)){
						//正常情况下走此步，返回""的话	调用此方法会失败
						rspData = Uploader.upload(policy,signature,"example-media-bucket",SysCons.VIDEO_DIR+upLoadPicture.getPicName());
					}else{
						//去数据库返回了filePath说明找到了视频文件，则调用此方法
						rspData =  Uploader.upload(policy,signature,"example-media-bucket",filePath);	
					}
				}
			}else{
				// An entry without a name has nothing to send, so it counts as sent and the caller
				// moves on.
				rspData = "200";
			}
			
			System.out.println("upload call back data =" + rspData);
			return rspData;
		} catch (UpYunException e) {

			// Any UpYunException becomes null, which stops the caller's upload loop with this file
			// still queued.
			e.printStackTrace();
			System.out.println("upload call back data = null");
			return null;
		}

	}


	/**
	 * 调用此协议最终发布成功起作用
	 * 
	 * @param message
	 */
	public void success(String message) {

	}
	/**
	 * 调用此协议最终发布失败起作用
	 * @param upLoadPictures剩下多少张未上传
	 */
	public void failure(int upLoadPictures) {

	}

	/**
	 * 遍历result后调用此方法
	 */
	public void result(ArrayList<Integer> unUploadNums,ArrayList<String> ourServerMessage){

	}



	/**
	 * 找出图片协议的名称并存入upLoadPicture数组中
	 * 
	 * @param allSaveQuestionAnswer
	 *            整套试题的答案
	 * @return 所以上传图片的数组
	 */
	private ArrayList<UpLoadPicture> settleUploadMedia(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		// A non-empty image field takes precedence: each ';'-separated name becomes a picture
		// entry whatever the type. Otherwise type "5" or "6" reads the names from the answer text.
		// For example, image "a.png;b.png" yields two picture entries with the same question id,
		// while an empty image with type "5" and answer "r1.amr" yields one audio entry. split
		// drops trailing empty names, and an empty middle name is skipped by uploadPic. getImage,
		// getType and getAnswer must be non-null because equals is called on them.
		ArrayList<UpLoadPicture> upLoadPictures = new ArrayList<UpLoadPicture>();
		for (int i = 0; i < allSaveQuestionAnswer.getAnswers().size(); i++) {
			String answerquestion_id = allSaveQuestionAnswer.getAnswers().get(i).getqId();
			/*
			 * 只能通过是否有图片和类型来区分：有图片就是图片，
			 * 否则类型为5就是语音，类型为6就是视频，多个文件名以";"分隔
			 */
			if (!allSaveQuestionAnswer.getAnswers().get(i).getImage().equals("")) {
				// 多图片
				for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getImage().split(";").length; j++) {
					String picName = allSaveQuestionAnswer.getAnswers().get(i).getImage().split(";")[j];
					// 上传图片
					upLoadPictures.add(new UpLoadPicture(picName, answerquestion_id,FLAG_PICTURE));
				}
			} else if (allSaveQuestionAnswer.getAnswers().get(i).getType().equals("5")) {
				// 多语音
				if (!allSaveQuestionAnswer.getAnswers().get(i).getAnswer().equals("")) {
					for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";").length; j++) {
						String audio_name = allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";")[j];
						// 上传语音
						upLoadPictures.add(new UpLoadPicture(audio_name, answerquestion_id,FLAG_AUDIO));
					}
				}
				

			} else if (allSaveQuestionAnswer.getAnswers().get(i).getType().equals("6")) {
				// 多视频
				if (!allSaveQuestionAnswer.getAnswers().get(i).getAnswer().equals("")) {
					for (int j = 0; j < allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";").length; j++) {
						String video_name = allSaveQuestionAnswer.getAnswers().get(i).getAnswer().split(";")[j];
						
						upLoadPictures.add(new UpLoadPicture(video_name, answerquestion_id,FLAG_VIDEO));
						
					}
				}
				
			}
		}
		return upLoadPictures;
	}
	
	/**
	 * Returns the app's versionCode, or -1 if the package manager cannot find the package.
	 */
	public int getCurrentVersion(Activity context) {
		PackageInfo info;
		int version = -1;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version =  info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * flag is the message code sent when the reply is accepted. Any other return code, or a
	 * transport failure, is reported as -1.
	 */
	public void getDataUpload(String url,int flag,RequestParams params,final MyHandler handler){

        AsyncHttpClient client = new AsyncHttpClient();
        System.out.println("NetUtil  url = "+url);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 服务器返回成功时，按返回码把结果发给handler
             */
            @Override
            public void onSuccess(final String json) {
            	Gson gson = new Gson();
            	RegisterJSON registerJSON = new RegisterJSON();
            	registerJSON = gson.fromJson(json, RegisterJSON.class);
            	Message msg = new Message();
            	// Only return code "100" counts as accepted. The raw JSON goes with the success
            	// message, and the server's error text goes with the rejection.
            	if(registerJSON.getRetStatus().getRetCode().equals("100")){
            		msg.what = flag;
            		msg.obj = json;
            		handler.sendMessage(msg);
            	}else{
            		msg.what = -1;
            		msg.obj =  registerJSON.getRetStatus().getErrMsg();
            		handler.sendMessage(msg);
            		System.out.println("我们服务器说失败了 = "+registerJSON.getRetStatus().getErrMsg());
            	}
            	
                super.onSuccess(json);

            }

            /**
             * 失败，调用
             * @param throwable 错误信息
             * @param json 返回内容
             */
            @Override
            public void onFailure(final Throwable throwable, final String json) {
            	// Sends -1 with no object, so the handler marks the set rejected without adding a
            	// server message.
            	handler.sendEmptyMessage(-1);
                super.onFailure(throwable, json);
            }


        });

	}

}
