/*
 * Inflates the illness-record row layout for each position, reusing a recycled view when one is
 * given. The String items are never read, so every row shows the layout's fixed content.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrarex.doctor.R;

/**
 *@func 查看病历适配器
 *@ClassName CheckIllrecordAdapter
 */
public class CheckIllRecordAdapter extends BaseArrayListAdapter<String> {

	public CheckIllRecordAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_illrecord,null);
		}
		return convertView;
	}

}
