/*
 * Shows the signed-in user's profile and lets them edit it one field at a time. onCreate binds
 * every row and its value label, registers this activity as the click handler for each row, shows
 * the shared progress dialog, then starts two asynchronous GETs: getUserInfo fills the personal
 * fields through settleUserInfo, and getCounterInfo fills the account names and balances. Each
 * edit dialog writes the new value into the UserInfo instance and the label first, then posts it,
 * either one field at a time through updateUserInfo or the three name fields together through
 * modifyInfo. All network callbacks share the single progressDialog field, so overlapping requests
 * show and hide the same dialog.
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
 * Implements View.OnClickListener so that one onClick switch, keyed on the view id, handles every
 * row registered in onCreate.
 */
public class ModifyInfo extends Activity implements View.OnClickListener
{
    /**
     * Set to this in onCreate. Dialogs, toasts and the analytics calls all use it, so it is null
     * only before onCreate runs.
     */
    private Context mContext;//Context

    private Button back;//返回按钮

    /**
     * Assigned only by getCounterInfo's success callback; the other callbacks declare a local of
     * the same name that shadows this field.
     */
    private RegisterJSON registerJSON;

    /**
     * Shared instance returned by UserInfo.getUniqueInstance(). Edits are written here before the
     * request is sent. updateUserInfo's callbacks never change it back, while modifyInfo's error
     * and failure paths reload the name fields through getCounterInfo.
     */
    private UserInfo userInfo;//用户数据

    /**
     * Written only by onActivityResult, for request code 1.
     */
    private TextView counterZFB, counterNickName, counterRealName;//账户修改资料的支付帐号，昵称，真实姓名

    /**
     * Clickable rows. Each one is registered in onCreate, and its id picks the matching case in
     * onClick.
     */
    private LinearLayout counter_modifyinfo_zfbcounter, counter_modifyinfo_realname, counter_modifyinfo_nickname,
            counter_modifyinfo_phone, counter_modifyinfo_sex, counter_modifyinfo_birthday, counter_modifyinfo_email,
            counter_modifyinfo_yoursalary, counter_modifyinfo_yourfamilysalary, counter_modifyinfo_card,
            counter_modifyinfo_goaboard, counter_modifyinfo_child, counter_modifyinfo_driving, counter_modifyinfo_car, counter_modifyinfo_merry;

    /**
     * Value labels for the rows. They are filled from UserInfo after each load and set again right
     * after each edit.
     */
    private TextView counterModifyInfozfb, counterModifyInforealName, counterModifyInfonickName,
            counterModifyInfoPhoneSub, counter_modifyinfo_sexsub, counter_modifyinfo_birthdaysub, counter_modifyinfo_emailsub,
            counter_modifyinfo_yoursalarysub, counter_modifyinfo_yourfamilysalarysub,
            counter_modifyinfo_goaboardsub, counter_modifyinfo_childsub, counter_modifyinfo_drivingsub, counter_modifyinfo_carsub, counter_modifyinfo_merrysub;


    /**
     * Images swapped by the worked_more and counter_work_* cases in onClick.
     */
    private ImageView worked_more,
            accounter_worked_triangle,
            counter_work_imagestatus, counter_work_imagetime, counter_work_imageglod;

    /**
     * Panel that the worked_more case shows or hides, following worked_more_flag.
     */
    private LinearLayout counter_moreinfo;

    /**
     * Single dialog shared by every request and edit. onCreate and getCounterInfo show it, edit
     * handlers show it, and network callbacks dismiss it, so the first callback to finish hides it
     * even while another request is pending.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts false, so the first worked_more click takes the else branch, hides the panel and
     * flips this to true; the second click shows the panel and flips it back.
     */
    private boolean worked_more_flag = false;

    /**
     * Read once from the default locale when the activity object is constructed, so a later locale
     * change is not reflected here.
     */
    String language = Locale.getDefault().getLanguage();//国际化

    /**
     * Items of the sex dialog. The chosen string itself, not its index, is stored in UserInfo and
     * sent to the server.
     */
    private String[] sexs = new String[]{"男", "女"};

    /**
     * Index last tapped in the goaboard single-choice dialog. It starts at 0 and is never reset,
     * so confirming without tapping an item reuses the previous choice, or index 0 the first time.
     */
    private int single_flag = 0;

