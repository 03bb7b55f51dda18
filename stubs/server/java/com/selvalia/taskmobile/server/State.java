// Stand-in for the app's backend: the stand-in server's data in memory (users, SMS codes, app version).
package com.selvalia.taskmobile.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The server's data. Tests may read and change it between requests (lock on this object). */
public class State {

	public static class User {
		public String uId, phone, password, recommendCode;
		/** bound third-party accounts: "qq"/"sina" to the account id */
		public final Map<String, String> binds = new HashMap<String, String>();
		/** profile texts under their RetDataMessage keys: nickName, photo, realName, zFBName, sex, birthday, ... */
		public final Map<String, String> info = new LinkedHashMap<String, String>();
		/** account figures (the counts of completed work come from the answers' review states) */
		public int credit;
		public double totalGold, freezeGold, exchangeCash;
		/** "1" when the account changed and the app should mark it */
		public String updateStatus = "0";
	}

	/** a questionnaire's answers as SAVE_TASK_ANSWERS received them */
	public static class Answer {
		public String uId, taskId, subTaskId, responseId, json, endTime;
		/** review state: "0" in review, "1" qualified, "2" unqualified */
		public String status = "0";
	}

	public final List<User> users = new ArrayList<User>();
	public final List<Answer> answers = new ArrayList<Answer>();
	/** the upload logs CRASH_INFO received, as "filename: crashInfo" */
	public final List<String> logs = new ArrayList<String>();
	/** files received by the UpYun form upload, by their save-key */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** taskId to the time its questionnaire was changed, where it changed after the seed's updateTime */
	public final Map<String, String> questionnaireUpdated = new HashMap<String, String>();
	/** the last SMS code sent to each phone */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	/** app version info answered by GOT_UPDATE_INFO */
	public int versionCode = 1;
	public boolean forcedUpgrade;
	public String versionMessage = "";

	private final Random random = new SecureRandom();
	private int nextUid = 10001;

	public synchronized void setVersion(int code, boolean forced, String message) {
		versionCode = code;
		forcedUpgrade = forced;
		versionMessage = message;
	}

	/** Makes a 6-digit code for the phone, keeps it and "sends" it by printing it to the log. */
	public synchronized String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		return code;
	}

	/** The last code sent to the phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public boolean codeMatches(String phone, String code) {
		return code.length() > 0 && code.equals(smsCodes.get(phone));
	}

	public synchronized User addUser(String phone, String password, String nickName) {
		User u = new User();
		u.uId = String.valueOf(nextUid++);
		u.phone = phone;
		u.password = password;
		u.recommendCode = newReferralCode();
		u.info.put("nickName", nickName);
		users.add(u);
		return u;
	}

	public User byPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public User byId(String uId) {
		for (User u : users)
			if (u.uId.equals(uId))
				return u;
		return null;
	}

	public User byReferralCode(String code) {
		for (User u : users)
			if (u.recommendCode.equalsIgnoreCase(code))
				return u;
		return null;
	}

	/** The user the third-party account (name "qq"/"sina", value its id) is bound to, or null. */
	public User byBind(String name, String value) {
		for (User u : users)
			if (value.length() > 0 && value.equals(u.binds.get(name)))
				return u;
		return null;
	}

	private String newReferralCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++)
				sb.append(chars.charAt(random.nextInt(chars.length())));
			if (byReferralCode(sb.toString()) == null)
				return sb.toString();
		}
	}
}
