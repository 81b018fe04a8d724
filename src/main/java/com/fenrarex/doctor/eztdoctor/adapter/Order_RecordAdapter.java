/*
 * Lists order records, each with a patient name, a date and time range, and a round head image.
 * The name falls back from patient name to patient number, then to a masked phone, then to 匿名. The
 * time line is cut from the record's date, begin time and end time. The head image starts as a
 * default chosen by the ID-card gender and is replaced by the remote photo when one is set.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

/**
 *
 *@ClassName Order_RecordAdapter
 */
public class Order_RecordAdapter extends BaseArrayListAdapter<Record_Info>{
	
	/**
	 * Reassigned on every getView, so it only holds the holder of the last bound row.
	 */
	ViewHolder holder;

	
	public Order_RecordAdapter(Activity context, int type) {
		super(context);
		this.fb=FinalBitmap.create(context);
		this.defaultBit=BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor_icon);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_patientmanager, null);
			holder.head_pic = (RoundImageView) convertView.findViewById(R.id.item_patient_headimg);  //患者头像
			holder.d_name = (TextView) convertView.findViewById(R.id.item_patient_name); //患者姓名
			holder.time = (TextView) convertView.findViewById(R.id.item_patient_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Record_Info recordInfo = mList.get(position);

		String phone = recordInfo.getPhone();
		// Each fallback is tried only when the previous value is null, so an empty string still
		// wins.
		if (recordInfo.getPatientName()!=null) {
			holder.d_name.setText(recordInfo.getPatientName());
		}else if (recordInfo.getPatientNums()!=null) {
			holder.d_name.setText(recordInfo.getPatientNums());
		}else if (phone!=null) {
			holder.d_name.setText(parsePhone(phone));
		} else {
			holder.d_name.setText("匿名");
		}
		
		String d=recordInfo.getDate();
		String begin=recordInfo.getBeginTime();
		String end=recordInfo.getEndTime();
		// With a date "2015-03-02 00:00", begin "... 09:30:00" and end "... 10:00:00", this shows
		// "2015-03-02 09:30-10:00"; a date with no time is kept whole, and the times need a colon,
		// or substring throws.
		holder.time.setText(new StringBuilder(d.indexOf(" ") < 0 ? d : d.substring(0, d.indexOf(" ")))
		.append(" ")
		.append(begin.substring(begin.indexOf(" ")+1, begin.lastIndexOf(":")))
		.append("-")
		.append(end.substring(end.indexOf(" ")+1, end.lastIndexOf(":")))
		.toString());
		//获取患者的头像，性别
					String imgurl=EZTConfig.DOC_PHOTO+recordInfo.getPhoto();
					String sex=StringUtil.getGenderByIdCard(recordInfo.getIdCard());
					// Only "M" gives the male image. Every other gender code gives the female one.
					holder.head_pic.setImageResource(sex.equals("M") ? R.drawable.userman : R.drawable.userwomen);//默认的头像
					// With no photo, the sex-based image stays. Otherwise FinalBitmap loads the
					// photo, with the doctor icon decoded in the constructor as its default
					// bitmap.
					if (!TextUtils.isEmpty(recordInfo.getPhoto())) {
						fb.display(holder.head_pic, imgurl, defaultBit, defaultBit);
					}
					
		return convertView;
	}

	public String parsePhone(String phone){
		String s="匿名";
		// An 11-character phone such as "12345678901" becomes "123****8901". Any other length
		// returns 匿名.
		if (phone!=null && phone.length()==11) {
			// mask the middle digits
			s=phone.substring(0, 3)+"****"+phone.substring(7);
		}
		return s;
	}
	private Bitmap defaultBit;
	private FinalBitmap fb;
	class ViewHolder{
		TextView d_name;// 患者姓名
		RoundImageView head_pic; // 患者头像
		TextView time;//接单时间
	}


}
