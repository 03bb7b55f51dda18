/*
 * Wraps a list of Task_paging objects behind a getter and a setter and declares the two Parcelable
 * methods; describeContents returns 0, meaning no file descriptors are among the contents.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 
 * [描述] 数据集合
 * 
 */
public class RetData_paging implements Parcelable {
	private List<Task_paging> task_pagings;

	public List<Task_paging> getTask_pagings() {
		return task_pagings;
	}

	public void setTask_pagings(List<Task_paging> task_pagings) {
		this.task_pagings = task_pagings;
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
