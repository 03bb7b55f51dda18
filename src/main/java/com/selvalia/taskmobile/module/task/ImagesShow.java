/*
 * Lists the question's photos from the ';'-joined names, decoding each file from the CUT_PICTURES
 * folder when its row is drawn. Each row's delete button asks for confirmation, then removes that
 * name, refreshes the list and the count, and resets the result, so the caller receives the latest
 * remaining names.
 */
package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

/**
 * 一道题的照片：extra "image" 是 ";" 分隔的文件名（在 SD卡 CUT_PICTURES 下）。
 * 可逐张查看和删除；删除后把剩余文件名（全删时为 ""）以 "image" 交回调用方。
 */
public class ImagesShow extends Activity {
	protected ArrayList<String> images = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_show);
		String image = getIntent().getStringExtra("image");
		if (!TextUtils.isEmpty(image)) {
			// An empty or missing extra leaves the list empty.
			images.addAll(Arrays.asList(image.split(";")));
		}
		count = (TextView) findViewById(R.id.is_count);
		final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_images_show, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.is_image)).setImageBitmap(ImageUtil.decodeFile(dir + images.get(position), 480, 480));
				// The listener is replaced on every draw, so a recycled row always acts on its
				// current position.
				convertView.findViewById(R.id.is_delete).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						confirmDelete(position);
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(R.id.is_list)).setAdapter(adapter);
		showCount();
		CrashApplication.getInstance().addActivity(this);
	}

	private void showCount() {
		count.setText(getString(R.string.imagesshow_count, images.size()));
	}

	private void confirmDelete(final int position) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.imagesshow_delete_confirm))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						images.remove(position);
						adapter.notifyDataSetChanged();
						showCount();
						// Updated after each deletion. If nothing is deleted, no result is set and
						// the caller sees RESULT_CANCELED.
						setResult(RESULT_OK, resultData());
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	/** 交回调用方的数据：剩余的文件名 */
	protected Intent resultData() {
		// For example, [a.jpg, b.jpg] after deleting a.jpg gives "b.jpg", and an empty list gives
		// "".
		return new Intent().putExtra("image", TextUtils.join(";", images));
	}

	public void back(View v) {
		finish();
	}
}