    /**
     * Two-item list for the goaboard dialog, indexed by single_flag.
     */
    String[] isHave = {"有", "没有"};


    /**
     * The layout must be set before any findViewById call, and progressDialog must exist before
     * the requests start, because their callbacks dismiss it.
     */
    @Override
    protected void onCreate(Bundle account_modifyinfo_activity)
    {
        super.onCreate(account_modifyinfo_activity);
        setContentView(R.layout.counter_viewpager_modifyinfo);
        mContext = this;
        back = (Button) findViewById(R.id.modify_info_back);
        back.setOnClickListener(this);

        // Fetched before the requests because both of them read uId from it.
        userInfo = UserInfo.getUniqueInstance();

        // Created once and reused by every request and edit on this screen.
        progressDialog = Tools.getProgressDialog(mContext, "loading....");

        //修改资料的支付帐号
        counter_modifyinfo_zfbcounter = (LinearLayout) findViewById(R.id.counter_modifyinfo_zfbcounter);
        // Each clickable row gets this activity as its listener; a row that is not registered
        // never reaches onClick.
        counter_modifyinfo_zfbcounter.setOnClickListener(this);

        counter_modifyinfo_realname = (LinearLayout) findViewById(R.id.counter_modifyinfo_realname1);
        counter_modifyinfo_realname.setOnClickListener(this);

        counter_modifyinfo_nickname = (LinearLayout) findViewById(R.id.counter_modifyinfo_nickname1);
        counter_modifyinfo_nickname.setOnClickListener(this);

        // Name labels that both loaders and the three name dialogs write to.
        counterModifyInfozfb = (TextView) findViewById(R.id.settingCounter_zfbId);
        counterModifyInforealName = (TextView) findViewById(R.id.counter_modifyinfo_realname);
        counterModifyInfonickName = (TextView) findViewById(R.id.counter_modifyinfo_nickname);

        counter_modifyinfo_phone = (LinearLayout) findViewById(R.id.counter_modifyinfo_phone);
        counter_modifyinfo_phone.setOnClickListener(this);
        counterModifyInfoPhoneSub = (TextView) findViewById(R.id.counterModifyInfoPhoneSub);

        counter_modifyinfo_sex = (LinearLayout) findViewById(R.id.counter_modifyinfo_sex);
        counter_modifyinfo_sex.setOnClickListener(this);
        counter_modifyinfo_sexsub = (TextView) findViewById(R.id.counter_modifyinfo_sexsub);

        counter_modifyinfo_birthday = (LinearLayout) findViewById(R.id.counter_modifyinfo_birthday);
        counter_modifyinfo_birthday.setOnClickListener(this);
        counter_modifyinfo_birthdaysub = (TextView) findViewById(R.id.counter_modifyinfo_birthdaysub);

        counter_modifyinfo_email = (LinearLayout) findViewById(R.id.counter_modifyinfo_email);
        counter_modifyinfo_email.setOnClickListener(this);
        counter_modifyinfo_emailsub = (TextView) findViewById(R.id.counter_modifyinfo_emailsub);

        counter_modifyinfo_yoursalary = (LinearLayout) findViewById(R.id.counter_modifyinfo_yoursalary);
        counter_modifyinfo_yoursalary.setOnClickListener(this);
        counter_modifyinfo_yoursalarysub = (TextView) findViewById(R.id.counter_modifyinfo_yoursalarysub);

        counter_modifyinfo_yourfamilysalary = (LinearLayout) findViewById(R.id.counter_modifyinfo_yourfamilysalary);
        counter_modifyinfo_yourfamilysalary.setOnClickListener(this);
        counter_modifyinfo_yourfamilysalarysub = (TextView) findViewById(R.id.counter_modifyinfo_yourfamilysalarysub);

        counter_modifyinfo_card = (LinearLayout) findViewById(R.id.counter_modifyinfo_card);
        counter_modifyinfo_card.setOnClickListener(this);

        counter_modifyinfo_goaboard = (LinearLayout) findViewById(R.id.counter_modifyinfo_goaboard);
        counter_modifyinfo_goaboard.setOnClickListener(this);
        counter_modifyinfo_goaboardsub = (TextView) findViewById(R.id.counter_modifyinfo_goaboardsub);

        counter_modifyinfo_child = (LinearLayout) findViewById(R.id.counter_modifyinfo_child);
        counter_modifyinfo_child.setOnClickListener(this);
        counter_modifyinfo_childsub = (TextView) findViewById(R.id.counter_modifyinfo_childsub);


        counter_modifyinfo_driving = (LinearLayout) findViewById(R.id.counter_modifyinfo_driving);
        counter_modifyinfo_driving.setOnClickListener(this);
        counter_modifyinfo_drivingsub = (TextView) findViewById(R.id.counter_modifyinfo_drivingsub);

        counter_modifyinfo_car = (LinearLayout) findViewById(R.id.counter_modifyinfo_car);
        counter_modifyinfo_car.setOnClickListener(this);
        counter_modifyinfo_carsub = (TextView) findViewById(R.id.counter_modifyinfo_carsub);

        counter_modifyinfo_merry = (LinearLayout) findViewById(R.id.counter_modifyinfo_merry);
        counter_modifyinfo_merry.setOnClickListener(this);
        counter_modifyinfo_merrysub = (TextView) findViewById(R.id.counter_modifyinfo_merrysub);

        // The password row only opens ChangepsdActivity; nothing is loaded for it.
        modifyInfo_psd = (LinearLayout) findViewById(R.id.modifyInfo_psd);
        modifyInfo_psd.setOnClickListener(this);

        System.out.print("123456789");
        // Shown once here; getCounterInfo shows it again. Whichever of the two callbacks below
        // runs first dismisses it.
        progressDialog.show();
        // The two requests run at the same time with no set order between their callbacks.
        // settleUserInfo also writes the name labels from UserInfo, so if it runs first it shows
        // whatever names UserInfo held before getCounterInfo answers.
        getUserInfo();
        getCounterInfo();

    }


