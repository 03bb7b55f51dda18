/*
 * Reads every image from MediaStore in one query and groups the rows by bucket id into Bucket
 * objects. bucketList is a static slot that the picker reads before falling back to loading.
 */
package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 相册数据：按相册(bucket)分组的系统图片列表，供相册选择页使用.
 */
public class ImageManager {

	/** 一个相册：名称和其中图片的绝对路径(最新的在前). */
	public static class Bucket {
		public String id;
		public String name;
		public List<String> images = new ArrayList<String>();
	}

	/** 打开相册选择页前加载的相册列表. */
	public static List<Bucket> bucketList;

	/** 从MediaStore读取全部图片相册(同步). */
	public static List<Bucket> loadAllBucketList(Context context) {
		// Keeps insertion order, and the rows arrive newest first, so albums are ordered by their
		// newest image.
		LinkedHashMap<String, Bucket> map = new LinkedHashMap<String, Bucket>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				Bucket bucket = map.get(id);
				if (bucket == null) {
					bucket = new Bucket();
					bucket.id = id;
					bucket.name = cursor.getString(1);
					map.put(id, bucket);
				}
				// A bucket is only ever created together with its first path, so every returned
				// bucket has at least one image.
				bucket.images.add(cursor.getString(2));
			}
			cursor.close();
		}
		return new ArrayList<Bucket>(map.values());
	}
}
