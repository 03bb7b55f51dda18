/*
 * Holds a response made of a RetStatus and a list of RetData_pagingSmallList entries, exposed
 * through plain getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionRetData_PagingList implements Parcelable{
	
	private RetStatus retStatus;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list are
	 * visible here; null until set.
	 */
	private List<RetData_pagingSmallList> retData_pagingList;
	
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}
	public List<RetData_pagingSmallList> getRetData_pagingList() {
		return retData_pagingList;
	}
	public void setRetData_pagingList(
			List<RetData_pagingSmallList> retData_pagingList) {
		this.retData_pagingList = retData_pagingList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		
	}
}
