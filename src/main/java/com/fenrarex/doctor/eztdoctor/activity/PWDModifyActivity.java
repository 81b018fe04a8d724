/*
 * Password change screen. The confirm button, bound through @ViewInject, runs onClick, which
 * checks the inputs in order and compares the old password's MD5 with the hash held by the
 * logged-in doctor. If every check passes, modifyPwd sends the hashes through UserImpl.findPw and
 * keeps the new hash. result then updates the in-memory doctor and the remembered password, and
 * closes the screen.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IUserApi;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码修改：核对原密码后，通过找回密码接口设置新密码
 */
public class PWDModifyActivity extends FinalActivity implements IHttpResult {
	// 原密码
	@ViewInject(id = R.id.oldPassword)
	private EditText etOldPw;
	// 新密码
	@ViewInject(id = R.id.newPassword)
	private EditText etNewPw;
	// 确认新密码
	@ViewInject(id = R.id.affirmPassword)
	private EditText etAffirmPw;
	/**
	 * click names the method that FinalActivity looks up with a single View parameter.
	 */
	@ViewInject(id = R.id.affirm, click = "onClick")
	private Button btAffirm;

	/* 新密码的MD5，修改成功后保存 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwdmodity);
		loadTitleBar(true, "修改密码", null);
	}

	public void onClick(View v) {
		// All three inputs are trimmed, so leading or trailing spaces never count toward the 6 to
		// 20 length rule.
		String strOld = etOldPw.getText().toString().trim();
		String strNew = etNewPw.getText().toString().trim();
		String strAffirm = etAffirmPw.getText().toString().trim();
		EztDoctor doctor = BaseApplication.eztDoctor;

		// Only the first failing check is reported. For example, an empty new password shows its
		// own message even when the confirmation is also empty.
		if (doctor == null) {
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strOld)) {
			Toast.makeText(mContext, "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strNew)) {
			Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (strNew.length() < 6 || strNew.length() > 20) {
			Toast.makeText(mContext, "密码长度为6至20位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strAffirm)) {
			Toast.makeText(mContext, "请确认新密码", Toast.LENGTH_SHORT).show();
		} else if (!strNew.equals(strAffirm)) {
			Toast.makeText(mContext, "你两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
		} else if (!MD5.getMD5ofStr(strOld).equalsIgnoreCase(doctor.getPassword())) {
			// 登录时服务端返回的是密码的MD5
			Toast.makeText(mContext, "原密码错误", Toast.LENGTH_SHORT).show();
		} else {
			// The first check has already ensured doctor is not null, so its user id is available
			// here.
			modifyPwd(doctor.getUserId(), strOld, strNew);
		}
	}

	/**
	 * 设置新密码
	 */
	private void modifyPwd(int userId, String oldPw, String pw) {
		// Kept in a field because result needs the hash after the asynchronous request returns.
		newPwd = MD5.getMD5ofStr(pw);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", newPwd);
		params.put("confirmPassword", newPwd);
		params.put("userid", userId);
		params.put("oldPassword", MD5.getMD5ofStr(oldPw));
		IUserApi api = new UserImpl();
		api.findPw(params, this);
		showProgressToast();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		// object[0] is the task id, object[1] the success flag and object[2] the parsed response
		// map.
		int taskID = (Integer) object[0];
		boolean isSuc = (Boolean) object[1];

		if (!isSuc) {
			Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Responses carrying any other task id are ignored once the dialog is hidden.
		if (taskID == HttpParams.FIND_PW) {
			Map<String, Object> map = (Map<String, Object>) object[2];
			if (map == null || map.size() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			} else if ((Boolean) map.get("flag")) {
				Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
				if (BaseApplication.eztDoctor != null) {
					BaseApplication.eztDoctor.setPassword(newPwd);
				}
				// 记住了密码时，保存新密码，自动登录才能成功
				if (!TextUtils.isEmpty(SystemPreferences.getString(EZTConfig.KEY_PW))) {
					// An empty saved password means none was remembered, so nothing is written in
					// that case.
					SystemPreferences.save(EZTConfig.KEY_PW, newPwd);
				}
				// The screen closes only on success. When the server refuses, its msg is shown and
				// the user can try again.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), map.get("msg") + "", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
