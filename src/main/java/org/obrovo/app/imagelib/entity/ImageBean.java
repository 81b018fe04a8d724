/*
 * Serializable holder of an image file path that can decode the file at reduced size, bounded by a
 * maximum side length.
 */
package org.obrovo.app.imagelib.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 一张图片：本地文件路径（可序列化，列表随Intent传递）
 * 
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片文件的路径 */
	public String path;

	public ImageBean(String path) {
		this.path = path;
	}

	/**
	 * 按2的幂缩小读取图片，长边不超过maxSize；读取失败返回null
	 */
	public Bitmap getBitmap(int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass reads the dimensions without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the long side fits. With 4000 px and maxSize 800 it goes 1, 2,
		// 4, 8 and stops at 500 px. An unreadable file leaves both sizes at -1, so the loop does
		// not run and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
