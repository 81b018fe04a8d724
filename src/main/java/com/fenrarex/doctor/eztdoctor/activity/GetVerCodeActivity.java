/*
 * Lets a user request an SMS verification code for a phone number, then check the code they typed,
 * and on success opens FindPwActivity carrying the userId the server returned. The code button
 * validates the number and calls getFpwVerCode; the submit button sends the typed code together
 * with userId through verifyFpwVerCode. Both requests answer through result(), which picks the
 * branch by task id. A Handler ticks once a second to count down on the disabled code button, and
 * onStop cancels the countdown and restores the button.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IUserApi;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码
 */
public class GetVerCodeActivity extends FinalActivity implements View.OnClickListener,IHttpResult {
	@ViewInject(click="onClick",id=R.id.bt_vercode) private Button btVerCode;
	@ViewInject(click="onClick",id=R.id.bt_submit) private Button btSubmit;
	@ViewInject(id=R.id.et_mobile_num) private EditText etMobile;
	@ViewInject(id=R.id.et_vercode) private EditText etVerCode;
	
	private String strMobile;	//手机号
	/**
	 * Set only when a code request succeeds; until then it stays 0, and a verify request sends 0.
	 */
	private int userId;			//用户编号
	private int time=EZTConfig.GET_VERCODE_TIME;		//倒计时剩余秒数
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick re-posts itself after 1s and decrements, so with a start of 3 the button
			// shows 2, then 1, and on the third tick (time==1) it resets.
			if(time>1){
				handler.sendEmptyMessageDelayed(1, 1000);
				time--;
				btVerCode.setText("重新("+time+"s)");
			}else{
				resetState();
			}
		}
	} ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_vercode);

		loadTitleBar(true, "获取验证码", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_vercode://获取验证码
			// The trimmed number must be non-empty and pass StringUtil.isPhone before any request
			// is sent.
			strMobile= etMobile.getText().toString().trim();
			if (TextUtils.isEmpty(strMobile)) {
				Toast.makeText(mContext, "请输入你的手机号", Toast.LENGTH_SHORT).show();
			}else if (!StringUtil.isPhone(strMobile)) {
				Toast.makeText(mContext, "你输入的手机号码格式有误", Toast.LENGTH_SHORT).show();
			} else {
				getVerCode(strMobile);
				hideSoftInput(v);
			}
			break;
		case R.id.bt_submit://下一步
			String checkCode= etVerCode.getText().toString().trim();
			if (TextUtils.isEmpty(checkCode)) {
				Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
			}else{
				VerifyFpwVerCode(checkCode);
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获取验证码
	 * 
	 * @param strPhone
	 */
	private void getVerCode(String strPhone) {
		// 请求格式
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", strPhone);

		// 请求数据并获取返回值
		IUserApi api = new UserImpl();
		// The response arrives later in result() tagged with HttpParams.GET_FPW_VERCODE; the
		// progress toast shown next is hidden there.
		api.getFpwVerCode(params, this);
		showProgressToast();
	}
	
	/**
	 * 验证验证码
	 * 
	 * @param checkCode
	 */
	private void VerifyFpwVerCode(String checkCode){
		// 请求格式
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("checkCode", checkCode);
		// Pairs the code with the userId saved from the earlier code request.
		params.put("userId", userId);

		// 请求数据并获取返回值
		IUserApi api = new UserImpl();
		api.verifyFpwVerCode(params, this);
		showProgressToast();
		
	}

	@Override
	public void result(Object... object) {
		hideProgressToast();
		// The callback's arguments are read by position: task id, success flag, then the response
		// map.
		Integer taskID=(Integer) object[0];
		boolean status=(Boolean) object[1];
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) object[2];
		if (status) {
			switch (taskID) {
			case HttpParams.GET_FPW_VERCODE://获取验证码
				if (map == null || map.size() == 0) {
					Toast.makeText(getApplicationContext(), "发送异常", Toast.LENGTH_SHORT).show();
				}else{
					String msg=null;
					// Unboxes the entry directly, so the response map must contain "flag".
					boolean flag=(Boolean) map.get("flag");
					if (flag) {
						msg="短信已发送，请注意查收...";
						// Starts the countdown at once; the disabled button blocks a second
						// request until resetState runs.
						handler.sendEmptyMessage(1);
						btVerCode.setEnabled(false);
						btVerCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bt_bg));
						// Kept for the later verify request and passed on to the next screen.
						userId = (Integer) map.get("userId");
					}else{
						msg = (String) map.get("msg");
					}
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					
				}
				break;
			case HttpParams.VERIFY_FPW_VERCODE://验证用户输入的验证码是否正确
				if (map == null || map.size() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
					// Leaves the switch, so no "flag" is read from an empty response.
					break;
				}
				boolean flag = (Boolean) map.get("flag");
				if(flag){
					Intent intent = new Intent(getApplicationContext(),FindPwActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}else{
					String msg = (String) map.get("msg");
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		} else {
			// A failed request shows the same service error for both task ids.
			Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Restores the label, the counter, the enabled state and the normal background together, so
	 * the next countdown starts from the full time.
	 */
	private void resetState(){
		btVerCode.setText("免费获取");
		time=EZTConfig.GET_VERCODE_TIME;
		btVerCode.setEnabled(true);
		btVerCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_main_btn_bg));
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending tick so the countdown stops while the screen is not visible; the reset
		// lets the user request a code again on return.
		handler.removeMessages(1);
		resetState();
	}

}
