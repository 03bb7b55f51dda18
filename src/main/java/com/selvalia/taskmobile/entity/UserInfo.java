/*
 * Keeps the signed-in user's profile and account figures as plain strings in one object per
 * process, reached through getUniqueInstance, so every screen that reads or writes a field sees
 * the same value; the account page, for example, shows whatever gold totals were last set here.
 * Fields start as null and stay so until a setter runs. Amounts are held as text, so readers must
 * handle null or non-numeric values themselves.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * The signed-in user, one instance for the process. Serializable, because screens keep it in their
 * saved instance state.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is not part of the serialized form: an object restored from saved state is a
	 * separate UserInfo, not this instance.
	 */
	private static UserInfo instance;

	/**
	 * Creates the instance on the first call. It is synchronized so that two threads calling at
	 * once cannot each create one. Java still supplies a public default constructor, so objects
	 * made with new are independent of this instance.
	 */
	public static synchronized UserInfo getUniqueInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	private String uId;
	private String GPS;
	private String myLocationDesc;
	/**
	 * Credit, total gold, frozen gold and money are strings; MyAcounterActivity shows a null,
	 * empty or "null" value as "0".
	 */
	private String myCredit;
	private String myTotleGold;
	private String myFreezeGold;
	private String myMoney;
	private String phone;
	private String photo;
	private String nickName;
	private String realName;
	private String zFBname;
	private String sex;
	private String birthday;
	private String email;
	private String personalIncome;
	private String familyIncome;
	private String schooling;
	private String marrige;
	private String car;
	private String child;

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getGPS() {
		return GPS;
	}

	public void setGPS(String GPS) {
		this.GPS = GPS;
	}

	public String getMyLocationDesc() {
		return myLocationDesc;
	}

	public void setMyLocationDesc(String myLocationDesc) {
		this.myLocationDesc = myLocationDesc;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public void setMyCredit(String myCredit) {
		this.myCredit = myCredit;
	}

	public String getMyTotleGold() {
		return myTotleGold;
	}

	public void setMyTotleGold(String myTotleGold) {
		this.myTotleGold = myTotleGold;
	}

	public String getMyFreezeGold() {
		return myFreezeGold;
	}

	public void setMyFreezeGold(String myFreezeGold) {
		this.myFreezeGold = myFreezeGold;
	}

	public void setMyMoney(String myMoney) {
		this.myMoney = myMoney;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getzFBname() {
		return zFBname;
	}

	public void setzFBname(String zFBname) {
		this.zFBname = zFBname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPersonalIncome() {
		return personalIncome;
	}

	public void setPersonalIncome(String personalIncome) {
		this.personalIncome = personalIncome;
	}

	public String getFamilyIncome() {
		return familyIncome;
	}

	public void setFamilyIncome(String familyIncome) {
		this.familyIncome = familyIncome;
	}

	public String getSchooling() {
		return schooling;
	}

	public void setSchooling(String schooling) {
		this.schooling = schooling;
	}

	public String getMarrige() {
		return marrige;
	}

	public void setMarrige(String marrige) {
		this.marrige = marrige;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}
}
