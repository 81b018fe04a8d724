/*
 * Account-management screen that shows the signed-in doctor's mobile number. Clicks from the
 * injected rows go to onClick, which starts PWDModifyActivity for the password row only.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;

/**
 * 账号管理
 *
 */
public class AccountManagerActivity extends FinalActivity {
	@ViewInject(id=R.id.phone)
	private TextView phone;
	@ViewInject(id=R.id.email)
	private TextView email;
	@ViewInject(id=R.id.pwdModify,click="onClick")
	private TextView pwdModify;
	@ViewInject(id=R.id.phoneLayout,click="onClick")
	private RelativeLayout phoneLayout;
	@ViewInject(id=R.id.emailLayout,click="onClick")
	private RelativeLayout emailLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		loadTitleBar(true, "帐号管理", null);
		//手机号
		if(BaseApplication.eztDoctor!=null){
			phone.setText(BaseApplication.eztDoctor.getMobile());
		}
		
	}
	/**事件触发*/
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.phoneLayout:
			// With the intent nulled, the check below skips startActivity, so the phone and email
			// rows open nothing.
			intent=null;
			break;
		case R.id.emailLayout:
			intent=null;
			break;
		case R.id.pwdModify://密码修改
			intent.setClass(this, PWDModifyActivity.class);
			
			break;
		}
		if(intent!=null)
			startActivity(intent);
	}
}
