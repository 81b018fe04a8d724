/*
 * Shows the details of one appointment or visit record passed in the launching Intent. onCreate
 * sets the layout and title bar, then init reads the "record" and "enterType" extras and fills the
 * name, ID card, age, sex, avatar, payment type and visit time. Each field is written only when
 * its source data has the expected shape; otherwise the layout's own text stays. Both buttons
 * share onClick, which for now only shows a hint toast.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.SeeDoctorRecordAdapter;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.bean.SeeDocHistory;
import com.fenrarex.doctor.eztdoctor.customView.RoundImageView;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.List;

/**
 * 患者详情
 * 
 */
public class PatientDetailActivity extends FinalActivity{
	
	@ViewInject(id=R.id.title_tv)
	private TextView title;
	
	@ViewInject(id=R.id.send_bt,click="onClick")
	private Button btSend;
	
	@ViewInject(id=R.id.personName)
	private TextView personName;
	
	@ViewInject(id=R.id.sex)
	private TextView sex;
	
	@ViewInject(id=R.id.age)
	private TextView age;
	
	@ViewInject(id=R.id.idCard)
	private TextView pIdCard;
	
	@ViewInject(id=R.id.payType)
	private TextView payType;
	
	@ViewInject(id=R.id.seeTime)
	private TextView seeTime;
	
	@ViewInject(id=R.id.uploadMedical)
	private TextView uploadMedical;
	
	@ViewInject(id=R.id.checkIllRecord,click="onClick")
	private Button checkIllRecord;
	
	@ViewInject(id=R.id.phone)
	private TextView phone;
	
	@ViewInject(id=R.id.name)
	private TextView name;
	
	@ViewInject(id=R.id.userPhoto)
	private RoundImageView userPhoto;
	
	
	
	//数据源
	private Record_Info info;
	
	SeeDoctorRecordAdapter adapter;
	
	private List<SeeDocHistory> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientdetail);
		
		loadTitleBar(true, "患者详情", null);
		
		// init writes into the bound views, so it runs only after the layout is set.
		init();
	}

	public void init() {
		Bundle bundle=this.getIntent().getExtras();
		
		if(bundle!=null){
			// Bundle.getInt returns 0 when the key is absent, so a missing enterType gets the
			// appointment title.
			int enter_type=bundle.getInt("enterType");//进入类型
			info=(Record_Info) bundle.get("record");
			if(enter_type==0){//预约挂号
				title.setText("预约详情");
			}else{//就诊记录
				title.setText("就诊详情");
			}
			
			if(info!=null){
				String phoneNum = info.getPhone();
				// The name falls back from patient name, to masked phone, to patient number, to
				// "匿名". personName is set only when a patient name exists.
				if(info.getPatientName() != null){
					name.setText(info.getPatientName());
					personName.setText(info.getPatientName());
				}else if(phoneNum != null){
					name.setText(parsePhone(phoneNum));
				}else if(info.getPatientNums() != null){
					name.setText(info.getPatientNums());
				}else{
					name.setText("匿名");}
				
				String id=info.getIdCard();
				
				//根据性别设置头像
				String sexStr = StringUtil.getGenderByIdCard(id);
				// Any result other than "M" gives the women's avatar.
				userPhoto.setImageResource(sexStr.equals("M")?R.drawable.userman:R.drawable.userwomen);
				
				if(id!=null){
					// Only 18-character IDs fill the ID, age and sex fields; other lengths leave
					// them untouched.
					if(id.length()==18){
						pIdCard.setText(id);
						
						age.setText("年龄："+StringUtil.getAgeByIdCard(id));
						// The 17th character decides sex: an even digit gives 女 and an odd digit,
						// such as 3, gives 男.
						String sex=id.substring(16, 17);
						if(Integer.parseInt(sex)%2==0){//女
							sex="女";
						}else{
							sex="男";
						}
						this.sex.setText("性别："+sex);
					}
				}
				
				
				// 0 means self-paid; every other value is shown as medical insurance.
				if(info.getPayType()==0){//自费
					payType.setText("自费");
				}else{//医保
					payType.setText("医保");
				}
				
				String startTime=info.getBeginTime();//开始时间
				String endTime=info.getEndTime();//结束时间
				String date=info.getDate();//就诊日期
				
				String result="";
				// With date "D 00:00:00", start "D 08:30:00" and end "D 09:00:00", result becomes
				// "D 08:30-09:00". A null field or a missing space or colon throws, and the catch
				// leaves seeTime unchanged.
				try {
					result=date.substring(0, date.indexOf(" "));
					result+=" "+startTime.substring(startTime.indexOf(" ")+1, startTime.lastIndexOf(":"))+"-"
							+endTime.substring(endTime.indexOf(" ")+1, endTime.lastIndexOf(":"));
					
					seeTime.setText(result);
				} catch (Exception e) {
					
				}
			}
		}
		
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			// Every button wired to onClick, both send_bt and checkIllRecord, lands here and gets
			// the same hint.
			Toast.makeText(mContext, getString(R.string.function_hint), Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

	/**
	 * Only 11-character numbers are masked; e.g. "13812345678" becomes "138****5678".
	 * Other lengths give "匿名".
	 */
	public String parsePhone(String phone) {
		if (phone != null && phone.length() == 11) {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		} else {
			return "匿名";
		}

	}
}
