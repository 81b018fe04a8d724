/*
 * Logs a doctor in and sends them to a screen chosen from the server's reply. init restores the
 * saved account and, when auto-login was on, fills the password box with the stored hashed value.
 * userLogin tells that stored hash from a typed password by length, so a restored hash is sent
 * without being hashed again. After a successful login, saveState writes the auto-login choice,
 * account and hash before result() routes on the account's department status and category. The
 * shared fields autoMaticLogin and encryptPwd link these steps.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.AppManager;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class DoctorLoginActivity extends FinalActivity implements IHttpResult,
		View.OnFocusChangeListener {

	@ViewInject(id = R.id.account)
	private EditText account;

	@ViewInject(id = R.id.password)
	private EditText password;

	@ViewInject(id = R.id.dlogo)
	private LinearLayout layoutLogo;

	@ViewInject(click = "onClick", id = R.id.login_btn)
	private Button login;

	@ViewInject(click = "onClick", id = R.id.register)
	private TextView register;

	@ViewInject(click = "onClick", id = R.id.accountDel)
	private ImageView accountDel;

	@ViewInject(click = "onClick", id = R.id.pwdDel)
	private ImageView pwdDel;

	@ViewInject(click = "onClick", id = R.id.forgetPwd)
	private TextView forgetPwd;

	@ViewInject(id = R.id.rememberAccount)
	private CheckBox automatic;

	/** 自动登录 */
	private boolean autoMaticLogin;

	/** 加密后的密码 */
	private String encryptPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		layoutLogo.getLayoutParams().height = getWindowHeight() / 4;

		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		init();
	}

	/**
	 * 初始化显示内容
	 */
	public void init() {
		/* 初始化自动登录的值 */
		autoMaticLogin = SystemPreferences.getBoolean(
				EZTConfig.KEY_IS_AUTO_LOGIN, false);

		account.setText(SystemPreferences.getString(EZTConfig.KEY_ACCOUNT));

		if (autoMaticLogin) {
			encryptPwd = SystemPreferences.getString(EZTConfig.KEY_PW);
			/* 自动登录时将保存的密文填入密码框 */
			password.setText(encryptPwd);
		}

		// Puts the cursor after the restored account text.
		account.setSelection(account.getText().toString().length());

		automatic.setChecked(autoMaticLogin);

		/* 切换是否自动登录 */
		automatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				autoMaticLogin = isChecked;
			}
		});

		account.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);

		/* 输入框监听事件 */
		account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Clearing the password on every account edit stops a restored hash from being
				// sent with a different account; it also runs when init's earlier setText fills
				// the account, but this watcher is added later, so the restored password stays.
				if (account.length() == 0)
					accountDel.setVisibility(View.GONE);
				else
					accountDel.setVisibility(View.VISIBLE);
				/* 账号改变时清空密码 */
				password.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (password.length() == 0)
					pwdDel.setVisibility(View.GONE);
				else
					pwdDel.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 控件点击事件
	 */
	public void onClick(View v) {
		// The register and forgetPwd cases start their own screens and return, and the other cases
		// set the intent to null, so the start-and-finish block at the end runs only for a view ID
		// that none of the cases match.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.login_btn:
			intent = null;

			if (judgeParams()) {
				hideSoftInput(v);
				userLogin();
			}
			break;
		case R.id.register:
			intent.setClass(this, DoctorRegisterActivity.class);
			startActivity(intent);
			return;
		case R.id.forgetPwd:
			intent.setClass(this, GetVerCodeActivity.class);
			startActivity(intent);
			return;
		case R.id.accountDel:
			intent = null;
			/* 清空账号的同时清空密码 */
			account.setText("");
			password.setText("");
			accountDel.setVisibility(View.GONE);
			break;
		case R.id.pwdDel:
			intent = null;
			password.setText("");
			pwdDel.setVisibility(View.GONE);

			break;
		}

		if (intent != null) {
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 用户登录
	 */
	public void userLogin() {
		showProgressToast();

		// Example: a typed "abc123" (6 characters) is hashed with MD5, while a restored value
		// longer than 20 characters is sent unchanged; a typed password can be at most 20
		// characters, which keeps the two cases apart.
		encryptPwd = password.getText().toString();

		/* 密码长度不超过20时视为明文，进行md5加密；更长的视为已保存的密文 */
		if (encryptPwd == null || encryptPwd.length() <= 20) {
			encryptPwd = MD5.getMD5ofStr(password.getText().toString());
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", account.getText().toString());

		params.put("password", encryptPwd);

		UserImpl impl = new UserImpl();
		impl.userLogin(params, this);
	}

	/**
	 * 设置用户的clientid
	 */
	private void setClientid() {
		UserImpl impl = new UserImpl();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Reads the user ID from the application's doctor object, so this must run after login has
		// filled that object.
		params.put("userid", BaseApplication.getInstance().eztDoctor.getUserId());
		params.put("cid", SystemPreferences.getString(EZTConfig.KEY_CID));
		impl.setClientid(params, this);
	}

	public boolean judgeParams() {
		String msg = "";
		boolean msgFlag = false;

		if (TextUtils.isEmpty(account.getText().toString())) {
			msg = "账号 不能为空";
		} else if (TextUtils.isEmpty(password.getText().toString())) {
			msg = "密码不能为空";
		} else if ((encryptPwd == null)
				&& (password.getText().toString().length() < 6 || password
						.getText().toString().length() > 20)) {
			msg = "密码长度必须为6~20位";
		} else {
			msgFlag = true;
		}
		if (!msg.equals("")) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
		return msgFlag;
	}

	/**
	 * 登录成功后保存用户的登录状态
	 */
	private void saveState() {
		/* 是否自动登录 */
		SystemPreferences
				.save(EZTConfig.KEY_IS_AUTO_LOGIN, autoMaticLogin);

		/* 自动登录时保存密码，并保存用户名 */
		if (autoMaticLogin) {
			SystemPreferences.save(EZTConfig.KEY_PW, encryptPwd);
		} else {
			SystemPreferences.remove(EZTConfig.KEY_PW);
		}
		SystemPreferences.save(EZTConfig.KEY_ACCOUNT, account.getText().toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();

		// Indexes 0 and 1 hold the task ID and success flag; index 2 holds the reply map for a
		// login.
		Integer taskID = (Integer) object[0];
		boolean isSuc = (Boolean) object[1];

		if (isSuc) {
			switch (taskID) {
			case HttpParams.USER_LOGIN:/* 用户登录 */

				Map<String, Object> map = (Map<String, Object>) object[2];

				if (map != null && map.size() != 0) {
					boolean flag = (Boolean) map.get("flag");
					if (flag) {
						int euCategory = (Integer) map.get("euCategory");
						int deptStatus = -1;
						try {
							// A missing or non-integer "status" makes this unboxing throw, which
							// is caught here, so -1 means that the reply has no department status
							// and routing falls back to euCategory.
							deptStatus = (Integer) map.get("status");
						} catch (Exception e) {
						}
						// Preferences are saved before any routing, so the account and auto-login
						// choice persist even when the user goes to identity completion or review
						// instead of the main tabs.
						saveState();

						Context context;
						Intent intent;
						String userId;

						switch (deptStatus) {
						case -1:
							switch (euCategory) {
							// Only category 12 goes to the main tabs, registers the client ID and
							// closes the login screen; categories 11 and 13 open identity
							// completion with the category attached, and any other category stays
							// on this screen.
							case 12:
								startActivity(new Intent(mContext,
										TabActivity.class));
								setClientid();
								finish();
								break;

							case 11:
							case 13:
								context = getApplicationContext();
								intent = new Intent(context,
										CompleteDocIdentityActivity.class);
								userId = String.valueOf(BaseApplication.getInstance().eztDoctor
										.getUserId());

								startActivity(intent.putExtra("userId", userId)
										.putExtra("euCategory", euCategory));
								break;
							default:
								break;
							}
							break;
						// Unlike the 11 and 13 case, this passes only the user ID and no category.
						case 0:/* 0：未登记或暂不同意 */
							context = getApplicationContext();
							intent = new Intent(context,
									CompleteDocIdentityActivity.class);
							userId = String.valueOf(BaseApplication.getInstance().eztDoctor
									.getUserId());

							startActivity(intent.putExtra("userId", userId));
							break;
						case 1:/* 1：同意所属科室 */
							startActivity(new Intent(mContext,
									TabActivity.class));
							setClientid();
							finish();
							break;
						case 2:
							/*2：科室管理员等待审核*/
							context = getApplicationContext();
							// Status 2 opens the review screen in waiting mode; status 3 opens it
							// with isFail true and the user ID.
							startActivity(new Intent(context,
									CheckingActivity.class).putExtra("isFail",
									false));
							break;
						case 3:
							/*3：科室管理员不同意*/
							context = getApplicationContext();
							startActivity(new Intent(context,
									CheckingActivity.class).putExtra("isFail",
									true).putExtra("userId", String.valueOf(
									BaseApplication.getInstance().eztDoctor.getUserId())));
							break;
						}
					} else {
						// A reply with flag false carries the text to show under "msg".
						Toast.makeText(getApplicationContext(),
								map.get("msg").toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.service_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.service_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 输入框获取、失去焦点监听事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the account and password fields register this listener, so the default case handles
		// the password field.
		switch (v.getId()) {
		case R.id.account:

			if (hasFocus && account.length() > 0)
				accountDel.setVisibility(View.VISIBLE);
			else
				accountDel.setVisibility(View.GONE);

			break;
		default:
			if (hasFocus && password.length() > 0)
				pwdDel.setVisibility(View.VISIBLE);
			else
				pwdDel.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the shared bitmap cache before exiting the app through AppManager, because
		// leaving login ends the app.
		FinalBitmap.create(mContext).closeCache();
		AppManager.getAppManager().AppExit(mContext);
	}
}
