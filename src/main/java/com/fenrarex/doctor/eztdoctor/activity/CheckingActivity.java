/*
 * Review-status screen where the "isFail" extra chooses between a rejected view and a pending
 * view. In the rejected view, the title-bar button leads to CompleteDocIdentityActivity. Back,
 * from the left title button or the system key, goes to DoctorLoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP instead of using the default back handling.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

public class CheckingActivity extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.info_tv)
	private TextView tvInfo;
	@ViewInject(id = R.id.aboutEZT,click="onClick")
	private TextView tvAbout;
	private TextView tvReSubmit,tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking);
		boolean isFail=getIntent().getBooleanExtra("isFail", false);
		String info="";
		if(isFail){
			// Only the rejected state keeps the view returned by loadTitleBar and listens to it,
			// so tvReSubmit stays null in the pending state.
			tvReSubmit=loadTitleBar(true, "审核未通过",
					"重新审核");
			tvReSubmit.setOnClickListener(this);
			info="审核未通过,请重新提交相关资料！";
		}else{
			loadTitleBar(true, "审核中",null);
			info="资料提交审核，请你耐心等待...";
		}
		tvInfo.setText(info);

		// The left title-bar button is looked up after loadTitleBar has run, and it is wired to
		// this listener.
		tvBack=(TextView) findViewById(R.id.left_btn);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.aboutEZT:
			Intent intent1 = new Intent(getApplicationContext(),
					AboutEZTActivity.class);
			startActivity(intent1);
			break;
		// Any other click is the resubmit title button; the userId comes with this screen's intent,
		// which outlives the signed-in doctor.
		default: // 重新审核
			Intent intent = new Intent(getApplicationContext(),
					CompleteDocIdentityActivity.class);
			startActivity(intent
					.putExtra("userId",
							getIntent().getStringExtra("userId")));

			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				DoctorLoginActivity.class);
		// If a login screen is already in the task, every activity above it, this one included, is
		// finished and that screen is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
