/*
 * Shows and edits the signed-in user's profile. onCreate binds the clickable rows and their value
 * labels, then starts two GET requests whose JSON replies fill the UserInfo object and the labels.
 * Most edits go through a dialog that writes the new value into UserInfo and its label, then posts
 * it. A single field goes to a per-field endpoint through updateUserInfo, while the zFB name, real
 * name and nick name go together through modifyInfo. A reply counts as success only when its
 * retCode is "100"; otherwise the server's errMsg is toasted, and the one shared progressDialog is
 * dismissed by whichever callback runs.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so every row registered in onCreate reaches the one
 * onClick method, which picks the action by view id.
 */
public class ModifyInfo_new extends Activity implements View.OnClickListener {
	/**
	 * A single dialog shared by all requests: getCounterInfo shows it, and every success or
	 * failure callback in this class may dismiss it, so it closes on the first reply to arrive.
	 */
	private ProgressDialog progressDialog;
	private TextView counterModifyInforealName, counterModifyInfonickName,
			counterModifyInfoPhoneSub, counterZFB, counterRealName,
			counterNickName, counterModifyInfozfb;
	private RelativeLayout counter_modifyinfo_zfbcounter,
			counter_modifyinfo_phone, counter_modifyinfo_realname,
			counter_modifyinfo_nickname, counter_modifyinfo_sex,
			counter_modifyinfo_birthday, counter_modifyinfo_email,
			modifyInfo_psd, counter_otherinfo_layout;
	private RelativeLayout counter_modifyinfo_yoursalary,
			counter_modifyinfo_yourfamilysalary, counter_modifyinfo_driving,
			counter_modifyinfo_goaboard, counter_modifyinfo_merry,
			counter_modifyinfo_child, counter_modifyinfo_car;
	private TextView counter_modifyinfo_yoursalarysub,
			counter_modifyinfo_yourfamilysalarysub,
			counter_modifyinfo_drivingsub, counter_modifyinfo_goaboardsub,
			counter_modifyinfo_merrysub, counter_modifyinfo_childsub,
			counter_modifyinfo_carsub;
	private TextView counter_modifyinfo_sexsub, counter_modifyinfo_birthdaysub,
			counter_modifyinfo_emailsub;
	private ImageView worked_more;
	private LinearLayout counter_moreinfo;
	private boolean worked_more_flag = false;
	private ImageView counter_work_imagestatus, counter_work_imagetime,
			counter_work_imageglod;
	private RelativeLayout counter_modifyinfo_card;
	private Button back;
	/**
	 * Taken from UserInfo.getUniqueInstance() in onCreate; its uId is sent with every request, and
	 * its fields are both written from server replies and read back to fill the labels.
	 */
	private UserInfo userInfo;
	/**
	 * Replaced by each getCounterInfo reply; the other handlers parse into their own local
	 * RegisterJSON instead of this field.
	 */
	private RegisterJSON registerJSON;
	private ImageView accounter_worked_triangle;
	private Context mContext;
	String language = Locale.getDefault().getLanguage();
	/**
	 * The position of an entry matches the item index the sex dialog passes to its listener, so
	 * which = 1 stores and sends sexs[1].
	 */
	private String[] sexs = { "男", "女" };
	private int single_flag = 0;
	String[] isHave = { "有", "没有" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter_viewpager_modifyinfo_new);
		mContext = this;
		back = (Button) findViewById(R.id.modify_info_back);
		back.setOnClickListener(this);
		// Must be set before getUserInfo and getCounterInfo run, because both read uId from it
		// when building their requests.
		userInfo = UserInfo.getUniqueInstance();
		// Created once here and reused by every request and dialog below, rather than built again
		// per call.
		progressDialog = Tools.getProgressDialog(mContext,
				"正在加载账户信息....");
		counter_modifyinfo_zfbcounter = (RelativeLayout) findViewById(R.id.counter_modifyinfo_zfbcounter);
		counter_modifyinfo_zfbcounter.setOnClickListener(this);
		counter_modifyinfo_realname = (RelativeLayout) findViewById(R.id.counter_modifyinfo_realname1);
		counter_modifyinfo_realname.setOnClickListener(this);
		counter_modifyinfo_nickname = (RelativeLayout) findViewById(R.id.counter_modifyinfo_nickname1);
		counter_modifyinfo_nickname.setOnClickListener(this);
		counterModifyInfozfb = (TextView) findViewById(R.id.settingCounter_zfbId);
		counterModifyInforealName = (TextView) findViewById(R.id.counter_modifyinfo_realname);
		counterModifyInfonickName = (TextView) findViewById(R.id.counter_modifyinfo_nickname);
		counter_modifyinfo_phone = (RelativeLayout) findViewById(R.id.counter_modifyinfo_phone);
		counter_modifyinfo_phone.setOnClickListener(this);
		counterModifyInfoPhoneSub = (TextView) findViewById(R.id.counterModifyInfoPhoneSub);
		counter_modifyinfo_sex = (RelativeLayout) findViewById(R.id.counter_modifyinfo_sex);
		counter_modifyinfo_sex.setOnClickListener(this);
		counter_modifyinfo_sexsub = (TextView) findViewById(R.id.counter_modifyinfo_sexsub);
		counter_modifyinfo_birthday = (RelativeLayout) findViewById(R.id.counter_modifyinfo_birthday);
		counter_modifyinfo_birthday.setOnClickListener(this);
		counter_modifyinfo_birthdaysub = (TextView) findViewById(R.id.counter_modifyinfo_birthdaysub);
		counter_modifyinfo_email = (RelativeLayout) findViewById(R.id.counter_modifyinfo_email);
		counter_modifyinfo_email.setOnClickListener(this);

