/*
 * Shows the identity-authentication layout under a titled bar, with no behaviour of its own.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;

import com.fenrarex.doctor.R;

/** 
 * 身份认证
 *
 */
public class AuthenticationActivity extends FinalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication);
		loadTitleBar(true, "身份认证资料", null);
		
	}

}
