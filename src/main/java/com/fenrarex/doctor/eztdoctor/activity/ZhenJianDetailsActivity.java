/*
 * Shows one visit record passed in the "info" extra by the long-press dialog of
 * ZhenJianAppointListActivity: patient name, ID number and phone (both passed through StringUtil),
 * visit date and description. The extra must be present, because onCreate reads its fields with no
 * null check.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

/**
 * 患者详情
 */
public class ZhenJianDetailsActivity extends FinalActivity {
	@ViewInject(id = R.id.name_tv)
	public TextView tvName;
	@ViewInject(id = R.id.id_num_tv)
	public TextView tvIdNum;
	@ViewInject(id = R.id.mobile_tv)
	public TextView tvMobile;
	@ViewInject(id = R.id.date_tv)
	public TextView tvDate;
	@ViewInject(id = R.id.intro_tv)
	public TextView tvIntro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenjian_details);

		loadTitleBar(true, "\u60a3\u8005\u540d\u79f0", null);

		Record_Info info = (Record_Info) getIntent().getSerializableExtra(
				"info");
		tvName.setText(info.getPatientName());
		tvIdNum.setText(StringUtil.dealWithIDNum(info.getIdCard()));
		tvMobile.setText(StringUtil.dealWithMobileNum(info.getPhone()));
		tvDate.setText(info.getDate());
		tvIntro.setText(info.getDiscribe());
	}
}