		counter_modifyinfo_emailsub = (TextView) findViewById(R.id.counter_modifyinfo_emailsub);

		// Opens ChangepsdActivity through the modifyInfo_psd case in onClick.
		modifyInfo_psd = (RelativeLayout) findViewById(R.id.modifyInfo_psd);
		modifyInfo_psd.setOnClickListener(this);

		// Leads to ModifyInfo_new_other, where the remaining profile fields are edited.
		counter_otherinfo_layout = (RelativeLayout) findViewById(R.id.counter_otherinfo_layout);
		counter_otherinfo_layout.setOnClickListener(this);
		// getUserInfo is called first, but both requests are asynchronous, so their replies can
		// arrive in either order. Both write the zFB, real-name and nick-name labels, and the
		// later reply sets what stays on screen.
		getUserInfo();
		getCounterInfo();
	}

	/**
	 * Shows the progress dialog, then GETs the account data for the current uId. On success it
	 * copies credit, gold, money, photo and the three editable names into UserInfo, then fills the
	 * three name labels. It is also called again by modifyInfo after a rejected or failed save,
	 * which resets those labels to the server's values.
	 */
	private void getCounterInfo() {
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		String uId = userInfo.getuId();
		RequestParams params = new RequestParams("uId", uId);
		// Logs the full GET address with its query string, for example GOT_ACCOUNT_INFO followed
		// by "?uId=" and the id.
		Log.d("GOT_ACCOUNT_INFO", SysCons.GOT_ACCOUNT_INFO + "?"
				+ params.toString());
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {

						Gson gson = new Gson();
						// The instance created here is discarded at once, because the fromJson
						// result replaces it.
						registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// "100" is the success code checked by every response handler in this
						// class; any other code takes the else branch and shows the server's
						// errMsg.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							// The shared UserInfo singleton is updated here, along with the Alipay,
							// real-name and nick-name labels. Other screens read the credit, gold
							// and money values from it.
							userInfo.setMyCredit(registerJSON.getRetData()
									.getStrCredit());
							userInfo.setNickName(registerJSON.getRetData()
									.getNickName());
							userInfo.setRealName(registerJSON.getRetData()
									.getRealName());
							userInfo.setzFBname(registerJSON.getRetData()
									.getzFBName());
							userInfo.setMyTotleGold(registerJSON.getRetData()
									.getStrTotalGlod());
							userInfo.setMyFreezeGold(registerJSON.getRetData()
									.getStrFreezeGold());
							userInfo.setMyMoney(registerJSON.getRetData()
									.getStrExchangeCash());
							userInfo.setPhoto(registerJSON.getRetData()
									.getPhoto());
							counterModifyInfozfb.setText(userInfo.getzFBname());
							counterModifyInforealName.setText(userInfo.getRealName());
							counterModifyInfonickName.setText(userInfo.getNickName());
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							Tools.getToast(
									mContext,
									registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// Runs on a timeout or any other transport error; whatever the cause, the
						// same generic timeout string is shown.
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	/**
	 * Loads the personal fields, sending loginType "1" along with uId. It does not show the
	 * progress dialog itself but dismisses it on every outcome, relying on getCounterInfo having
	 * shown it.
	 */
	private void getUserInfo() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("loginType", "1");
		asyncHttpClient.get(SysCons.GOT_USERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						System.out.println("个人资料信息arg0 = " + arg0);

						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							// The fields are copied and the labels filled before the dialog is
							// closed, so the screen is up to date once it disappears.
							settleUserInfo(registerJSON);
							progressDialog.dismiss();
						} else {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT)
									.show();
							progressDialog.dismiss();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
						super.onFailure(arg0, arg1);
					}
				});

	}

	/**
	 * Copies ten fields from the reply into UserInfo, but fills only seven labels. Income,
	 * schooling, marriage, child and car are stored without being displayed by this method.
	 */
	private void settleUserInfo(RegisterJSON registerJSON) {
		userInfo.setPhone(registerJSON.getRetData().getPhone());
		userInfo.setSex(registerJSON.getRetData().getSex());
		userInfo.setBirthday(registerJSON.getRetData().getBirthday());
		userInfo.setEmail(registerJSON.getRetData().getEmail());
		userInfo.setPersonalIncome(registerJSON.getRetData().getPersonalIncome());
		userInfo.setFamilyIncome(registerJSON.getRetData().getFamilyIncome());
		userInfo.setSchooling(registerJSON.getRetData().getSchooling());
		userInfo.setMarrige(registerJSON.getRetData().getMarrige());
		userInfo.setChild(registerJSON.getRetData().getChild());
		userInfo.setCar(registerJSON.getRetData().getCar());

		counterModifyInfoPhoneSub.setText(userInfo.getPhone());
		counter_modifyinfo_sexsub.setText(userInfo.getSex());
		counter_modifyinfo_birthdaysub.setText(userInfo.getBirthday());
		// These three values come from what getCounterInfo last stored in UserInfo, not from this
		// reply. If that request has not answered yet, they show whatever UserInfo already held.
		counterModifyInfozfb.setText(userInfo.getzFBname());
		counterModifyInforealName.setText(userInfo.getRealName());
		counterModifyInfonickName.setText(userInfo.getNickName());
		counter_modifyinfo_emailsub.setText(userInfo.getEmail());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled, and it reads the "zFBId", "name" and "nickName" extras.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String zFBId = data.getExtras().getString("zFBId");
				String name = data.getExtras().getString("name");
				String nickName = data.getExtras().getString("nickName");
				counterZFB.setText(zFBId);
				counterRealName.setText(name);
				counterNickName.setText(nickName);
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause, so the analytics SDK sees each
		// period during which this screen is in the foreground.
		MobclickAgent.onResume(mContext);
	}
	/**
	 * Only builds the toast; each caller must call show() on the result.
	 */
	private Toast showMessage(Context context,String str){
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		return toast;
	}
	/**
	 * Posts one profile field as value and uId to a URL built from the field name. The caller has
	 * already stored the new value in UserInfo and on its label. The callback only dismisses the
	 * progress dialog and reports the outcome.
	 */
	private void updateUserInfo(String paramurl, final String value,
			String uId, final Context context) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("value", value);
		params.put("uId", uId);
		// The field name forms the path, for example "birthday" produces MODIFY_INFO +
		// "birthday.json".
		String url = SysCons.MODIFY_INFO+paramurl+".json";
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// Dismissed before the result is checked, so the dialog closes on both
						// accepted and rejected replies.
						progressDialog.dismiss();
						// Whatever the result, UserInfo and the label keep the value set before
						// the request; a rejected reply only produces the errMsg toast.
						if(registerJSON.getRetStatus().getRetCode().equals("100")){
							showMessage(context,getString(R.string.activity19)).show();
						} else {
							showMessage(context,registerJSON.getRetStatus().getErrMsg()).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						progressDialog.dismiss();
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onBackPressed() {
		// Behaves the same as the back button handled in onClick, which also just calls finish().
		finish();
	}

	// Sends the Alipay account, real name and nick name in one request
	private void modifyInfo() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		// All three values are read from UserInfo, so editing one of them also resends the other
		// two with the values currently stored.
		String uId = userInfo.getuId();
		params.put("uId", uId);
		String nickName = userInfo.getNickName();
		String realName = userInfo.getRealName();
		String user = userInfo.getzFBname();
		// A null or empty value is left out of the request entirely, so clearing a field to ""
		// sends nothing for it. Only the zFB name is trimmed; for example "  abc " is sent as
		// "abc".
		if (user != null && !user.equals("")) {
			params.put("zFBName", user.trim());
		}
		if (realName != null && !realName.equals("")) {
			params.put("realName", realName.toString());
		}
		if (nickName != null && !nickName.equals("")) {
			params.put("nickName", nickName.toString());
		}

		asyncHttpClient.post(SysCons.UPDATE_ZFB, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						// On any other retCode, or on failure, the error is shown and the stored
						// values are reloaded from the server.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							// On success the text shown is the message from retData, not a fixed
							// string, and it uses a long toast.
							Toast.makeText(mContext, registerJSON.getRetData()
									.getMessage(), Toast.LENGTH_LONG).show();

						} else {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT)
									.show();
							// Reloading also rewrites UserInfo and the three labels from the
							// server reply, so the value the dialog had put in place is replaced
							// by the stored one.
							getCounterInfo();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Tools.getToast(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
						getCounterInfo();
						super.onFailure(arg0, arg1);
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Rows that change a single value open a dialog, while the password, phone and other-info
		// rows start their own activities.
		switch (v.getId()) {
		case R.id.modifyInfo_psd:
			Intent in1 = new Intent(mContext, ChangepsdActivity.class);
			startActivity(in1);
			break;
		case R.id.modify_info_back:
			finish();
			break;
		case R.id.counter_modifyinfo_zfbcounter:
			// The dialog_edittext layout is cast to an EditText, so its root view must be that
			// EditText; the same pattern is repeated for the name and email dialogs below.
			final EditText dialog_edittext = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext)
					.setView(dialog_edittext)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// modifyInfo only starts an asynchronous request, so the
									// dialog is shown and dismissed within this handler. The label
									// shows the typed value before the server has answered.
									progressDialog.show();
									userInfo.setzFBname(dialog_edittext
											.getText().toString());
									modifyInfo();
									counterModifyInfozfb.setText(userInfo
											.getzFBname());
									progressDialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_realname1:
			final EditText dialog_edittext2 = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext)
					.setView(dialog_edittext2)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setRealName(dialog_edittext2
											.getText().toString());
									modifyInfo();
									counterModifyInforealName
											.setText(userInfo.getRealName());
									progressDialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_nickname1:
			final EditText dialog_edittext3 = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext)
					.setView(dialog_edittext3)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setNickName(dialog_edittext3
											.getText().toString());
									modifyInfo();
									counterModifyInfonickName
											.setText(userInfo.getNickName());
									progressDialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_phone:
			// Changing the phone number is handed to ModifyPhoneOldActivity rather than handled by
			// a dialog here.
			Intent intent1 = new Intent(mContext, ModifyPhoneOldActivity.class);
			startActivity(intent1);
			break;
		case R.id.counter_modifyinfo_sex:
			new AlertDialog.Builder(mContext).setItems(sexs,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// which is the tapped item's position in sexs, so it is always a valid index
					// into that array.
					userInfo.setSex(sexs[which]);
					updateUserInfo("sex", userInfo.getSex(), userInfo.getuId(),
							mContext);
					counter_modifyinfo_sexsub.setText(userInfo.getSex());
				}
			}).show();
			break;
		case R.id.counter_modifyinfo_birthday:
			Calendar calendar = Calendar.getInstance();
			// The picker opens on today's date. Calendar.MONTH is zero-based, the same as the
			// monthOfYear the picker reports.
			new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							progressDialog.show();
							// monthOfYear is zero-based and nothing is zero-padded, so 5 January
							// 1990 (monthOfYear 0) is stored and sent as "1990-1-5".
							userInfo.setBirthday(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
							updateUserInfo("birthday", userInfo.getBirthday(),
									userInfo.getuId(), mContext);
							counter_modifyinfo_birthdaysub.setText(userInfo
									.getBirthday());
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.counter_modifyinfo_email:
			final EditText dialog_edittext1 = (EditText) LayoutInflater.from(
					mContext).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext)
					.setView(dialog_edittext1)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// An empty address is allowed; anything else must be a valid e-mail
									if(!dialog_edittext1.getText().toString().equals("") && !Tools.isEmail(dialog_edittext1.getText().toString())){
										Toast.makeText(mContext, getString(R.string.activity20), Toast.LENGTH_SHORT).show();
										return;
									}
									// Reached only after the check above passes, so a rejected
									// address leaves UserInfo, the label and the server unchanged
									// and no progress dialog is shown.
									progressDialog.show();
									userInfo.setEmail(dialog_edittext1
											.getText().toString());
									// The server is sent exactly the text typed, including an
									// empty string, which clears the address there.
									updateUserInfo("email", userInfo.getEmail(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_emailsub
											.setText(userInfo.getEmail());
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_yoursalary:
			new AlertDialog.Builder(mContext)
					.setItems(R.array.mysalarys,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setPersonalIncome(getResources()
											.getTextArray(R.array.mysalarys)[which]
											.toString());
									updateUserInfo("personalIncome",
											userInfo.getPersonalIncome(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_yoursalarysub
											.setText(userInfo
													.getPersonalIncome());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_yourfamilysalary:
			new AlertDialog.Builder(mContext)
					.setItems(R.array.familysalarys,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									progressDialog.show();
									userInfo.setFamilyIncome(getResources()
											.getTextArray(R.array.familysalarys)[which]
											.toString());
									updateUserInfo("familyIncome",
											userInfo.getFamilyIncome(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_yourfamilysalarysub
											.setText(userInfo.getFamilyIncome());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_driving:

			new AlertDialog.Builder(mContext)
					.setItems(R.array.schooling,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setSchooling(getResources()
											.getTextArray(R.array.schooling)[which]
											.toString());
									updateUserInfo("schooling",
											userInfo.getSchooling(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_drivingsub
											.setText(userInfo.getSchooling());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_goaboard:
			new AlertDialog.Builder(mContext)
					.setSingleChoiceItems(isHave, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									single_flag = which;
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									counter_modifyinfo_goaboardsub
											.setText(isHave[single_flag]);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_merry:
			new AlertDialog.Builder(mContext)
					.setItems(R.array.mymerry,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setMarrige(getResources()
											.getTextArray(R.array.mymerry)[which]
											.toString());
									updateUserInfo("marrige",
											userInfo.getMarrige(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_merrysub
											.setText(userInfo.getMarrige());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_child:
			new AlertDialog.Builder(mContext)
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setChild(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("child",
											userInfo.getChild(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_childsub
											.setText(userInfo.getChild());
								}
							}).show();
			break;
		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(mContext)
					.setItems(R.array.ishaving,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog.show();
									userInfo.setCar(getResources()
											.getTextArray(R.array.ishaving)[which]
											.toString());
									updateUserInfo("car", userInfo.getCar(),
											userInfo.getuId(), mContext);
									counter_modifyinfo_carsub.setText(userInfo
											.getCar());
								}
							}).show();
			break;
		case R.id.counter_otherinfo_layout:
			// Opens the screen for the remaining profile fields. Unlike the name rows it passes
			// this instead of mContext, which refer to the same activity.
			Intent otherInfo = new Intent(this, ModifyInfo_new_other.class);
			startActivity(otherInfo);
			break;
		case R.id.worked_more:
			if (worked_more_flag) {
				worked_more.setImageResource(R.drawable.accounter_work_press);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_triangle);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.VISIBLE);
			} else {
				worked_more.setImageResource(R.drawable.accounter_work);
				accounter_worked_triangle
						.setImageResource(R.drawable.counter_work_line);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.GONE);
			}
			break;
		case R.id.counter_work_imagestatus:
			counter_work_imagestatus
					.setImageResource(R.drawable.counter_status_press);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imagetime:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime_press);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		case R.id.counter_work_imageglod:
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime
					.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod
					.setImageResource(R.drawable.counter_gold_press);
			break;
		}
	}
}
