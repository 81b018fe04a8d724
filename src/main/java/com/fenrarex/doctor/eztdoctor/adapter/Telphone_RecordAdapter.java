/*
 * Binds phone-consultation records into rows of the item_patientmanager layout. The name shown is
 * the first non-null of patient name, patient numbers and the masked receive phone, falling back
 * to "匿名". The time shows the begin and end times trimmed of their seconds.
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
import com.fenrarex.doctor.eztdoctor.bean.PhoneRecordBean;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;

/**
 * 电话咨询记录
 * 
 *
 */
public class Telphone_RecordAdapter extends BaseArrayListAdapter<PhoneRecordBean>{

	ViewHolder holder ;
	private FinalBitmap fb;
	private	Bitmap defaultBit;
	public Telphone_RecordAdapter(Activity context) {
		super(context);
		fb = FinalBitmap.create(context);
		defaultBit = BitmapFactory.decodeResource(context.getResources(),R.drawable.doctor_icon);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_patientmanager, null);
			holder.head_pic = (RoundImageView)convertView.findViewById(R.id.head_pic);
			holder.d_name=(TextView)convertView.findViewById(R.id.item_patient_name);
			holder.time=(TextView)convertView.findViewById(R.id.item_patient_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		PhoneRecordBean bean=mList.get(position);
	
		String fzPhone = bean.getReceivePhone();
		// The order sets priority: a non-null patient name wins even when the other fields are
		// present.
		if(bean.getPatientName() != null) {
			holder.d_name.setText(bean.getPatientName());
		}else if(bean.getPatientNums() != null){
			holder.d_name.setText(bean.getPatientNums());
		}else if(fzPhone != null){
			// A receive phone that is not 11 characters long also shows as "匿名".
			holder.d_name.setText(parsePhone(fzPhone));
		}else{
			holder.d_name.setText("匿名");
		}
		
		String begin = bean.getBeginTime();
		String end = bean.getEndTime();
		// For example, begin "x 09:30:00" and end "x 10:15:00" give "x 09:30-10:15". The begin
		// keeps everything before its last colon; the end keeps the part from after its first
		// space up to its last colon. If either time is null, the row keeps its recycled text. A
		// value with no colon makes substring throw.
		if(begin != null && end != null){
			holder.time.setText(begin.substring(0, begin.lastIndexOf(":"))
					+"-"+end.substring(end.indexOf(" ")+1, end.lastIndexOf(":")));
		}
		return convertView;
	}

	/**
	 * Only 11-character numbers are masked, for example "13812345678" becomes "138****5678". Any
	 * other length returns "匿名".
	 */
	public String parsePhone(String p){
		String phone = "匿名";
		if(p != null && p.length() == 11){
			return p.substring(0, 3) + "****" + p.substring(7);
		}
		return phone;
	}
	
	class ViewHolder{
		RoundImageView head_pic;
		TextView hos_name,d_title,d_name,dept,date,cancel,thankLetter,time;
	}

}
