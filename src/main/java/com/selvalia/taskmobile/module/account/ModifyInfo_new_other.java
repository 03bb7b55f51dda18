/*
 * Shows and edits the signed-in user's extra profile fields (income, family income, schooling,
 * marriage, children, car, sex, birthday, email) against a remote service. On create it binds the
 * rows it listens to and starts two GET requests: one fills the profile fields of the shared
 * UserInfo object and the row labels, the other refreshes account fields such as credit, gold and
 * names. Tapping a row opens a list, date or text dialog; the chosen value is written to UserInfo,
 * posted through updateUserInfo or modifyInfo, and shown in the row label without waiting for the
 * reply. Every reply is parsed with Gson into RegisterJSON, where retCode "100" counts as success,
 * and one ProgressDialog field is shown and dismissed around the requests.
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
 * Acts as the click listener for its own rows and back button, so every tap arrives in onClick and
 * is dispatched on the view id.
 */
public class ModifyInfo_new_other extends Activity implements View.OnClickListener {
	private Button back;
	private RelativeLayout modifyInfo_psd;
	private Context mContext;
	private TextView counterModifyInfoPhoneSub;
	private RelativeLayout counter_modifyinfo_nickname, counter_modifyinfo_realname, counter_modifyinfo_sex,
			counter_modifyinfo_phone, counter_modifyinfo_zfbcounter, counter_modifyinfo_birthday,
			counter_modifyinfo_email, counter_modifyinfo_yoursalary, counter_modifyinfo_yourfamilysalary,
			counter_modifyinfo_driving, counter_modifyinfo_goaboard, counter_modifyinfo_merry,
			counter_modifyinfo_child, counter_modifyinfo_car, counter_otherinfo_layout;
	/**
	 * Set once in onCreate from UserInfo.getUniqueInstance(); both loaders write into this object
	 * and every edit handler updates it before posting.
	 */
	private UserInfo userInfo;// 用户信息对象
	/**
	 * Holds the last account reply parsed by getCounterInfo; the other request handlers parse into
	 * their own locals instead.
	 */
	private RegisterJSON registerJSON;
	/**
	 * Created in onCreate and reused by every request, so any reply handler that dismisses it
	 * closes whatever dialog is currently showing.
	 */
	private ProgressDialog progressDialog;// 加载对话框

	private TextView counter_modifyinfo_yoursalarysub, counter_modifyinfo_yourfamilysalarysub,
			counter_modifyinfo_drivingsub, counter_modifyinfo_carsub, counter_modifyinfo_merrysub,
			counter_modifyinfo_childsub;
	// 更多资料下拉
	private RelativeLayout counter_modifyinfo_card;
	private ImageView worked_more, accounter_worked_triangle;
	private LinearLayout counter_moreinfo;
	/**
	 * Starts false, so the first tap on worked_more takes the collapse branch and hides
	 * counter_moreinfo; each tap flips the flag.
	 */
	private boolean worked_more_flag = false;// 状态改变的标志

	String language = Locale.getDefault().getLanguage();

	/**
	 * Indexed by the which argument of the sex list dialog, so index 0 or 1 picks the value that
	 * is stored and sent.
	 */
	private String[] sexs = { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter_viewpager_modifyinfo_new_other);
		mContext = this;
		back = (Button) findViewById(R.id.modify_info_back);
		back.setOnClickListener(this);
		userInfo = UserInfo.getUniqueInstance();
		// Built before the requests below start, because both of their response handlers dismiss
		// it.
		progressDialog = Tools.getProgressDialog(mContext, "正在加载账户信息....");

