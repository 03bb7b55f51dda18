package com.selvalia.taskmobile.common.util.upyun;

/**
 * 又拍云上传失败
 */
public class UpYunException extends Exception {

	private static final long serialVersionUID = 1L;

	public int code;

	public UpYunException(int code, String message) {
		super(message);
		this.code = code;
	}
}
