/*
 * Wraps a single RetData_pinlei object behind a getter and setter; the field is null until
 * setRetData_pinlei is called.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionRetData_Pinlei implements Parcelable {

	private RetData_pinlei retData_pinlei;
	
	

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

	@Override
	public void writeToParcel(Parcel parcel, int i) {

	}
}
