/*
 * Renders each MessageAll in the inherited mList as one row with its title above its content. Rows
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;

/**
 *@func 某类消息列表适配器
 *@ClassName MessageChildListAdapter
 */
public class MessageChildListAdapter extends BaseArrayListAdapter<MessageAll> {

	public MessageChildListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is on offer, so a fresh row is inflated and
		// both TextViews are looked up once and cached in the tag. A recycled row skips the
		// lookups and reuses its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_messagedetail, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.msgTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.msgContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, recycled or not, so a reused row never keeps the
		// previous message.
		MessageAll msg = mList.get(position);
		holder.tvTitle.setText(msg.getTitle());
		holder.tvContent.setText(msg.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvContent;
	}
}
