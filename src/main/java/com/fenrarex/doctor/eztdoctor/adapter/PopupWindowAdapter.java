/*
 * Shows each String in the inherited mList as one text row of a popup list. The row's TextView is
 * cached in a ViewHolder stored in the view's tag.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;

/**
 *@func 弹出窗文字列表适配器
 *@ClassName PopupWindowAdapter
 */
public class PopupWindowAdapter extends BaseArrayListAdapter<String> {

	public PopupWindowAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated and its TextView found only when no recycled view is offered;
		// otherwise the holder already in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popwindow, null);
			holder.tvText = (TextView) convertView.findViewById(R.id.text_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The current string is set on every call, so recycled rows never show a stale item.
		holder.tvText.setText(mList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tvText;
	}
}
