/*
 * Wraps a list of Task_pinlei objects behind a getter and a setter and declares the two Parcelable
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
public class RetData_pinlei implements Parcelable {
	private List<Task_pinlei> task_pinleis;

	public List<Task_pinlei> getTask_pinleis() {
		return task_pinleis;
	}

	public void setTask_pinleis(List<Task_pinlei> task_pinleis) {
		this.task_pinleis = task_pinleis;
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
