package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class QuestionActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private int questionNO = 0;
	private UserInfo userInfo;
	private String radio = "";
	/**
	 * 给服务端Post答案的JSON数据结构
	 */
	private AllSaveQuestionAnswer allSaveQuestionAnswer;

	// 最终上传图片路径集合
	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();

	private String tempImageDir;
	private String dcimDir;
	private String cutDir;
	private String tempName;

	/**
	 * 判断添加多个标签的用户选择的TAG在不在原有选项里
	 * 
	 * @param content
	 * @param twoCodeOption 以分号分隔的选项
	 * @return 是否在选项里
	 */
	private Boolean isContent(String content, String twoCodeOption) {
		// Exact, case-sensitive match against each ';'-separated option. For "a;b", "b" matches
		// and " b" does not. A null content or option string throws.
		String[] contents = twoCodeOption.split(";");
		for (int i = 0; i < contents.length; i++) {
			if (content.equals(contents[i])) {
				return true;
			}
		}
		return false;
	}

	private void showNextQuestion() {
		// On the last question nothing happens; questionNO never passes tasks.size() - 1. With 5
		// questions, index 4 stays at 4.
		if (questionNO == tasks.size() - 1) {
		} else {
			settleAnimation();
			// 答题结束后
			if (questionNO == tasks.size() - 2) {
				questionNO++;
				endTaskButtonLayout.setVisibility(View.VISIBLE);

			} else {
				questionNO++;
			}
		}
	}

	/**
	 * Same stepping rule as showNextQuestion, used on the category path.
	 */
	private void showNextQuestionPinlei() {
		if (questionNO == tasks.size() - 1) {

		} else {
			settleAnimation();
			// 答题结束后
			if (questionNO == tasks.size() - 2) {
				questionNO++;
				endTaskButtonLayout.setVisibility(View.VISIBLE);

			} else {
				questionNO++;
			}
		}

	}

	public void videoShow(File vPath) {
		if (vPath != null) {
			File file = new File(vPath.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	public void videoShowPath(String vPath) {
		if (vPath != null) {
			File file = new File(vPath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.endTaskQuickCommit:

			// Advance to the slot after the last question so answers are collected. If
			// endTaskNoAnswer is set (a required answer was missing), the index is stepped back so
			// the user stays on the current question.
			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				uploadPicDialog.show();
				savePinleiAnswers();
				new MyUploadMedia(allSaveQuestionAnswer, this,
						getCurrentVersion(this)).upload(unUploadNum);

			} else {
				questionNO--;
			}
			break;
		case R.id.endTaskLaterCommit:
			// Same rule as quick commit: step forward, and step back with questionNO-- when the
			// last required answer is missing.
			next(questionNO + 1);
			if (!endTaskNoAnswer) {
				String fileName = allSaveQuestionAnswer.getResponseId()
						+ ".dat";
				// The end time is fixed before the snapshot is written, so a resumed later commit
				// keeps the time of this pause rather than the time of resumption.
				allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
				// 终止时保存品类导入的标示
				savePinleiAnswers();
				// serialize starts the next screen and finishes this activity on success. The two
				// delete calls after it still run, because finish() does not stop the current
				// method.
				serialize(SysCons.LATER_ANSWERS, fileName,
						allSaveQuestionAnswer);
				// The crash-recovery copy under TEMP_SAVE is dropped once the later-commit copy
				// exists, so the task is not restored from two places.
				delTempSave();
				deletePinleiAnswers();

			} else {
				questionNO--;
			}
			System.out.println("暂存="+convertJSON(allSaveQuestionAnswer));
			break;

		}
	}

	private void tempSave() {
		serialize1(SysCons.TEMP_SAVE,
				allSaveQuestionAnswer.getSubTaskId() + ".dat",
				allSaveQuestionAnswer);
	}

	private void delTempSave() {

		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + SysCons.TEMP_SAVE + "/"
				+ allSaveQuestionAnswer.getSubTaskId() + ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	private void delCrushAnswer() {
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + SysCons.SAVE_ANSWERS_FOR_CRUSH + "/"
				+ allSaveQuestionAnswer.getSubTaskId() + ".dat");
		if (file.exists()) {
			file.delete();
		}
	}

	private void submitNow() {
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json",
				convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// Only retCode "100" counts as accepted. Any other code keeps the local
						// copies and shows the server message.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							Tools.getToast(mContext,
									getString(R.string.activity93),
									Toast.LENGTH_SHORT).show();
							// Local copies are deleted only after the server accepts the answers,
							// so a failed post can still be recovered.
							delCrushAnswer();
							delTempSave();
							deletePinleiAnswers();
							// When taskId equals subTaskId there is no parent task, so the share
							// screen returns to the tab group. Otherwise the destination depends
							// on addressStatus.
							if (allSaveQuestionAnswer.getTaskId().equals(
									allSaveQuestionAnswer.getSubTaskId())) {
								Intent intent = new Intent(mContext,
										ShareTaskActivity.class);
								intent.putExtra("myType", "TabActivityGroup");
								intent.putExtra("myTitle",
										allSaveQuestionAnswer.getTitle());
								intent.putExtra("myReward",
										allSaveQuestionAnswer.getReward());
								startActivity(intent);
								finish();

							} else {
								// Status "0" returns to the tab group. Any other status returns to
								// the task description, which needs the extras passed to this
								// activity.
								if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
									if (mustAnswer && endTaskNoAnswer) {
										Tools.getToast(mContext,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										endTaskNoAnswer = true;
										Log.e("最后必答题提交", "Line3964");

									} else {
										Intent intent = new Intent(mContext,
												ShareTaskActivity.class);
										intent.putExtra("myType",
												"TabActivityGroup");
										intent.putExtra("myTitle",
												allSaveQuestionAnswer.getTitle());
										intent.putExtra("myReward",
												allSaveQuestionAnswer.getReward());
										startActivity(intent);
										finish();
									}

								} else {
									if (mustAnswer && endTaskNoAnswer) {
										Tools.getToast(mContext,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										endTaskNoAnswer = true;
										Log.e("最后必答题提交", "Line3976");

									} else {
										Intent intent = new Intent(mContext,
												ShareTaskActivity.class);
										intent.putExtra("myType",
												"TaskDescripeActivity");
										intent.putExtra("myTitle",
												allSaveQuestionAnswer.getTitle_son());
										intent.putExtra("myReward",
												allSaveQuestionAnswer.getReward());
										intent.putExtra("owner_id",
												getIntent().getExtras().getString(
														"owner_id"));
										intent.putExtra("isMark",
												getIntent().getExtras().getString(
														"isMark"));
										intent.putExtra("count",
												getIntent().getExtras().getString(
														"count"));
										intent.putExtra("cycle",
												getIntent().getExtras().getString(
														"cycle"));
										intent.putExtra("bphone",
												getIntent().getExtras().getString(
														"bphone"));
										intent.putExtra("bcredit",
												getIntent().getExtras().getString(
														"bcredit"));
										intent.putExtra("rangeV2",
												getIntent().getExtras().getString(
														"rangeV2"));
										intent.putExtra("taskId",
												allSaveQuestionAnswer.getTaskId());
										intent.putExtra("addressStatus", "1");
										startActivity(intent);
										finish();

									}

								}
							}
						} else {
							uploadPicDialog.dismiss();
							// A rejected submission clears submitSuccess, and the upload dialog is
							// closed so the user can retry.
							submitSuccess = false;
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						uploadPicDialog.dismiss();
						submitSuccess = false;
						Tools.getToast(
								mContext,
								getResources().getString(
										R.string.timeoutnew),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});

	}

	private void sendUploadPicLog(String logString) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("crashInfo", logString);
		params.put("filename", "uploadpiclog");
		client.post(SysCons.CRASH_INFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						uploadPicDialog.dismiss();
						Tools.getToast(mContext, getString(R.string.activity93),
								Toast.LENGTH_SHORT).show();
						Intent resultIntent = new Intent();
						// Result code 1 tells the caller the upload has ended. The log post
						// finishes the activity only on success; on failure it stays open with the
						// dialog showing.
						setResult(1, resultIntent);
						finish();
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	private void submitUncompletedNow() {
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
		Log.e("QuestionActivity", "submitUncompletedNow走到了");
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json",
				convertJSON(allSaveQuestionAnswer));
		asyncHttpClient.post(SysCons.SAVE_TASK_ANSWERS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// For an incomplete submission only the crash copy is removed. The
						// temporary and category copies are kept so the task can be resumed.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							uploadPicDialog.dismiss();
							delCrushAnswer();
							Intent resultIntent = new Intent();
							setResult(1, resultIntent);
							finish();
						} else {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						uploadPicDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(
										R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Writes under <external>/<path>/<subTaskId>/<fileName>, creating folders as needed. On
	 * success it leaves for the tab group or the task description; on an I/O error it only shows a
	 * toast and stays here.
	 */
	private void serialize(String path, String fileName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		FileOutputStream fs;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getPath();
			File file1 = new File(filePath + File.separator + path
					+ File.separator + allSaveQuestionAnswer.getSubTaskId());
			if (file1.exists()) {
			} else {
				file1.mkdirs();
			}

			File file = new File(file1.getAbsolutePath() + "/" + fileName);
			fs = new FileOutputStream(file);
			// The object graph must be Serializable; otherwise writeObject throws an IOException,
			// which is caught below.
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			// If writeObject throws, this close is skipped and the stream is left open.
			os.close();
			Toast.makeText(mContext, getString(R.string.activity91),
					Toast.LENGTH_LONG).show();
			Log.e("项目暂存serialize", "走到了");

			if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
				Intent intent = new Intent(mContext, TabActivityGroup.class);
				startActivity(intent);
				finish();

			} else {
				Intent intent = new Intent(this, TaskDescripeActivity.class);

				intent.putExtra("owner_id", getIntent().getExtras()
						.getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras()
						.getString("isMark"));
				intent.putExtra("count",
						getIntent().getExtras().getString("count"));
				intent.putExtra("cycle",
						getIntent().getExtras().getString("cycle"));
				intent.putExtra("bphone",
						getIntent().getExtras().getString("bphone"));
				intent.putExtra("bcredit",
						getIntent().getExtras().getString("bcredit"));
				intent.putExtra("rangeV2",
						getIntent().getExtras().getString("rangeV2"));
				intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
				intent.putExtra("addressStatus", "1");
				startActivity(intent);
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A quiet variant with no subTaskId subfolder, no toast and no navigation. It is used for
	 * automatic saves, where leaving the screen would be wrong.
	 */
	private void serialize1(String path, String fileName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		FileOutputStream fs;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getPath();
			// Here path is joined with a separator. delTempSave builds its path with no separator
			// before TEMP_SAVE, so the two agree only if TEMP_SAVE starts with '/'.
			File file1 = new File(filePath + File.separator + path);
			if (file1.exists()) {
			} else {
				file1.mkdirs();
			}

			File file = new File(file1.getAbsolutePath() + "/" + fileName);
			fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 拍照
	private void takePicture(long currentTime) {
		Log.d("开始创建拍照", "开始创建拍照");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempName = DateTime.getPhotoFileName(currentTime);
			// 创建临时图片保存路径
			tempImageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dcimDir = SysCons.SAVE_PICTURES;
			File dicmDirFile = new File(dcimDir);
			if (!dicmDirFile.exists()) {
				dicmDirFile.mkdirs();
			}
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}
			// The camera writes the full image to tempImageDir/tempName. tempName is kept in a
			// field so onActivityResult can find the file.
			File file = new File(tempImageDir, tempName);
			// limit_uploadimage_count is static and shared by all instances. At 0 or below the
			// camera does not start and a limit message is shown.
			if (limit_uploadimage_count > 0) {
				Uri u = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				intent.putExtra("return-data", true);
				// Request code 1 is camera capture; 2 is album selection.
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.picture_limit),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
		}
	}

	// 从相册获取图片
	private void selectPicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建裁剪后图片存储路径
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}

			// The album list is loaded synchronously into static state before BucketListActivity
			// starts, because that screen reads it from there.
			ImageManager.bucketList = ImageManager
					.loadAllBucketList(mContext);

			Intent intent = new Intent();
			intent.setClass(mContext, BucketListActivity.class);
			startActivityForResult(intent, 2);

		} else {
			Toast.makeText(mContext, getString(R.string.activity94),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the upload log from the answer's identity fields and a copy of the picture list,
	 * added in the list's order.
	 */
	private void initLogInfo(
			AllSaveQuestionAnswer allSaveQuestionAnswer,
			ArrayList<UpLoadPicture> picList) {
		upLoadPictureLog = new UpLoadPictureLog();
		upLoadPictureLog.setPhone(allSaveQuestionAnswer.getPhone());
		upLoadPictureLog.setTaskId(allSaveQuestionAnswer.getTaskId());
		upLoadPictureLog.setSubTaskId(allSaveQuestionAnswer.getSubTaskId());
		upLoadPictureLog.setTitle(allSaveQuestionAnswer.getTitle());
		upLoadPictureLog.getUpLoadPictures().addAll(picList);
	}

	private UpLoadPictureLog upLoadPictureLog;
	private Dialog uploadPicDialog;

	// WEB文件路径
	public static String webUrl = "";

	public static int limit_uploadimage_count = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Once the task has been updated, nothing is saved, so stale state is not restored over
		// the new task.
		if (!hasUpdateTask) {
			System.out.println("中端答题后保存答案");
			// The stored number is one-based: index 2 is saved as 3. The Bundle keeps the
			// zero-based questionNO.
			allSaveQuestionAnswer.setQuestionNO(questionNO + 1);
			// A disk copy is written as well, because the Bundle is lost if the process dies.
			tempSave();
			outState.putSerializable("allSaveQuestionAnswer",
					allSaveQuestionAnswer);
			outState.putString("upStatus", upStatus);
			outState.putString("addressStatus", addressStatus);
			outState.putString("locations", locations);
			outState.putString("title", title);
			outState.putString("webUrl", webUrl);
			outState.putParcelableArrayList("tasks", tasks);
			outState.putInt("questionNO", questionNO);
			outState.putString("radio", radio);
			Log.d("questionNO", questionNO + "");
			outState.putSerializable("userInfo", userInfo);
		}
		super.onSaveInstanceState(outState);
	}

	// 音频播放器
	private MediaPlayer mp = null;
	// 录音器
	private MediaRecorder mr;

	// 结束任务时当前页面已经为最后一道题目后是否点击提交按钮。
	private boolean endTaskNoAnswer = false;

	// 未上传完成的项目
	private int unUploadNum = 0;
	private ArrayList<Question> tasks;
	private RelativeLayout endTaskButtonLayout;
	private String upStatus;
	private String addressStatus;
	private String locations;
	private String title;
	private Boolean mustAnswer = true;
	private Boolean submitSuccess=true;
	boolean hasUpdateTask = false;

	@Override
	public void onResume() {
		super.onResume();
		if (mFinalBitmap != null) {
			mFinalBitmap.onResume();

		}
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mFinalBitmap != null) {
			mFinalBitmap.onPause();
		}
		MobclickAgent.onPause(mContext);

	}

	@Override
	protected void onDestroy() {
		// The player and recorder are stopped before release of the screen. MediaRecorder.stop
		// throws if recording never started.
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		if (mr != null) {
			mr.stop();
			mr = null;
		}

		if (mFinalBitmap != null) {
			mFinalBitmap.onDestroy();
		}

		super.onDestroy();
	}

	/**
	 * mFinalBitmap is static, so its pause, resume and destroy calls here also affect any other
	 * holder of the instance.
	 */
	public static FinalBitmap mFinalBitmap;
}
