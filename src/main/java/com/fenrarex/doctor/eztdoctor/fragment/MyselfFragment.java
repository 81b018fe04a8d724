/*
 * "My" tab showing the logged-in doctor's name and job title, with rows that lead to profile,
 * wallet, evaluations, thanks letters and settings. Every onCreateView inflates a fresh layout,
 * binds four rows, and hands off to initView. initView takes a snapshot of the doctor from the
 * application, attaches this fragment as click listener, and fills the header. A result code of 1
 * in onActivityResult runs initView again on the current view to refresh it.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.MyWalletActivity;
import com.fenrarex.doctor.eztdoctor.activity.PreviewIndexActivity;
import com.fenrarex.doctor.eztdoctor.activity.SettingActivity;
import com.fenrarex.doctor.eztdoctor.activity.ThanksLetterListActivity;
import com.fenrarex.doctor.eztdoctor.activity.UserAuthenticationActivity;
import com.fenrarex.doctor.eztdoctor.activity.UserEvaluateListActivity;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;

/**
 * 我的碎片布局
 * 
 */
public class MyselfFragment extends Fragment  implements View.OnClickListener {

	private RelativeLayout myWallet;
	private RelativeLayout richScan;
	private RelativeLayout setting;
	private RelativeLayout layoutMyDynamic;
	private ImageView indexPreview;
	private TextView doctorName;
	private TextView docTitle;
	private TextView fens;
	private TextView evaluate;
	private TextView thanks;
	private Intent intent;
	private View baseLayout;
	private LinearLayout layoutFans;
	private LinearLayout layoutEvaluate;
	private LinearLayout layoutThanks;
	
	/**
	 * Snapshot of the application's doctor, taken in initView and only refreshed when initView
	 * runs again; it is null when nobody is logged in.
	 */
	private EztDoctor doctor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the home tab, the layout is inflated again on every view creation.
		View view = inflater.inflate(R.layout.fragment_myself, null);
		// These four rows are looked up before initView because initView attaches listeners to
		// them.
		indexPreview = (ImageView) view.findViewById(R.id.indexPreview);
		myWallet = (RelativeLayout) view.findViewById(R.id.myWallet);
		richScan = (RelativeLayout) view.findViewById(R.id.richScan);
		setting = (RelativeLayout) view.findViewById(R.id.setting);
		layoutMyDynamic=(RelativeLayout) view.findViewById(R.id.myDynamic);

		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	public void initView(View view){
		// A fresh read each time initView runs, so a refresh picks up a changed login.
		doctor = BaseApplication.getInstance().eztDoctor;
		baseLayout=view.findViewById(R.id.userinfo);
		doctorName = (TextView) view.findViewById(R.id.doctorName);
		docTitle = (TextView) view.findViewById(R.id.docTitle);
		fens = (TextView) view.findViewById(R.id.fens);
		evaluate = (TextView) view.findViewById(R.id.evaluate);
		thanks = (TextView) view.findViewById(R.id.thanks);
		layoutFans = (LinearLayout) view.findViewById(R.id.fens_layout);
		layoutEvaluate = (LinearLayout) view.findViewById(R.id.evaluate_layout);
		layoutThanks = (LinearLayout) view.findViewById(R.id.thanks_layout);
		
		baseLayout.setOnClickListener(this);
		indexPreview.setOnClickListener(this);
		layoutFans.setOnClickListener(this);
		layoutEvaluate.setOnClickListener(this);
		layoutThanks.setOnClickListener(this);
		
		
		myWallet.setOnClickListener(this);
		richScan.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		layoutMyDynamic.setOnClickListener(this);
		
		// The header is filled last, after the doctor snapshot and all views are bound.
		initDoctorInfo();
	}
	
	public void initDoctorInfo(){
		// Without a doctor, name and title keep the layout's own text.
		if(doctor!=null){
			doctorName.setText(doctor!=null?doctor.getUserName():"医生名称");
			// Job title label comes from the dictionary under the doctorLevel tag. Here it is a
			// single lookup with no retry, unlike the home tab.
			String dt = EztDictionaryDB.getInstance(getActivity()).getLabelByTag("doctorLevel",doctor.getDoctorLevel());
			docTitle.setText(dt);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// A fresh Intent for each click.
		intent=new Intent();
		switch (v.getId()) {
		case R.id.userinfo:
			intent.setClass(getActivity(), UserAuthenticationActivity.class);
			startActivity(intent);
			break;
		case R.id.indexPreview:
			intent.setClass(getActivity(), PreviewIndexActivity.class);
			startActivity(intent);
			break;
		case R.id.evaluate_layout:
			intent.setClass(getActivity(), UserEvaluateListActivity.class);
			startActivity(intent);
			break;
		case R.id.thanks_layout:
			intent.setClass(getActivity(), ThanksLetterListActivity.class);
			// Doctor id and name are attached only when logged in; otherwise the list opens with
			// no extras.
			if (doctor != null) {
				intent.putExtra("doctorId", doctor.getId());
				intent.putExtra("doctorName", doctor.getUserName());
			}
			startActivity(intent);
			break;
		case R.id.myWallet:
			intent.setClass(getActivity(), MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.myDynamic:
			// Rows without a screen show the same hint toast.
			Toast.makeText(getActivity(), getString(R.string.function_hint), Toast.LENGTH_SHORT).show();	
			break;
			case R.id.richScan:
				Toast.makeText(getActivity(), getString(R.string.function_hint), Toast.LENGTH_SHORT).show();	
			break;
		case R.id.setting:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		// The fans row has a listener but no case, so its clicks land here and do nothing.
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 triggers a refresh; it re-reads the doctor and rebinds the root
		// returned by getView.
		if(resultCode == 1){
			initView(getView());
		}
	}
}
