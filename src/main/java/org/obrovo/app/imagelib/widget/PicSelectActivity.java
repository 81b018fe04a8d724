/*
 * Lists the device's images, newest first, in a grid and returns the chosen ones to the caller.
 * onCreate reads the single or multiple choice flag, runs one MediaStore query into images, then
 * binds PicAdapter to the grid. A click in single mode returns that image at once. In multiple
 * mode a click toggles the image in selected, and the complete button returns the list. Thumbnails
 * come from an LruCache shared by all cells, and background tasks fill it.
 */
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import org.obrovo.app.imagelib.R;
import org.obrovo.app.imagelib.entity.ImageBean;

/**
 * 选择图片：以网格列出手机里的图片（最新的在前）。
 * <p>
 * 传入"isMChoice"（boolean）：false为单选，点一张即返回；true为多选，点选后按"完成"返回。
 * 结果RESULT_OK，"images"为选中的ArrayList&lt;ImageBean&gt;。
 */
public class PicSelectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 缩略图的最大边长 */
	private static final int THUMB_SIZE = 200;

	/**
	 * Fixed in onCreate; it decides the tap behaviour, whether the complete button shows and
	 * whether each cell shows its check icon.
	 */
	private boolean isMChoice;

	/**
	 * Filled once by loadImages before the adapter is attached; grid positions index straight into
	 * this list.
	 */
	private final ArrayList<ImageBean> images = new ArrayList<ImageBean>();
	/**
	 * Only filled in multiple mode; selection order is tap order, and a second tap removes the
	 * image again.
	 */
	private final ArrayList<ImageBean> selected = new ArrayList<ImageBean>();

	/**
	 * Budget is an eighth of the heap limit in bytes; a 256 MB limit gives 32 MB, about 266
	 * thumbnails of 200x150 ARGB_8888 at 120,000 bytes each.
	 */
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes rather than entries so the budget above means memory; ARGB_8888 rows
			// are width*4 bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};

	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_picture_selection);
		// The extra defaults to false, so a caller that sends nothing gets single choice.
		isMChoice = getIntent().getBooleanExtra("isMChoice", false);

		findViewById(R.id.back).setOnClickListener(this);
		View complete = findViewById(R.id.complete);
		complete.setOnClickListener(this);
		complete.setVisibility(isMChoice ? View.VISIBLE : View.GONE);

		// Runs before the adapter is attached so the first layout already sees every image; the
		// query runs on the main thread.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.child_grid);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	/** 查询手机里的图片，按加入时间倒序 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty rather than failing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped, so positions stay aligned with the beans
				// that exist.
				if (path != null) {
					images.add(new ImageBean(path));
				}
			}
		} finally {
			// Closed in finally so an exception while reading still releases the cursor.
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.complete) {
			// Complete with nothing selected does nothing, so the caller never gets an empty
			// result.
			if (!selected.isEmpty()) {
				returnImages(selected);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageBean bean = images.get(position);
		if (!isMChoice) {
			ArrayList<ImageBean> one = new ArrayList<ImageBean>();
			one.add(bean);
			returnImages(one);
			return;
		}
		// remove returns false when the bean was absent, so one call both tests and toggles the
		// selection.
		if (!selected.remove(bean)) {
			selected.add(bean);
		}
		// Redraws the visible cells so their check icons follow the new selection.
		adapter.notifyDataSetChanged();
	}

	private void returnImages(ArrayList<ImageBean> list) {
		// The ArrayList goes in through the Serializable putExtra overload under the key images.
		setResult(RESULT_OK, new Intent().putExtra("images", list));
		finish();
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when there is one and inflates only the first few.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.the_picture_selection_item, parent, false);
			}
			ImageBean bean = images.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.child_checkbox);
			showThumb(image, bean.path);
			// Runs on every bind because a recycled cell may come from either mode's layout state.
			check.setVisibility(isMChoice ? View.VISIBLE : View.GONE);
			check.setImageResource(selected.contains(bean) ? R.drawable.friends_sends_pictures_select_icon_selected
					: R.drawable.friends_sends_pictures_select_icon_unselected);
			return convertView;
		}
	}

	/** 显示缩略图：缓存里没有时先显示占位图，后台读取后再显示（视图已被复用则不显示） */
	private void showThumb(final ImageView image, final String path) {
		// The tag is set before any lookup so a pending load for this view's previous path can
		// tell it was rebound.
		image.setTag(path);
		Bitmap bitmap = thumbs.get(path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			return;
		}
		// The placeholder replaces whatever image the recycled cell still showed.
		image.setImageResource(R.drawable.friends_sends_pictures_no);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs off the main thread; THUMB_SIZE is handed to ImageBean.getBitmap.
				return new ImageBean(path).getBitmap(THUMB_SIZE);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					// A failed load is not cached, so the next bind of that cell tries again.
					return;
				}
				// Cached even when the view has moved on, so scrolling back finds it.
				thumbs.put(path, result);
				if (path.equals(image.getTag())) {
					image.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
