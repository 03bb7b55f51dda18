/*
 * Bitmap helpers for photo answers: decoding bounded by size (which the thumbnail builder relies
 * on), reading the EXIF angle and rotating to match it, drawing a text watermark onto a copy, and
 * requesting a media scan of a saved file.
 */
package com.selvalia.taskmobile.module.task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;

/**
 * 图片工具：按尺寸解码、缩略图、读取/修正拍照角度、加水印、加入相册.
 */
public class ImageUtil {

	/** 不带尺寸解码时的目标边长 */
	private static final int DEFAULT_SIDE = 720;

	/** 缩放图片到合适大小. */
	public static Bitmap decodeFile(String path) {
		return decodeFile(path, DEFAULT_SIDE, DEFAULT_SIDE);
	}

	/** 按2的幂缩小解码，结果的宽高不小于width、height(原图够大时). */
	public static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while the next halving still meets both targets. A 4000x3000
		// file with 720x720 targets stops at 4 (1000x750), because 8 would give 500x375. If
		// reading the bounds fails, the loop does not run.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 取得width x height的缩略图(居中裁剪). */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = decodeFile(path, width, height);
		if (bitmap == null) {
			return null;
		}
		// Center-crops to exactly width x height; this option recycles the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 读取图片的EXIF旋转角度. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation, including the mirrored ones, and any read error give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 旋转图片. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 在图片左下角画上地址和时间水印，地址过长时换行. */
	public static Bitmap createWaterBitmap(Bitmap src, String address, String time) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text size scales with the shorter side: 1000x750 gives 750/22 = 34 by integer
		// division, and any short side under 264 px gets the floor of 12.
		paint.setTextSize(Math.max(12, Math.min(w, h) / 22));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		float margin = paint.getTextSize() / 2, line = paint.getTextSize() * 1.3f;
		float maxWidth = w - margin * 2;
		List<String> lines = new ArrayList<String>();
		String rest = address;
		while (rest.length() > 0) {
			// breakText returns how many characters fit within maxWidth. Forcing at least 1 keeps
			// the loop advancing even when a single character is wider than the line.
			int n = Math.max(1, paint.breakText(rest, true, maxWidth, null));
			lines.add(rest.substring(0, n));
			rest = rest.substring(n);
		}
		lines.add(time);
		// Baseline of the first line, placed so the last line (the time) sits one margin above the
		// bottom. For example, 3 lines at size 34 start at h - 17 - 88.4.
		float y = h - margin - line * (lines.size() - 1);
		for (String text : lines) {
			canvas.drawText(text, margin, y, paint);
			y += line;
		}
		return newb;
	}

	/** 把图片加入系统相册. */
	public static void galleryAddPic(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
