/*
 * Image file helpers for external storage. One writes a bitmap as a JPEG file into a given
 * directory. The other deletes the files in the app's image cache directory under the configured
 * save path.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.graphics.Bitmap;

import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用工具
 */
public class CommonUtil {

	/**
	 * 保存图片到SD卡
	 * @param bitmap 图片
	 * @param dir 目录
	 * @param fileName 文件名
	 * @return 保存的文件，失败时为null
	 */
	public static File saveImgToSdcard(Bitmap bitmap, String dir, String fileName) {
		// A null bitmap returns null before any file is created.
		if (bitmap == null) {
			return null;
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The output is always JPEG at quality 100, whatever extension fileName carries.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing runs in finally on both success and failure. An error while closing is
			// swallowed and does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

	/**
	 * 清除SD卡上缓存的图片（saveImgToSdcard保存的）
	 */
	public static void clearSdCardCache() {
		// getDirectory creates the directory when it is missing, so clearing may leave an empty
		// directory behind.
		File dir = new File(SDCardUtil.getDirectory(EZTConfig.RES_SAVE_DIR + File.separator
				+ EZTConfig.DIR_SD_CARD_IMG));
		// listFiles returns null when the directory cannot be listed, hence the check. delete
		// fails on non-empty subdirectories, so only plain files and empty directories are
		// removed.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
