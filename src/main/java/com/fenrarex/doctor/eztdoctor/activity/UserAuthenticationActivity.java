/*
 * Menu screen with three authentication entries. Tapping an entry builds an Intent for
 * AuthenticationActivity, DoctorAuthenticationActivity or MoreDoctorInfoActivity and starts it.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

/**
 * 
* @ClassName: UserAuthenticationActivity
* @Description:认证信息类
 */
public class UserAuthenticationActivity extends FinalActivity {
	/**
	 * The click attribute on all three views routes their taps to onClick below.
	 */
	@ViewInject(click="onClick",id=R.id.authentication)
	private TextView authentication;
	@ViewInject(click="onClick",id=R.id.doctorAuth)
	private TextView doctorAuth;
	@ViewInject(click="onClick",id=R.id.moreInfo)
	private TextView moreInfo;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_info);
		loadTitleBar(true, "个人信息", null);
	}
	
	public void onClick(View v) {
		// A fresh Intent on each tap keeps an earlier target class from carrying over.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.authentication:
			intent.setClass(this, AuthenticationActivity.class);
			break;
		case R.id.doctorAuth:
			intent.setClass(this, DoctorAuthenticationActivity.class);
			break;
		case R.id.moreInfo:
			intent.setClass(this, MoreDoctorInfoActivity.class);
			break;
		default:
			break;
		}
		
		// The switch picks the target class from the id of the tapped view.
		if(intent!=null){
			startActivity(intent);
		}
	}
	
}
