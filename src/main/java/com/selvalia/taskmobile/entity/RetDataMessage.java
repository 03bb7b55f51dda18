/*
 * Holds a flat set of string values, each with a getter and a setter, and is Parcelable so the
 * object can be put in an Intent or Bundle. writeToParcel writes 33 of the fields in one fixed
 * order. The private constructor reads them back in that same order, and CREATOR calls that
 * constructor on the receiving side. Field declarations are scattered through the class, but only
 * the order inside those two methods defines the parcel layout. logo, lowest, cost and level are
 * not written, so a copy rebuilt from a parcel has them null.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RetDataMessage implements Parcelable {
	/**
	 * amount and count are declared first but come 25th and 26th in the parcel order, after
	 * version.
	 */
	private String amount;
	private String count;
	/**
	 * Gives back the same object as the public static CREATOR field.
	 */
	public static Parcelable.Creator<RetDataMessage> getCreator() {
    	return CREATOR;
    }
    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so renaming
     * it or making it non-static stops the object being read back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<RetDataMessage> CREATOR  
	 = new Parcelable.Creator<RetDataMessage>(){
		 // Delegates to the private constructor, which consumes the strings in writeToParcel
		 // order.
		 public RetDataMessage createFromParcel(Parcel dest) {  
		       return new RetDataMessage(dest);
		}
		// Only allocates the array; every element starts as null.
		public RetDataMessage[] newArray(int size) {  
			 return new RetDataMessage[size];
		}
    };	
	/**
	 * The Parcel constructor is private, so code outside the class builds instances here and fills
	 * them through setters; every field stays null until set.
	 */
	public RetDataMessage() {
	}
	private RetDataMessage(Parcel dest) {
		
		// Each read takes the next string from the parcel, so this sequence must match
		// writeToParcel line for line; a missing or extra read shifts every later value into the
		// wrong field.
		message = dest.readString();
		uid = dest.readString();
		strFreezeGold = dest.readString();
		nickName = dest.readString();
		zFBName = dest.readString();
		realName = dest.readString();
		strExchangeCash = dest.readString();
		strCredit = dest.readString();
		strTotalGlod = dest.readString();
		phone = dest.readString();
		sex = dest.readString();
		birthday = dest.readString();
		email = dest.readString();
		personalIncome = dest.readString();
		familyIncome = dest.readString();
		schooling = dest.readString();
		marrige = dest.readString();
		car = dest.readString();
		child = dest.readString();
		exchangeTime = dest.readString();
		photo = dest.readString();
		downloadURL=dest.readString();
		upgradeStatus=dest.readString();
		version = dest.readString();
		amount = dest.readString();
		count = dest.readString();
		mms = dest.readString();
		sms = dest.readString();
		recommendCode = dest.readString();
		// updateStatus follows recommendCode in the parcel even though it is declared much further
		// down.
		updateStatus=dest.readString();
		// The three tallies close the layout, so a new field is easiest to add after myPending
		// here and in writeToParcel.
		myFailure = dest.readString();
		myQualified = dest.readString();
		myPending= dest.readString();
	}
	
	/**
	 * Java allows fields to be declared after the constructor that assigns them; where a field
	 * sits in the class has no effect on the parcel layout.
	 */
	private String myFailure;
	private String myQualified;
	private String myPending;
	public String getMyFailure() {
		return myFailure;
	}
	public void setMyFailure(String myFailure) {
		this.myFailure = myFailure;
	}
	public String getMyQualified() {
		return myQualified;
	}
	public void setMyQualified(String myQualified) {
		this.myQualified = myQualified;
	}
	public String getMyPending() {
		return myPending;
	}
	public void setMyPending(String myPending) {
		this.myPending = myPending;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * logo has a getter and a setter but is neither written nor read in the parcel, so it is lost
	 * when the object is parceled.
	 */
	private String logo;
	public String getRecommendCode() {
		return recommendCode;
	}
	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}
	private String recommendCode;
	
	public String getMms() {
		return mms;
	}
	public void setMms(String mms) {
		this.mms = mms;
	}
	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	private String mms;
	private String sms;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	private String message;
	private String uid;
	private String strFreezeGold;
	private String nickName;
	private String zFBName;
	private String realName;
	private String strExchangeCash;
	private String strCredit;
	private String strTotalGlod;
	private String phone;
	private String sex;
	private String birthday;
	private String email;
	private String personalIncome;
	private String familyIncome;
	private String schooling;
	private String marrige;
	private String car;
	private String child;
	private String exchangeTime;
	private String photo;
	private String downloadURL;
	private String upgradeStatus;
	private String version;
	/**
	 * Like logo, these three are left out of the parcel pair and come back null after a round
	 * trip.
	 */
	private String lowest;
	private String cost;
	private String level;
	
	/**
	 * 0 means no file descriptors are among the parceled contents.
	 */
	public int describeContents() {
		return 0;
	}
	
	//Parcelable接口协议(程序运行时保存数据状态)
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is not consulted; the same strings are written whatever flags the
		// caller passes.
		dest.writeString(message);
		dest.writeString(uid);
		dest.writeString(strFreezeGold);
		dest.writeString(nickName);
		dest.writeString(zFBName);
		dest.writeString(realName);
		dest.writeString(strExchangeCash);
		dest.writeString(strCredit);
		dest.writeString(strTotalGlod);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(email);
		dest.writeString(personalIncome);
		dest.writeString(familyIncome);
		dest.writeString(schooling);
		dest.writeString(marrige);
		dest.writeString(car);
		dest.writeString(child);
		dest.writeString(exchangeTime);
		dest.writeString(photo);
		dest.writeString(downloadURL);
		dest.writeString(upgradeStatus);
		dest.writeString(version);
		dest.writeString(amount);
		dest.writeString(count);
		dest.writeString(mms);
		dest.writeString(sms);
		dest.writeString(recommendCode);
		dest.writeString(updateStatus);
		dest.writeString(myFailure);
		dest.writeString(myQualified);
		// This is the last string written, so the constructor's final read must be myPending.
		dest.writeString(myPending);
	}
	public String getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}
	private String updateStatus;
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public String getUpgradeStatus() {
		return upgradeStatus;
	}
	public void setUpgradeStatus(String upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	
	public String getCost() {
		return cost;
	}
	
	public void setCost(String cost) {
		this.cost = cost;
	}
	
	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getStrFreezeGold() {
		return strFreezeGold;
	}
	public void setStrFreezeGold(String strFreezeGold) {
		this.strFreezeGold = strFreezeGold;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getzFBName() {
		return zFBName;
	}
	public void setzFBName(String zFBName) {
		this.zFBName = zFBName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getStrExchangeCash() {
		return strExchangeCash;
	}
	public void setStrExchangeCash(String strExchangeCash) {
		this.strExchangeCash = strExchangeCash;
	}
	public String getStrCredit() {
		return strCredit;
	}
	public void setStrCredit(String strCredit) {
		this.strCredit = strCredit;
	}
	/**
	 * strTotalGlod is spelled as declared; its parcel position is ninth, after strCredit.
	 */
	public String getStrTotalGlod() {
		return strTotalGlod;
	}
	public void setStrTotalGlod(String strTotalGlod) {
		this.strTotalGlod = strTotalGlod;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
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
	/**
	 * Like every other field here, exchangeTime is plain text; this class does no date parsing or
	 * format check.
	 */
	public String getExchangeTime() {
		return exchangeTime;
	}
	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}


}
