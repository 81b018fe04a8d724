/*
 * Renders day labels and highlights one of them. The row whose position equals selectedPosition
 * gets a white background and the title bar color for its text; every other row gets the main
 * background and main text colors.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;

import java.util.Arrays;

/**
 *@func 星期选择适配器，选中的一天高亮
 *@ClassName WeekSelectAdapter
 */
public class WeekSelectAdapter extends BaseArrayListAdapter<String> {

	/**
	 * 当前选中的位置，默认第一天(星期一)
	 */
	private int selectedPosition = 0;

	public WeekSelectAdapter(Activity context) {
		super(context);
	}

	/**
	 * Wraps the array with Arrays.asList, a fixed-size list backed by the array, and hands it to
	 * the inherited List version of setList.
	 */
	public void setList(String[] days) {
		setList(Arrays.asList(days));
	}

	/**
	 * Only stores the index; the highlight moves on the next getView pass, so the list has to be
	 * redrawn after this call. An index outside the list, such as -1, matches no position and
	 * highlights no row.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
			holder.tvDay = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDay.setText(mList.get(position));
		// Recycled rows are reset each time, so only the selected row keeps the highlight.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.title_bar_bg));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
			holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.main_txt_color));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvDay;
	}
}
