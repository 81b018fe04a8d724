/*
 * Fills the rows of a patient list from the Patient items in the inherited mList. Each row shows
 * the name, creation time, operation time and state text, plus a head icon chosen by sex. Row
 * views are reused: a ViewHolder stored as each row's tag keeps its child views.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.Patient;

public class PatientManagerAdapter extends BaseArrayListAdapter<Patient> {

	/**
	 * Holds only the holder of the row being bound. Every getView call overwrites it.
	 */
	private ViewHolder holder = null;

	public PatientManagerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its children are looked up once. The holder is set as the tag
		// so that recycled rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_patientmanager, null);
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.item_patient_headimg);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_patient_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.item_patient_create_time);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_patient_time);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.item_patient_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Patient p = mList.get(position);
		holder.tvName.setText(p.getName());
		holder.tvCreateTime.setText(p.getCreateTime());
		holder.tvTime.setText(p.getOperateTime());
		holder.tvState.setText(p.getState());
		// Sex 1 picks the women's icon. Any other value, 0 included, picks the men's icon.
		holder.imgHead.setImageResource(p.getSex() == 1 ? R.drawable.userwomen : R.drawable.userman);

		return convertView;
	}

	/**
	 * @Description 复用
	 */
	class ViewHolder {
		private ImageView imgHead;
		private TextView tvName;
		private TextView tvCreateTime;
		private TextView tvTime;
		private TextView tvState;
		private TextView tvType;
	}
}
