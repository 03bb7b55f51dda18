/*
 * Settings screen that wires each row of the layout to open another screen and checks a server for
 * a newer app build. On creation it posts platForm=android to the update URL in the background. If
 * the reported version parses higher than the installed versionCode, the callback sends message 0
 * to a Handler that reveals the new-version badge. Tapping the version row repeats the request
 * with a progress dialog, then shows a download dialog flagged "1" or "0" from the upgradeStatus
 * field, or a toast. Logout, back and a quick double back press all end by calling the application
 * object's exit(); a few helpers store a long as eight big-endian bytes on external storage and
 * delete files.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.util.DownloadDialogNEW;
import com.selvalia.taskmobile.util.DownloadDialog_new;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 设置页面
 */
public class SettingsActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used as the context for dialogs, toasts and the
	 * analytics calls.
	 */
	private Context mContext;
	/**
	 * Built once in onCreate and shared by the request methods; getUpdateDataNEW shows it before
	 * posting, and each of its callback branches dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private LinearLayout notificaton_linearlayout;
	private LinearLayout customer_msg_linearlayout;
	private LinearLayout version_info_linearlayout;
    private LinearLayout i_publish;
	private LinearLayout help_linearlayout;
	private Button logout;
	/**
	 * Overwritten by every request callback with the parsed response; updateByNet reads its
	 * download URL, so a response must have been parsed before that call.
	 */
	private RegisterJSON updateInfo;

	//图标的显示进行一个控制
	private ImageView hasNew;
	private LinearLayout about_linearlayout;

	/**
	 * Lets autoGetUpdate's response callback reveal the badge by sending message what=0; any other
	 * message code is ignored by the switch.
	 */
	private Handler handler;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTheme(R.style.dialog);
		mContext = this;
		// Created before any request, because the click handler and all callbacks use it.
		mProgressDialog = Tools.getProgressDialog(mContext, getString(R.string.activity44));
		notificaton_linearlayout = (LinearLayout)findViewById(R.id.notification);
		customer_msg_linearlayout = (LinearLayout)findViewById(R.id.customer_msg);
		version_info_linearlayout = (LinearLayout)findViewById(R.id.version);
        i_publish = (LinearLayout) findViewById(R.id.i_publish);
        i_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this,PubishTaskActivity.class));
            }
        });
		help_linearlayout = (LinearLayout)findViewById(R.id.help);
		about_linearlayout = (LinearLayout)findViewById(R.id.about);
		hasNew = (ImageView)findViewById(R.id.hasnew);
		// Must be assigned before autoGetUpdate runs below, since that request's callback sends
		// its message to this handler.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case  0:
						System.out.println("检测到新版本了");
						hasNew.setVisibility(View.VISIBLE);
						break;
				}
				super.handleMessage(msg);
			}
		};
		// Silent check at startup: no progress dialog, and only the badge changes if a newer
		// version exists.
		autoGetUpdate(SysCons.GOT_UPDATE_INFO);
		logout = (Button)findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
						.setTitle(getString(R.string.activity45))
						.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							/*设置"OK"按钮的内容，和点击事件*/
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the saved login through Tools, asks the application
								// object to exit, then finishes this activity.
								Tools.delLoginInfoPreferences(mContext);
								CrashApplication.getInstance().exit();
								SettingsActivity.this.finish();
							}
						})
						/*创建按钮，并选择按钮要触发的动作*/
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							/*设置按钮的内容和点击相应后要触发的事件*/
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show(); //构建对话框
			}
		});

		notificaton_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,NotificationActivity.class);
				startActivity(intent);
			}
		});

		customer_msg_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,CustomerMsgActivity.class);
				startActivity(intent);
			}
		});
		//版本信息处理
		version_info_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual check: shows progress and reacts with a download dialog or a toast.
				getUpdateDataNEW(SysCons.GOT_UPDATE_INFO);
			}
		});

		help_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 使用说明页面
				Intent intent = new Intent(SettingsActivity.this,HelpActivity.class);
				startActivity(intent);
			}
		});

		about_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AboutUsActivity.class);
				startActivity(intent);
				// The transition override only applies to the activity just started, so it must
				// follow startActivity.
				overridePendingTransition(R.anim.small_2_big,R.anim.fade_out);
			}
		});
		// Registers this activity with the application object, whose exit() is called by logout,
		// the exit dialog and the double back press.
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * 获取更新信息，有新版本时弹出下载对话框
	 * @param url
     */
	private void getUpdateDataNEW(String url){
		// Shown first; the success branches and onFailure each dismiss it.
		mProgressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		// The request body is the single form field platForm=android, the same in all three
		// request methods.
		RequestParams params = new RequestParams("platForm","android");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				updateInfo = new RegisterJSON();
				Gson gson = new Gson();
				// The chained getters below assume the JSON contains retData, retStatus, retCode
				// and message; a missing one leads to a NullPointerException.
				updateInfo = gson.fromJson(content,RegisterJSON.class);
				String message;
				// A trailing semicolon is dropped and the remaining ones become line breaks:
				// "a;b;" is cut at the last ';' to "a;b", giving "a\nb"; "a;b" also gives "a\nb".
				if (updateInfo.getRetData().getMessage().endsWith(";")) {
					String msg = updateInfo.getRetData().getMessage();
					message = msg.substring(0,msg.lastIndexOf(";")).replace(";","\n");
				} else {
					message = updateInfo.getRetData().getMessage().replace(";","\n");
				}
				if (updateInfo.getRetStatus().getRetCode().equals("100")) {
					// A dialog needs a non-empty URL and version, and the version parsed as an int
					// must exceed the installed versionCode: server "12" against installed 11
					// opens it, "11" shows the activity48 toast. A non-numeric version makes
					// parseInt throw NumberFormatException.
					mProgressDialog.dismiss();
					// 判断服务器返回的当前版本 是否 比 本地最新版本高
					if (updateInfo.getRetData().getDownloadURL() != null && !updateInfo.getRetData().getDownloadURL().equals("")
							&&updateInfo.getRetData().getVersion() !=null &&!updateInfo.getRetData().getVersion().equals("")
							&&Integer.parseInt(updateInfo.getRetData().getVersion()) > getCurrentVersion(SettingsActivity.this)) {
						// 首先判断后台返回的数据中 是否是强制更新
						if (updateInfo.getRetData().getUpgradeStatus() != null
								&& updateInfo.getRetData().getUpgradeStatus().equals("1")) {
							// Removes the file at APK_PATH/TIME_NAME before the dialog opens;
							// delFile adds the external storage root in front of this path.
							delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
							DownloadDialogNEW downloadDialogNEW = new DownloadDialogNEW();
							// The last argument "1" marks a forced update; the branch below passes
							// "0" with the same URL and message.
							downloadDialogNEW.showDialog(mContext, updateInfo.getRetData().getDownloadURL(), message,"1");
						} else {
							// 不强制更新
							new Date().getTime();
							delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
							DownloadDialogNEW downloadDialogNEW = new DownloadDialogNEW();
							downloadDialogNEW.showDialog(mContext, updateInfo.getRetData().getDownloadURL(), message,"0");
						}
					} else {
						Tools.getToast(mContext,getString(R.string.activity48),Toast.LENGTH_SHORT).show();
					}
				} else {
					mProgressDialog.dismiss();
					// Any retCode other than "100" dismisses progress and shows the activity49
					// toast instead.
					Tools.getToast(mContext,getString(R.string.activity49),Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Any transport failure, not only a timeout, dismisses progress and shows the
				// timeout string.
				mProgressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}


	// 当前版本低于服务器现在有的版本号 ，需要更新
	private void getUpdateData(String url) {
		// Same request, parsing and version test as getUpdateDataNEW, but it shows
		// DownloadDialog_new built on this activity: the forced case uses the four-argument
		// constructor with "1", the other the three-argument one.
		mProgressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("platForm","android");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				updateInfo = new RegisterJSON();
				Gson gson = new Gson();
				updateInfo = gson.fromJson(content,RegisterJSON.class);
				String message;
				if (updateInfo.getRetData().getMessage().endsWith(";")) {
					String msg = updateInfo.getRetData().getMessage();
					message = msg.substring(0,msg.lastIndexOf(";")).replace(";","\n");
				} else {
					message = updateInfo.getRetData().getMessage().replace(";","\n");
				}
				Log.i("提交成功--等响应", "进来了");
				if (updateInfo.getRetStatus().getRetCode().equals("100")) {
					mProgressDialog.dismiss();
					// 判断服务器返回的当前版本 是否 比 本地最新版本高
					if (updateInfo.getRetData().getDownloadURL() != null && !updateInfo.getRetData().getDownloadURL().equals("")
							&&updateInfo.getRetData().getVersion() !=null &&!updateInfo.getRetData().getVersion().equals("")
							&&Integer.parseInt(updateInfo.getRetData().getVersion()) > getCurrentVersion(SettingsActivity.this)) {
						// 首先判断后台返回的数据中 是否是强制更新
						if (updateInfo.getRetData().getUpgradeStatus() != null
								&& updateInfo.getRetData().getUpgradeStatus().equals("1")) {

							Log.i("响应成功--强制更新了", "进来了");
							//强制版本更新的类
							delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
							DownloadDialog_new downloadDialog = new DownloadDialog_new(SettingsActivity.this,
									updateInfo.getRetData().getDownloadURL(), message, "1");
							System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData().getDownloadURL());
							downloadDialog.show();
						} else {
							// 非强制更新
							Log.i("响应成功--非强制更新", "进来了");
							new Date().getTime();
							delFile(SysCons.APK_PATH+File.separator+SysCons.TIME_NAME);
							
							
							DownloadDialog_new downloadDialog = new DownloadDialog_new(SettingsActivity.this,
									updateInfo.getRetData().getDownloadURL(), message);
							System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData().getDownloadURL());
							downloadDialog.show();
						}
					} else {
						Tools.getToast(mContext,getString(R.string.activity48),Toast.LENGTH_SHORT).show();
					}
				} else {
					mProgressDialog.dismiss();
					Tools.getToast(mContext,getString(R.string.activity49),Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	/*
	* 把时间写入外部存储上的文件
	* @param
	* @return
	*/
	private void writeTimeToFile(long time,String file) {
		// The file name is appended directly to the external storage root, so it needs a leading
		// separator; the file is overwritten with the 8 bytes from LongToBytes, and errors are
		// only printed.
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file1 = new File(path + file);
			FileOutputStream fout = new FileOutputStream(file1);
			byte[] bytes = LongToBytes(time);
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
*从外部存储上的文件读出时间
* @param
* @return
*/
	public long readTimeFromFile(String file) {
		// Returns 0 when the file is missing or unreadable; if fewer than 8 bytes are read, the
		// rest of the buffer stays 0 before decoding.
		long ress = 0;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file1 = new File(path + file);
			FileInputStream fin = new FileInputStream(file1);
			byte[] brr = new byte[8];
			fin.read(brr);
			ress = BytesToLong(brr, 0);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ress;
	}

	public byte[] LongToBytes(long value) {
		// Big-endian: at i=8 the top byte goes to pData[0]. For example, 0x0102 becomes
		// [0,0,0,0,0,0,1,2].
		byte[] pData = new byte[8];
		for (int i = 8; i > 0; i--) {
			pData[8 - i] = (byte) ((value >> 8 * (i - 1)) & 0xFF);
		}
		return pData;
	}

	public long BytesToLong(byte[] pData, int nBegin) throws NullPointerException {
		// At least 8 bytes must follow nBegin, otherwise it returns 0. Each byte is masked with
		// 0xFF so negative bytes don't sign-extend; [0,0,0,0,0,0,1,2] decodes to 258, the inverse
		// of LongToBytes.
		if (nBegin + 8 <= pData.length) {
			return ((long) ((((long) pData[nBegin] & 0xFF) << 56) + (((long) pData[nBegin + 1] & 0xFF) << 48) + (((long) pData[nBegin + 2] & 0xFF) << 40) + (((long) pData[nBegin + 3] & 0xFF) << 32)) + (((long) pData[nBegin + 4] & 0xFF) << 24) + (((long) pData[nBegin + 5] & 0xFF) << 16) + (((long) pData[nBegin + 6] & 0xFF) << 8) + ((long) pData[nBegin + 7] & 0xFF));
		}
		return 0L;
	}

	// 获取本机版本
	public int getCurrentVersion(Activity activity) {
		int versionCode;
		try {
			// Reads versionCode for this app's own package; -1 on NameNotFoundException, so then
			// every server version of 0 or more counts as newer.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return versionCode;
	}

	// 更新app
	// 实现更新app
	private void updateByNet(String url) {
		// Builds the view intent from updateInfo's download URL and lets the system pick an app
		// that handles it.
		Uri uri = Uri.parse(updateInfo.getRetData().getDownloadURL());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/*
*删除存在的文件
* @param
* @return
*/
	public void delFile(String file) {
		// The path is the external storage root plus the argument; nothing happens if the file
		// does not exist.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File myFile = new File(path + file);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	// 退出关闭程序
	@Override
	public void onBackPressed() {
		// Back is routed to the confirmation dialog instead of the default finish.
		exit();
	}

	private void exit() {
		new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.activity45))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					/*设置"OK"按钮的内容，和点击事件*/
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm calls the application's exit(); the empty cancel handler just
						// lets the dialog close.
						CrashApplication.getInstance().exit();
					}
				})
										/*创建按钮，并选择按钮要触发的动作*/
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					/*设置按钮的内容和点击相应后要触发的事件*/
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show(); //构建对话框

	}
	/**
	 * 两个方法的建立用之统计时间
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each analytics onResume call must be matched by the onPause call below.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	// 递归删除文件或目录
	public void DeleteFile(File file) {
		// Files are deleted directly; a directory is deleted only after its children, found by
		// recursion. A null listFiles result is treated like an empty directory.
		if (file.exists() == false) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	public void autoGetUpdate(String url) {
		// Unlike the manual check, it needs only a newer version, not a download URL, and it
		// signals the handler instead of opening a dialog.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("platForm","android");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				updateInfo = new RegisterJSON();
				Gson gson = new Gson();
				updateInfo = gson.fromJson(content,RegisterJSON.class);
				if (updateInfo.getRetStatus().getRetCode().equals("100")) {
					// 判断服务器返回的当前版本 是否 比 本地最新版本高
					if (updateInfo.getRetData().getVersion() !=null &&!updateInfo.getRetData().getVersion().equals("")
							&&Integer.parseInt(updateInfo.getRetData().getVersion()) > getCurrentVersion(SettingsActivity.this)) {
						handler.sendEmptyMessage(0);
					}
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure it shows the same timeout toast as the manual check.
				mProgressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	//连续点击两次返回键才退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// First press, or a press 2000 ms or more after the last one, shows a hint and records the
		// time. A press inside the window clears the stored category preferences through Tools and
		// exits. Example: a press at 11500 after one at 10000 gives a 1500 gap, which is under
		// 2000, so it exits.
		boolean handled = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){
			long currentTime = System.currentTimeMillis();
			if(currentTime - touchTime >= waitTime){
				Tools.getToast(mContext, getString(R.string.activity149), Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			}else{
				Tools.delSharedPreferencesFenLei(this);
				CrashApplication.getInstance().exit();
			}
			handled = true ;
		}else{
			// Other keys and actions keep the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The double-press window, in milliseconds.
	 */
	long waitTime = 2000;
	/**
	 * Starts at 0, so the first press is always far outside the window and only shows the hint.
	 */
	long touchTime = 0;
}
