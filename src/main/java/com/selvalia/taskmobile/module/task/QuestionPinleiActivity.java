/*
 * Builds a questionnaire screen from the Task_pinlei in the launching intent. Each question gets
 * widgets in one vertical container, chosen by type code ("0" text, "1" single choice, "2"
 * multiple choice, "3" photos, "7" title only), and each input widget is registered in a shared
 * map under a prefix plus the question id. savePinleiAnswersToDB rereads those widgets and writes
 * text and choice answers as Answers_pinlei rows through FinalDb. Photo answers are written in
 * onActivityResult as the camera, album or image-viewer screens return. Leaving by the back key or
 * either back image saves, runs isAnswersAll, and finishes with result code 23 only when that
 * check passes.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.Task_pinlei;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Implements the gesture callbacks so a horizontal fling can save and close the screen; the
 * remaining callbacks only return false or do nothing.
 */
public class QuestionPinleiActivity extends Activity implements GestureDetector.OnGestureListener{
	
	/**
	 * Every question widget, title image and spacer is appended here in question order; nothing is
	 * ever removed, so the on-screen order is the build order from onCreate.
	 */
	LinearLayout linearLayout_pinlei;
	/**
	 * Replaced in onCreate by the serialized intent extra, so this initial instance is never read.
	 */
	Task_pinlei task_pinlei = new Task_pinlei();
	/**
	 * Opened in onCreate before any question is built, because addQuestion_pinlei already queries
	 * it to restore earlier answers.
	 */
	public FinalDb db;
	public Context mContext;
	private GestureDetector mGestureDetector;
	/**
	 * Set by takePicture to the generated photo file name; the camera result (request 22) looks
	 * the file up under tempImageDir and writes the final copy under dcimDir with the same name.
	 */
	public String tempName;//下边为拍照相关的变量（也就是说这些变量不能公用）
	/**
	 * Shared by all date pickers: each pick stores the chosen date here, so the next picker opens
	 * on the last date chosen rather than today.
	 */
	public Calendar calendar;
	/**
	 * Copied into every answer row as idGlo and into every MediaTempSave row as the task id.
	 */
	public String id_GloQuestion = "";
	/**
	 * When true, addQuestion_pinlei fills each widget from the rows already stored for its
	 * question id.
	 */
	public Boolean isTouched;//是否有触屏事件
	/**
	 * Question ids pushed by takePicture before the camera is launched; the camera result handler
	 * reads only the last entry to know which question the photo belongs to.
	 */
	public List takePhotoPositions = new ArrayList();
	public String tempImageDir;
	/**
	 * Folder taken from SysCons.SAVE_PICTURES by takePicture; it must survive recreation together
	 * with tempName, so both are written in onSaveInstanceState.
	 */
	public String dcimDir;//临时保存的地址以及待裁剪的地址
	public String cutDir;//裁剪过的图片的存放地址
	/**
	 * Set per photo to the copy under the external CUT_PICTURES folder; thumbnails for stored
	 * answers are later decoded from that folder by file name.
	 */
	public String cutPicturesPath;
	/**
	 * Both thresholds are compared in onFling: the horizontal distance in pixels and the
	 * horizontal speed in pixels per second must each exceed 50.
	 */
	private static final int FLING_MIN_DISTANCE = 50;//左右滑动必须的最短距离
	private static final int FLING_MIN_VELOCITY = 50;//最短速度
	/**
	 * Text timestamp taken when a camera photo is processed and drawn into the image together with
	 * the location text.
	 */
	public String takePictureTime;
	public String pinleiPositionId;
	public long currentTime;
	/**
	 * Location text for the photo watermark; when null or empty, the address stored in the
	 * MY_GPS_ADDRESS preferences is used instead.
	 */
	public String myPosition;
	/**
	 * Passed back untouched in the result intent under "myArr1".
	 */
	public String[] myArr1;
	public String title;
	/**
	 * Read from the intent with -1 when missing, and stored on every answer row written here.
	 */
	public int position;
	List<Question_Pinlei> question_pinleis;
	public List positions_pinlei = new ArrayList();  
	/**
	 * Registry of live widgets keyed by prefix plus question id: "editText0", "radioGroup",
	 * "radioGroupOtherAnswer", "layoutMultiChoice", "checkBoxPlus", "editTextCheckBoxPlus" and
	 * "imageView". The save and result code must build the same keys; a key that was never put
	 * returns null.
	 */
	Map<String, Object> map = new HashMap<String, Object>();  
	/**
	 * Parsed in onActivityResult: null, empty or "0" selects level 3, any other value is parsed as
	 * the level number.
	 */
	public String radio = "";//拍照压缩比
	/**
	 * Level 1, 2 or 3 selects Constant.maxcompress, midcompress or mincompress as the JPEG
	 * quality; any other number leaves the quality at 0.
	 */
	public int compress = 0;
	/**
	 * Gates whether a stored photo thumbnail gets a click listener that opens the image viewer.
	 */
	public Boolean imageFlag = true;
	/**
	 * Taken from the task id; isAnswersAll and deletePinleiXiangData use it to select all answer
	 * rows of this screen at once.
	 */
	public String pinleiXiangId;
	/**
	 * Per multiple-choice question, true after the latest check of any box in the group and false
	 * after the latest uncheck; used only when getOtherText is "2".
	 */
	Map<String,Boolean> otherCheck_map = new HashMap<String,Boolean>(); 
	/**
	 * Per multiple-choice question, true while the extra "other" box is checked; combined with
	 * otherCheck_map so that, for getOtherText "2", the extra box and the regular boxes refuse to
	 * be checked together.
	 */
	Map<String,Boolean> otherHasCheck_map = new HashMap<String,Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById below, and the database must exist before the
		// question loop reads stored answers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinlei);
		mContext = this;
//启动DB
		db = FinalDb.create(this,"afinal.db",true,getCurrentVersion(this),null);
		// Restores the camera bookkeeping if the activity was recreated while the camera was open,
		// so the request 22 result can still find the temp file and the question id.
		calendar = Calendar.getInstance();
		if(savedInstanceState != null){
			tempName = savedInstanceState.getString("tempName");
			tempImageDir = savedInstanceState.getString("tempImageDir");
			dcimDir = savedInstanceState.getString("dcimDir");
			List<String> savedPositions = savedInstanceState.getStringArrayList("takePhotoPositions");
			if(savedPositions != null){
				takePhotoPositions.addAll(savedPositions);
			}
		}
		
		System.out.println("本次版本号" + getCurrentVersion(this));
		
