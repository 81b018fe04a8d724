/*
 * Runs a doctor sign-up screen. onClick first checks the phone number, then either asks the server
 * for an SMS code or checks the code and passwords and sends a registration request. Both requests
 * go through UserImpl with this activity as the callback, and result dispatches on the task id it
 * gets back. A successful code request starts a countdown driven by handler that keeps the code
 * button disabled, and onStop stops it. A successful registration keeps the returned userId and
 * opens a dialog that leads either to the profile-completion screen or to the login screen.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IUserApi;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 */
public class DoctorRegisterActivity extends FinalActivity implements
        View.OnClickListener, IHttpResult {

    @ViewInject(id = R.id.pw_et)
    private EditText etPw;//密码

    @ViewInject(id = R.id.pw2_et)
    private EditText etPw2;//再次输入密码

    @ViewInject(id = R.id.phone)
    private EditText etPhone;

    @ViewInject(id = R.id.securityCode)
    private EditText etVerCode;//验证码

    @ViewInject(id = R.id.getSecurityCode, click = "onClick")
    private TextView btGetVerCode;//获取验证码

    @ViewInject(id = R.id.affirmReg, click = "onClick")
    private Button btAffirm;//注册

    /**
     * Seconds left in the code-button countdown. The handler decrements it and resetState refills
     * it, so every new request counts down from GET_VERCODE_TIME.
     */
    private int time = EZTConfig.GET_VERCODE_TIME;
    /**
     * MD5 hash of the password last sent by reg. saveState stores this hash, not the typed text.
     */
    String md5pw;

    /**
     * Passed on to CompleteDocIdentityActivity by completeInfo. It stays null until a registration
     * succeeds.
     */
    private String userId;//注册成功后返回userId
    private int clickType;//0：未点击对话框按钮 1：已点击对话框按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        loadTitleBar(true, "注册", null);
    }

    public void onClick(View v) {
        // The phone number is checked before the button is identified. Both the code button and
        // the register button therefore refuse to act without a well-formed number.
        String strPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isPhone(strPhone)) {
            Toast.makeText(mContext, "你输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.getSecurityCode:

                    getVerCode(strPhone);//获取验证码
                    hideSoftInput(v);
                    break;
                case R.id.affirmReg:
                    String strVerCode = etVerCode.getText().toString().trim();
                    String strPw = etPw.getText().toString().trim();
                    String strPw2 = etPw2.getText().toString().trim();

                    // The checks run in order and stop at the first failure, so only one toast
                    // shows. Length is measured after trim, so "12345 " counts as 5 and is
                    // rejected.
                    if (TextUtils.isEmpty(strVerCode)) {
                        Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(strPw)) {
                        Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (strPw.length() < 6 || strPw.length() > 20) {
                        Toast.makeText(mContext, "密码长度为6至20位", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(strPw2)) {
                        Toast.makeText(mContext, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    } else if (!strPw.equals(strPw2)) {
                        Toast.makeText(mContext, "你两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoftInput(v);
                        // The confirmed copy is passed, which equals strPw once the checks above
                        // have succeeded.
                        reg(strPhone, strVerCode, strPw2);
                    }
                    break;
            }
        }
    }

    /**
     * Puts the code button back to its idle label, enabled state and background, and refills the
     * countdown. It is called when the countdown ends and from onStop.
     */
    private void resetState() {
        btGetVerCode.setText("免费获取");
        time = EZTConfig.GET_VERCODE_TIME;
        btGetVerCode.setEnabled(true);
        // "@drawable/selector_main_btn_bg"
        btGetVerCode.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.selector_main_btn_bg));
    }

    /**
     * 获取验证码
     *
     * @param strPhone
     */
    private void getVerCode(String strPhone) {
        // This only sends the request. The button is disabled and the countdown started later in
        // result, and only if the server reports flag true.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", strPhone);

        IUserApi api = new UserImpl();
        api.getVerCode(params, this);
        showProgressToast();

    }

    /**
     * Each message advances the countdown by one second and, while more than one second remains,
     * posts the next message with what=1. With time at 3, the first message shows 2s and the
     * second shows 1s. The third finds time at 1 and calls resetState.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time > 1) {
                handler.sendEmptyMessageDelayed(1, 1000);
                time--;
                btGetVerCode.setText("重新(" + time + "s)");
            } else {
                resetState();
            }
        }

        ;
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending what=1 message ends the chain, because each message is what posts
        // the next. resetState then re-enables the button so the user can request a code again on
        // return.
        handler.removeMessages(1);
        resetState();
    }

    /**
     * 医生注册
     */
    private void reg(String strPhone, String strVerCode, String strPw) {
        // Password and confirmPassword both carry the same hash, since onClick already required
        // the two entries to match.
        md5pw = MD5.getMD5ofStr(strPw);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", strPhone);
        params.put("password", md5pw);
        params.put("confirmPassword", md5pw);
        params.put("vcode", strVerCode);
        IUserApi api = new UserImpl();
        api.userRegister(params, this);
        showProgressToast();
    }


    /**
     * 完善身份资料
     */
    public void completeInfo() {
        // The userId from the registration response travels as an extra. This activity is not
        // finished here, so it stays behind the new screen.
        startActivity(new Intent(getApplicationContext(), CompleteDocIdentityActivity.class)
                .putExtra("userId", userId));
    }

    //设置clientid
    private void setClientid() {

        // Sends the user id held by BaseApplication together with the stored client id, with the
        // reply coming back to result.
        UserImpl user = new UserImpl();
        HashMap<String, Object> h = new HashMap<>();
        h.put("userid", BaseApplication.getInstance().eztDoctor.getUserId());
        h.put("cid", SystemPreferences.getString(EZTConfig.KEY_CID));
        user.setClientid(h, DoctorRegisterActivity.this);
    }


    @Override
    public void result(Object... object) {
        // The callback arguments are positional: task id, success flag, then the response map. A
        // failed request shows the service error toast whatever the task.
        hideProgressToast();
        int taskID = (Integer) object[0];
        boolean status = (boolean) object[1];
        Map<String, Object> map = (Map<String, Object>) object[2];
        if (status) {
            switch (taskID) {
                case HttpParams.USER_REGISTER:
                    if (map == null || map.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-empty response must carry a Boolean flag, and a msg when flag is
                        // false. The casts and the toString call rely on that.
                        boolean flag = (boolean) map.get("flag");
                        if (flag) {
                            userId = (String) map.get("userId");
                            regDialog("恭喜您，注册成功，您需要完善资料才能成为医指通医生会员");
                        } else {
                            Toast.makeText(getApplicationContext(), map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case HttpParams.USER_GET_VERCODE:
                    if (map == null || map.size() == 0) {
                        Toast.makeText(getApplicationContext(), "发送异常", Toast.LENGTH_SHORT).show();
                    } else {
                        String msg;
                        if ((boolean) map.get("flag")) {
                            msg = "短信已发送，请注意查收...";
                            // The first tick is sent without delay, so the label starts counting
                            // right away.
                            handler.sendEmptyMessage(1);
                            btGetVerCode.setEnabled(false);
                            btGetVerCode.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.gray_bt_bg));
                        } else {
                            msg = (String) map.get("msg");
                        }

                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    }

                    break;
                case HttpParams.USER_LOGIN:
                    if (map == null || map.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean flag = (boolean) map.get("flag");
                        if (flag) {
                            // The account is saved, plus the password hash when auto-login is on,
                            // before the tabs screen opens.
                            saveState();
                            startActivity(new Intent(mContext, TabActivity.class));


                            setClientid();//设置Clientid

                        } else {
                            Toast.makeText(getApplicationContext(), map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                        // Once a non-empty response arrives, the activity finishes whether login
                        // succeeded or not.
                        finish();
                    }
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 保存用户当前登录状态
     */
    private void saveState() {
        // When auto-login is off, any stored password hash is removed and only the account is
        // kept.
        if (SystemPreferences.getBoolean(EZTConfig.KEY_IS_AUTO_LOGIN)) {
            SystemPreferences.save(EZTConfig.KEY_PW, md5pw);
        } else {
            SystemPreferences.remove(EZTConfig.KEY_PW);
        }

        // This stores the field's untrimmed text, while the requests used the trimmed number.
        SystemPreferences.save(EZTConfig.KEY_ACCOUNT, etPhone.getText().toString());


    }

    public void regDialog(String msg) {

        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);

        ab.setTitle("注册成功");
        ab.setMessage(msg);
        ab.setIcon(R.drawable.ic_suc);
        ab.setPositiveButton("完善资料",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Set before cancel so that onCancel, which dialog.cancel triggers, does
                        // not also open the login screen.
                        clickType = 1;
                        completeInfo();

                        dialog.cancel();
                    }
                });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Goes to login and closes this screen. Setting clickType keeps the cancel handler
                // from doing the same move again.
                clickType = 1;
                Intent intent = new Intent(mContext, DoctorLoginActivity.class);
                startActivity(intent);
                finish();

            }
        });
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                // Only a cancel not caused by a button, such as the back key, reaches this branch.
                // It then sends the user to login just as the negative button does.
                if (clickType == 0) {
                    Intent intent = new Intent(mContext, DoctorLoginActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                    finish();
                }
            }
        });
        AlertDialog dialog = ab.create();
        dialog.show();


    }

}
