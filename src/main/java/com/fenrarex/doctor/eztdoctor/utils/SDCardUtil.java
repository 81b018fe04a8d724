/*
 * Resolves a path under the external storage root, creating any missing directories, and returns
 * its absolute path.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/**
	 * 获取SD卡上的目录，不存在时创建
	 * @param relPath 相对SD卡根目录的路径
	 * @return 目录的绝对路径
	 */
	public static String getDirectory(String relPath) {
		File dir = new File(Environment.getExternalStorageDirectory(), relPath);
		if (!dir.exists()) {
			// The mkdirs result is not checked; the path is returned whether or not the directory
			// now exists.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
