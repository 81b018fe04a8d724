/*
 * Shows the seedoctordetail layout under a "预约挂号" title bar. It reads no extras and loads no data.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

//就诊挂号
public class Seedoctor_detailActivity extends FinalActivity{
	
	@ViewInject(id=R.id.title_tv)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seedoctordetail);
		
		loadTitleBar(true, "预约挂号", null);
	}
	
	
}
