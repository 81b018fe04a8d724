/*
 * Shows one patient's details from the Record_Info passed in the launching Intent under "record":
 * name, a gender icon and the age derived from the ID card number, the phone number, payment type,
 * description and a formatted visit slot. onCreate sets the layout before init because init writes
 * to the @ViewInject views. Network callbacks arrive through result, which reports only failures,
 * as a toast.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

/**
 * 患者资料界面
 */
public class UserDetailActivity extends FinalActivity implements View.OnClickListener, IHttpResult {
    
	@ViewInject(id = R.id.title_tv)
	private TextView title;
	// 右边按钮
    private TextView rightButton;
	@ViewInject(id = R.id.personName)
    private TextView personName;
	@ViewInject(id = R.id.sexImg)
	private ImageView sexImg;
	@ViewInject(id=R.id.age)
	private TextView age;
	
	@ViewInject(id=R.id.phone)
	private TextView phone;
	@ViewInject(id=R.id.payType)
	private TextView payType;
	@ViewInject(id=R.id.seeTime)
	private TextView seeTime;
	@ViewInject(id=R.id.illnessDescribe)
	private TextView illnessDescribe;
	//复查 查看病历 传病历
	@ViewInject(click="onClick",id=R.id.checkillRecord)
	private TextView checkillRecord;
	@ViewInject(id=R.id.uploadMedical)
	private TextView uploadMedical;
	@ViewInject(click="onClick",id=R.id.secondOrder)
	private TextView secondOrder;
	@ViewInject(click="onClick",id=R.id.writeLetter)
	private TextView writeLetter;
	@ViewInject(click="onClick",id=R.id.evaluate)
	private TextView evaluate;
	
	@ViewInject(id=R.id.buttonLayout)
	private LinearLayout buttonLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_userdetail);
		loadTitleBar(true, "患者信息", null);
		init();
	}

	/** 初始化数据 */
	public void init() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			bundle.getInt("enterType");
			//个人信息
			info=(Record_Info) bundle.get("record");
			//设置患者姓名
			if(info!=null){
				personName.setText(info.getPatientName()==null?"匿名":info.getPatientName());
				//处理身份证号
				String gen=StringUtil.getGenderByIdCard(info.getIdCard());
				//性别修改
				sexImg.setImageResource(gen.equals("M")?R.drawable.nan_icon:R.drawable.nv_icon);
				//电话，已处理好
				phone.setText(StringUtil.dealWithMobileNum(info.getPhone()));
				//年龄，已处理好
				age.setText(StringUtil.getAgeByIdCard(info.getIdCard())+"" );
				//支付方式 0 自费 其他 医保
				if(info.getPayType()==0){
					payType.setText("自费");
				}else{
					payType.setText("医保");
				}
				//疾病描述
				illnessDescribe.setText(info.getDiscribe());
				//就诊时间
				String bt=info.getBeginTime();
				String et=info.getEndTime();
				String da=info.getDate();
				// A null time, or one missing its space or colon, throws here, and the catch
				// leaves seeTime unchanged.
				try{
					// Each time keeps the text between its first space and its last colon, so "d
					// 08:30:00" gives "08:30". The date keeps only what precedes its first space,
					// so with an end of "d 09:00:00" the slot reads "d 08:30-09:00".
					bt=bt.substring(bt.indexOf(" ")+1,bt.lastIndexOf(":"));
					et=et.substring(et.indexOf(" ")+1,et.lastIndexOf(":"));
					da=da.substring(0,da.indexOf(" "));
					bt=da+" "+bt+"-"+et;
					seeTime.setText(bt);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
	}
	public void dateDispose(){
			String btStr=info.getBeginTime();
			String etStr=info.getEndTime();
			String dayStr=info.getDate();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == rightButton) {

		} else {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}

	/**
	 * Expects object[0] to be a task id, object[1] a success flag and object[2] a message. Every
	 * task id falls to the default branch, so the progress toast is always hidden and the message
	 * is shown only when the flag is false.
	 */
	@Override
	public void result(Object... object) {
		hideProgressToast();
		
		if (object != null) {
			Integer taskID = (Integer) object[0];
			if (taskID != null) {
				boolean flag;
				switch (taskID) {

				default:
					flag = (Boolean) object[1];
					if (!flag) {
							Toast.makeText(getApplicationContext(),
									object[2].toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	
	}
	
	
	private Record_Info info;

}
