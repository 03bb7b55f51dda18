package com.selvalia.taskmobile.module.task;

/**
 * 图片常量：JPEG压缩质量(0-100)与缩略图尺寸(px).
 */
public class Constant {
	/** 最大压缩(质量最低) */
	public static int maxcompress = 40;
	/** 中等压缩 */
	public static int midcompress = 65;
	/** 最小压缩(质量最高) */
	public static int mincompress = 85;
	/** 缩略图宽 */
	public static int thubWidth = 80;
	/** 缩略图高 */
	public static int thubHeight = 100;
}