    /**
     * Loads the account summary: credit, names, gold totals, cash and photo. The values are stored
     * in UserInfo, and the name labels are refreshed from them.
     */
    private void getCounterInfo()
    {

        // Shown here as well because modifyInfo's error and failure paths also call this method,
        // after the dialog has been dismissed.
        progressDialog.show();

        // A new client is built for each call, with the timeout taken from SysCons.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);

        String uId = userInfo.getuId();

        // The query carries only the user id taken from the shared UserInfo.
        RequestParams params = new RequestParams("uId", uId);

        // Logs the full request URL with its query string under the GOT_ACCOUNT_INFO tag.
        android.util.Log.d("GOT_ACCOUNT_INFO", SysCons.GOT_ACCOUNT_INFO + "?" + params.toString());

        client.get(SysCons.GOT_ACCOUNT_INFO, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                Gson gson = new Gson();
                registerJSON = new RegisterJSON();
                // The empty RegisterJSON built on the line above is replaced at once by Gson's
                // parse of the body.
                registerJSON = gson.fromJson(content, RegisterJSON.class);
                String retCode = registerJSON.getRetStatus().getRetCode();
                // Only a retCode of "100" takes the branch that copies eight fields into UserInfo.
                // Any other code shows errMsg and leaves UserInfo and the labels unchanged.
                if (retCode.equals("100"))
                {

                    // These fields are copied into UserInfo, and the name labels are refreshed
                    // from it below.
                    userInfo.setMyCredit(registerJSON.getRetData().getStrCredit());

                    userInfo.setNickName((registerJSON.getRetData().getNickName()));

                    userInfo.setRealName(registerJSON.getRetData().getRealName());

                    userInfo.setzFBname((registerJSON.getRetData().getzFBName()));

                    userInfo.setMyTotleGold((registerJSON.getRetData().getStrTotalGlod()));

                    userInfo.setMyFreezeGold((registerJSON.getRetData().getStrFreezeGold()));

                    userInfo.setMyMoney((registerJSON.getRetData().getStrExchangeCash()));

                    userInfo.setPhoto(registerJSON.getRetData().getPhoto());

                    // The labels are read back from UserInfo rather than from the response, so
                    // they match what later edits will send.
                    counterModifyInfozfb.setText(userInfo.getzFBname());
                    counterModifyInforealName.setText(userInfo.getRealName());
                    counterModifyInfonickName.setText(userInfo.getNickName());

                    progressDialog.dismiss();
                } else
                {
                    progressDialog.dismiss();
                    Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                }

                // The library's default handling runs after this method's own work.
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                progressDialog.dismiss();
                // The same timeout text is shown for every kind of failure, not only timeouts.
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });

    }


    /**
     * 获取用户信息
     */
    private void getUserInfo()
    {
        // This method does not show progressDialog itself; it depends on the caller having shown
        // it, as onCreate does.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        // loginType is always sent as the fixed value "1" together with uId.
        params.put("loginType", "1");
        client.get(SysCons.GOT_USERINFO, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(content, RegisterJSON.class);
                String retCode = registerJSON.getRetStatus().getRetCode();
                // With "100", the data goes through settleUserInfo. Any other code only shows
                // errMsg, so the labels keep their layout defaults.
                if (retCode.equals("100"))
                {
                    settleUserInfo(registerJSON);
                    progressDialog.dismiss();
                } else
                {
                    Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                progressDialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 整理用户信息
     *
     * @param registerJSON
     */
    private void settleUserInfo(RegisterJSON registerJSON)
    {
        // Copies ten personal fields from retData into UserInfo, then sets the labels from
        // UserInfo.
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

        // The three name labels come from UserInfo, which only getCounterInfo or the name dialogs
        // fill, so their values depend on which request returned first.
        counterModifyInfozfb.setText(userInfo.getzFBname());

        counterModifyInforealName.setText(userInfo.getRealName());

        counterModifyInfonickName.setText(userInfo.getNickName());

        // When personal income equals this literal text, the label is left as it is in the layout;
        // any other value is shown.
        if (!userInfo.getPersonalIncome().equals("还没有收入"))
        {
            counter_modifyinfo_yoursalarysub.setText(userInfo.getPersonalIncome());
        }
        // Family income is handled the same way: the literal "0元-0元" leaves the label as it is in
        // the layout.
        if (!userInfo.getFamilyIncome().equals("0元-0元"))
        {
            counter_modifyinfo_yourfamilysalarysub.setText(userInfo.getFamilyIncome());
        }

        // The row whose id is counter_modifyinfo_driving shows the schooling value, and its
        // onClick case edits schooling.
        counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());

        counter_modifyinfo_merrysub.setText(userInfo.getMarrige());

        counter_modifyinfo_childsub.setText((userInfo.getChild()));

        counter_modifyinfo_carsub.setText((userInfo.getCar()));

        // The goaboard label is not set here; only its own dialog in onClick sets it.
        counter_modifyinfo_emailsub.setText((userInfo.getEmail()));


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only RESULT_OK results are handled. Any other result code falls straight through to the
        // super call.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Request code 1 reads three extras named zFBId, name and nickName and shows them
                // in the counterZFB, counterRealName and counterNickName labels.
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
    protected void onResume()
    {

        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics library can track when
        // this screen is in the foreground.
        MobclickAgent.onResume(mContext);

    }


    /**
     * Only builds the toast; the caller must call show(). The parameter shadows the mContext
     * field.
     */
    private Toast showMessage(Context mContext, String message)
    {

        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * 修改用户信息
     *
     * @param type
     * @param value
     * @param uId
     * @param context
     */
    private void updateUserInfo(String type, String value, String uId, final Context context)
    {
        // Sends one profile field. The caller has already stored the value in UserInfo, set the
        // label and shown progressDialog; both callbacks dismiss the dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("value", value);
        params.put("uId", uId);
        // The endpoint comes from the field type. For example, type "sex" posts to
        // SysCons.MODIFY_INFO followed by "sex.json", with the value and uId as form parameters.
        String url = SysCons.MODIFY_INFO + type + ".json";
        client.post(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(content, RegisterJSON.class);
                // Dismissed before the retCode branch, so the dialog closes even when the server
                // reports an error.
                progressDialog.dismiss();
                if (registerJSON.getRetStatus().getRetCode().equals("100"))
                {
                    // The success text comes from the string resource activity19. The error branch
                    // shows errMsg and leaves UserInfo and the label holding the value that was
                    // sent.
                    showMessage(context, getString(R.string.activity19)).show();
                } else
                {
                    showMessage(context, registerJSON.getRetStatus().getErrMsg()).show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                progressDialog.dismiss();
                // The failure toast uses mContext rather than the context argument that the
                // success path uses.
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }


        });
    }


    /**
     * Declared here but bound in onCreate, like the other rows.
     */
    private LinearLayout modifyInfo_psd;


    @Override
    public void onClick(View v)
    {

        // Dispatches on the id of the view that was tapped. Ids with no case are ignored.
        switch (v.getId())
        {
            case R.id.modifyInfo_psd://按钮控制有修改密码
                Intent in1 = new Intent(mContext, ChangepsdActivity.class);
                startActivity(in1);
                break;

            case R.id.modify_info_back:
                finish();
                break;

            case R.id.counter_modifyinfo_zfbcounter://这里需要对按钮控制，有代码修改支付帐号
                // Each text dialog inflates a fresh EditText from dialog_edittext. The cast
                // assumes that layout's root view is an EditText, and the variable is final so the
                // button listener can read it.
                final EditText dialog_edittext = (EditText) LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);

                new AlertDialog.Builder(mContext).setView(dialog_edittext)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The order is: store in UserInfo, start modifyInfo's asynchronous
                                // post, set the label, then dismiss the dialog at once. The dialog
                                // only flashes, and modifyInfo's callbacks do not touch it.
                                progressDialog.show();
                                // Empty input is stored, but modifyInfo leaves out an empty
                                // zFBName, so the label clears while the server keeps the old
                                // value.
                                userInfo.setzFBname(dialog_edittext.getText().toString());
                                modifyInfo();
                                counterModifyInfozfb.setText(userInfo.getzFBname());
                                progressDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {


                            }

                        }).show();
                break;

            case R.id.counter_modifyinfo_realname1://这里需要对按钮控制，有代码修改真实姓名
                final EditText dialog_edittext2 = (EditText) LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);

                new AlertDialog.Builder(mContext).setView(dialog_edittext2)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // Same flow for the real name: modifyInfo sends the real name
                                // together with the other two stored names.
                                userInfo.setRealName(dialog_edittext2.getText().toString());
                                modifyInfo();
                                counterModifyInforealName.setText(userInfo.getRealName());
                                progressDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {


                            }

                        }).show();
                break;

            case R.id.counter_modifyinfo_nickname1://这里需要对按钮控制，有代码修改昵称
                final EditText dialog_edittext3 = (EditText) LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);

                new AlertDialog.Builder(mContext).setView(dialog_edittext3)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // Same flow for the nickname. If the server rejects the change,
                                // modifyInfo calls getCounterInfo, which writes the server's names
                                // back into UserInfo and the labels.
                                userInfo.setNickName(dialog_edittext3.getText().toString());
                                modifyInfo();
                                counterModifyInfonickName.setText(userInfo.getNickName());
                                progressDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {


                            }

                        }).show();
                break;

            case R.id.counter_modifyinfo_phone://修改手机号

                // Opens ModifyPhoneOldActivity. The phone label is not reloaded here or in
                // onResume after that screen returns.
                Intent intent1 = new Intent(mContext, ModifyPhoneOldActivity.class);
                startActivity(intent1);

                break;

            case R.id.counter_modifyinfo_sex:

                // An item dialog closes as soon as an item is tapped, so there is no confirm step.
                new AlertDialog.Builder(mContext)
                        .setItems(sexs, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();

                                // which is the tapped index into sexs; the string at that index is
                                // what gets stored and sent as the field type "sex".
                                userInfo.setSex(sexs[which]);
                                updateUserInfo("sex", userInfo.getSex(), userInfo.getuId(), mContext);

                                counter_modifyinfo_sexsub.setText(userInfo.getSex());

                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_birthday:

                // The picker opens on the current date taken from this Calendar.
                Calendar calendar = Calendar.getInstance();


                new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override

                            public void onDateSet(DatePicker view,

                                                  int year, int monthOfYear,

                                                  int dayOfMonth)
                            {
                                progressDialog.show();
                                // monthOfYear is zero-based, hence the +1, and nothing is
                                // zero-padded: 5 March 1990 becomes "1990-3-5".
                                userInfo.setBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                updateUserInfo("birthday", userInfo.getBirthday(), userInfo.getuId(), mContext);

                                counter_modifyinfo_birthdaysub.setText(userInfo.getBirthday());

                            }

                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),

                        calendar.get(Calendar.DAY_OF_MONTH)).show();

                break;

            case R.id.counter_modifyinfo_email:
                final EditText dialog_edittext1 = (EditText) LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);

                new AlertDialog.Builder(mContext).setView(dialog_edittext1)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {


                                // Empty input is accepted and sent, which clears the email.
                                // Non-empty input must pass Tools.isEmail; otherwise the
                                // activity20 toast is shown and nothing is stored or sent. For
                                // example, "abc" is rejected and "" is sent.
                                if (!dialog_edittext1.getText().toString().equals("") && !Tools.isEmail(dialog_edittext1.getText().toString()))
                                {
                                    Toast.makeText(mContext, getString(R.string.activity20), Toast.LENGTH_SHORT).show();
                                } else
                                {
                                    progressDialog.show();
                                    userInfo.setEmail(dialog_edittext1.getText().toString());
                                    updateUserInfo("email", userInfo.getEmail(), userInfo.getuId(), mContext);
                                    counter_modifyinfo_emailsub.setText(userInfo.getEmail());

                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {


                            }

                        }).show();
                break;

            case R.id.counter_modifyinfo_yoursalary:

                new AlertDialog.Builder(mContext)

                        .setItems(R.array.mysalarys, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // The text array is looked up again at click time. It is the same
                                // resource that fills the list, so which indexes the item that was
                                // tapped.
                                userInfo.setPersonalIncome(getResources().getTextArray(R.array.mysalarys)[which].toString());
                                updateUserInfo("personalIncome", userInfo.getPersonalIncome(), userInfo.getuId(), mContext);
                                counter_modifyinfo_yoursalarysub.setText(userInfo.getPersonalIncome());

                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_yourfamilysalary:

                new AlertDialog.Builder(mContext)
                        .setItems(R.array.familysalarys, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // Same pattern for family income, using the familysalarys array.
                                userInfo.setFamilyIncome(getResources().getTextArray(R.array.familysalarys)[which].toString());
                                updateUserInfo("familyIncome", userInfo.getFamilyIncome(), userInfo.getuId(), mContext);
                                counter_modifyinfo_yourfamilysalarysub.setText(userInfo.getFamilyIncome());
                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_driving:

                new AlertDialog.Builder(mContext)
                        .setItems(R.array.schooling, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // The schooling row reuses the driving ids and sends the field
                                // type "schooling".
                                userInfo.setSchooling(getResources().getTextArray(R.array.schooling)[which].toString());
                                updateUserInfo("schooling", userInfo.getSchooling(), userInfo.getuId(), mContext);
                                counter_modifyinfo_drivingsub.setText(userInfo.getSchooling());
                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_goaboard:

                // A checkedItem of -1 means no item is preselected when the dialog opens.
                new AlertDialog.Builder(mContext)

                        .setSingleChoiceItems(isHave, -1,
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Tapping an item only records its index; nothing is saved
                                        // until the confirm button is pressed.
                                        single_flag = which;
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the label changes. Neither UserInfo nor the server
                                        // is updated for this row.
                                        counter_modifyinfo_goaboardsub.setText(isHave[single_flag]);
                                    }
                                })
                        .setNegativeButton("取消",

                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {


                                    }

                                }).show();
                break;

            case R.id.counter_modifyinfo_merry:
                new AlertDialog.Builder(mContext)
                        .setItems(R.array.mymerry, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                progressDialog.show();
                                // The field type sent is spelled "marrige", matching the UserInfo
                                // accessor.
                                userInfo.setMarrige(getResources().getTextArray(R.array.mymerry)[which].toString());
                                updateUserInfo("marrige", userInfo.getMarrige(), userInfo.getuId(), mContext);
                                counter_modifyinfo_merrysub.setText(userInfo.getMarrige());
                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_child:
                new AlertDialog.Builder(mContext)
                        .setItems(R.array.ishaving, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                // The child and car rows share the ishaving array, but each stores
                                // and sends its own field type.
                                userInfo.setChild(getResources().getTextArray(R.array.ishaving)[which].toString());
                                updateUserInfo("child", userInfo.getChild(), userInfo.getuId(), mContext);
                                counter_modifyinfo_childsub.setText(userInfo.getChild());
                            }
                        })
                        .show();
                break;

            case R.id.counter_modifyinfo_car:
                new AlertDialog.Builder(mContext)
                        .setItems(R.array.ishaving, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressDialog.show();
                                userInfo.setCar(getResources().getTextArray(R.array.ishaving)[which].toString());
                                updateUserInfo("car", userInfo.getCar(), userInfo.getuId(), mContext);
                                counter_modifyinfo_carsub.setText(userInfo.getCar());
                            }
                        })
                        .show();
                break;


            case R.id.worked_more:
                // When true, the row shows its pressed image and triangle, the flag flips, and the
                // panel becomes visible. The else branch does the reverse and hides the panel with
                // GONE.
                if (worked_more_flag)
                {

                    worked_more.setImageResource(R.drawable.accounter_work_press);

                    accounter_worked_triangle.setImageResource(R.drawable.counter_work_triangle);
                    worked_more_flag = !worked_more_flag;

                    counter_moreinfo.setVisibility(View.VISIBLE);


                } else
                {

                    worked_more.setImageResource(R.drawable.accounter_work);

                    accounter_worked_triangle.setImageResource(R.drawable.counter_work_line);
                    worked_more_flag = !worked_more_flag;
                    counter_moreinfo.setVisibility(View.GONE);

                }

                break;


            // The three image cases work like tabs: the tapped image gets its pressed drawable and
            // the other two are reset, so exactly one is highlighted after any of these clicks.
            case R.id.counter_work_imagestatus:
                counter_work_imagestatus.setImageResource(R.drawable.counter_status_press);
                counter_work_imagetime.setImageResource(R.drawable.counter_completetime);
                counter_work_imageglod.setImageResource(R.drawable.counter_gold);
                break;


            case R.id.counter_work_imagetime:
                counter_work_imagestatus.setImageResource(R.drawable.counter_status);
                counter_work_imagetime.setImageResource(R.drawable.counter_completetime_press);
                counter_work_imageglod.setImageResource(R.drawable.counter_gold);
                break;


            case R.id.counter_work_imageglod:
                counter_work_imagestatus.setImageResource(R.drawable.counter_status);
                counter_work_imagetime.setImageResource(R.drawable.counter_completetime);
                counter_work_imageglod.setImageResource(R.drawable.counter_gold_press);
                break;
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the analytics session opened by MobclickAgent.onResume.
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes at once and does not go through exit()'s confirmation dialog.
        finish();
    }

    /**
     * Asks for confirmation with the activity21 title. The confirm button logs a line and finishes
     * the activity; cancel only closes the dialog.
     */
    private void exit()
    {

        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.activity21))
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        android.util.Log.d("这是退出1", "这是退出1");
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {


                    }

                }).show();
    }


    /**
     * 修改用户信息
     */
    private void modifyInfo()
    {
        // Posts uId to SysCons.UPDATE_ZFB together with whichever of the three name fields are set
        // in UserInfo. It neither shows nor dismisses progressDialog.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();

        String uId = userInfo.getuId();
        params.put("uId", uId);

        String nickName = userInfo.getNickName();
        String realName = userInfo.getRealName();
        String user = userInfo.getzFBname();

        // A null or empty value is left out of the request. For example, with nickName "" and
        // realName "Li", the request carries uId, realName and zFBName only if that is set. Only
        // zFBName is trimmed.
        if (user != null && !user.equals(""))
        {
            params.put("zFBName", user.trim());
        }

        if (realName != null && !realName.equals(""))
        {
            params.put("realName", realName.toString());
        }

        if (nickName != null && !nickName.equals(""))
        {
            params.put("nickName", nickName.toString());
        }

        client.post(SysCons.UPDATE_ZFB, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(content, RegisterJSON.class);

                String retCode = registerJSON.getRetStatus().getRetCode();
                // On success, the server's message from retData is shown. Otherwise the error is
                // shown and the names are reloaded from the server.
                if (retCode.equals("100"))
                {
                    // Success text comes from retData's message, shown as a long toast, unlike the
                    // short error toasts.
                    Toast.makeText(mContext, registerJSON.getRetData().getMessage(), Toast.LENGTH_LONG).show();
                } else
                {
                    Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                    getCounterInfo();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                // The failure path also reloads, so the labels that were set before the request
                // are overwritten with the server's current names.
                getCounterInfo();
                super.onFailure(error, content);
            }
        });
    }

}
