/*
 * Lists patients available to take, one row each with name, creation time, city and area,
 * department, a head image and a take button. The adapter itself is the click listener for every
 * take button. Each button carries its row position as a tag, and onClick uses that tag to open
 * OrderLib_RobInfoActivity for result, with request code 1 and the patient's name and id. Head
 * images load through FinalBitmap, with a default image chosen by sex.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.activity.OrderLib_RobInfoActivity;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;

/** 接单者列表对象
 */
public class OrderLibListAdapter extends BaseArrayListAdapter<Patient> implements View.OnClickListener {

	/**
	 * Shared across calls and reassigned on every getView, so it only reflects the row bound last.
	 */
	private ViewHolder holder;
	private FinalBitmap fb;
	public OrderLibListAdapter(Activity context) {
		super(context);
		fb=FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_orderlib, null);
			holder.imgHead=(RoundImageView) convertView.findViewById(R.id.img);
			holder.tvName=(TextView) convertView.findViewById(R.id.name_tv);
			holder.tvTime=(TextView) convertView.findViewById(R.id.time_tv);
			holder.tvAds=(TextView) convertView.findViewById(R.id.ads_tv);
			holder.tvDept=(TextView) convertView.findViewById(R.id.dept_tv);
			holder.tvRob=(TextView) convertView.findViewById(R.id.rob_tv);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		Patient patient=mList.get(position);
		holder.tvRob.setOnClickListener(this);
		// The tag is set again on every bind, so a recycled button reports its current position
		// rather than the one it was created for.
		holder.tvRob.setTag(position);
		holder.tvName.setText(TextUtils.isEmpty(patient.getName()) ? "匿名" : patient.getName());
		holder.tvTime.setText(patient.getCreateTime());
		holder.tvAds.setText(patient.getCity()+" "+patient.getArea());
		holder.tvDept.setText(patient.getDept());
		// default head image by sex
		switch( patient.getSex() ) {
		case 0:
			defaultBit=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.userman);
			break;
		case 1:
			defaultBit=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.userwomen);
			break;
		}
		String imgurl=EZTConfig.DOC_PHOTO+patient.getHeadUrl();
		fb.display(holder.imgHead,imgurl,defaultBit,defaultBit);
		return convertView;
	}
	class ViewHolder{
		TextView tvName,tvTime,tvAds,tvDept,tvRob;
		RoundImageView imgHead;
	}
	@Override
	public void onClick(View v) {
		// Reads back the Integer position stored by getView.
		int pos=(Integer) v.getTag();
		String name=mList.get(pos).getName();
		String id=mList.get(pos).getId();
		
		mContext.startActivityForResult(
				new Intent(mContext,OrderLib_RobInfoActivity.class)
				.putExtra("name", name)
				.putExtra("id", id),1);
		
	}
	private Bitmap defaultBit;

}
