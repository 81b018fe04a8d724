/*
 * Supplies rows for a list of SeeDocHistory items. Each row is inflated from item_seedoctorrecord,
 * and its status, name and time views are looked up into a ViewHolder.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.SeeDocHistory;

public class SeeDoctorRecordAdapter extends BaseArrayListAdapter<SeeDocHistory> {

	public SeeDoctorRecordAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is local here, unlike in the sibling adapters, so nothing is shared between
		// calls.
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_seedoctorrecord, null);
			holder.tvState = (TextView) convertView.findViewById(R.id.sd_status);
			holder.tvType = (TextView) convertView.findViewById(R.id.sd_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.sd_time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SeeDocHistory seeDocHistory = mList.get(position);
		
		// Returns either the freshly inflated row or the recycled one, with none of its texts
		// changed.
		return convertView;
	}

	/**
	 * @Description 复用
	 */
	class ViewHolder {
		private TextView tvState;
		private TextView tvType;
		private TextView tvTime;
	}

}
