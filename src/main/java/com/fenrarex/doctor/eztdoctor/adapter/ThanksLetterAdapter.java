/*
 * Displays thank-you letters that all go to one doctor. Each row shows a greeting line built from
 * the doctorName given at construction, then the letter's content, signature and createtime from
 * the inherited mList.
 */
package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.ThanksLetter;

/**
 *@func 感谢信适配器
 *@ClassName ThanksLetterAdapter
 */
public class ThanksLetterAdapter extends BaseArrayListAdapter<ThanksLetter> {

	/**
	 * 收信医生姓名，每封信都写给该医生
	 */
	private String doctorName;

	/**
	 * doctorName is stored once and reused for every row, so showing letters for another doctor
	 * needs a new adapter.
	 */
	public ThanksLetterAdapter(Activity mContext, String doctorName) {
		super(mContext);
		this.doctorName = doctorName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The four TextViews come from ids named after evaluation fields in this layout and are
		// cached in the tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_thanksletter, null);
			holder.tvTo = (TextView) convertView.findViewById(R.id.evaluateType);
			holder.tvContent = (TextView) convertView.findViewById(R.id.evaluateContent);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.alignLabel);
			holder.tvTime = (TextView) convertView.findViewById(R.id.treatmentTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThanksLetter letter = mList.get(position);
		// An empty or null doctorName leaves only the fixed prefix and its space. For example,
		// null produces the prefix followed by a space, while a name produces the prefix, a space
		// and the name.
		holder.tvTo.setText("致 " + (TextUtils.isEmpty(doctorName) ? "" : doctorName));
		holder.tvContent.setText(letter.getContent());
		holder.tvSignature.setText(letter.getSignature());
		holder.tvTime.setText(letter.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTo, tvContent, tvSignature, tvTime;
	}
}
