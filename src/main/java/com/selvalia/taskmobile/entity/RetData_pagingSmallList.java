/*
 * Pairs a first-level entry string with a RetData_paging that holds the second-level Task_paging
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
public class RetData_pagingSmallList implements Parcelable {
	private String id_paging_title;//一级列表的id和title
	private RetData_paging retData_paging;//二级列表返回的数据
	
	public String getId_paging_title() {
		return id_paging_title;
	}
	public void setId_paging_title(String id_paging_title) {
		this.id_paging_title = id_paging_title;
	}
	public RetData_paging getRetData_paging() {
		return retData_paging;
	}
	public void setRetData_paging(RetData_paging retData_paging) {
		this.retData_paging = retData_paging;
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
