package com.selvalia.taskmobile.common.util;

import android.os.Environment;

/**
 * 系统常量。所有接口地址都由一个服务器地址拼成，该地址取自系统属性 "taskmobile.server"
 * （缺省为本机回环地址）；又拍云表单上传地址取自 "taskmobile.upyun"（缺省为 服务器地址 + "upyun/"）。
 * 地址不是编译期常量，在类加载时读取属性，因此须在使用本类之前设置属性。
 */
public class SysCons {

	/** 服务器地址，以 "/" 结尾 */
	public static String SERVER = withSlash(System.getProperty("taskmobile.server", "http://127.0.0.1:8080/"));
	/** 又拍云表单上传地址，其后直接加空间名 */
	public static String UPYUN_HOST = withSlash(System.getProperty("taskmobile.upyun", SERVER + "upyun/"));

	/** 网络超时（毫秒） */
	public static final int TIME_OUT = 20000;
	/** 又拍云上传策略的过期时间（UNIX 秒）；取得较长，使长时间运行的进程仍可上传 */
	public static long EXPIRATION = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
	/** 微信开放平台应用 ID */
	public static final String WEIXIN_APP_ID = "wx0000000000000000";

	// 以下目录相对于外部存储根目录，以 "/" 开头
	public static final String APK_PATH = "/taskmobile/apk";
	public static final String APK_NAME = "taskmobile.apk";
	public static final String TIME_NAME = "update_time";
	public static final String TEMP_SAVE = "/taskmobile/temp_save";
	public static final String LATER_ANSWERS = "/taskmobile/later_answers";
	public static final String SAVE_ANSWERS_FOR_CRUSH = "/taskmobile/crash_answers";
	public static final String TOPIC = "/taskmobile/topic";
	public static final String FB_CACHE = "/taskmobile/cache";
	public static final String TITLE_IMAGE_PATH = "/taskmobile/title_images/";
	public static final String CUT_PICTURES = "/taskmobile/cut_pictures/";
	public static final String TEMP_SAVE_PATH = "/taskmobile/temp_pictures";
	// 以下为绝对路径，以 "/" 结尾
	public static final String SAVE_PICTURES = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/taskmobile/";
	public static final String ARECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taskmobile/audio/";
	public static final String VIDEO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taskmobile/video/";

	// 用户
	public static String LOGIN = SERVER + "user/login.json";
	public static String LOGIN_BY_ANOTHER = SERVER + "user/loginByAnother.json";
	public static String REGISTER = SERVER + "user/register.json";
	public static String GOT_CONFIRM_NO = SERVER + "user/sendConfirmNo.json";
	public static String IS_PHONE_UNIQUE = SERVER + "user/isPhoneUnique.json";
	public static String ISTRUE_CONFIRM_NO = SERVER + "user/checkConfirmNo.json";
	public static String RESET_PSW = SERVER + "user/resetPassword.json";
	public static String BANDING_ACCOUNT = SERVER + "user/bindAccount.json";
	public static String MODIFY_PSW = SERVER + "user/modifyPassword.json";
	public static String SETTING_PASSWORD = SERVER + "user/setPassword.json";
	public static String GOT_USERINFO = SERVER + "user/userInfo.json";
	/** 前缀：调用处拼成 MODIFY_INFO + 字段名 + ".json" */
	public static String MODIFY_INFO = SERVER + "user/modify/";
	public static String UPDATE_ZFB = SERVER + "user/updateZfb.json";
	public static String UPDATE_PHONE = SERVER + "user/updatePhone.json";
	// 版本、账户、推荐
	public static String GOT_UPDATE_INFO = SERVER + "app/updateInfo.json";
	public static String GOT_ACCOUNT_INFO = SERVER + "account/accountInfo.json";
	public static String EXCHANGE_MONEY = SERVER + "account/exchangeMoney.json";
	public static String GET_RECOMMENDCODE = SERVER + "recommend/code.json";
	public static String SHARE_MESSAGE = SERVER + "recommend/shareMessage.json";
	// 任务
	public static String GOLD_SORT_TASK = SERVER + "task/goldSortTask.json";
	public static String GOT_SUBTASK = SERVER + "task/subTask.json";
	public static String GOT_SUBTASK_NODISTANCE = SERVER + "task/subTaskNoDistance.json";
	public static String GOT_MAP_INFO = SERVER + "task/mapInfo.json";
	public static String QUESTIONS_GPS_TASK = SERVER + "task/questionsGps.json";
	public static String SELECT_USER_TASE = SERVER + "task/userTasks.json";
	public static String SAVE_TASK_APPLY = SERVER + "task/apply.json";
	public static String DELETE_TASK_APPLY = SERVER + "task/deleteApply.json";
	public static String PCOUNT = SERVER + "task/pcount.json";
	// 问卷与答案
	public static String QUESTIONS_TASK = SERVER + "question/questions.json";
	public static String GET_PAGING_QUESTION = SERVER + "question/paging.json";
	public static String GET_PINLEIQUESTIONNEW = SERVER + "question/pinlei.json";
	public static String SAVE_TASK_ANSWERS = SERVER + "answer/save.json";
	public static String CRASH_INFO = SERVER + "log/crashInfo.json";
	// 网页
	public static String MYACOUNTMONEY = SERVER + "page/myAccountMoney.html";
	public static String UNCOMPLETEDTASK = SERVER + "page/uncompletedTask.html";
	public static String UNCOMPLETEDTASK_NEW = SERVER + "page/uncompletedTaskNew.html";
	public static String COMPLETE_COUNT = SERVER + "page/completeCount.html";

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
