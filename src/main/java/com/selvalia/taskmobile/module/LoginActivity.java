/*
 * Runs the sign-in screen: phone and password login against a server, with a cached-response
 * shortcut, plus QQ and Weibo third-party logins. init fills the fields from the "login"
 * SharedPreferences and, when the "auto" flag is set, posts a delayed PROGRESS message whose
 * handler calls loading. loading first replays the last stored "login" row from the FinalDb when
 * the typed credentials match the saved ones, then always posts to the server; a "100" reply
 * rewrites preferences and the stored row, registers a push alias and opens TabActivityGroup. The
 * third-party flows gather an id, nickname and avatar through SDK callbacks and pass them to
 * loginByAnother, which either logs in or opens the binding screen.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.LoginRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录界面
 * 登陆以后，把手机号和密码存储到本地，并且设置自动登陆标识
 * 
 */
public class LoginActivity extends Activity implements TagAliasCallback, View.OnClickListener {
	/*-----------------------------Sina微博-----------------------------------*/
	/** 微博 Web 授权类，提供登陆等功能 */
	private WeiboAuth mWeibo;
	/**
	 * Created on each Weibo tap and kept in a field so onActivityResult can hand it the
	 * authorization result.
	 */
	private SsoHandler ssoHandler;
	/**
	 * Holds the parsed Weibo user profile from the last show call; BaseApiListener declares its
	 * own local of the same name instead.
	 */
	private JSONObject jsonObject; // 用于提取用户昵称

	/*-----------------------------------------------------------------------*/

	private ImageView login_qq;
	private ImageView login_sina;
	private EditText login_editText;
	private EditText login_passWord;
	/**
	 * The "login" preferences file holding phone, passWord, uid, recommendCode and the auto flag;
	 * "0" serves throughout as the not-set value.
	 */
	private SharedPreferences share;
	private Context mContext;
	/**
	 * Opened in onCreate with the app's version code as the schema version; rows of type "login"
	 * hold the raw server reply used as the offline cache.
	 */
	public FinalDb db;
	/**
	 * Singleton from UserInfo.getUniqueInstance; every successful login path writes the uid into
	 * it.
	 */
	private UserInfo userInfo;
	private ProgressDialog loadingDatadialog;
	/**
	 * Message code the handler answers by running loading with the current field values.
	 */
	public static final int PROGRESS = 0x0;
	/**
	 * Created in init and used only for the delayed auto-login.
	 */
	private BaseActivity.MyHandler handler;

	/*-----------------------------QQ-----------------------------------*/
	private String headImageUrl; // 头像链接
	/**
	 * Set by BaseUiListener when QQ login completes and read later by BaseApiListener, so the
	 * profile request must follow the login callback.
	 */
	private String mOpenId;
	/**
	 * Null until the first QQ tap, which is why onActivityResult checks it before forwarding.
	 */
	private Tencent mTencent;
	private String SCOPE = "all";
	private String nickName; // 昵称

	/*------------------------------------------------------------------*/

