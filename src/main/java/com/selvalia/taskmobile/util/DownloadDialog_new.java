/*
 * Keeps a Dialog-shaped entry point but draws nothing itself: the constructors only store their
 * arguments, and show() hands them to DownloadDialogNEW.
 */
package com.selvalia.taskmobile.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 旧的版本更新对话框，show() 时显示与 DownloadDialogNEW 相同的更新对话框。
 */
public class DownloadDialog_new extends Dialog {

	private Context ctx;
	private String url;
	private String msg;
	private String force;

	public DownloadDialog_new(Context ctx, String url, String msg) {
		// The three-argument form is an optional update, with force "0".
		this(ctx, url, msg, "0");
	}

	public DownloadDialog_new(Context ctx, String url, String msg, String force) {
		super(ctx);
		this.ctx = ctx;
		this.url = url;
		this.msg = msg;
		this.force = force;
	}

	/** 第五个参数调用处另有用途，这里不需要 */
	public DownloadDialog_new(Context ctx, String url, String msg, String force, String extra) {
		this(ctx, url, msg, force);
	}

	@Override
	public void show() {
		new DownloadDialogNEW().showDialog(ctx, url, msg, force);
	}
}
