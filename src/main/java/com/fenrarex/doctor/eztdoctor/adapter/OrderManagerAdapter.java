/*
 * Shows number statistics per row: a date, a weekday or month, and two counts with their labels.
 * The type passed to the constructor selects both the date format and the labels. Type 0 shows the
 * full regDate and its weekday. Any other type splits regDate on "-" and shows the first part and
 * a month. Type 6 switches the labels to booked and visited counts instead of issued and remaining
 * counts.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;

import java.util.Date;

/**
 *@func 订单管理适配器
 *@ClassName OrderManagerAdapter
 */
public class OrderManagerAdapter extends BaseArrayListAdapter<NumsStats> {

	/**
	 * Refilled on each bind whose type is not 0.
	 */
	private String[] dateArry;
	private int type;

	public OrderManagerAdapter(Activity context) {
		super(context);
	}

	public OrderManagerAdapter(Activity context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderrecord, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.week = (TextView) convertView.findViewById(R.id.week);
			holder.orderNums = (TextView) convertView.findViewById(R.id.orderNums);
			holder.leftNums = (TextView) convertView.findViewById(R.id.leftNums);
			holder.putNumsLabel = (TextView) convertView.findViewById(R.id.putNumsLabel);
			holder.leftNumsLabel = (TextView) convertView.findViewById(R.id.leftNumsLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NumsStats info = mList.get(position);
		if (type == 0) {
			holder.date.setText(info.getRegDate());
			holder.week.setText(getWeek(info.getRegDate()));
		} else {
			// A regDate whose second part is "03" shows "3月" in the week view, because parseInt
			// drops the leading zero.
			dateArry = info.getRegDate().split("-");
			holder.date.setText(dateArry[0]);
			holder.week.setText(Integer.parseInt(dateArry[1]) + "月");
		}
		if (type == 6) {
			holder.putNumsLabel.setText("预约数");
			holder.leftNumsLabel.setText("就诊数");
		} else {
			holder.putNumsLabel.setText("放号数");
			holder.leftNumsLabel.setText("剩余号数");
		}
		holder.orderNums.setText(String.valueOf(info.getRegNums()));
		holder.leftNums.setText(String.valueOf(info.getRemainNums()));
		return convertView;
	}

	class ViewHolder {
		TextView date, week, orderNums, leftNums, putNumsLabel, leftNumsLabel;
	}

	private String getWeek(String d) {
		String s = "";
		String[] day = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		d = d.replaceAll("-", "/");
		// The slash-separated form is what Date(String) parses, hence the replacement above.
		// getDay returns 0 for Sunday through 6 for Saturday, which matches the array order.
		Date date = new Date(d);
		int w = date.getDay();
		s = day[w];
		return s;
	}
}
