/*
 * Shows one picture for a question full screen. A copy already saved on external storage is
 * decoded directly; otherwise FinalBitmap loads it from uri plus name. Tapping the picture closes
 * the screen.
 */
package com.selvalia.taskmobile.module.task;

import java.io.File;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

import net.tsz.afinal.FinalBitmap;

/**
 * 题目配图全屏查看：extras "uri"（图片地址前缀）和 "name"（文件名）。
 * 本地已下载的配图（SD卡 TITLE_IMAGE_PATH 下）优先，否则从 uri+name 加载。点击图片返回。
 */
public class QuestionImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_image);
		ImageView image = (ImageView) findViewById(R.id.qi_image);
		String name = getIntent().getStringExtra("name");
		String uri = getIntent().getStringExtra("uri");
		// The local path is the external storage root, then TITLE_IMAGE_PATH, then the name, so
		// name must carry any file extension.
		File local = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH + name);
		if (local.exists()) {
			image.setImageBitmap(ImageUtil.decodeFile(local.getAbsolutePath()));
		} else {
			FinalBitmap fb = FinalBitmap.create(this);
			// Points FinalBitmap's disk cache at FB_CACHE on external storage rather than its
			// default location.
			fb.configDiskCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.FB_CACHE);
			// A null uri counts as empty, so the name alone becomes the address.
			fb.display(image, (uri == null ? "" : uri) + name);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registered in CrashApplication's activity list, as the other screens here are.
		CrashApplication.getInstance().addActivity(this);
	}
}