	private static final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// getCurrentVersion returns -1 when the package lookup fails, and that value would then be
		// passed as the database version.
		db = FinalDb.create(this, "afinal.db", true, getCurrentVersion(this), null);
		View registerButton = findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		View findPsd = findViewById(R.id.forgetpsw);
		findPsd.setOnClickListener(this);
		// init must run after setContentView because it looks up views, and it may start an
		// auto-login.
		init();
		CrashApplication.getInstance().addActivity(this); // 保存活动Activity栈用于关闭退出程序
	}

	// 重置密码
	public void help(View view) {
		Intent intent;
		intent = new Intent(mContext, FindPswActivity.class);
		// Request code 1 is matched in onActivityResult, where a RESULT_OK from FindPswActivity
		// also closes this screen.
		startActivityForResult(intent, 1);
	}

	/** 初始化界面 */
	private void init() {
		// Set here before onResume uses it for analytics, since init runs inside onCreate.
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_sina = (ImageView) findViewById(R.id.login_sina);
		login_editText = (EditText) findViewById(R.id.login_editText);
		login_passWord = (EditText) findViewById(R.id.login_passWord);

		final TextView pswdLine = (TextView) this.findViewById(R.id.pswdLine);
		final TextView phoneLine = (TextView) this.findViewById(R.id.phoneLine);
		// Both focus listeners ignore hasFocus: any focus change on the password field paints its
		// underline white and the phone underline grey, and the phone listener does the reverse,
		// so the highlight follows whichever field's focus changed last.
		login_passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pswdLine.setBackgroundColor(getResources().getColor(R.color.sc_white));
				phoneLine.setBackgroundColor(getResources().getColor(R.color.sc_hui));
			}
		});

		login_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				phoneLine.setBackgroundColor(getResources().getColor(R.color.sc_white));
				pswdLine.setBackgroundColor(getResources().getColor(R.color.sc_hui));
			}
		});

		loadingDatadialog = Tools.getProgressDialog(mContext, getResources().getText(R.string.dataloading).toString());
		share = getSharedPreferences("login", Context.MODE_PRIVATE);
		// The "0" defaults mark absent values; a stored value of literally "0" would likewise be
		// left out of the fields.
		String phone = share.getString("phone", "0");
		String passWord = share.getString("passWord", "0");
		if (!phone.equals("0")) {
			login_editText.setText(phone);
		}

		if (!passWord.equals("0")) {
			login_passWord.setText(passWord);
		}

		login_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 第三方登陆
				onClickLogin();
			}
		});

		login_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeibo = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY",
						"http://sns.whalecloud.com/sina2/callback",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// SsoHandler takes the activity so the authorization result returns through
				// onActivityResult.
				ssoHandler = new SsoHandler(LoginActivity.this, mWeibo);
				ssoHandler.authorize(new AuthDialogListener());
			}
		});

		// 登陆等待
		handler = new BaseActivity.MyHandler(LoginActivity.this) {

			@Override
			public void handleMessage(Message msg) {
				final Activity ma = activity.get();

				switch (msg.what) {

				case PROGRESS:
					// Reads the fields when the message fires, 500 ms after login_auto, rather
					// than when it was posted.
					loading(SysCons.LOGIN, login_editText.getText().toString(), login_passWord.getText().toString(), ma);
					break;

				}
				super.handleMessage(msg);
			}
		};

		// Called last so the fields, dialog and handler it relies on already exist.
		login_auto();// 自动登陆
	}

	// 自动登陆
	private void login_auto() {
		// loading writes "auto" as "1" only after a "100" server reply; any value other than "0"
		// starts the auto-login.
		if (!share.getString("auto", "0").equals("0")) {
			if (login_editText.getText().toString().trim().equals("")
					|| login_passWord.getText().toString().trim().equals("")) {
				Tools.getToast(mContext, getResources().getString(R.string.login_null), Toast.LENGTH_SHORT).show();
			} else {
				loadingDatadialog.show();
				// The delay lets the progress dialog appear before loading runs on the main
				// thread.
				handler.sendEmptyMessageDelayed(PROGRESS, 500);
			}
		}
	}

	private void onClickLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		// With a valid session the tap only logs out; no login request is made and no listener is
		// attached.
		if (!mTencent.isSessionValid()) {
			// doComplete stays empty because BaseUiListener.onComplete already starts the profile
			// request that leads to loginByAnother.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			};
			mTencent.login(this, SCOPE, listener);
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		Intent intent = new Intent(mContext, RegisterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("register_flag", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 第三方登陆之后的登陆
	 */
	// 先判断绑定情况，
	private void loginByAnother(final String platfrom, final String uid, final String nickName,
			final String headImageUrl) {
		// The server looks up a binding by platform name and third-party id, sent as the name and
		// value parameters.
		RequestParams params = new RequestParams();
		params.put("name", platfrom);
		params.put("value", uid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.get(SysCons.LOGIN_BY_ANOTHER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String str) {
				Gson gson = new Gson();
				LoginRetData login_ret_data = new LoginRetData();
				login_ret_data = gson.fromJson(str, LoginRetData.class);
				// On "100" only phone, uid and recommendCode are saved; passWord and the auto flag
				// are left as they were, so auto-login still depends on an earlier phone login.
				if (login_ret_data.getRetStatus().getRetCode().equals("100")) {
					// 记录uid
					userInfo.setuId(login_ret_data.getRetData().getuId());
					SharedPreferences.Editor editor = share.edit();
					editor.putString("phone", login_ret_data.getRetData().getPhone());
					editor.putString("uid", login_ret_data.getRetData().getuId());
					editor.putString("recommendCode", login_ret_data.getRetData().getRecommendCode());
					editor.commit();
					Intent intent = new Intent(mContext, TabActivityGroup.class);
					startActivity(intent);
					finish();
					loadingDatadialog.dismiss();
				} else if (login_ret_data.getRetStatus().getRetCode().equals("101")) {
					// 跳转到绑定账号界面
					loadingDatadialog.dismiss();
					Intent intent = new Intent(LoginActivity.this, BindAccountRegisterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("platfrom", platfrom);
					bundle.putString("value", uid);
					bundle.putString("nickName", nickName);
					bundle.putString("headImageUrl", headImageUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Every failure shows the same timeout message, whatever its cause.
				loadingDatadialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 登陆时加载数据
	 * 
	 * @param url
	 *            访问地址
	 * @param phone
	 *            手机号码
	 * @param passWord
	 *            密码
	 */
	private void loading(String url, final String phone, final String passWord, final Activity ma) {
		// 先从数据库得到信息，如果是网络不能访问的下场，则取数据库的
		final String myuid = share.getString("uid", "0");
		// Looks up cached rows for the saved uid; with no saved uid the query searches for uid
		// '0'.
		List<UserInfoToDB> userInfoToDBList = db.findAllByWhere(UserInfoToDB.class, "uid='" + myuid + "' and mytype='login'");
		boolean isDBData =false;  //有没有数据库取得数据
		// The cache is used only when the typed phone and password both equal the saved ones; the
		// last row in the list is the one replayed.
		if(userInfoToDBList != null && userInfoToDBList.size()>0
				&& phone.equals(share.getString("phone", "0")) && passWord.equals(share.getString("passWord", "0"))){
			String myData = userInfoToDBList.get(userInfoToDBList.size()-1).getMyinfo();

			Gson gson = new Gson();

			RegisterJSON registerJSON = gson.fromJson(myData.trim(), RegisterJSON.class);
			// A cached "100" opens the tabs at once, but the server request below still runs to
			// refresh the stored data.
			if ("100".equals(registerJSON.getRetStatus().getRetCode())) {
				isDBData =true;
				            // 记录uid
				userInfo.setuId(registerJSON.getRetData().getUid());
				//注册别名
				setAlias(registerJSON.getRetData().getUid());
				
				Intent intent = new Intent(mContext, TabActivityGroup.class);
				ma.startActivity(intent);
				ma.finish();
				loadingDatadialog.dismiss();
			}
			System.out.println("LoginActivityLine 434");
		}
	
		
		
		// 访问网络
		RequestParams params = new RequestParams();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		params.add("phone", phone);
		params.add("passWord", passWord);
		// Copied into a final local so the anonymous handler can read it.
		final boolean finalIsDBData = isDBData;
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println("LoginActivityLine 449");
				Gson gson = new Gson();
				RegisterJSON registerJSON = gson.fromJson(response.trim(),
						RegisterJSON.class);
				// On "100" the uid goes into the singleton, the push alias is set, and preferences
				// and the cache row are rewritten with this reply.
				if ("100".equals(registerJSON.getRetStatus().getRetCode())) {

					// 记录uid
					userInfo.setuId(registerJSON.getRetData().getUid());
					//注册别名
					setAlias(registerJSON.getRetData().getUid());

					// 如果登陆成功，保存登陆信息
					SharedPreferences.Editor editor = share.edit();
					editor.putString("phone", phone);
					editor.putString("uid", registerJSON.getRetData().getUid());
					editor.putString("recommendCode", registerJSON.getRetData()
							.getRecommendCode());
					editor.putString("passWord", passWord);
					editor.putString("auto", "1");
					editor.commit();
					// Removes every existing "login" row before saving, so only the reply just
					// received remains.
					delUserInfoDB("login");   //为了避免多次保存

					// 保存信息在数据库中
					UserInfoToDB userInfoToDB = new UserInfoToDB();
					userInfoToDB.setUid(registerJSON.getRetData().getUid());
					userInfoToDB.setMyinfo(response);
					userInfoToDB.setMytype("login");
					db.save(userInfoToDB);
					// When the cache path already opened the tabs and finished ma, this skips
					// opening them a second time.
					if(!finalIsDBData){
						Intent intent = new Intent(mContext, TabActivityGroup.class);
						ma.startActivity(intent);
						ma.finish();
						loadingDatadialog.dismiss();
					}
				} else if ("102".equals(registerJSON.getRetStatus().getRetCode())) {
					loadingDatadialog.dismiss();
					Tools.getToast(mContext,registerJSON.getRetStatus().getErrMsg(),Toast.LENGTH_LONG).show();
					// 某种原因被踢，则清空数据库和Preferences
					Tools.delLoginInfoPreferences(LoginActivity.this);
					delUserInfoDB("login");  //清空login表的数据
					
				} else {
					// The wording differs when the cached login has already let the user in.
					if(!finalIsDBData){
						Tools.getToast(mContext,getResources().getString(R.string.login_error),Toast.LENGTH_LONG).show();
					}else{
						Tools.getToast(mContext,getResources().getString(R.string.login_error_cache),Toast.LENGTH_LONG).show();
					}
					loadingDatadialog.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable error, String contents) {
				System.out.println("LoginActivityLine 449");
				loadingDatadialog.dismiss();
				// Toast choice: no cause gives timeout; a cause naming SSLHandshakeException gives
				// activity137; otherwise, with no saved uid, timeout_first, else timeout. For
				// example, a first launch offline with a connection cause shows timeout_first.
				Throwable ta = error.getCause();
				System.out.println("LoginActivity"+ta);
				if (ta == null || "".equals(error.toString())) {
					Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				} else if (error.getCause().toString().contains("SSLHandshakeException")) {
					Tools.getToast(mContext, LoginActivity.this.getString(R.string.activity137),Toast.LENGTH_SHORT).show();
				} else if("0".equals(myuid)){//第一次
					Tools.getToast(mContext,getResources().getString(R.string.timeout_first),Toast.LENGTH_SHORT).show();
				}else{
					Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// SetAlias
	private void setAlias(String alias) {
		// The uid is the push alias with no tags; the result arrives in gotResult, which ignores
		// it.
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, this);
	}

	/**
	 * 用户登陆
	 * 
	 * @param view
	 */

	public void login(View view) {
		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);

		if (login_editText.getText().toString().trim().equals("") || login_passWord.getText().toString().trim().equals("")) {
			Tools.getToast(mContext, getResources().getString(R.string.login_null), Toast.LENGTH_SHORT).show();
		} else {
			loadingDatadialog.show();
			// Unlike auto-login, this calls loading directly with no delay.
			loading(SysCons.LOGIN, login_editText.getText().toString(), login_passWord.getText().toString(), LoginActivity.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	// 退出登陆界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1 (password reset) closes this screen; other results still go on to
		// the SDK handlers below.
		if (resultCode == RESULT_OK && requestCode == 1) {
			this.finish();
		}

		// Forwarding here is what lets the QQ login listener receive its result.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, intent);
		}

		// Likewise delivers the Weibo SSO result to AuthDialogListener.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}

	}

	/**
	 * Alias registration results are ignored, whether success or error.
	 */
	@Override
	public void gotResult(int errorCode, String alias, Set<String> tags) {

	}

	@Override
	public void onClick(View v) {
		// Only the register and forgot-password views are wired to this listener in onCreate;
		// other ids are ignored.
		switch (v.getId()) {
		case R.id.register_button:
			register(v);
			break;
		case R.id.forgetpsw:
			help(v);
			break;
		}
	}

	/*--------------------------QQ登陆----------------------------*/
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			try {
				mOpenId = response.getString("openid");
				mTencent.requestAsync("user/get_simple_userinfo", null, "GET", new BaseApiListener(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Takes the QQ profile reply, reads nickname and figureurl_2, and calls loginByAnother with
	 * the stored openid; every network or parse failure lands in an empty handler, so those flows
	 * end with no message.
	 */
	private class BaseApiListener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object state) {
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			JSONObject jsonObject;
			try {
				jsonObject = response;
				// 昵称
				nickName = jsonObject.getString("nickname");
				// 头像链接
				headImageUrl = jsonObject.getString("figureurl_2");

				loginByAnother("qq", mOpenId, nickName, headImageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				// A reply lacking either key is logged whole and no login is attempted.
				Log.e("logintest", response.toString());
			}

		}

		@Override
		public void onIOException(final IOException e, Object state) {

		}

		@Override
		public void onMalformedURLException(final MalformedURLException e, Object state) {

		}

		@Override
		public void onJSONException(final JSONException e, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) {

		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {

		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException arg0, Object arg1) {

		}
	}

	/*--------------------------------------------------------------*/
	// 获取版本号
	public int getCurrentVersion(Activity context) {
		// Stays -1 when the package name cannot be found.
		int versionCode = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 清除数据库中的信息
	public void delUserInfoDB(String mytype) {
		try {
			// Deletes every row of the given type regardless of uid; any exception is swallowed,
			// so a failed delete goes unnoticed.
			db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
		} catch (Exception e) {

		}
	}

	/*-----------------------+++sina新浪授权+++--------------------------*/
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			// An invalid or expired token shows activity136 and stops the flow.
			if (accessToken.isSessionValid()) {
				final String clientId = values.getString("uid");
				new UsersAPI(accessToken).show(Long.parseLong(clientId), new RequestListener() {
					@Override
					public void onComplete(String userinfo) {
						try {
							jsonObject = new JSONObject(userinfo);
							nickName = jsonObject.getString("screen_name");
							headImageUrl = jsonObject.getString("profile_image_url");

							// The Weibo uid from the authorization bundle becomes the third-party
							// id sent to the server.
							loginByAnother("sina", clientId, nickName, headImageUrl);

						} catch (Exception e) {
							// A profile reply missing either key is only printed, so no login is
							// attempted.
							e.printStackTrace();
						}
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream arg0) {

					}

					@Override
					public void onError(WeiboException arg0) {

					}

					@Override
					public void onIOException(IOException arg0) {

					}
				});
			} else {
				Tools.getToast(mContext,getString(R.string.activity136),Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
			// These two messages are fixed English text rather than string resources.
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
