/*
 * Same picker without a count limit. All extras of the launching intent are copied into the result
 * alongside the paths.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;

/**
 * 分页/品类题的相册选图：同 BucketListActivity，不限张数，并把调用方传来的题目号
 * （"id_QuesPinLei"，或 "quesPinleiId"）按原类型一并交回。
 */
public class BucketListActivity_pinlei extends BucketListActivity {
	@Override
	protected int limit() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected Intent resultData() {
		return super.resultData().putExtras(getIntent());
	}
}
