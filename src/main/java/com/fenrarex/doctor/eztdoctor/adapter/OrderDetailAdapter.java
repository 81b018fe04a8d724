/*
 * Binds order records to rows showing the patient's name, sex, age and two order markers. Sex and
 * age are both derived from the record's ID card number through StringUtil. The order type decides
 * which of the two markers gets a color while the other stays dark gray.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.utils.ResourceUtils;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

public class OrderDetailAdapter extends BaseArrayListAdapter<Record_Info> {
	/**
	 * Holds the record of the most recently bound row and is overwritten on each getView call.
	 */
	Record_Info info;
	public OrderDetailAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_orderdetail, null);
			holder.name=(TextView) convertView.findViewById(R.id.patientName);
			holder.sex=(TextView) convertView.findViewById(R.id.sex);
			holder.age=(TextView) convertView.findViewById(R.id.age);
			holder.firstOrder=(TextView) convertView.findViewById(R.id.firstOrder);
			holder.secondOrder=(TextView) convertView.findViewById(R.id.secondOrder);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		info=mList.get(position);
		// A null name shows 匿名, while an empty name is shown as empty.
		holder.name.setText(info.getPatientName()==null ? "匿名":info.getPatientName());
		
		String s=StringUtil.getGenderByIdCard(info.getIdCard());
		// Only a gender code of "F" gives 女. Every other returned code shows 男.
		holder.sex.setText(s.equals("F") ? "女" : "男");
		holder.age.setText(StringUtil.getAgeByIdCard(info.getIdCard())+"岁");
		
		int type=info.getOrderType();
		// Type 0 colors the first marker #6ceec2 and grays the second. Any other type grays the
		// first and colors the second #ffbe67.
		if (type==0) {
			
			holder.firstOrder.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#6ceec2"),8));
			holder.secondOrder.setBackground(ResourceUtils.setBackgroundColor(mContext.getResources().
					getColor(R.color.dark_gray2),8));
		}else{
			holder.firstOrder.setBackground(ResourceUtils.setBackgroundColor(mContext.getResources().
					getColor(R.color.dark_gray2),8));
			holder.secondOrder.setBackground(ResourceUtils.setBackgroundColor(Color.parseColor("#ffbe67"),8));
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView name,age,sex,firstOrder,secondOrder;
	}

}
