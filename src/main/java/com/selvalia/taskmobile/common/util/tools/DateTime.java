package com.selvalia.taskmobile.common.util.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。时间值以毫秒为单位，小于 1e11 的值按秒处理。
 */
public class DateTime {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static long lastGalleryTime;

	/** 当前时间，如 2014-05-04 09:31:34 */
	public static String getDate() {
		return format(FORMAT, System.currentTimeMillis());
	}

	/**
	 * 按服务器时间推算的当前时间：开始答题时的服务器时间 + 本机从开始答题至今经过的时间
	 */
	public static long getServerCurrentTime(String startTime, String currentStartTime) {
		long now = System.currentTimeMillis();
		try {
			SimpleDateFormat f = new SimpleDateFormat(FORMAT, Locale.US);
			return f.parse(startTime).getTime() + now - f.parse(currentStartTime).getTime();
		} catch (ParseException e) {
			return now;
		}
	}

	/** 同 getServerCurrentTime，格式同 getDate() */
	public static String getServerEndTime(String startTime, String currentStartTime) {
		return format(FORMAT, getServerCurrentTime(startTime, currentStartTime));
	}

	/** 拍照文件名，同一时间得到同一文件名 */
	public static String getPhotoFileName(long t) {
		return format("'IMG'_yyyyMMdd_HHmmss'.jpg'", t);
	}

	/** 照片水印上的时间 */
	public static String getPicDate(long t) {
		return format(FORMAT, t);
	}

	/** 由当前时间得到一个新的图片文件名，连续调用也不重复 */
	public static synchronized String getGalleryPictureDate() {
		long t = Math.max(System.currentTimeMillis(), lastGalleryTime + 1);
		lastGalleryTime = t;
		return format("yyyyMMddHHmmssSSS'.jpg'", t);
	}

	private static String format(String pattern, long t) {
		if (t < 100000000000L) {
			t = t * 1000;
		}
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
	}
}
