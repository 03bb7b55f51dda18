/*
 * Shows the update prompt and, on confirm, downloads the package on a worker thread into APK_NAME
 * under APK_PATH on external storage, with a horizontal progress dialog. Progress and the final
 * outcome are posted to the main looper, because dialogs, toasts and activity starts must happen
 * there. On success the file goes to the package installer; on failure a toast appears, and a
 * forced update shows the prompt again, so the loop ends only when a download succeeds.
 */
package com.selvalia.taskmobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selvalia.taskmobile.common.util.SysCons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框：显示更新说明，下载新版本安装包并打开安装。force 为 "1" 时强制更新，不能取消也没有“以后再说”。
 */
public class DownloadDialogNEW {

	public void showDialog(final Context ctx, final String downloadUrl, final String message, final String force) {
		// 标签页中的子Activity不能直接弹出对话框，改用其父Activity
		final Context dialogCtx = ctx instanceof Activity && ((Activity) ctx).getParent() != null
				? ((Activity) ctx).getParent() : ctx;
		// For a forced update setCancelable(false) blocks dismissal by the back key, and no
		// negative button is added.
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogCtx)
				.setTitle("发现新版本")
				.setMessage(message)
				.setCancelable(!"1".equals(force))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ctx is kept for starting the installer and for toasts, while dialogCtx
						// hosts the dialogs.
						download(ctx, dialogCtx, downloadUrl, message, force);
					}
				});
		if (!"1".equals(force)) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(final Context ctx, final Context dialogCtx, final String downloadUrl, final String message,
			final String force) {
		final ProgressDialog progress = new ProgressDialog(dialogCtx);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本...");
		progress.setCancelable(false);
		progress.setMax(100);
		progress.show();
		// Bound to the main looper explicitly, so posts from the worker thread run on the UI
		// thread whatever thread called download.
		final Handler handler = new Handler(Looper.getMainLooper());
		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.APK_PATH);
		final File apk = new File(dir, SysCons.APK_NAME);
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// The result of mkdirs is ignored; a directory that cannot be created surfaces
					// as an exception from FileOutputStream and counts as a failure.
					dir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(SysCons.TIME_OUT);
					conn.setReadTimeout(SysCons.TIME_OUT);
					// -1 when the server sends no length, and then the bar stays at zero.
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n;
					long done = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow on large files; e.g.
							// 3,000,000 of 12,000,000 bytes gives 25.
							final int percent = (int) (done * 100 / total);
							// Each chunk posts its own update; the dialog keeps only the latest
							// value.
							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final variable so the Runnable below can read it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (success) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK allows starting from a context that may not be an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							ctx.startActivity(intent);
						} else {
							Toast.makeText(ctx, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
							if ("1".equals(force)) {
								// 强制更新：下载失败后再次提示
								showDialog(ctx, downloadUrl, message, force);
							}
						}
					}
				});
			}
		}.start();
	}
}
