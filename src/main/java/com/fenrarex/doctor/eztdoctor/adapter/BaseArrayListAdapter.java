/*
 * Keeps the list behind an adapter and answers count, item and id from it, so subclasses only
 * supply getView.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只需实现getView
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	public List<T> mList;

	public BaseArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * Replaces the list reference and refreshes the views. Callers that change the list obtained
	 * from getList must call notifyDataSetChanged themselves.
	 */
	public void setList(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is 0 until a list is set, so views do not call getItem before then.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable when the list changes.
		return position;
	}
}
