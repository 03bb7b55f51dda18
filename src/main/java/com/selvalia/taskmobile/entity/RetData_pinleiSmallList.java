/*
 * Pairs a first-level entry string with a RetData_pinlei that holds the second-level Task_pinlei
 * list, each reached through a plain getter and setter; describeContents returns 0 because no file
 * descriptors are involved.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次性返回小类的一级列表
 *
 */
public class RetData_pinleiSmallList implements Parcelable {
	private String id_pinlei_title;//一级列表的id和title
	private RetData_pinlei retData_pinlei;//二级列表返回的数据
	
	public String getId_pinlei_title() {
		return id_pinlei_title;
	}
	public void setId_pinlei_title(String id_pinlei_title) {
		this.id_pinlei_title = id_pinlei_title;
	}
	public RetData_pinlei getRetData_pinlei() {
		return retData_pinlei;
	}
	public void setRetData_pinlei(RetData_pinlei retData_pinlei) {
		this.retData_pinlei = retData_pinlei;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	//在此方法中，人工填写需所要序列化的对象及属性。
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
	}	
	
}
