/*
 * Lets the user share an invitation message by SMS, through SinaContentActivity, to a WeChat chat
 * or to the WeChat timeline, and shows the user's recommend code. On creation it reads the code
 * cached under "recommendCode" in the "login" preferences to choose between showing the code and
 * showing a fetch button, then requests the share text. Network replies come back to one MyHandler
 * keyed by msg.what: 1 carries the code result, 2 the share text, 3 the end of the logo download,
 * and -1 a failed request. Each share action first requires the share text to be loaded. Without a
 * stored code, a dialog offers to fetch one or to share anyway.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 推荐好友界面
 */
public class RecommendFriendActivity extends Activity implements OnClickListener {
	private LinearLayout rec_mobile_friend;
	private LinearLayout rec_sina_friend;
	private LinearLayout rec_tencent_friend;
	private LinearLayout rec_weixin_friend;
	private LinearLayout rec_weixincircle;
	private Button rec_friend_back;
	private RegisterJSON registerJSON;
	private Button bt_getInvateNum;
	private Context mContext;
	private UserInfo userInfo;
	private ProgressDialog dialog;
	private LinearLayout ll_getInvateNum;
	private TextView tv_getinvatenum;
	private MyHandler handler;
	private String invateNum="";
	private TextView tv_desc1;
	private TextView tv_desc2;
	/**
	 * Stays null until a what 2 reply is parsed; sharedMessageReady uses that null to block every
	 * share action.
	 */
	private RegisterJSON sharedMessage;
	private String text;
	/**
	 * Created and registered with SysCons.WEIXIN_APP_ID in onCreate; both WeChat click handlers
	 * send their requests through it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app is registered with the API object before any click can call sendReq on it.
		api = WXAPIFactory.createWXAPI(this, SysCons.WEIXIN_APP_ID, false);
		api.registerApp(SysCons.WEIXIN_APP_ID);
		
		setContentView(R.layout.rec_friend);
		userInfo = UserInfo.getUniqueInstance();
		
		mContext = this;
		dialog = Tools.getProgressDialog(mContext, getString(R.string.activity37));

		rec_mobile_friend = (LinearLayout) findViewById(R.id.rec_mobile);
		rec_sina_friend = (LinearLayout) findViewById(R.id.rec_sina);
		rec_tencent_friend = (LinearLayout) findViewById(R.id.rec_tencent);
		rec_weixin_friend = (LinearLayout) findViewById(R.id.rec_weixin);

		rec_friend_back = (Button) findViewById(R.id.recfriend_back);
		rec_weixincircle = (LinearLayout) findViewById(R.id.rec_weixincircle);

		rec_friend_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendFriendActivity.this.finish();
			}
		});

		// 推荐好友-短信功能
		rec_mobile_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = getSharedPreferences("login", Context.MODE_PRIVATE)
						.getString("recommendCode", "");
				// If the share text is missing, this starts a reload and drops the click; the user
				// taps again once it has loaded.
				if (!sharedMessageReady()) return;
				// An empty value and the literal text "null" both count as no code, which opens
				// the fetch-or-share dialog.
				if (s != null && !s.equals("") && !s.equals("null")) {
					sendSMS(sharedMessage.getRetData().getSms());
				} else {
					new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12))
							.setMessage(getString(R.string.activity38))
							.setPositiveButton(getString(R.string.activity39), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The reply arrives as what 1; on success the handler stores
									// the code and reloads the share text.
									NetUtil.getData(
											SysCons.GET_RECOMMENDCODE, 1,
											new RequestParams("uId", userInfo
													.getuId()), handler);

								}

							}).setNegativeButton(getString(R.string.activity40),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Sends the SMS without a code, using whatever share
											// text is already loaded.
											sendSMS(sharedMessage.getRetData().getSms());
										}

									}).show();
				}

			}
		});

		// 推荐好友-- 新浪微博
		rec_sina_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sharedMessageReady()) return;
				String s = getSharedPreferences("login", Context.MODE_PRIVATE)
						.getString("recommendCode", "");
				if (s != null && !s.equals("") && !s.equals("null")) {
					Intent intent = new Intent(RecommendFriendActivity.this,
							SinaContentActivity.class);
					// The share text from getMms is passed as "invateNum", and the logo URL is
					// passed as "url".
					intent.putExtra("invateNum", sharedMessage.getRetData().getMms());
					intent.putExtra("url", sharedMessage.getRetData().getLogo());
					startActivity(intent);
				} else {

					new AlertDialog.Builder(mContext)
							.setTitle(getString(R.string.activity12))
							.setMessage(getString(R.string.activity38))
							.setPositiveButton(getString(R.string.activity39),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											NetUtil.getData(
													SysCons.GET_RECOMMENDCODE,
													1,
													new RequestParams(
															"uId",
															userInfo.getuId()),
													handler);

										}

									})
							.setNegativeButton(getString(R.string.activity40),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													RecommendFriendActivity.this,
													SinaContentActivity.class);
											intent.putExtra("invateNum",
													sharedMessage.getRetData().getMms());
											intent.putExtra("url",
											sharedMessage.getRetData().getLogo());
											startActivity(intent);

										}

									}).show();
				}
			}
		});

		// 推荐好友--腾讯微博
		rec_tencent_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 推荐好友-微信
		rec_weixin_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = getSharedPreferences("login", Context.MODE_PRIVATE)
						.getString("recommendCode", "");
				if (!sharedMessageReady()) return;
				// Only an empty value leads to the dialog here; unlike the SMS and Sina handlers,
				// the literal "null" counts as a code.
				if (s != null && !s.equals("")) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = sharedMessage.getRetData().getMms();
			
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = sharedMessage.getRetData().getMms();
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction is "text" plus the current milliseconds, so repeated shares
					// get distinct ids.
					req.transaction = buildTransaction("text");
					req.message = msg;
					// No scene is set, so the SDK default scene is used; the timeline handler sets
					// WXSceneTimeline explicitly.
					api.sendReq(req);
				} else {
					new AlertDialog.Builder(mContext)
					.setTitle(getString(R.string.activity12))
					.setMessage(getString(R.string.activity38))
					.setPositiveButton(getString(R.string.activity39),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetUtil.getData(SysCons.GET_RECOMMENDCODE, 1,
											new RequestParams("uId", userInfo.getuId()), handler);
								}

							}).setNegativeButton(getString(R.string.activity40), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WXTextObject textObj = new WXTextObject();
									textObj.text = sharedMessage.getRetData().getMms();
							
									WXMediaMessage msg = new WXMediaMessage();
									msg.mediaObject = textObj;
									msg.description = sharedMessage.getRetData().getMms();
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = buildTransaction("text");
									req.message = msg;
									api.sendReq(req);
								}
							}).show();
				}
			}
		});

		// 推荐好友界面微信朋友圈
		rec_weixincircle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = getSharedPreferences("login", Context.MODE_PRIVATE)
						.getString("recommendCode", "");
				if (!sharedMessageReady()) return;
				if (s != null && !s.equals("")) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = sharedMessage.getRetData().getMms();
			
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = sharedMessage.getRetData().getMms();
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Posts to the WeChat timeline rather than to a chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					req.transaction = buildTransaction("text");
					req.message = msg;
					api.sendReq(req);
				} else {
					new AlertDialog.Builder(mContext)
					.setTitle(getString(R.string.activity12))
					.setMessage(getString(R.string.activity38))
					.setPositiveButton(getString(R.string.activity39),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetUtil.getData(SysCons.GET_RECOMMENDCODE, 1,
											new RequestParams("uId", userInfo.getuId()), handler);
								}

							}).setNegativeButton(getString(R.string.activity40), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WXTextObject textObj = new WXTextObject();
									textObj.text = sharedMessage.getRetData().getMms();
							
									WXMediaMessage msg = new WXMediaMessage();
									msg.mediaObject = textObj;
									msg.description = sharedMessage.getRetData().getMms();
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.scene = SendMessageToWX.Req.WXSceneTimeline;
									req.transaction = buildTransaction("text");
									req.message = msg;
									api.sendReq(req);
								}
							}).show();
				}
			}
		});

		bt_getInvateNum = (Button) findViewById(R.id.bt_getInvateNum);

		bt_getInvateNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is dismissed by a what -1 or 101 reply, or later by what 2 or 3
				// after a successful code fetch reloads the share text.
				dialog.show();
				NetUtil.getData(SysCons.GET_RECOMMENDCODE, 1, new RequestParams(
						"uId", userInfo.getuId()), handler);

			}
		});
		ll_getInvateNum = (LinearLayout) findViewById(R.id.ll_getInvateNum);
		tv_getinvatenum = (TextView) findViewById(R.id.tv_getinvatenum);
		
		tv_desc1 = (TextView) findViewById(R.id.tv_desc1);
		// setFlags replaces the paint's existing flags rather than adding to them, leaving
		// underline as the only flag.
		tv_desc1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_desc1.setOnClickListener(this);
		
		tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
		tv_desc2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_desc2.setOnClickListener(this);
		
		
		// The handler is assigned before getSharedMessage runs at the end of onCreate, so the
		// first request has a target. Click listeners read the field at click time, so defining
		// them earlier is harmless.
		handler = new MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();

				switch (msg.what) {

				case 1:// 获取邀请码的返回，100为成功
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					// Code "100" means success, and the new code is carried in the errMsg field.
					// For example, errMsg "A1B2" is shown after the activity41 label and saved as
					// recommendCode.
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						tv_getinvatenum.setText(getString(R.string.activity41)
								+ registerJSON.getRetStatus().getErrMsg());
						bt_getInvateNum.setVisibility(View.GONE);
						ll_getInvateNum.setVisibility(View.VISIBLE);
						SharedPreferences share = getSharedPreferences(
								"login", Context.MODE_PRIVATE);
						Editor editor = share.edit();
						// Persisting the code lets later launches and the click handlers skip the
						// fetch-or-share dialog.
						editor.putString("recommendCode", registerJSON
								.getRetStatus().getErrMsg());
						editor.commit();
						// Reloads the share text after a new code is stored; the progress dialog
						// stays open until what 2 or 3 closes it.
						getSharedMessage();

					} else if (registerJSON.getRetStatus().getRetCode()
							.equals("101")) {
						// Code "101" shows a toast and closes the dialog; other codes fall through
						// with no UI change.
						Toast.makeText(RecommendFriendActivity.this,
								getString(R.string.activity42), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					break;
				case -1:// 请求失败
					dialog.dismiss();
					Tools.getToast(RecommendFriendActivity.this, getString(R.string.activity43), Toast.LENGTH_SHORT)
							.show();

					break;
				case 2:// 获取分享信息成功的
					sharedMessage = new RegisterJSON();
					sharedMessage = gson.fromJson(msg.obj.toString(),RegisterJSON.class);
					
					// A non-empty logo URL starts a download and leaves the dialog open until what
					// 3; an empty logo closes it at once.
					if(!sharedMessage.getRetData().getLogo().equals("")){
						loadPic(sharedMessage.getRetData().getLogo());
					} else {
						dialog.dismiss();
					}
					
					break;
					
				// Sent by loadPic on both success and failure, so the dialog is closed however the
				// download ends.
				case 3://下载图片后关闭dialog
					dialog.dismiss();
					break;

				}
				super.handleMessage(msg);
			}
		};

		SharedPreferences share = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String s = share.getString("recommendCode", "");
		// Same test as the SMS and Sina handlers: empty or "null" shows the fetch button instead
		// of the code row.
		if (s != null && !s.equals("") && !s.equals("null")) {
			tv_getinvatenum.setText(getString(R.string.activity41)+ s);
			bt_getInvateNum.setVisibility(View.GONE);
			ll_getInvateNum.setVisibility(View.VISIBLE);
		} else {
			bt_getInvateNum.setVisibility(View.VISIBLE);
			ll_getInvateNum.setVisibility(View.GONE);
		}
		// The dialog covers the initial share-text request and is closed by the what 2, 3 or -1
		// branch.
		dialog.show();
		getSharedMessage();
		
		// Registers this activity with CrashApplication's activity list.
		CrashApplication.getInstance().addActivity(this);// 添加当前Activity到CrashApplication
	}
	
	/**
	 * 下载图片
	 * @param url
	 */
	private void loadPic(String url){
		// Saves the logo under external storage plus SysCons.TITLE_IMAGE_PATH, named by the URL's
		// last path segment. For example, ".../img/logo.png" becomes "logo.png". The directory is
		// created first if it does not exist.
		FinalHttp http=new FinalHttp();
		String path=Environment.getExternalStorageDirectory().getAbsolutePath();
		File file=new File(path+SysCons.TITLE_IMAGE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		http.download(url, path+SysCons.TITLE_IMAGE_PATH+ url.substring(url.lastIndexOf("/")+1), false, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(File t) {
				// Signals the handler to close the progress dialog; the downloaded file itself is
				// not used here.
				handler.sendEmptyMessage(3);
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(3);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 获取分享信息
	 */
	private void getSharedMessage() {
		// Asks SysCons.SHARE_MESSAGE for the user's share text with type "sms"; the reply goes to
		// the handler as what 2.
		RequestParams requestParams =new RequestParams();
		requestParams.put("uId", userInfo.getuId());
		requestParams.put("type", "sms");
		NetUtil.getData(SysCons.SHARE_MESSAGE, 2, requestParams, handler);
	}

	/**
	 * 调用系统发送短信
	 */
	private void sendSMS(String smsBody) {
		// "smsto:" with no number opens the SMS composer without a recipient, so the user picks
		// one.
		Uri smsToUri = Uri.parse("smsto:");// 联系人地址
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		// The "sms_body" extra pre-fills the message text.
		mIntent.putExtra("sms_body", smsBody);// 短信的内容
		startActivity(mIntent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track this screen's session.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * Returns true once share text is loaded. Otherwise it shows the dialog, starts a fetch and
	 * returns false so the caller aborts this click.
	 */
	private boolean sharedMessageReady() {
		if (sharedMessage != null) {
			return true;
		}
		dialog.show();
		getSharedMessage();
		return false;
	}

	private String buildTransaction(final String type) {
		// Gives a null type the bare millisecond time, and any other type that time as a suffix.
		// For example, "text" becomes "text" followed by the current milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_desc1://推荐码推荐收入说明
			startActivity(new Intent(mContext, RecommandCodeIncomeActivity.class));
			break;
			
		case R.id.tv_desc2://推荐码推荐明细说明
			startActivity(new Intent(mContext, RecommandCodeDetailsActivity.class));
			break;

		default:
			break;
		}
		
	}

}
