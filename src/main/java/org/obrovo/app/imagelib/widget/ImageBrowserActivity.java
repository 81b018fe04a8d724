/*
 * Pages through a copy of the passed images in a ViewPager, decoding each page's file at up to the
 * screen's longer side. Delete is shown only when isdel is true. It removes the current image from
 * the list the adapter reads, then refreshes the pages and the n/m label; removing the last image
 * returns at once. Both the back view and the system back key return the remaining list with
 * RESULT_OK.
 */
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obrovo.app.imagelib.R;
import org.obrovo.app.imagelib.entity.ImageBean;

/**
 * 浏览图片：逐页显示，页码为"n/m"。
 * <p>
 * 传入"images"（List&lt;ImageBean&gt;）和"isdel"（boolean，是否可删除）；
 * 返回时RESULT_OK，"images"为剩下的图片（全部删除后立即返回空列表）。
 */
public class ImageBrowserActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView tvPage;

	/**
	 * The adapter reads this list directly, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<ImageBean> images = new ArrayList<ImageBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		List<ImageBean> list = (List<ImageBean>) getIntent().getSerializableExtra("images");
		// A missing extra leaves the list empty, with no pages and a blank page label.
		if (list != null) {
			images.addAll(list);
		}

		findViewById(R.id.back).setOnClickListener(this);
		View delete = findViewById(R.id.delete);
		delete.setOnClickListener(this);
		delete.setVisibility(getIntent().getBooleanExtra("isdel", false) ? View.VISIBLE
				: View.GONE);
		tvPage = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		pager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		pager.setAdapter(new BrowserAdapter());
		pager.setOnPageChangeListener(this);
		showPage();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		} else if (v.getId() == R.id.delete) {
			// With no images there is no current item to remove.
			if (images.isEmpty()) {
				return;
			}
			images.remove(pager.getCurrentItem());
			if (images.isEmpty()) {
				// Nothing is left to page through, so the empty list is returned right away.
				onBackPressed();
				return;
			}
			pager.getAdapter().notifyDataSetChanged();
			showPage();
		}
	}

	@Override
	public void onBackPressed() {
		// An ArrayList of Serializable beans, so it can ride in the Intent as a serializable
		// extra.
		setResult(RESULT_OK, new Intent().putExtra("images", images));
		finish();
	}

	/** 页码：当前第几张/共几张 */
	private void showPage() {
		// Current item 0 of 3 shows 1/3.
		tvPage.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/"
				+ images.size());
	}

	@Override
	public void onPageSelected(int position) {
		showPage();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImageBrowserActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Decoded on the main thread whenever a page is created. destroyItem drops the view,
			// so a page scrolled back into range is decoded again.
			image.setImageBitmap(images.get(position).getBitmap(
					Math.max(dm.widthPixels, dm.heightPixels)));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页
			return POSITION_NONE;
		}
	}
}
