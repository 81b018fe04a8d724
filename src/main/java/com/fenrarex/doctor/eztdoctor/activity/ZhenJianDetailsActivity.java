package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;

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

		// The record is read here, but the text views in this screen are not filled from it.
		Record_Info info = (Record_Info) getIntent().getSerializableExtra(
				"info");
	}
}
