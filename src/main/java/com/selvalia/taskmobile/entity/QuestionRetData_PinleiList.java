/*
 * Holds a RetStatus together with a list of RetData_pinleiSmallList entries, with getters and
 * setters for both.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionRetData_PinleiList  implements Parcelable {
	
	private RetStatus retStatus;
	/**
	 * Kept as the very list passed to the setter, not a copy, so the caller and this object share
	 * it.
	 */
	private List<RetData_pinleiSmallList> retData_pinleiList;
	
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public List<RetData_pinleiSmallList> getRetData_pinleiList() {
		return retData_pinleiList;
	}
	public void setRetData_pinleiList(
			List<RetData_pinleiSmallList> retData_pinleiList) {
		this.retData_pinleiList = retData_pinleiList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		
	}
}