		ImageView imageView = (ImageView) findViewById(R.id.questionBackPinlei);
		linearLayout_pinlei = (LinearLayout) this.findViewById(R.id.dongtaiLayoutPinlei);
		linearLayout_pinlei.setFocusable(true);
		linearLayout_pinlei.setFocusableInTouchMode(true);
		Intent intent = getIntent();
		// The Task_pinlei extra must be present: its name is shown on the next lines and its
		// question list drives the whole screen.
		task_pinlei =(Task_pinlei) intent.getSerializableExtra("com.selvalia.taskmobile.par");
		TextView textView = (TextView) findViewById(R.id.questionTitlePinlei);
		ImageView imageView1 = (ImageView) findViewById(R.id.questionBackPinleiRight);
		textView.setText(task_pinlei.getName_pinlei());
		isTouched = getIntent().getBooleanExtra("isTouched", false);
		currentTime = getIntent().getLongExtra("takePictureTime", 0);
		id_GloQuestion = getIntent().getStringExtra("id_GloQuestion");
		myPosition = getIntent().getStringExtra("myPosition");
		title = getIntent().getStringExtra("title");
		pinleiPositionId = getIntent().getStringExtra("pinleiPositionId");
		position = getIntent().getIntExtra("position", -1);
		myArr1 = getIntent().getStringArrayExtra("arr1");
		question_pinleis = task_pinlei.getQuestion_pinleis();
		pinleiXiangId = task_pinlei.getId_pinlei();
		// Each question is followed by a separator, and the last one by a taller end spacer
		// instead; with three questions the order is Q1, separator, Q2, separator, Q3, end spacer.
		for(int i = 0; i < question_pinleis.size(); i++){
			question_pinleis.get(i).getMustAnswer();
			// The check-state entries are put before the question is built, because the checkbox
			// listeners unbox them and a missing entry would throw.
			if("2".equals(question_pinleis.get(i).getType())){
				otherHasCheck_map.put(question_pinleis.get(i).getQuesPinleiId(), false);
				otherCheck_map.put(question_pinleis.get(i).getQuesPinleiId(), false);
			}
			if(i == question_pinleis.size() - 1){
				addQuestion_pinlei(question_pinleis.get(i),isTouched);
				addEndLine();
			}else{
				addQuestion_pinlei(question_pinleis.get(i),isTouched);
				addFenGeLine_pinlei();
			}
		}
		// Both back images behave like onBackPressed: save every answer, then leave with result 23
		// only when isAnswersAll passes, otherwise stay and show a toast.
		imageView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				imageView.setBackgroundResource(R.drawable.back_press_pinlei);
				savePinleiAnswersToDB();
				// isAnswersAll may also delete every answer row of this screen when all required
				// ones are blank.
				Boolean flag = isAnswersAll();
				if(flag){
					Intent data = new Intent();
					data.putExtra("pinleiPositionId", pinleiPositionId);
					data.putExtra("myArr1", myArr1);
					setResult(23, data);
					finish();
				}else{
					Toast.makeText(mContext, getString(R.string.activity146), Toast.LENGTH_LONG).show();
				}
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				imageView1.setBackgroundResource(R.drawable.back_press_right);
				savePinleiAnswersToDB();
				Boolean flag = isAnswersAll();
				if(flag){
					Intent data = new Intent();
					data.putExtra("pinleiPositionId", pinleiPositionId);
					data.putExtra("myArr1", myArr1);
					setResult(23, data);
					finish();
				}else{
					Toast.makeText(mContext, getString(R.string.activity146), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Quality mapping as an example: radio "2" gives compress 2 and picRatio
		// Constant.midcompress; an empty radio gives compress 3 and Constant.mincompress. A
		// non-numeric radio makes parseInt throw here.
		if(radio == null || radio.equals("")){
			compress = 3;
		}else{
			if(radio.equals("0")){
				compress = 3;
			}else{
				compress = Integer.parseInt(radio);
			}
		}
		int picRatio = 0;
		if(compress == 1){
			picRatio = Constant.maxcompress;
		}else if(compress == 2){
			picRatio = Constant.midcompress;
		}else if(compress == 3){
			picRatio = Constant.mincompress;
		}
		// Request 22 is the camera, 21 the album picker, 10 the image viewer; each handler writes
		// the photo answer row for one question and refreshes its thumbnail.
		switch(requestCode) {
			case 22: {
				// The question id is the last one pushed by takePicture; the list is never empty
				// here because takePicture pushes before it launches the camera.
				String myClickPosition = (String) takePhotoPositions.get(takePhotoPositions.size() - 1);
				if(radio == null || radio.equals("")){
					compress = 3;
				}else{
					if(radio.equals("0")){
						compress = 3;
					}else{
						compress = Integer.parseInt(radio);
					}
				}
				if(compress == 1){
					picRatio = Constant.maxcompress;
				}else if(compress == 2){
					picRatio = Constant.midcompress;
				}else if(compress == 3){
					picRatio = Constant.mincompress;
				}
				// The camera wrote into tempImageDir under tempName through EXTRA_OUTPUT; the
				// processed copy is written under dcimDir with the same name.
				File file = new File(tempImageDir, tempName);
				String takePhotoPath_pinlei = new File(dcimDir, tempName).getAbsolutePath();
				System.out.println("takePhotoPath_pinlei = " + takePhotoPath_pinlei);
				// Runs whatever the result code is; a cancelled capture leaves no file, so nothing
				// is saved and the case ends.
				if (file.exists()) {
					FileOutputStream fileOutputStream = null;
					boolean photoSaved = false;
					try {
// 						解析图片 
						takePictureTime = DateTime.getDate();
						Bitmap bt = ImageUtil.decodeFile(file.getAbsolutePath());
						// The EXIF rotation is applied before the watermark, so the text is drawn
						// on the upright image.
						int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());
// 						进行修正，防止拍照图片可能出现的字母逆向
						if (degree != 0) {
							bt = ImageUtil.rotaingImageView(degree, bt);
						}
						fileOutputStream = new FileOutputStream(takePhotoPath_pinlei);
						// The watermark text is myPosition when given, otherwise the saved
						// "Address" preference, which defaults to an empty string.
						if(myPosition == null || "".equals(myPosition)){
//位置服务
							//获得位置的具体信息
							SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_ADDRESS", MODE_PRIVATE);
							//获取并存储为特定变量
							String myRealAddress = sharedPreferences.getString("Address", "");
							bt = ImageUtil.createWaterBitmap(bt,  myRealAddress, takePictureTime);
						}else{
//位置服务
							bt =ImageUtil.createWaterBitmap(bt,  myPosition, takePictureTime);
						}
						// The MediaTempSave row is stored before the JPEG is written, so it exists
						// even if a later step throws.
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(myClickPosition);
						mediaTempSave.setFilePath(takePhotoPath_pinlei);
						String myFileName = takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);
						// Writes the watermarked bitmap as JPEG into takePhotoPath_pinlei at the
						// chosen quality; the stream is flushed and closed in the finally block.
						bt.compress(Bitmap.CompressFormat.JPEG, picRatio, fileOutputStream);
						ImageUtil.galleryAddPic(this, takePhotoPath_pinlei);
						// The copy in CUT_PICTURES uses only the file name, which is what the
						// answer row stores and what thumbnails are later decoded from.
						cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						Tools.copy(takePhotoPath_pinlei,  cutPicturesPath);
						if (bt != null && !bt.isRecycled()) {
							bt.recycle();
						}
						// Set only after every step above succeeded; any exception leaves it
						// false.
						photoSaved = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// The temp capture is deleted on success and on failure; on failure the case
					// stops before any answer row or thumbnail is touched.
					FileUtils.deleteTempFile(file.getAbsolutePath());
					if (!photoSaved) {
						break;
					}
					ImageView iconImageViewTakePhoto = (ImageView) map.get("imageView" + myClickPosition); 
					Bitmap bitmapTakePhoto = ImageUtil.getImageThumbnail(takePhotoPath_pinlei, Constant.thubWidth, Constant.thubHeight);
					iconImageViewTakePhoto.setImageBitmap(bitmapTakePhoto);
					// Appends to the stored row: image "a.jpg;b.jpg" with GPS "g1;g2" becomes
					// "a.jpg;b.jpg;c.jpg" and "g1;g2;PPZ", because camera shots store "PPZ" for
					// GPS and time. All old rows for the question are then deleted so one row
					// remains.
					List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(myClickPosition));
					StringBuffer stringBuffer = new StringBuffer();
					StringBuffer stringBufferGPS = new StringBuffer();
					StringBuffer stringBufferTime = new StringBuffer();
					if(answers_pinleis_db != null && answers_pinleis_db.size() > 0){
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
					}else{
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						stringBufferTime.append("PPZ");
						stringBufferGPS.append("PPZ");
					}
					// Photo rows are always saved as type "3" with mustAnswer "1";
					// savePinleiAnswersToDB skips deleting type "3" questions, so these rows
					// persist across saves.
					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myClickPosition);
					answers_pinlei.setImage(stringBuffer.toString());
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(pinleiPositionId);
					answers_pinlei.setPosition(position);
					answers_pinlei.setPinleixiangId(pinleiXiangId);
					answers_pinlei.setMustAnswer("1");
					answers_pinlei.setImgGps(stringBufferGPS.toString());
					answers_pinlei.setImgTime(stringBufferTime.toString());
					db.save(answers_pinlei);
					// The listener captures the image list as it is now; later changes replace the
					// listener rather than update this value.
					final String myImgPathPaiZ = stringBuffer.toString();
					final String myQid = myClickPosition;
					iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(QuestionPinleiActivity.this, ImagesShow_pinlei.class);
							in.putExtra("image", myImgPathPaiZ);
							in.putExtra("qid_pinlei", myQid);
							startActivityForResult(in, 10);
						}
					});
				}
				break;
			}
			// An empty returned list means every picture was removed. In that case the row is
			// dropped, the thumbnail cleared, and its viewer listener removed.
			case 10://图片浏览界面返回，按返回的图片列表更新该题的答案和缩略图
				// No data, as when the viewer is left without a result, leaves the answer
				// unchanged.
				if(data != null) {
					String myImages = data.getExtras().getString("image");
					String myQidPinleis = data.getExtras().getString("qid_pinlei");
//						首先删除之前的数据
					if(!"".equals(myImages)){
						// The last stored row is read before deleting, so its GPS and time lists
						// can be realigned to the pictures the viewer kept; old images "a;b;c"
						// with GPS "g1;g2;g3" and kept "a;c" give GPS "g1;g3".
						List<Answers_pinlei> oldRows = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(myQidPinleis));
						Answers_pinlei oldRow = (oldRows != null && oldRows.size() > 0) ? oldRows.get(oldRows.size() - 1) : null;
						deleteLastData(myQidPinleis);
						String[] myImage = myImages.split(";");
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setType("3");
						answers_pinlei.setQid(myQidPinleis);
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setImage(myImages);
						answers_pinlei.setPinleiId(pinleiPositionId);
						answers_pinlei.setPosition(position);
						answers_pinlei.setPinleixiangId(pinleiXiangId);
						answers_pinlei.setMustAnswer("1");
						if(oldRow != null){
							answers_pinlei.setImgGps(alignToImages(oldRow.getImage(), oldRow.getImgGps(), myImage));
							answers_pinlei.setImgTime(alignToImages(oldRow.getImage(), oldRow.getImgTime(), myImage));
						}
						db.save(answers_pinlei);
						ImageView iconImageViewTakePhoto = (ImageView) map.get("imageView" + myQidPinleis);
						// The thumbnail shows the last kept picture, decoded from its CUT_PICTURES
						// copy.
						Bitmap bitmap = ImageUtil.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myImage[myImage.length - 1],Constant.thubWidth,Constant.thubHeight);
						iconImageViewTakePhoto.setImageBitmap(bitmap);
						final String finalMyAnswers = myImages;
						final String myQid = myQidPinleis;