		// Six rows are bound here, each paired with the label TextView that settleUserInfo and the
		// matching click handler write to.
		counter_modifyinfo_yoursalary = (RelativeLayout) findViewById(R.id.counter_modifyinfo_yoursalary);
		counter_modifyinfo_yoursalary.setOnClickListener(this);
		counter_modifyinfo_yoursalarysub = (TextView) findViewById(R.id.counter_modifyinfo_yoursalarysub);
		counter_modifyinfo_yourfamilysalary = (RelativeLayout) findViewById(R.id.counter_modifyinfo_yourfamilysalary);
		counter_modifyinfo_yourfamilysalary.setOnClickListener(this);
		counter_modifyinfo_yourfamilysalarysub = (TextView) findViewById(R.id.counter_modifyinfo_yourfamilysalarysub);
		counter_modifyinfo_child = (RelativeLayout) findViewById(R.id.counter_modifyinfo_child);
		counter_modifyinfo_child.setOnClickListener(this);
		counter_modifyinfo_childsub = (TextView) findViewById(R.id.counter_modifyinfo_childsub);
		counter_modifyinfo_driving = (RelativeLayout) findViewById(R.id.counter_modifyinfo_driving);
		counter_modifyinfo_driving.setOnClickListener(this);
		counter_modifyinfo_drivingsub = (TextView) findViewById(R.id.counter_modifyinfo_drivingsub);
		counter_modifyinfo_car = (RelativeLayout) findViewById(R.id.counter_modifyinfo_car);
		counter_modifyinfo_car.setOnClickListener(this);
		counter_modifyinfo_carsub = (TextView) findViewById(R.id.counter_modifyinfo_carsub);
		counter_modifyinfo_merry = (RelativeLayout) findViewById(R.id.counter_modifyinfo_merry);
		counter_modifyinfo_merry.setOnClickListener(this);
		counter_modifyinfo_merrysub = (TextView) findViewById(R.id.counter_modifyinfo_merrysub);
		// Both requests run asynchronously; getUserInfo never shows the dialog while
		// getCounterInfo does, and whichever reply arrives first dismisses it.
		getUserInfo();
		getCounterInfo();
	}

	// 获取用户账户信息
	private void getCounterInfo() {
		// Shown here and dismissed in every branch of both callbacks, so a parsed reply or a
		// failure always closes it.
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		String uId = userInfo.getuId();
		// The only query parameter is the user id, taken from the shared userInfo.
		RequestParams params = new RequestParams("uId", uId);
		Log.d("GOT_ACCOUNT_INFO", SysCons.GOT_ACCOUNT_INFO + "?" + params.toString());
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(response, RegisterJSON.class);
				// On code "100" the credit, names, gold, freeze gold, cash and photo fields are
				// copied into userInfo; any other code shows the server's errMsg instead.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					userInfo.setMyCredit(registerJSON.getRetData().getStrCredit());
					userInfo.setNickName(registerJSON.getRetData().getNickName());
					userInfo.setRealName(registerJSON.getRetData().getRealName());
					userInfo.setzFBname(registerJSON.getRetData().getzFBName());
					userInfo.setMyTotleGold(registerJSON.getRetData().getStrTotalGlod());
					userInfo.setMyFreezeGold(registerJSON.getRetData().getStrFreezeGold());
					userInfo.setMyMoney(registerJSON.getRetData().getStrExchangeCash());
					userInfo.setPhoto(registerJSON.getRetData().getPhoto());
					progressDialog.dismiss();
				} else {
					progressDialog.dismiss();
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network errors and timeouts both end here and are reported with the same timeout
				// string.
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	// 获取用户信息
	private void getUserInfo() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		// loginType is sent as the fixed value "1" alongside the user id.
		params.put("loginType", "1");
		asyncHttpClient.get(SysCons.GOT_USERINFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				// Local variable that shadows the registerJSON field, so this reply never replaces
				// the account reply stored by getCounterInfo.
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(response, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					// settleUserInfo also writes the labels, so it runs before the dialog is
					// dismissed and the screen shows the loaded values.
					settleUserInfo(registerJSON);// 保存用户信息
					progressDialog.dismiss();
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	// 保存用户信息
	private void settleUserInfo(RegisterJSON registerJSON) {
		// Copies ten profile fields from the reply into userInfo first; the label updates below
		// read back from userInfo, not from the reply.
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
		// When the income equals one of these placeholder strings the label is not written and
		// keeps the text the layout gave it; equals is called on the stored value, so the reply
		// must carry a non-null income.
		if (!userInfo.getPersonalIncome().equals("还没有收入"))
			counter_modifyinfo_yoursalarysub.setText(userInfo.getPersonalIncome());
		if (!userInfo.getFamilyIncome().equals("0元-0元"))
			counter_modifyinfo_yourfamilysalarysub.setText(userInfo.getFamilyIncome());
		// Schooling, marriage, children and car have no placeholder check and always overwrite
		// their labels.
		counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());
		counter_modifyinfo_merrysub.setText(userInfo.getMarrige());
		counter_modifyinfo_childsub.setText(userInfo.getChild());
		counter_modifyinfo_carsub.setText(userInfo.getCar());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is handled: it reads the zFBId, name and nickName
		// extras into the three account labels.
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
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics SDK can track this
		// screen's session.
		MobclickAgent.onResume(mContext);
	}

	/**
	 * Builds the toast without showing it; every caller chains show() on the result.
	 */
	private Toast showMessage(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		return toast;

	}

	// 修改用户资料
	private void updateUserInfo(String path, String value, String uId, final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("value", value);
		params.put("uId", uId);
		// The field name picks the endpoint: for example path "email" gives MODIFY_INFO followed
		// by "email.json", while value and uId travel in the POST body.
		String url = SysCons.MODIFY_INFO + path + ".json";

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				RegisterJSON RJson = new RegisterJSON();
				RJson = gson.fromJson(response, RegisterJSON.class);
				// Dismissed before the code is checked, so the dialog opened by the click handler
				// closes on any parsed reply, success or not.
				progressDialog.dismiss();
				if (RJson.getRetStatus().getRetCode().equals("100")) {

					// Success shows a fixed string resource rather than any message from the
					// reply.
					showMessage(context, getString(R.string.activity19)).show();
				} else {
					showMessage(context, RJson.getRetStatus().getErrMsg()).show();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed update only shows the timeout toast; the new value stays in userInfo
				// and in the label.
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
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
		// Ends the screen directly without calling the default back handling.
		this.finish();
	}

	/*
	 * 修改自己的信息
	 */

	private void modifyInfo() {
		AsyncHttpClient myAsyncHttpClient = new AsyncHttpClient();
		myAsyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		// Unlike updateUserInfo, the user id is read here from userInfo rather than passed in.
		String uId = userInfo.getuId();
		params.put("uId", uId);

		String nickName = userInfo.getNickName();
		String realName = userInfo.getRealName();
		String zfbName = userInfo.getzFBname();

		// Each name is sent only when non-null and non-empty, so an empty entry leaves that field
		// out of the request instead of sending a blank; only zFBName is trimmed.
		if (zfbName != null && !zfbName.equals(""))
			params.put("zFBName", zfbName.trim());
		if ((realName != null && !realName.equals("")))
			params.put("realName", realName.toString());
		if ((nickName != null && !nickName.equals("")))
			params.put("nickName", nickName.toString());

		// Posts to UPDATE_ZFB; only retCode "100" gives feedback, a long toast with the message
		// from retData, while other codes and failures show nothing.
		myAsyncHttpClient.post(SysCons.UPDATE_ZFB, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(response, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					Toast.makeText(mContext, registerJSON.getRetData().getMessage(), Toast.LENGTH_LONG).show();
				}
				super.onSuccess(response);
			}

		});
	}

	/**
	 * Written only by onActivityResult for request code 1.
	 */
	private TextView counterZFB;// 支付宝账户
	private TextView counterRealName;// 真实姓名
	private TextView counterNickName;// 昵称

	private TextView counterModifyInfozfb, counterModifyInforealName, counterModifyInfonickName;
	private TextView counter_modifyinfo_birthdaysub, counter_modifyinfo_goaboardsub, counter_modifyinfo_sexsub;
	private TextView counter_modifyinfo_emailsub;
	private ImageView counter_work_imagestatus, counter_work_imagetime, counter_work_imageglod;

	// 单选记录
	private int single_flag = 0;
	/**
	 * Labels for the go-abroad choice, indexed by single_flag.
	 */
	String[] isHave = { "有", "没有" };

	// 点击事件的监听
	@Override
	public void onClick(View v) {
		// Each case handles one row or icon; ids with no case are ignored.
		switch (v.getId()) {
		case R.id.modifyInfo_psd:
			// Opens the password screen; this screen stays underneath.
			Intent in1 = new Intent(mContext, ChangepsdActivity.class);
			startActivity(in1);
			break;
		case R.id.modify_info_back:
			finish();
			break;

		case R.id.counter_modifyinfo_zfbcounter:
			final EditText dialog_edittext = (EditText) LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext).setView(dialog_edittext)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Shown and dismissed in the same call because modifyInfo returns at
							// once, so the label gets the new value before the server answers.
							progressDialog.show();
							// Whatever is typed is stored unchecked; an empty string makes
							// modifyInfo leave zFBName out of the request.
							userInfo.setzFBname(dialog_edittext.getText().toString());
							// 修改个人资料
							modifyInfo();
							counterModifyInfozfb.setText(userInfo.getzFBname());
							progressDialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;

		case R.id.counter_modifyinfo_realname1:
			final EditText dialog_edittext2 = (EditText) LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext).setView(dialog_edittext2)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.show();
							// Same flow as the account dialog above, with the real name as the
							// field that is stored and sent.
							userInfo.setRealName(dialog_edittext2.getText().toString());
							// 修改个人资料
							modifyInfo();
							counterModifyInforealName.setText(userInfo.getRealName());
							progressDialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_nickname1:
			final EditText dialog_edittext3 = (EditText) LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext).setView(dialog_edittext3)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.show();
							// Same flow again for the nickname, the third field that modifyInfo
							// may send.
							userInfo.setNickName(dialog_edittext3.getText().toString());
							// 修改个人资料
							modifyInfo();
							counterModifyInfonickName.setText(userInfo.getNickName());
							progressDialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.counter_modifyinfo_phone:
			// Phone changes go through a separate screen rather than a dialog here.
			Intent intent1 = new Intent(mContext, ModifyPhoneOldActivity.class);
			startActivity(intent1);
			break;

		// 性别
		case R.id.counter_modifyinfo_sex:
			new AlertDialog.Builder(mContext).setItems(sexs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// The dialog is left for updateUserInfo's callbacks to dismiss when the server
					// replies.
					userInfo.setSex(sexs[which]);
					updateUserInfo("sex", userInfo.getSex(), userInfo.getuId(), mContext);
					counter_modifyinfo_sexsub.setText(userInfo.getSex());
				}
			}).show();
			break;
		// 生日
		case R.id.counter_modifyinfo_birthday:
			// Used only to open the picker at today's date.
			final Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					progressDialog.show();
					// DatePicker months start at 0, hence the +1; picking the first month and day
					// 5 yields a string ending in "-1-5", with no zero padding.
					userInfo.setBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					updateUserInfo("birthday", userInfo.getBirthday(), userInfo.getuId(), mContext);
					counter_modifyinfo_birthdaysub.setText(userInfo.getBirthday());
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		// 邮箱
		case R.id.counter_modifyinfo_email:
			final EditText dialog_edittext1 = (EditText) LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(mContext).setView(dialog_edittext1)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Non-empty text must pass Tools.isEmail before it is sent.
							if (!(dialog_edittext1.getText().toString().equals(""))) {
								if (!Tools.isEmail(dialog_edittext1.getText().toString())) {
									// Invalid text only shows a toast: nothing is stored, sent or
									// shown in the label, and the progress dialog is never opened.
									Toast.makeText(mContext, getString(R.string.activity20), Toast.LENGTH_SHORT).show();
								} else {
									progressDialog.show();
									userInfo.setEmail(dialog_edittext1.getText().toString());
									updateUserInfo("email", userInfo.getEmail(), userInfo.getuId(), mContext);
									counter_modifyinfo_emailsub.setText(userInfo.getEmail());
								}
							} else {
								// Empty text skips the format check and is sent as is, replacing
								// the stored email with an empty string.
								progressDialog.show();
								userInfo.setEmail(dialog_edittext1.getText().toString());
								updateUserInfo("email", userInfo.getEmail(), userInfo.getuId(), mContext);
								counter_modifyinfo_emailsub.setText(userInfo.getEmail());
							}

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		// 您的个人月薪
		case R.id.counter_modifyinfo_yoursalary:
			new AlertDialog.Builder(mContext).setItems(R.array.mysalarys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// The text is read back from the same array the list displays, so the stored
					// value always equals the entry the user tapped.
					userInfo.setPersonalIncome(getResources().getTextArray(R.array.mysalarys)[which].toString());
					updateUserInfo("personalIncome", userInfo.getPersonalIncome(), userInfo.getuId(), mContext);
					counter_modifyinfo_yoursalarysub.setText(userInfo.getPersonalIncome());
				}
			}).show();
			break;
		// 家庭月薪
		case R.id.counter_modifyinfo_yourfamilysalary:
			new AlertDialog.Builder(mContext).setItems(R.array.familysalarys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// Same list flow as personal income, with the familyIncome endpoint.
					userInfo.setFamilyIncome(getResources().getTextArray(R.array.familysalarys)[which].toString());
					updateUserInfo("familyIncome", userInfo.getFamilyIncome(), userInfo.getuId(), mContext);
					counter_modifyinfo_yourfamilysalarysub.setText(userInfo.getFamilyIncome());
				}
			}).show();
			break;
		// 学历
		case R.id.counter_modifyinfo_driving:
			new AlertDialog.Builder(mContext).setItems(R.array.schooling, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// Same list flow for schooling, whose label is counter_modifyinfo_drivingsub.
					userInfo.setSchooling(getResources().getTextArray(R.array.schooling)[which].toString());
					updateUserInfo("schooling", userInfo.getSchooling(), userInfo.getuId(), mContext);
					counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());
				}
			}).show();
			break;
		// 出国历史
		case R.id.counter_modifyinfo_goaboard:
			new AlertDialog.Builder(mContext)
					.setSingleChoiceItems(isHave, -1, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only records the highlighted index; the value is applied when the
							// positive button is pressed.
							single_flag = which;

						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// single_flag keeps its value between dialogs and starts at 0, so
							// confirming without a choice shows the first entry or the previous
							// pick; only the label changes and no request is sent.
							counter_modifyinfo_goaboardsub.setText(isHave[single_flag]);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		// 婚姻
		case R.id.counter_modifyinfo_merry:
			new AlertDialog.Builder(mContext).setItems(R.array.mymerry, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// Same list flow for marriage status, posted under the path "marrige".
					userInfo.setMarrige(getResources().getTextArray(R.array.mymerry)[which].toString());
					updateUserInfo("marrige", userInfo.getMarrige(), userInfo.getuId(), mContext);
					counter_modifyinfo_merrysub.setText(userInfo.getMarrige());
				}
			}).show();
			break;
		// 小孩
		case R.id.counter_modifyinfo_child:
			new AlertDialog.Builder(mContext).setItems(R.array.ishaving, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// Children and car both use the ishaving array but send under different paths.
					userInfo.setChild(getResources().getTextArray(R.array.ishaving)[which].toString());
					updateUserInfo("child", userInfo.getChild(), userInfo.getuId(), mContext);
					counter_modifyinfo_childsub.setText(userInfo.getChild());
				}
			}).show();
			break;
		// 有车
		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(mContext).setItems(R.array.ishaving, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					// Same ishaving choice as above, stored and sent as the car field.
					userInfo.setCar(getResources().getTextArray(R.array.ishaving)[which].toString());
					updateUserInfo("car", userInfo.getCar(), userInfo.getuId(), mContext);
					counter_modifyinfo_carsub.setText(userInfo.getCar());
				}
			}).show();
			break;
		case R.id.counter_otherinfo_layout:
			// Opens a new instance of this same activity on top of the current one.
			Intent otherInfo = new Intent(mContext, ModifyInfo_new_other.class);
			startActivity(otherInfo);
			break;
		// 展开或收起更多资料
		case R.id.worked_more:
			// A true flag shows counter_moreinfo with the pressed icons, a false flag hides it
			// with the normal icons; both branches flip the flag afterwards.
			if (worked_more_flag) {
				worked_more.setImageResource(R.drawable.accounter_work_press);
				accounter_worked_triangle.setImageResource(R.drawable.counter_work_triangle);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.VISIBLE);

			} else {
				worked_more.setImageResource(R.drawable.accounter_work);
				accounter_worked_triangle.setImageResource(R.drawable.counter_work_line);
				worked_more_flag = !worked_more_flag;
				counter_moreinfo.setVisibility(View.GONE);

			}
			break;
		// 选中状态图标
		case R.id.counter_work_imagestatus:
			// Each of the three icon cases sets its own icon to the pressed drawable and the other
			// two to normal, so one icon is highlighted at a time.
			counter_work_imagestatus.setImageResource(R.drawable.counter_status_press);
			counter_work_imagetime.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		// 选中完成时间图标
		case R.id.counter_work_imagetime:
			// Completion time is the highlighted icon in this case; status and gold are reset to
			// normal.
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime.setImageResource(R.drawable.counter_completetime_press);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold);
			break;
		// 选中金币图标
		case R.id.counter_work_imageglod:
			// Gold is the highlighted icon here; status and completion time are reset to normal.
			counter_work_imagestatus.setImageResource(R.drawable.counter_status);
			counter_work_imagetime.setImageResource(R.drawable.counter_completetime);
			counter_work_imageglod.setImageResource(R.drawable.counter_gold_press);
			break;
		}
	}
}
