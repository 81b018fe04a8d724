/*
 * Lists Dept entries in a popup by showing each entry's deptName. It uses the same row layout and
 * TextView id as the plain-text popup adapter, with a tag-held ViewHolder for recycled rows.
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
 *@func 科室选择弹出窗适配器
 *@ClassName PopupWindowOfDeptAdapter
 */
public class PopupWindowOfDeptAdapter extends BaseArrayListAdapter<Dept> {

	public PopupWindowOfDeptAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popwindow, null);
			holder.tvDept = (TextView) convertView.findViewById(R.id.text_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name is displayed. The Dept id stays in the object at the same position in
		// mList, so a selection is resolved through its position.
		holder.tvDept.setText(mList.get(position).getDeptName());
		return convertView;
	}

	class ViewHolder {
		TextView tvDept;
	}
}
