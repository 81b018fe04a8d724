/*
 * Shows the first image from the "images" extra, decoded to at most 800 px on its long side, in a
 * ClipImageView. The use button cuts the centred square, compresses it to JPEG at quality 90 and
 * returns the bytes as the "bitmap" extra with RESULT_OK. The back button finishes without setting
 * a result.
 */
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.obrovo.app.imagelib.R;
import org.obrovo.app.imagelib.entity.ImageBean;

/**
 * 裁剪图片：显示传入的第一张图片（"images"，List&lt;ImageBean&gt;），
 * 点"使用"后返回RESULT_OK，"bitmap"为裁下的正方形图片（JPEG字节）。
 */
public class ClipActivity extends Activity implements View.OnClickListener {

	/** 读取图片的最大边长，裁剪结果不会更大 */
	private static final int MAX_SIZE = 800;

	private ClipImageView clipImg;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.use_tv).setOnClickListener(this);
		clipImg = (ClipImageView) findViewById(R.id.clipImg);

		// The extra must hold at least one image; a missing extra or an empty list throws here.
		List<ImageBean> images = (List<ImageBean>) getIntent().getSerializableExtra("images");
		Bitmap bitmap = images.get(0).getBitmap(MAX_SIZE);
		// A file that cannot be decoded finishes the activity at once, without a result.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		clipImg.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_tv) {
			finish();
		} else if (v.getId() == R.id.use_tv) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The crop is at most 800x800 because of MAX_SIZE, and its compressed bytes travel
			// inside the result Intent.
			clipImg.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
			finish();
		}
	}
}
