/*
 * Shows eight profile text fields and lets each one be edited on its own screen. Tapping a row
 * opens TextEditActivity for the three short fields or Text_ImgEditActivity for the five longer
 * ones, passing a title and the field's current text. Each row uses its own request code from 1 to
 * 8, and onActivityResult uses that code to write the returned "info" text into the matching
 * TextView. One Intent object is reused for every click.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;

/**
 * 描 述： 其他资料修改
 */
public class MoreDoctorInfoActivity extends FinalActivity implements View.OnClickListener {
	/**
	 * These views start with whatever text the layout gives them and change only in
	 * onActivityResult.
	 */
	@ViewInject(id=R.id.nickName) private TextView tvNickName;
	@ViewInject(id=R.id.birthday) private TextView tvBirthday;
	@ViewInject(id=R.id.address) private TextView tvAddress;
	@ViewInject(id=R.id.intro) private TextView tvIntor;
	@ViewInject(id=R.id.goodAt) private TextView tvGoodAt;
	@ViewInject(id=R.id.eduBackground) private TextView tvBg;
	@ViewInject(id=R.id.achievement) private TextView tvAche;
	@ViewInject(id=R.id.societyJob) private TextView tvSociety;
	
	
	@ViewInject(click="onClick",id=R.id.nickName_layout) private LinearLayout layoutNickName;
	@ViewInject(click="onClick",id=R.id.birthday_layout) private LinearLayout layoutBirthday;
	@ViewInject(click="onClick",id=R.id.address_layout) private LinearLayout layoutAddress;
	@ViewInject(click="onClick",id=R.id.intro_layout) private RelativeLayout layoutIntro;
	@ViewInject(click="onClick",id=R.id.goodAt_layout) private RelativeLayout layoutGoodAt;
	@ViewInject(click="onClick",id=R.id.eduBackground_layout) private RelativeLayout layoutEdue;
	@ViewInject(click="onClick",id=R.id.achievement_layout) private RelativeLayout layoutAche;
	@ViewInject(click="onClick",id=R.id.societyJob_layout) private RelativeLayout layoutSociety;
	
	/**
	 * Every click sets the target class again and puts the same "title" and "info" keys, so values
	 * from an earlier click are overwritten, not carried over.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredoctorinfo);
		loadTitleBar(true, "其他资料", null);
		
		intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nickName_layout://昵称
			// Request code 1 is how the result is routed back to the nickname field.
			intent.setClass(mContext, TextEditActivity.class);
			intent.putExtra("title", "修改昵称");
			intent.putExtra("info", tvNickName.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.birthday_layout://出生年月
			intent.setClass(mContext,TextEditActivity.class);
			intent.putExtra("title", "修改生日");
			intent.putExtra("info", tvBirthday.getText().toString());
			startActivityForResult(intent, 2);
			break;
		case R.id.address_layout://联系地址
			intent.setClass(mContext,TextEditActivity.class);
			intent.putExtra("title", "修改联系地址");
			intent.putExtra("info", tvAddress.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.intro_layout://个人简介
			// The five longer fields, codes 4 to 8, use Text_ImgEditActivity rather than
			// TextEditActivity.
			intent.setClass(mContext, Text_ImgEditActivity.class);
			intent.putExtra("title", "修改简介");
			intent.putExtra("info", tvIntor.getText().toString());
			startActivityForResult(intent, 4);
			break;
		case R.id.goodAt_layout://擅长
			intent.setClass(mContext,Text_ImgEditActivity.class);
			intent.putExtra("title", "修改擅长");
			intent.putExtra("info", tvGoodAt.getText().toString());
			startActivityForResult(intent, 5);
			break;
		case R.id.eduBackground_layout://教育背景
			intent.setClass(mContext, Text_ImgEditActivity.class);
			intent.putExtra("title", "修改教育背景");
			intent.putExtra("info", tvBg.getText().toString());
			startActivityForResult(intent, 6);
			break;
		case R.id.achievement_layout://学术成就
			intent.setClass(mContext,Text_ImgEditActivity.class);
			intent.putExtra("title", "修改学术成就");
			intent.putExtra("info", tvAche.getText().toString());
			startActivityForResult(intent, 7);
			break;
		case R.id.societyJob_layout://社会职责
			intent.setClass(mContext,Text_ImgEditActivity.class);
			intent.putExtra("title", "修改社会职责");
			intent.putExtra("info", tvSociety.getText().toString());
			startActivityForResult(intent, 8);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fields update only when resultCode is not RESULT_OK and the editor sent its text back
		// (a Back press gives RESULT_CANCELED with no data and leaves the field).
		if (resultCode!=RESULT_OK && data!=null) {
			// A data Intent lacking "info" yields null, which TextView.setText shows as empty.
			String info="";
			if (data!=null) {
				info=data.getStringExtra("info");
			}
			// The codes follow the same order as in onClick, so a result for code 5 lands in
			// tvGoodAt.
			switch (requestCode) {
			case 1:
				tvNickName.setText(info);
				break;
			case 2:
				tvBirthday.setText(info);
				break;
			case 3:
				tvAddress.setText(info);
				break;
			case 4:
				tvIntor.setText(info);
				break;
			case 5:
				tvGoodAt.setText(info);
				break;
			case 6:
				tvBg.setText(info);
				break;
			case 7:
				tvAche.setText(info);
				break;
			case 8:
				tvSociety.setText(info);
				break;
			// A code outside 1 to 8 changes no field.
			default:
				break;
			}
		}
	}

}
