/*
 * Binds appointment records into rows showing the name (or "匿名"), a gender and age derived from
 * the ID card through StringUtil, and the date part of the record's date. Binding the last
 * position also writes that date's year, month and day into the hosting
 * ZhenJianAppointListActivity's selectYear, selectMonth and selectDay fields.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.activity.ZhenJianAppointListActivity;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

public class ZhenJian_SeeDocAdapter extends BaseArrayListAdapter<Record_Info> {

	ViewHolder holder ;
	/**
	 * The context must be a ZhenJianAppointListActivity, because the last row casts it to that
	 * type when setting its fields.
	 */
	private Context context;
	public ZhenJian_SeeDocAdapter(Activity context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v==null){
			holder = new ViewHolder();
			v=View.inflate(mContext, R.layout.item_seedoc, null);
			holder.tvName = (TextView)v.findViewById(R.id.name_tv);
			holder.tvDate = (TextView)v.findViewById(R.id.date_tv);
			holder.tvSex = (TextView)v.findViewById(R.id.sex_tv);
			holder.tvAgo = (TextView)v.findViewById(R.id.ago_tv);
			
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		Record_Info record=mList.get(position);
		holder.tvName.setText(TextUtils.isEmpty(record.getPatientName()) ? "匿名" : record.getPatientName());
		if(!TextUtils.isEmpty(record.getIdCard())) {
			String s = StringUtil.getGenderByIdCard(record.getIdCard());
			// Only the result "F" shows 女; anything else shows 男.
			holder.tvSex.setText(s.equals("F") ? "女" : "男");
			holder.tvAgo.setText(StringUtil.getAgeByIdCard(record.getIdCard()) + "岁");
		}else {
			// Without an ID card, the gender shows 保密 and the age shows 0岁.
			holder.tvSex.setText("保密");
			holder.tvAgo.setText("0岁");
		}
		// An empty date leaves tvDate holding whatever text the recycled row had.
		if(!TextUtils.isEmpty(record.getDate())) {
			String time = record.getDate();
			// The date keeps only the text before the first space; a date with no time is kept whole.
			String newDate = time.indexOf(" ") < 0 ? time : time.substring(0, time.indexOf(" "));
			holder.tvDate.setText(newDate);
			// The date must split on "-" into at least three integer parts, or the split or
			// parseInt throws.
			if(position == mList.size()-1) {
				String[] str = newDate.split("-");
				((ZhenJianAppointListActivity)context).selectYear = Integer.parseInt(str[0]);
				((ZhenJianAppointListActivity)context).selectMonth = Integer.parseInt(str[1]);
				((ZhenJianAppointListActivity)context).selectDay = Integer.parseInt(str[2]);
			}
		}
		return v;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvSex;
		TextView tvAgo;
	}

}
