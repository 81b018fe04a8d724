/*
 * Shows the activity_qrcode layout under a "扫描结果" title bar; it reads no extras.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;

import com.fenrarex.doctor.R;

/**
 * 扫描结果
 * 
 */
public class QrCodeResultActivity extends FinalActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		
		loadTitleBar(true, "扫描结果", null);
		
	}
	
}
