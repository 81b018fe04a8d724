/*
 * Fee-settings screen whose phone-service switch is driven by three SettingImpl requests, all
 * answered in result(). onCreate first asks for the current service status, and that reply sets
 * isSuccess from the response flag and sets the switch and the call-time row. Toggling the phone
 * switch then sends an open or close request and disables the switch. The reply re-enables the
 * switch, or reverts it when the server refuses. Requests are sent only after a status reply with
 * a true flag. The image-text and visit-record switches are only pushed back off with a hint
 * toast.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.customView.SwitchButton;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.SettingImpl;
import com.fenrarex.doctor.eztdoctor.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 收费设置
 * 
 */
public class ChargeSettingActivity extends FinalActivity implements IHttpResult {
	@ViewInject(id = R.id.seeIllRecordStatus)
	private SwitchButton seeIllStatus; // 看诊记录开关
	@ViewInject(id = R.id.phoneStatus)
	private SwitchButton phoneStatus; // 电话开关
	@ViewInject(id = R.id.imgTxtStatus)
	private SwitchButton txtImgStatus; // 图文开关
	@ViewInject(id = R.id.seeIllRecordMoney_layout, click = "onClick")
	private RelativeLayout seeIllMoney; // 看诊记录设置
	@ViewInject(id = R.id.imgTxtMoney_layout, click = "onClick")
	private RelativeLayout imgTxtMoney; // 图文收费选择
	@ViewInject(id = R.id.phoneMoney_layout, click = "onClick")
	private RelativeLayout pMoney; // 电话收费选择
	@ViewInject(id = R.id.phoneTime_layout, click = "onClick")
	private RelativeLayout pTimeSelect; // 通话时间选择

	@ViewInject(id = R.id.see_ill_hint)
	private TextView tvSeeIll;
	@ViewInject(id = R.id.img_txt_hint)
	private TextView tvImgTxt;
	@ViewInject(id = R.id.phone_hint)
	private TextView tvPhone;

