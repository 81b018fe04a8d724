/*
 * Lets a user set a new password for the account id passed in by the starting Intent. onClick
 * checks the two entries, and getPw hashes the chosen one with MD5 and sends it through UserImpl.
 * result then handles the reply, returning to the login screen on success or showing the server's
 * message.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class FindPwActivity extends FinalActivity implements View.OnClickListener,IHttpResult {

    @ViewInject(id=R.id.et_pw)
    private EditText etPw;
    @ViewInject(id=R.id.et_pw2)
    private EditText etPw2;
    @ViewInject(id=R.id.bt_submit,click = "onClick")
    private Button bt;

    /**
     * Read from the int extra userId. A missing extra yields 0, which is then sent as it is.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
        loadTitleBar(true,"找回密码",null);

        userId = getIntent().getIntExtra("userId",0);
    }


    public void onClick(View v){
        // Both entries are trimmed before checking, and the checks stop at the first failure. A
        // six-character password padded with spaces still passes the length check.
        String strPw = etPw.getText().toString().trim();
        String strPw2 = etPw2.getText().toString().trim();

        if(TextUtils.isEmpty(strPw)){
            Toast.makeText(getApplicationContext(),"请输入新密码",Toast.LENGTH_SHORT).show();
        }else if(strPw.length()<6||strPw.length()>20){
            Toast.makeText(mContext,"密码长度为6至20位",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(strPw2)){
            Toast.makeText(getApplicationContext(),"请确认新密码",Toast.LENGTH_SHORT).show();
        }else if(!strPw.equals(strPw2)){
            Toast.makeText(getApplicationContext(),"你两次输入的密码不一致，请重新输入！",Toast.LENGTH_SHORT).show();
        }else{
            getPw(strPw2);
        }

    }

    /**
     * 找回密码
     */
    private void getPw(String pw){

        // The same hash fills password and confirmPassword, since onClick already required the two
        // entries to match.
        String md5ofStr = MD5.getMD5ofStr(pw);

        HashMap<String,Object> params = new HashMap<>();
        params.put("password",md5ofStr);
        params.put("confirmPassword",md5ofStr);
        params.put("userid",userId);
        IUserApi api = new UserImpl();
        api.findPw(params,this);
        showProgressToast();

    }

    @Override
    public void result(Object... object) {
        hideProgressToast();
        // Arguments arrive as task id, success flag and, for FIND_PW, the response map at index 2.
        // The map is read only inside that case.
        int taskID = (Integer) object[0];
        boolean isSuc = (boolean) object[1];

        if (isSuc) {
            Map<String,Object> map;
            switch (taskID){
                case HttpParams.FIND_PW:
                    map = (Map<String, Object>) object[2];
                    if (map == null||map.size() == 0){
                        Toast.makeText(getApplicationContext(),getString(R.string.service_error),Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-empty reply must hold a Boolean flag, and a msg when flag is
                        // false.
                        boolean flag = (boolean) map.get("flag");
                        if(flag){
                            Toast.makeText(getApplicationContext(),"找回密码成功",Toast.LENGTH_SHORT).show();
                            // CLEAR_TOP removes any activities above an existing login screen in
                            // the task, and finishing this one leaves login on top.
                            startActivity(new Intent(mContext, DoctorLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(),map.get("msg").toString(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT).show();
        }
    }
}
