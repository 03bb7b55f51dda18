package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Cached server reply of the user (afinal table): myinfo is the raw JSON, mytype "login",
 * "COUNTER_INFO" or "UPDATE_INFO".
 */
@Table(name = "UserInfoToDB")
public class UserInfoToDB {
	/**
	 * Row key for afinal. It has no accessors here, so only the library reads or sets it.
	 */
	private int id;
	private String uid;
	private String myinfo;
	/**
	 * Tells which reply myinfo holds, so check it before parsing myinfo.
	 */
	private String mytype;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMyinfo() {
		return myinfo;
	}

	public void setMyinfo(String myinfo) {
		this.myinfo = myinfo;
	}

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
}
