package com.selvalia.taskmobile.common.util.tools;

import java.io.File;

public class FileUtils {

	/** 删除临时文件，不存在或删除失败都忽略 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
