/*
 * Shows a department's doctors, one row each with the doctor's name, hospital, level name and a
 * round photo. The photo is loaded through FinalBitmap from EZTConfig.DOC_PHOTO followed by the
 * doctor's photo value. The default doctor bitmap is decoded once in the constructor and passed to
 * every row's display call. A ViewHolder stored as the row's tag saves repeated view lookups on
 * recycled rows.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;

/**
 *@func 科室详情专家适配器
 *@ClassName DeptDetailDoctorAdapter
 */
public class DeptDetailDoctorAdapter extends BaseArrayListAdapter<EztDoctor> {
	//final Bitmap
	private FinalBitmap fb;
	private Bitmap defaultBit;
	public DeptDetailDoctorAdapter(Activity context) {
		super(context);
		// One FinalBitmap instance is created per adapter and serves all of its rows.
		this.fb=FinalBitmap.create(context);
		//default_doc_img
		this.defaultBit=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_doc_img);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row builds a holder. Recycled rows read theirs back from the tag
		// set below.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_deptdetail, null);
			holder.tvName=(TextView) convertView.findViewById(R.id.doctorName);
			holder.tvHosName=(TextView) convertView.findViewById(R.id.hospital);
			holder.tvLevelName=(TextView) convertView.findViewById(R.id.doctorDirector);
			holder.img=(RoundImageView) convertView.findViewById(R.id.doctor_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		EztDoctor doc=mList.get(position);
		holder.tvName.setText(doc.getUserName());
		holder.tvHosName.setText(doc.getHosName());
		holder.tvLevelName.setText(doc.getDocLevelName());
		String imgurl=EZTConfig.DOC_PHOTO+doc.getPhoto();
		fb.display(holder.img,imgurl,defaultBit,defaultBit);
		return convertView;
	}
	static class ViewHolder{
		TextView tvName;
		//the name of hosiptal
		TextView tvHosName;
		//the level of the doctor
		TextView tvLevelName;
		//img
		RoundImageView img;
	}

}
