/*
 * Adds the caller's qid_pinlei to the deletion result so the answer can be matched to its
 * question.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;

/**
 * 分页/品类题的照片查看与删除：同 ImagesShow，另把题目号 "qid_pinlei" 原样交回。
 */
public class ImagesShow_pinlei extends ImagesShow {
	@Override
	protected Intent resultData() {
		return super.resultData().putExtra("qid_pinlei", getIntent().getStringExtra("qid_pinlei"));
	}
}
