/*
 * Runs a two-level picker in one grid. While current is null the adapter lists albums; after a tap
 * it lists that album's images. After every change, refresh() retitles the page, updates the count
 * on the confirm button and redraws the grid. The selection survives switching albums, so pictures
 * from several albums can be combined before confirming.
 */
package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;

/**
 * 相册选图：先列出 ImageManager.bucketList 中的相册，点开相册后点选图片（最多
 * QuestionActivity.limit_uploadimage_count 张），"确定" 以结果码 2 交回
 * "img_path_list"（所选图片的绝对路径）和 "image_count"（张数）。
 */
public class BucketListActivity extends Activity {
	/** 选图返回的结果码 */
	public static final int RESULT_PICKED = 2;
	private List<ImageManager.Bucket> buckets;
	/** 正在看的相册；null 时列出全部相册 */
	private ImageManager.Bucket current;
	protected ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView title;
	private TextView confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bucket_list);
		// Uses the list preloaded by the caller when there is one; otherwise it queries MediaStore
		// synchronously on the UI thread.
		buckets = ImageManager.bucketList != null ? ImageManager.bucketList : ImageManager.loadAllBucketList(this);
		title = (TextView) findViewById(R.id.bl_title);
		confirm = (TextView) findViewById(R.id.bl_confirm);
		GridView grid = (GridView) findViewById(R.id.bl_grid);
		adapter = new BaseAdapter() {
			public int getCount() {
				return current == null ? buckets.size() : current.images.size();
			}

			public Object getItem(int position) {
				return current == null ? buckets.get(position) : current.images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_bucket_list, parent, false);
				}
				String path;
				TextView text = (TextView) convertView.findViewById(R.id.bl_item_text);
				if (current == null) {
					ImageManager.Bucket b = buckets.get(position);
					// The album cover is its first, newest image. loadAllBucketList creates an
					// album only when adding an image to it, so the images of those albums are
					// never empty.
					path = b.images.get(0);
					text.setText(b.name + "(" + b.images.size() + ")");
					text.setVisibility(View.VISIBLE);
				} else {
					path = current.images.get(position);
					text.setVisibility(View.GONE);
				}
				((ImageView) convertView.findViewById(R.id.bl_item_image)).setImageBitmap(ImageUtil.getImageThumbnail(path, 150, 150));
				convertView.findViewById(R.id.bl_item_mark).setVisibility(current != null && selected.contains(path) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (current == null) {
					current = buckets.get(position);
				} else {
					String path = current.images.get(position);
					// Tapping a selected image always deselects it, even at the limit. Once
					// selected.size() reaches limit(), a new image is refused with a toast; with a
					// limit of 3 and 3 chosen, for example, a fourth is refused.
					if (selected.contains(path)) {
						selected.remove(path);
					} else if (selected.size() >= limit()) {
						Tools.getToast(BucketListActivity.this, getString(R.string.picture_limit), Toast.LENGTH_SHORT).show();
					} else {
						selected.add(path);
					}
				}
				refresh();
			}
		});
		refresh();
		CrashApplication.getInstance().addActivity(this);
	}

	private void refresh() {
		title.setText(current == null ? getString(R.string.bucketlist_title) : current.name);
		confirm.setText(getString(R.string.bucketlist_confirm, selected.size()));
		adapter.notifyDataSetChanged();
	}

	/** 最多可选张数 */
	protected int limit() {
		return QuestionActivity.limit_uploadimage_count;
	}

	/** 交回调用方的数据 */
	protected Intent resultData() {
		Intent data = new Intent();
		data.putStringArrayListExtra("img_path_list", selected);
		data.putExtra("image_count", selected.size());
		return data;
	}

	public void confirm(View v) {
		// Returns RESULT_PICKED even when nothing is selected, so the caller gets an empty list
		// and a count of 0 rather than a cancel.
		setResult(RESULT_PICKED, resultData());
		finish();
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// In image mode, back returns to the album list instead of closing, and the selection is
		// kept.
		if (current != null) {
			current = null;
			refresh();
		} else {
			super.onBackPressed();
		}
	}
}