//							添加图片功能
						if(imageFlag){
							iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent in = new Intent(QuestionPinleiActivity.this, ImagesShow_pinlei.class);
									in.putExtra("image", finalMyAnswers);
									in.putExtra("qid_pinlei", myQid);
									startActivityForResult(in, 10);
								}
							});
						}
					}else{
//						如果缩略图当做是空的话，那也要删除前面的数据
						deleteLastData(myQidPinleis);
						// Relies on the "imageView" entry registered by addQuestion_pinlei for
						// this question id.
						ImageView iconImageViewTakePhoto = (ImageView) map.get("imageView" + myQidPinleis);
						iconImageViewTakePhoto.setImageBitmap(null);
						iconImageViewTakePhoto.setOnClickListener(null);
					}
				}
				break;
			case 21:
				//返回后地址与动态图片的地址不等，需要找到另一个URL
				if(data != null){
					// The question id comes back in "id_QuesPinLei", the same extra selectPicture
					// sent to the album picker.
					List<String> img_path_list = data.getStringArrayListExtra("img_path_list"); 
					String id_QuesPinLei=data.getStringExtra("id_QuesPinLei");//这就是当前id
					ImageView iconImageViewXiangCe = (ImageView) map.get("imageView" + id_QuesPinLei);
					// A null or empty selection leaves the stored answer and the thumbnail
					// unchanged.
					if(img_path_list != null && !img_path_list.isEmpty()){
						Bitmap bitmapXiangCe = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size() - 1), Constant.thubWidth, Constant.thubHeight);
						iconImageViewXiangCe.setImageBitmap(bitmapXiangCe);
						StringBuffer myImgPath = new StringBuffer();
						StringBuffer myGPSBuf = new StringBuffer();
						StringBuffer myTimeBuf = new StringBuffer();
						String lat = "";
						String lon = "";
						for(int i = 0; i < img_path_list.size(); i++){
							// Target of the copy into CUT_PICTURES, named after the picked file so
							// stored names resolve to it later.
							String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES +  img_path_list.get(i).substring(img_path_list.get(i).lastIndexOf("/") + 1);
							System.out.println("img_path_list.get(i) = " + img_path_list.get(i));
							String sFileName = img_path_list.get(i) + "";
							// One MediaTempSave row per picked file, keeping the full original
							// path rather than the copy.
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(id_GloQuestion);
							mediaTempSave.setQuestionId(id_QuesPinLei);
							mediaTempSave.setFilePath(sFileName);
							String myFileName = sFileName.substring(sFileName.lastIndexOf("/") + 1);
							mediaTempSave.setFileName(myFileName);
							db.save(mediaTempSave);
							String lonLat;
							String myTime;
						    try{
						    	// Longitude and latitude are converted by
						    	// Tools.getXiaoShuDianFromDuFenMiao and joined as "lon lat"; if
						    	// reading the EXIF data throws, both the GPS and time entries
						    	// become "PPZ".
						    	ExifInterface  exif = new ExifInterface(sFileName);
						    	lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
						    	lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						    	myTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
						    	lon = Tools.getXiaoShuDianFromDuFenMiao(lon) + "";
						    	lat = Tools.getXiaoShuDianFromDuFenMiao(lat) + "";
						    	lonLat = lon + " " +lat;
						    	System.out.println("lonLat = " + lonLat);
						    	System.out.println("myTime = " + myTime);
						    }catch(Exception e){
						    	lonLat = "PPZ";
						    	myTime = "PPZ";
						    }
						    // A failed copy is only logged; the picture is still added to the
						    // answer.
						    try {
								Tools.copy(img_path_list.get(i), myPath);
							} catch (IOException e) {
								e.printStackTrace();
							}
						    // An empty coordinate or missing time also becomes "PPZ", so every
						    // picture has exactly one GPS and one time entry.
						    if(" ".equals(lonLat) || "".equals(lon) || "".equals(lat)){
						    	lonLat = "PPZ";
						    }
						    if("".equals(myTime) || myTime == null){
						    	myTime = "PPZ";
						    }
				    		// Separators go only between entries: three picks give "p1;p2;p3" and
				    		// the matching GPS and time lists.
				    		if(i == img_path_list.size() - 1){
				    			myImgPath.append(getImgFromPath(img_path_list.get(i)));
				    			myGPSBuf.append(lonLat);
				    			myTimeBuf.append(myTime);
				    		}else{
				    			myImgPath.append(getImgFromPath(img_path_list.get(i)) + ";");
				    			myGPSBuf.append(lonLat + ";");
				    			myTimeBuf.append(myTime + ";");
				    		}
						}
						// An earlier row, if one is found, contributes its images, GPS and time
						// entries ahead of the new ones.
						StringBuffer stringBuffer = new StringBuffer();
						List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, 
								"qid =" + sqlLiteral(id_QuesPinLei));
						if(answers_pinleiList != null && answers_pinleiList.size() > 0){
							// The earlier GPS and time lists are first aligned to the earlier
							// images, so the counts match before the new entries follow; old
							// images "a;b" with GPS "g1" and a new "c" give "g1;PPZ;gc".
							String myLastImg = answers_pinleiList.get(answers_pinleiList.size() - 1).getImage();
							String[] myLastImgs = myLastImg.split(";");
							myGPSBuf.insert(0, alignToImages(myLastImg, answers_pinleiList.get(answers_pinleiList.size() - 1).getImgGps(), myLastImgs) + ";");
							myTimeBuf.insert(0, alignToImages(myLastImg, answers_pinleiList.get(answers_pinleiList.size() - 1).getImgTime(), myLastImgs) + ";");
							stringBuffer.append(myLastImg);
							stringBuffer.append(";");
							// Removes every row for the question, so the single row saved below
							// replaces them.
							deleteLastData(id_QuesPinLei);//删除之前的数据
						}
						stringBuffer.append(myImgPath.toString());
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setQid(id_QuesPinLei);
						answers_pinlei.setImage(stringBuffer.toString());
						answers_pinlei.setType("3");
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setPinleiId(pinleiPositionId);
						answers_pinlei.setPosition(position);
						answers_pinlei.setPinleixiangId(pinleiXiangId);
						answers_pinlei.setMustAnswer("1");
						String myTimeInf = myTimeBuf.toString();
						String myGPSInf = myGPSBuf.toString();
						if(myTimeInf == null || "".equals(myTimeInf)){
							myTimeInf = "PPZ"; 
						}
						if(" ".equals(myGPSInf) || "".equals(myGPSInf) ||  myGPSInf == null){
							myGPSInf = "PPZ";
						}
						answers_pinlei.setImgGps(myGPSInf);
						answers_pinlei.setImgTime(myTimeInf);
						System.out.println("myGPSBuf = " + myGPSInf);
						System.out.println("myTimeBuf = " + myTimeInf);
						db.save(answers_pinlei);
						final String myImgPaths = stringBuffer.toString();
						// Opens the viewer with the combined list; its result comes back through
						// request 10.
						iconImageViewXiangCe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(QuestionPinleiActivity.this, ImagesShow_pinlei.class);
								in.putExtra("image", myImgPaths);
								in.putExtra("qid_pinlei", id_QuesPinLei);
								startActivityForResult(in, 10);
							}
						});
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The time is in seconds, as both callers divide the current milliseconds by 1000, and it
	 * names the temp file through DateTime.getPhotoFileName.
	 */
	public void takePicture(final long currentTime,final String questionPinleiId){//这里拍照要传过来ID
		// Without mounted external storage nothing is launched and no question id is pushed.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94),Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		tempName = DateTime.getPhotoFileName(currentTime);
		// The temp, save and cut folders are created up front, because the camera result writes
		// into all three without checking them.
		tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
		File dir = new File(tempImageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dcimDir = SysCons.SAVE_PICTURES;
		File dicmDir = new File(dcimDir);
		if (!dicmDir.exists()) {
			dicmDir.mkdirs();
		}
		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
		File cutdir = new File(cutDir);
		if (!cutdir.exists()) {
			cutdir.mkdirs();
		}
		File file = new File(tempImageDir, tempName);
		Uri u = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		intent.putExtra("return-data", true);
		// The question id is pushed right before launch; the request 22 result reads it back as
		// the last entry.
		takePhotoPositions.add(questionPinleiId);
		startActivityForResult(intent, 22);
	}
	
	/**
	 * The parameter holds a question id, not an index, and is sent to the album picker as
	 * "id_QuesPinLei" for request 21 to read back.
	 */
	public void selectPicture(String position) {// 跳到图像的相簿
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94),Toast.LENGTH_LONG).show();
			return;
		}
		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
		File cutdir = new File(cutDir);
		if (!cutdir.exists()) {
			cutdir.mkdirs();
		}
		// The bucket list is loaded into the shared static field before the picker starts, because
		// the picker reads it from there.
		ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
		Intent intent = new Intent();
		intent.setClass(mContext, BucketListActivity_pinlei.class);
		intent.putExtra("id_QuesPinLei", position);
		startActivityForResult(intent, 21);
	}
	
	/**
	 * Adds the title, title image, a spacer and the input widget for one question, and registers
	 * the input under its map key. With isTouched true, it fills the input from the stored row.
	 * Type codes other than 0, 1, 2, 3 and 7 add nothing.
	 */
	public void addQuestion_pinlei(final Question_Pinlei question_pinlei,Boolean isTouched){
		String questionType_pinlei = question_pinlei.getType();
		if("0".equals(questionType_pinlei)){
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(mContext);
			textView.setTextColor(R.color.question_title_color);
			textView.setText(question_pinlei.getTitle());
			textView.setTextSize(15);
			linearLayout_pinlei.addView(textView, p);
			addTitleImage(question_pinlei);
			addTiGanLine();
			final EditText editText = new EditText(mContext);
			// Input code "1" only switches the keyboard; it does not validate the text.
			if("1".equals(question_pinlei.getInputNum())){//输入数字
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			// Codes "10", "11" and "12" open a date picker whenever the field gains focus and
			// write the pick as text.
			if("10".equals(question_pinlei.getInputNum()) || "11".equals(question_pinlei.getInputNum())
					|| "12".equals(question_pinlei.getInputNum())){//输入日期
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					public void onFocusChange(View v, boolean hasFocus)
					{
						// 此处为得到焦点时的处理内容
						if (hasFocus)
						{
							// 通过Calendar获取系统时间
							DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener()
							{
								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth)
								{
									calendar.set(Calendar.YEAR, year);
									calendar.set(Calendar.MONTH, monthOfYear);
									calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									String str;
									if("10".equals(question_pinlei.getInputNum())){
										// DatePicker months start at 0, hence the +1: code "10"
										// gives year/month/day, "11" year/month, "12" month/day.
										str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
									}else{
										if("11".equals(question_pinlei.getInputNum())){
											str = year + "/" + (monthOfYear + 1);
										}else{
											if("12".equals(question_pinlei.getInputNum())){
												str = (monthOfYear + 1) + "/" + dayOfMonth;
											}else{
												str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
											}
										}
									}
									System.out.println("set is" + " " + str);
									// The text is written only if this field still holds focus
									// when the date is set.
									if(editText != null && editText.isFocused()){
										editText.setText(str);
									}
								}
							};
							DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
								DateSet, calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.show();
						}
					}
				});
			}else{
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					public void onFocusChange(View v, boolean hasFocus)
					{
						// On focus loss, codes "2", "3", "90", "91" and "92" check the trimmed
						// text with the matching Tools check; failing text is cleared and a toast
						// is shown.
						if(!hasFocus){
							String userStr = editText.getText().toString().trim();
							if("2".equals(question_pinlei.getInputNum())){
								if(Tools.isMobileNO(userStr)){//是电话号码
									
								}else{
									Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}else if("3".equals(question_pinlei.getInputNum())){
								if(Tools.isEmail(userStr)){//是邮箱
									
								}else{
									Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}else if("90".equals(question_pinlei.getInputNum())){
								if(Tools.isInteger(userStr)){//是整数
									
								}else{
									Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}else if("91".equals(question_pinlei.getInputNum())){
								if(Tools.isOneStay(userStr)){//保留一位小数
									
								}else{
									Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}else if("92".equals(question_pinlei.getInputNum())){
								if(Tools.isTwoStay(userStr)){//保留两位小数
									
								}else{
									Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
									editText.setText("");
								}
							}
						}
					}
				});
			}
			if(isTouched){
				List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, 
						"qid =" + sqlLiteral(question_pinlei.getQuesPinleiId()));
				if(answers_pinleis_db != null && answers_pinleis_db.size() > 0){
					// Text answers are restored from the first stored row for the question.
					String myAnswers = answers_pinleis_db.get(0).getAnswer();
					editText.setText(myAnswers);
				}
			}
			linearLayout_pinlei.addView(editText, p);
			map.put("editText0" + question_pinlei.getQuesPinleiId(), editText);
		}else if("1".equals(questionType_pinlei)){
			TextView textView1 = new TextView(mContext);
			textView1.setTextColor(R.color.question_title_color);
			textView1.setText(question_pinlei.getTitle());
			linearLayout_pinlei.addView(textView1);
			addTitleImage(question_pinlei);
			addTiGanLine();
			final RadioGroup radioGroup = new RadioGroup(mContext); 
			// Options are separated by a backtick; each RadioButton id is its option index, and
			// that index is what savePinleiAnswersToDB stores.
			final String[] str = question_pinlei.getOptionValue().split("`");
			String myAnswers = "";
			String myOtherAnswer = "";
			Boolean flag = false;
			if(isTouched){
				List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, 
						"qid =" + sqlLiteral(question_pinlei.getQuesPinleiId()));
				if(answers_pinleis_db != null && answers_pinleis_db.size() > 0){
					myAnswers = answers_pinleis_db.get(0).getAnswer();
					myOtherAnswer = answers_pinleis_db.get(0).getOtherAnswer();
					flag = true;
				}
			}
			for(int i = 0; i < str.length; i++) { 
				RadioButton radio = new RadioButton(mContext);
				radio.setTextSize(15);
				radio.setButtonDrawable(R.drawable.select_subject);
				radio.setTextColor(R.color.register_text_color);
				radio.setText(str[i]);
				radio.setId(i);
				radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked)
					{
						if (radio.isChecked())
						{
							radio.setButtonDrawable(R.drawable.selected_subject);
						}
						else
						{
							radio.setButtonDrawable(R.drawable.select_subject);
						}
					}
				});
				if(flag){
					// The stored answer must be a number; "-1", saved when nothing was checked,
					// matches no index and leaves all buttons unchecked.
					if(Integer.valueOf(myAnswers) == i){
						radio.setChecked(true);
						radio.setButtonDrawable(R.drawable.selected_subject);
					}
				}
				radioGroup.addView(radio); 
			} 
			// Other-text codes "1" and "2" add one more button with id str.length and a free-text
			// field under "radioGroupOtherAnswer"; the group is added before that field so the
			// field sits below it.
			if("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())){
				RadioButton radiobutton = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
					radiobutton.setText("其它选项");
					radiobutton.setId(str.length);
					if(flag){
						if(Integer.valueOf(myAnswers) == str.length){
							radiobutton.setChecked(true);
						}
					}
					radioGroup.addView(radiobutton);
					linearLayout_pinlei.addView(radioGroup);
					EditText otherAnswer = new EditText(mContext);
					otherAnswer.setBackground(getResources().getDrawable(R.drawable.edittext_background));
					LinearLayout.LayoutParams po = new LinearLayout.LayoutParams(300,ViewGroup.LayoutParams.WRAP_CONTENT);
					po.setMargins(10, 0, 25, 0);
					if(flag && myOtherAnswer != null && !"".equals(myOtherAnswer)){
						otherAnswer.setText(myOtherAnswer);
					}
					linearLayout_pinlei.addView(otherAnswer, po);
					map.put("radioGroupOtherAnswer" + question_pinlei.getQuesPinleiId(), otherAnswer);
			}else{
				linearLayout_pinlei.addView(radioGroup);
			}
			map.put("radioGroup" + question_pinlei.getQuesPinleiId(), radioGroup);
		}else if("2".equals(questionType_pinlei)){
			LinearLayout layoutMultiChoice = new LinearLayout(mContext);
			layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);
			TextView textView2 = new TextView(mContext);
			textView2.setTextColor(R.color.question_title_color);
			textView2.setText(question_pinlei.getTitle());
			linearLayout_pinlei.addView(textView2);
			addTitleImage(question_pinlei);
			addTiGanLine();
			// Options are separated by a backtick; each CheckBox id is its option index, and the
			// stored answer is the comma-joined ids, such as "0,2".
			String[] options = question_pinlei.getOptionValue().split("`");
			String myAnswers = "";
			String myOtherAnswer = "";
			String[] myAnswer = new String[]{};
			Boolean flag = false;
			if(isTouched){
				List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, 
						"qid =" + sqlLiteral(question_pinlei.getQuesPinleiId()));
				if(answers_pinleis_db != null && answers_pinleis_db.size() > 0){
					myAnswers = answers_pinleis_db.get(0).getAnswer();
					myOtherAnswer = answers_pinleis_db.get(0).getOtherAnswer();
					flag = true;
				}
				if(myAnswers != null && !"".equals(myAnswers)){
					myAnswer = myAnswers.split(",");
				}
			}
			for(int i = 0; i < options.length; i++){
				final CheckBox checkBox = new CheckBox(mContext);
				checkBox.setTextSize(15);
				checkBox.setTextColor(R.color.register_text_color);
				checkBox.setText(options[i]);
				checkBox.setButtonDrawable(R.drawable.select_subject);
				checkBox.setId(i);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked)
					{
						// With other-text code "2", a regular box is refused while otherCheck_map
						// and otherHasCheck_map are both true for the question; otherwise the
						// check is recorded in otherCheck_map.
						if (checkBox.isChecked())
						{
							if("2".equals(question_pinlei.getOtherText())){
								Boolean OtherCheckMap = otherCheck_map.get(question_pinlei.getQuesPinleiId());
								Boolean OtherHasCheckMap = otherHasCheck_map.get(question_pinlei.getQuesPinleiId());
								if(OtherCheckMap && OtherHasCheckMap){
									Tools.getToast(mContext, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
									checkBox.setChecked(false);
									return;
								}else{
									otherCheck_map.put(question_pinlei.getQuesPinleiId(), true);
								}
							}
							checkBox.setButtonDrawable(R.drawable.selected_subject);
						}
						else
						{
							checkBox.setButtonDrawable(R.drawable.select_subject);
							if("2".equals(question_pinlei.getOtherText())){
								otherCheck_map.put(question_pinlei.getQuesPinleiId(), false);
							}
						}
					}
				});
				if(flag){
					// The listener is attached before this restore, so a restored check also
					// updates otherCheck_map.
					if(myAnswer.length > 0 && Arrays.asList(myAnswer).contains(String.valueOf(i))){
						checkBox.setChecked(true);
					}
				}
				layoutMultiChoice.addView(checkBox);
			}
			if("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())){//选择了其它选项的话是后面带个增项输入框，而且不确定
				View viewPlus = LayoutInflater.from(mContext).inflate(R.layout.checkboxplus, null);
				final CheckBox checkBoxPlus = (CheckBox) viewPlus.findViewById(R.id.checkBoxPlus);
				checkBoxPlus.setText(getResources().getString(R.string.activity162));
				// The extra box takes the id after the last option: three options give it id 3,
				// which is stored with the checked indexes.
				checkBoxPlus.setId(options.length);
				if(isTouched && flag){
					// The restored check is applied before the listener below is attached, so
					// restoring it leaves both check-state maps unchanged.
					if(Arrays.asList(myAnswer).contains(String.valueOf(options.length))){
						System.out.println("other checked");
						checkBoxPlus.setChecked(true);
					}
				}
				checkBoxPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							if("2".equals(question_pinlei.getOtherText())){
								// With other-text code "2", the extra box is refused while
								// otherCheck_map is true; accepting it sets both maps, and
								// unchecking it clears both.
								if(otherCheck_map.get(question_pinlei.getQuesPinleiId())){
									Tools.getToast(mContext, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
									checkBoxPlus.setChecked(false);
								}else{
									otherCheck_map.put(question_pinlei.getQuesPinleiId(), true);
									otherHasCheck_map.put(question_pinlei.getQuesPinleiId(), true);
								}
							}
						}else{
							otherCheck_map.put(question_pinlei.getQuesPinleiId(), false);
							otherHasCheck_map.put(question_pinlei.getQuesPinleiId(), false);
						}
					}
					
				});
				// The extra box and its text field live inside the inflated view, so the save step
				// reads them through their own map entries.
				final EditText editTextCheckBoxPlus = (EditText) viewPlus.findViewById(R.id.editTextPlus);
				if(question_pinlei.getInputNum() != null && question_pinlei.getInputNum().equals("1")){
					editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if(flag && myOtherAnswer != null && !"".equals(myOtherAnswer)){
					editTextCheckBoxPlus.setText(myOtherAnswer);
				}
				map.put("checkBoxPlus" + question_pinlei.getQuesPinleiId(), checkBoxPlus);
				map.put("editTextCheckBoxPlus" + question_pinlei.getQuesPinleiId(), editTextCheckBoxPlus);
				layoutMultiChoice.addView(viewPlus);
			}
			linearLayout_pinlei.addView(layoutMultiChoice);
			map.put("layoutMultiChoice" + question_pinlei.getQuesPinleiId(), layoutMultiChoice);
		}else if("3".equals(questionType_pinlei)){
			TextView textView3 = new TextView(mContext);
			textView3.setTextColor(R.color.question_title_color);
			textView3.setText(question_pinlei.getTitle());
			linearLayout_pinlei.addView(textView3);
			addTitleImage(question_pinlei);
			addTiGanLine();
			LinearLayout linearLayoutAll = new LinearLayout(mContext);
			linearLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout linearLayoutTakePhoto = new LinearLayout(mContext);
			linearLayoutTakePhoto.setBackgroundResource(R.drawable.photo_count);
			Button button = new Button(mContext);
			button.setBackgroundResource(R.drawable.take_photo);
			// Option value "1" offers only the camera; any other value asks whether to use the
			// camera or the album.
			if("1".equals(question_pinlei.getOptionValue())){
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera and album are started only when Tools.getAvailaleSize()
						// reports more than 50; otherwise a memory toast is shown.
						if(Tools.getAvailaleSize() > 50){
							Date dt = new Date();
							long myTime = dt.getTime() / 1000;
							takePicture(myTime, question_pinlei.getQuesPinleiId());
						}else{
							Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view1) {
						new AlertDialog.Builder(mContext).setMessage(getString(R.string.activity70)).setPositiveButton(getString(R.string.activity71),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if(Tools.getAvailaleSize() > 50){
											Date dt = new Date();
											long myTime = dt.getTime() / 1000;
											takePicture(myTime, question_pinlei.getQuesPinleiId());
										}else{
											Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
										}
									}
								})
								.setNegativeButton(getString(R.string.activity72),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if(Tools.getAvailaleSize() > 50){
													selectPicture(question_pinlei.getQuesPinleiId());
												}else{
													Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
												}
											}
										}).show();
					}
				});
			}
			final ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 100));
			if(isTouched){
				List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, 
						"qid =" + sqlLiteral(question_pinlei.getQuesPinleiId()));
				if(answers_pinleis_db != null && answers_pinleis_db.size() > 0){
					// Photos are restored from the last stored row; the thumbnail shows the last
					// file name in its image list, decoded from CUT_PICTURES.
					String myAnswers = answers_pinleis_db.get(answers_pinleis_db.size() - 1).getImage();
					if(myAnswers.contains(";")){
						String[] bitmaps = myAnswers.split(";");
						Bitmap bitmap = ImageUtil.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + bitmaps[bitmaps.length - 1],Constant.thubWidth,Constant.thubHeight);
						imageView.setImageBitmap(bitmap);
					}else{
						Bitmap bitmap = ImageUtil.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myAnswers,Constant.thubWidth,Constant.thubHeight);
						imageView.setImageBitmap(bitmap);
					}
					final String finalMyAnswers = myAnswers;
					// The viewer listener is attached only while imageFlag is set.
					if(imageFlag){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(QuestionPinleiActivity.this, ImagesShow_pinlei.class);
								in.putExtra("image", finalMyAnswers);
								in.putExtra("qid_pinlei", question_pinlei.getQuesPinleiId());
								startActivityForResult(in, 10);
							}
						});
					}
				}
			}
			// The invisible text still takes layout space, so it keeps a gap between the button
			// and the thumbnail frame.
			TextView jiange = new TextView(mContext);
			jiange.setText("jig");
			jiange.setVisibility(View.INVISIBLE);
			linearLayoutTakePhoto.addView(imageView);
			linearLayoutAll.addView(button);
			linearLayoutAll.addView(jiange);
			linearLayoutAll.addView(linearLayoutTakePhoto);
			linearLayout_pinlei.addView(linearLayoutAll);
			// onActivityResult finds this thumbnail by the same key to update it after the camera,
			// album or viewer returns.
			map.put("imageView" + question_pinlei.getQuesPinleiId(), imageView);
		}else if("7".equals(questionType_pinlei)){
			TextView textView7 = new TextView(mContext);
			textView7.setTextColor(R.color.question_title_color);
			textView7.setText(question_pinlei.getTitle());
			// The title image and spacer are added before the title text here, so for type "7"
			// they appear above the title.
			addTitleImage(question_pinlei);
			addTiGanLine();
			linearLayout_pinlei.addView(textView7);
		}
	}
	/**
	 * Separator between questions: a 30-pixel background strip, a 1-pixel line, then another
	 * 30-pixel strip.
	 */
	public void addFenGeLine_pinlei(){
		ImageView imageView1 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 30);
		imageView1.setBackgroundResource(R.drawable.main_bg);
		linearLayout_pinlei.addView(imageView1, imageViewP1);
		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		imageView.setBackgroundColor(R.color.sc_gray);
		linearLayout_pinlei.addView(imageView, imageViewP);
		ImageView imageView2 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 30);
		imageView2.setBackgroundResource(R.drawable.main_bg);
		linearLayout_pinlei.addView(imageView2, imageViewP2);
	}
	/**
	 * Added after the last question instead of a separator, giving a 50-pixel bottom margin.
	 */
	public void addEndLine(){
		ImageView imageView3 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 50);
		imageView3.setBackgroundResource(R.drawable.main_bg);
		linearLayout_pinlei.addView(imageView3, imageViewP3);
	}
	public void addTiGanLine(){//这是添加问题标题（一级问题）的时候，因为上边没有分割线
		ImageView imageView4 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 10);
		imageView4.setBackgroundResource(R.drawable.main_bg);
		linearLayout_pinlei.addView(imageView4, imageViewP4);
	}
	/**
	 * Returns the text after the last "/", or the whole string when there is none;
	 * "/sdcard/x/a.jpg" gives "a.jpg".
	 */
	public String getImgFromPath(String path){
		int imgPosition = path.lastIndexOf("/");
		return path.substring(imgPosition + 1, path.length());
	}
	/**
	 * Rewrites the answer row of each non-photo question from its widget. Photo rows are left
	 * alone because the result handlers already keep them current. Each widget must have been
	 * registered by addQuestion_pinlei under its key.
	 */
	public void savePinleiAnswersToDB(){
		for(int i = 0; i < question_pinleis.size(); i++){
			Question_Pinlei question_pinlei1 = question_pinleis.get(i);
			// Type "7" questions are deleted here but get no new row, since none of the branches
			// below handles that type.
			if(!"3".equals(question_pinlei1.getType())){
				deleteLastData(question_pinlei1.getQuesPinleiId());//删除当前的内容，除了照片要累加
			}
			if("0".equals(question_pinlei1.getType())){
				EditText editText = (EditText) map.get("editText0" + question_pinlei1.getQuesPinleiId());
				String userStr = editText.getText().toString().trim();
				// Repeats the focus-loss checks, so text that fails is saved as an empty answer
				// after the toast.
				if("2".equals(question_pinlei1.getInputNum())){
					if(Tools.isMobileNO(userStr)){//是电话号码
						
					}else{
						Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("3".equals(question_pinlei1.getInputNum())){
					if(Tools.isEmail(userStr)){//是邮箱
						
					}else{
						Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("90".equals(question_pinlei1.getInputNum())){
					if(Tools.isInteger(userStr)){//是整数
						
					}else{
						Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("91".equals(question_pinlei1.getInputNum())){
					if(Tools.isOneStay(userStr)){//保留一位小数
						
					}else{
						Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}else if("92".equals(question_pinlei1.getInputNum())){
					if(Tools.isTwoStay(userStr)){//保留两位小数
						
					}else{
						Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
				}
				Answers_pinlei answers_pinlei = new Answers_pinlei();
				answers_pinlei.setQid(question_pinlei1.getQuesPinleiId());
				answers_pinlei.setAnswer(editText.getText().toString().trim());
				answers_pinlei.setType("0");
				answers_pinlei.setIdGlo(id_GloQuestion);
				answers_pinlei.setPinleiId(pinleiPositionId);
				answers_pinlei.setPosition(position);
				answers_pinlei.setPinleixiangId(pinleiXiangId);
				answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());
				db.save(answers_pinlei);
			}else if("1".equals(question_pinlei1.getType())){
				RadioGroup radioGroup = (RadioGroup) map.get("radioGroup" + question_pinlei1.getQuesPinleiId());
				EditText radioGroupOtherAnswer = (EditText) map.get("radioGroupOtherAnswer" + question_pinlei1.getQuesPinleiId());
				Answers_pinlei answers_pinlei = new Answers_pinlei();
				// The other-answer text is stored only when it is not blank.
				if(radioGroupOtherAnswer != null && radioGroupOtherAnswer.getText().toString().trim().length() > 0){
					answers_pinlei.setOtherAnswer(radioGroupOtherAnswer.getText().toString().trim());
				}
				answers_pinlei.setQid(question_pinlei1.getQuesPinleiId());
				// Stores the checked button id, which is the option index, or -1 when no button is
				// checked.
				answers_pinlei.setAnswer(String.valueOf(radioGroup.getCheckedRadioButtonId()));
				answers_pinlei.setType("1");
				answers_pinlei.setIdGlo(id_GloQuestion);
				answers_pinlei.setPinleiId(pinleiPositionId);
				answers_pinlei.setPosition(position);
				answers_pinlei.setPinleixiangId(pinleiXiangId);
				answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());
				db.save(answers_pinlei);
			}else if("2".equals(question_pinlei1.getType())){
				LinearLayout layoutMultiChoice = (LinearLayout) map.get("layoutMultiChoice" + question_pinlei1.getQuesPinleiId());
				CheckBox checkBoxPlus = (CheckBox) map.get("checkBoxPlus" + question_pinlei1.getQuesPinleiId());
				EditText editTextCheckBoxPlus = (EditText) map.get("editTextCheckBoxPlus" + question_pinlei1.getQuesPinleiId());
				List<Integer> checkedValuesNO = new ArrayList<Integer>();; 
				//如果不为空有选项的
				if(layoutMultiChoice != null){
					// Collects the checked boxes among the direct children in add order; boxes 0
					// and 2 give "0,2", and with the extra box (id 3) checked the answer becomes
					// "0,2,3".
					int childSum1 = layoutMultiChoice.getChildCount(); 
		            for (int j = 0; j < childSum1; ++j) { 
		                View child = layoutMultiChoice.getChildAt(j); 
		                if (child instanceof CheckBox) { 
		                    if (((CheckBox) child).isChecked()) { 
		                    	checkedValuesNO.add((int) child.getId()); 
		                    } 
		                } 
		            } 
					StringBuffer sb1answer = new StringBuffer(); 
					for (int k = 0; k < checkedValuesNO.size(); ++k) { 
						if(k == checkedValuesNO.size() - 1){
							sb1answer.append(checkedValuesNO.get(k));
						}else{
							sb1answer.append(checkedValuesNO.get(k) + ","); 
						}
					}
					if(checkBoxPlus != null){
						if(checkBoxPlus.isChecked()){
							System.out.println("checkBoxPlus.getId() = " + checkBoxPlus.getId()); 
							if(sb1answer != null && sb1answer.toString().trim().length() > 0){
								sb1answer.append("," + checkBoxPlus.getId());
							}else{
								sb1answer.append(checkBoxPlus.getId());
							}
						}
					}
					Answers_pinlei answers_pinlei = new Answers_pinlei();
					if(editTextCheckBoxPlus != null && editTextCheckBoxPlus.getText().toString().trim().length() > 0){
						answers_pinlei.setOtherAnswer(editTextCheckBoxPlus.getText().toString().trim());
					}
					answers_pinlei.setAnswer(sb1answer.toString());
					answers_pinlei.setQid(question_pinlei1.getQuesPinleiId());
					answers_pinlei.setType("2");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(pinleiPositionId);
					answers_pinlei.setPosition(position);
					answers_pinlei.setPinleixiangId(pinleiXiangId);
					answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());
					db.save(answers_pinlei);
				}
			}
		}
	}
//删除动态题目的方法
	public void deleteLastData(String qid){
		try {
			db.deleteByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(qid));
		}
		catch (Exception e)
		{
	
		}
	}

	/**
	 * Quotes and escapes the value for the where clause: ab'c becomes 'ab''c', and a null becomes
	 * the text 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the ";" list of oldValues entries that belong to keptImages, matched by position in
	 * oldImages. A picture without an entry gets "PPZ".
	 */
	static String alignToImages(String oldImages, String oldValues, String[] keptImages) {
		// Each kept image takes the value at its first position in the old list; old "a;b;c" with
		// values "v1;v2" and kept "c;a" give "PPZ;v1", since c has no value. An empty keptImages
		// array gives an empty string.
		List<String> images = oldImages == null ? new ArrayList<String>() : Arrays.asList(oldImages.split(";"));
		String[] values = oldValues == null ? new String[0] : oldValues.split(";");
		StringBuffer aligned = new StringBuffer();
		for (int i = 0; i < keptImages.length; i++) {
			int index = images.indexOf(keptImages[i]);
			if (i > 0) {
				aligned.append(";");
			}
			aligned.append(index >= 0 && index < values.length ? values[index] : "PPZ");
		}
		return aligned.toString();
	}

	/**
	 * Adds one title image view per question, loaded by FinalBitmap from the upload folder and the
	 * question's getTitleMedia name. A click opens QuestionImageActivity with the folder and the
	 * name.
	 */
	public void addTitleImage(final Question_Pinlei question_pinlei){
		if(!"".equals(question_pinlei)){
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 40));
			FinalBitmap finalBitmap;//实现重用图片，防止形成OOM
			finalBitmap = FinalBitmap.create(mContext);//初始化
			finalBitmap.display(imageView, "http://files.example/task_pc/upload/" + question_pinlei.getTitleMedia());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, QuestionImageActivity.class);
					in.putExtra("uri", "http://files.example/task_pc/upload/");
					in.putExtra("name", question_pinlei.getTitleMedia());
					startActivity(in);
				}
			});
			// The view is still added but hidden when there is no media name, so no space is
			// taken.
			if("".equals(question_pinlei.getTitleMedia()) || question_pinlei.getTitleMedia() == null){
				imageView.setVisibility(View.GONE);
			}
			linearLayout_pinlei.addView(imageView);
		}
	}
	//首先获得所有的答案，如果都为空的话，就显示所有的内容，如果空的跟非空的一样的话显示，全部不是空的话也显示
	public boolean isAnswersAll(){
		boolean flag = true;
		List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, 
				"pinleixiangId =" + sqlLiteral(pinleiXiangId));
		if(answers_pinleis_db != null && answers_pinleis_db.size() != 0){
			int total = 0;
			for(int i = 0; i < answers_pinleis_db.size(); i++){
				Answers_pinlei answers_pinlei = answers_pinleis_db.get(i);
				if("1".equals(answers_pinlei.getMustAnswer()) && ("-1".equals(answers_pinlei.getAnswer()) || "".equals(answers_pinlei.getAnswer()) || answers_pinlei.getAnswer() == null) && 
						("".equals(answers_pinlei.getImage()) || answers_pinlei.getImage() == null)){
					total++;
				}
			}
			if(total == answers_pinleis_db.size()){
				deletePinleiXiangData();
			}
			if(total == answers_pinleis_db.size() || total == 0){
				return true;
			}else{
				return false;
			}
		}
		return flag;
	}
	//清空动态回答的答案
	public void deletePinleiXiangData(){
		db.deleteByWhere(Answers_pinlei.class, "pinleixiangId =" + sqlLiteral(pinleiXiangId));
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys that onCreate restores; the question ids are copied into an ArrayList
		// of String for the bundle.
		outState.putString("tempName", tempName);
		outState.putString("tempImageDir", tempImageDir);
		outState.putString("dcimDir", dcimDir);
		outState.putStringArrayList("takePhotoPositions", new ArrayList<String>(takePhotoPositions));
	}

	// 重写的后退事件
	@Override
	public void onBackPressed() {
	        // Same flow as the two back images: save, then leave with result 23 only if
	        // isAnswersAll passes.
	        savePinleiAnswersToDB();
		Boolean flag = isAnswersAll();
		if(flag){
			Intent data = new Intent();
			data.putExtra("pinleiPositionId", pinleiPositionId);
			data.putExtra("myArr1", myArr1);
			setResult(23, data);
			finish();
		}else{
			Toast.makeText(mContext, getString(R.string.activity146), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    /**
     * A horizontal move beyond 50 pixels, left or right, with horizontal speed above 50 saves and
     * finishes without running isAnswersAll or setting a result.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
        //向左滑动
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        	savePinleiAnswersToDB();
        	finish();
        }
        //向右滑动
        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        	savePinleiAnswersToDB();
        	finish();
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
   
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
   
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    /** 
     * 获取版本号 
     * @return 当前应用的版本号 
     */  
    public int getCurrentVersion(Activity activity) {  
    	int  version = -1; 
        try {  
            PackageInfo info = activity.getPackageManager().getPackageInfo(  
                    activity.getPackageName(), 0);  
            version = info.versionCode; 
        } catch (PackageManager.NameNotFoundException e) {  
                e.printStackTrace();  
        }  
        return version;  
    } 
}
