package com.selvalia.taskmobile.common.util.upyun;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 又拍云表单上传的 policy 与签名
 */
public class UpYunUtils {

	/**
	 * policy：{"bucket","expiration","save-key"} 的 JSON 的 Base64
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("bucket", bucket);
		map.put("expiration", expiration);
		map.put("save-key", saveKey);
		String json = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
		return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 签名：md5(policy + "&" + 表单 API 密钥) 的小写十六进制，调用处传入拼好的字符串
	 */
	public static String signature(String source) throws UpYunException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new UpYunException(0, e.getMessage());
		}
	}
}
