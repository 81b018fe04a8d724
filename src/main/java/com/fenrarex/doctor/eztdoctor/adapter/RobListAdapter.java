/*
 * Binds Patient items into rows of a grab-result list. Each row shows the name, creation time, a
 * labelled reminder time, a state label and a round head image. The image is loaded through
 * FinalBitmap from EZTConfig.DOC_PHOTO followed by the patient's head path, and the icon picked by
 * sex is passed twice to display.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;

/**
 * 抢号列表
 * 
 */
public class RobListAdapter extends BaseArrayListAdapter<Patient> {

	private ViewHolder holder;
	/**
	 * Kept across calls: when sex is neither 0 nor 1, the icon decoded for an earlier row is
	 * reused, and on the very first such row it is null.
	 */
	private Bitmap defaultBit;
	private FinalBitmap fb;

	public RobListAdapter(Activity context) {
		super(context);
		fb = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rob, null);
			holder.imgHead = (RoundImageView) convertView
					.findViewById(R.id.img);
			holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.time_tv);
			holder.tvHintTime = (TextView) convertView
					.findViewById(R.id.hint_time_tv);
			holder.tvState = (TextView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Patient p = mList.get(position);
		holder.tvName.setText(p.getName());
		holder.tvTime.setText(p.getCreateTime());
		holder.tvHintTime.setText("提醒就诊时间：" + p.getOperateTime());
		String strState = "";
		// getState must hold an integer string, or parseInt throws NumberFormatException. Values
		// other than 0, 1 and 2 leave the label empty.
		int state = Integer.parseInt(p.getState());
		switch (state) {
		case 0:
			strState = "抢失败";
			break;
		case 1:
			strState = "抢成功";
			break;
		case 2:
			strState = "已提醒";
			break;
		}
		holder.tvState.setText(strState);
		switch (p.getSex()) {
		case 0:
			// The icon is decoded from resources again on every bind, even when the row is
			// recycled.
			defaultBit = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.userman);
			break;
		case 1:
			defaultBit = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.userwomen);
			break;
		default:
			break;
		}
		// Plain concatenation is used, so a null head path appends the text "null" to the prefix.
		String imgurl = EZTConfig.DOC_PHOTO + p.getHeadUrl();
		fb.display(holder.imgHead, imgurl, defaultBit, defaultBit);

		return convertView;
	}

	class ViewHolder {
		RoundImageView imgHead;
		TextView tvName;
		TextView tvTime;
		TextView tvHintTime;
		TextView tvState;
	}

}
