/*
 * Shows one phone-consultation record passed as the serializable "record" extra. onCreate reads
 * the record before calling init, and init picks the title and which layouts to show from the call
 * status. It then fills the caller's name, falling back from patient name to masked phone to
 * patient number to "匿名". With no extras, record stays null and the screen keeps its layout
 * defaults.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.bean.PhoneRecordBean;

public class PhoneRecordDetailActivity extends FinalActivity{
	private PhoneRecordBean record;
	@ViewInject(id=R.id.illrecord)
	private TextView illrecord;
	@ViewInject(id=R.id.moneyLayout)
	private LinearLayout moneyLayout;
	@ViewInject(id=R.id.callTimeLayout)
	private LinearLayout callTimeLayout;
	@ViewInject(id=R.id.title_tv)
	TextView title;
	@ViewInject(id=R.id.name)
	private TextView name;
	@ViewInject(id=R.id.callMoney)
	private TextView callMoney;
	@ViewInject(id=R.id.callTime)
	private TextView callTime;
	@ViewInject(id=R.id.callDuration)
	private TextView callDuration;
	@ViewInject(id=R.id.age)
	private TextView age;
	@ViewInject(id=R.id.sex)
	private TextView sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonerecorddetail);
		loadTitleBar(true, "预约详情", null);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){		
			record = (PhoneRecordBean) bundle.getSerializable("record");
		}
		
		init();
	}
	public void init(){
		
		if(record!=null){
			int callStatus = record.getCallStatus();
			// Status 0 is an appointment, 5 closed and 4 a finished call; other values keep the
			// default title and hidden layouts but still fill the name.
			switch (callStatus) {
			case 0:
				title.setText("预约详情");
				callTime.setText(record.getBeginTime());
				break;
			case 5:
				title.setText("已关闭");
				callTime.setText(record.getBeginTime());
				moneyLayout.setVisibility(View.VISIBLE);
				callMoney.setText("0个");
				break;
			case 4:
				title.setText("通话详情");
				moneyLayout.setVisibility(View.VISIBLE);
				callTimeLayout.setVisibility(View.VISIBLE);
				int num=0;
				if(record.getEztCurrency()!=0)
				{
					double eztCurrency=record.getEztCurrency();
					// The currency amount is floored to whole units, so 2.7 shows as "2个". A value
					// of exactly 0 skips this and keeps 0.
					num=(int) Math.floor(eztCurrency);
				}
				callMoney.setText(num+"个");
				String startTime=record.getBeginTime();//开始时间
				String endTime=record.getEndTime();//结束时间
				if(startTime!=null&&endTime!=null){
					// Start "D 10:00" and end "D 10:15" give "D 10:00-10:15". An end time with no
					// space has indexOf -1, so the whole end string is appended.
					callTime.setText(startTime+"-"+endTime.substring(endTime.indexOf(" ")+1));
				}
				// Only the finished-call case fills the duration, and it uses call_minute as
				// given.
				callDuration.setText(record.getCall_minute()+"分钟");	
				break;
			}
			String phoneNum=record.getReceivePhone();
			if(record.getPatientName() != null){
				name.setText(record.getPatientName());
			}else if(phoneNum != null){
				name.setText(parsePhone(phoneNum));
			}else if(record.getPatientNums() != null){
				name.setText(record.getPatientNums());
			}else{
				name.setText("匿名");}
		}
		
	}	
	/**
	 * Only 11-character numbers are masked, keeping the first three and last four characters;
	 * anything else, including null, gives "匿名".
	 */
	public String parsePhone(String phone) {
				if (phone != null && phone.length() == 11) {
					return phone.substring(0, 3) + "****" + phone.substring(7);
				} else {
					return "匿名";
				}
	
	}
	
}