	/**
	 * This is the last known phone-service state. The listener sets it as soon as the switch is
	 * toggled, and result() corrects it from the server's answer.
	 */
	private boolean isOpen; // 电话开关状态
	/**
	 * It stays false until a reply's flag is true, and while false it blocks the open and close
	 * requests.
	 */
	private boolean isSuccess; //处理接口返回数据成功标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargesetting);
		loadTitleBar(true, "收费设置", null);
		getDredgeStatus();
		initButton();
	}

	public void initButton() {
		// isOpen starts from the switch's state in the layout, which holds until the status reply
		// arrives.
		isOpen = phoneStatus.isChecked();
		phoneStatus
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dredgeDocPhone();
						} else {
							closeDocPhone();
						}
						isOpen = isChecked;
						// Switch stays disabled until task 2 or 3 answers in result(); if the
						// request was skipped because isSuccess was false, it stays disabled
						// (result() enables it again after reverting a refused change).
						buttonView.setEnabled(false);
						tvPhone.setText(isChecked?"开通":"关闭");
					}
				});
		txtImgStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Turning this switch on is refused: it is set back to unchecked and only a
					// hint is shown.
					txtImgStatus.setChecked(false);
					Toast.makeText(mContext, getString(R.string.function_hint), Toast.LENGTH_SHORT).show();
				}
			}
		});

		seeIllStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					seeIllStatus.setChecked(false);
					Toast.makeText(mContext, getString(R.string.function_hint), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 事件触发 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneTime_layout: // 设置通话时间
			Intent intent_time = new Intent(this, SettingCallTimeActivity.class);
			startActivity(intent_time);
			break;
		}
	}

	/**
	 * 获取通话状态
	 * 
	 */
	public void getDredgeStatus() {
		// With no signed-in doctor no status is fetched, so isSuccess stays false and toggles send
		// nothing.
		if (BaseApplication.eztDoctor == null)
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// userId is sent as a string, and doctorId is sent as getId returns it.
		params.put("userId", BaseApplication.eztDoctor.getUserId() + "");
		params.put("doctorId", BaseApplication.eztDoctor.getId());
		SettingImpl impl = new SettingImpl();
		impl.dredgeStatus(params, this);
		// result() hides this toast first on every reply, whichever path it then takes.
		showProgressToast();
	}

	/**
	 * 开通电话医生服务
	 * 
	 */
	public void dredgeDocPhone() {
		// This needs an earlier reply whose flag was true, as recorded in isSuccess by result().
		if (BaseApplication.eztDoctor == null || !isSuccess)
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BaseApplication.eztDoctor.getUserId() + "");
		SettingImpl impl = new SettingImpl();
		impl.dredgeDocPhone(params, this);
		showProgressToast();
	}

	/**
	 * 关闭电话医生服务
	 * 
	 */
	public void closeDocPhone() {
		if (BaseApplication.eztDoctor == null || !isSuccess)
			return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BaseApplication.eztDoctor.getUserId() + "");
		SettingImpl impl = new SettingImpl();
		impl.CloseDocPhone(params, this);
		showProgressToast();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		// A null array is shown as a service error, and the switch state is left untouched.
		if (object == null) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.service_error),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Integer taskid = (Integer) object[0];
		if(taskid==null){
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.service_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		boolean status = (Boolean) object[1];
		if (!status) {
			// On a failed reply the message is read from slot 3, not slot 2.
			Logger.i("收费设置", object[3]);
			if (taskid != 1) { // 开通/关闭请求失败：开关退回原状态
				// A failed open (id 2) reverts isOpen to false, and any other non-status id, such
				// as 3, reverts it to true.
				isOpen = taskid != 2;
				phoneStatus.setChecked(isOpen, false);
				phoneStatus.setEnabled(true);
				tvPhone.setText(isOpen?"开通":"关闭");
			}
			return;
		}

		// On success, slot 2 holds the response map, and its "flag" entry overwrites isSuccess
		// whatever the task id is.
		Map<String, Object> map = (Map<String, Object>) object[2];
		if (map == null || map.size() == 0) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.service_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 接口返回值
		isSuccess = (Boolean) map.get("flag");
		String msg = null;
		// Any other task id does nothing here, although isSuccess has already been updated.
		switch (taskid) {
		case HttpParams.DREDGE_STATUS: // 电话服务状态
			if(!isSuccess){
				Toast.makeText(getApplicationContext(),map.get("msg").toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only isOpenService equal to 1 counts as open, so for example 0 or 2 both read as
			// closed.
			int oStatus = (Integer) map.get("isOpenService");
			if (oStatus == 1) {
				isOpen = true;
			} else {
				isOpen = false;
			}
			// 根据状态做处理
			pTimeSelect.setEnabled(isOpen);
			phoneStatus.setChecked(isOpen,false);
			break;
		case HttpParams.DREDGE_DOCPHONE: // 开通
			phoneStatus.setEnabled(true);// 处理按钮状态，listener监听处于循环
			if (isSuccess) {
				msg = "电话医生服务已开启";
				isOpen = true;
			} else {
				msg = map.get("msg").toString();
				phoneStatus.setChecked(false);//反选开关
				phoneStatus.setEnabled(true);// 反选时listener又禁用了开关
				isSuccess = true;// 状态已取到，之后的开关照常请求
				isOpen = false;
			}
			pTimeSelect.setEnabled(isOpen);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			// 保存‘呼叫服务’状态
			SystemPreferences.save("callServer", isOpen);
			break;
		case HttpParams.CLOSE_DOCPHONE: // 关闭
			phoneStatus.setEnabled(true);// 处理按钮状态，listener监听处于循环
			if (isSuccess) {
				msg = "电话医生服务已关闭";
				isOpen = false;
			} else {
				msg = map.get("msg").toString();
				phoneStatus.setChecked(true);//反选开关
				phoneStatus.setEnabled(true);// 反选时listener又禁用了开关
				isSuccess = true;// 状态已取到，之后的开关照常请求
				isOpen = true;
			}
			pTimeSelect.setEnabled(isOpen);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
