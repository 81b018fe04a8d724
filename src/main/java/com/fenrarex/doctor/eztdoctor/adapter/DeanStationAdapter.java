/*
 * Grid adapter for the dean station that shows each department's name in an item_deanstation cell,
 * reusing cells through a ViewHolder stored as the view tag.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.Dept;

/**
 *@func 院长工作站科室网格适配器
 *@ClassName DeanStationAdapter
 */
public class DeanStationAdapter extends BaseArrayListAdapter<Dept> {

	public DeanStationAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when none is recycled; recycled cells already carry their
		// holder as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deanstation, null);
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.dept_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mList must be set through setList before rows are drawn; getCount returns 0 until then.
		holder.tvDeptName.setText(mList.get(position).getDeptName());
		return convertView;
	}

	class ViewHolder {
		TextView tvDeptName;
	}
}
