/*
 * Runs the settings screen for a signed-in doctor. It switches the doctor online or offline,
 * stores a message-hint preference, opens the account, charge, statement and about screens, and
 * shows an exit dialog. Each resume asks the server for the open-service and online status. result
 * then enables the online switch and sets its checked state, using the two-argument setChecked
 * with false. A user flip of the switch sends an online or offline request through SettingImpl,
 * and a failed reply sets the switch back. The single intent field is reused by every screen
 * launch.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.SwitchButton;
import com.fenrarex.doctor.eztdoctor.db.SystemPreferences;
import com.fenrarex.doctor.eztdoctor.impl.SettingImpl;
import com.fenrarex.doctor.eztdoctor.utils.AppManager;
import com.fenrarex.doctor.eztdoctor.utils.MsgUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends FinalActivity implements IHttpResult, View.OnClickListener {
	
	private TextView tvExitApp;
	private TextView tvExitUser;
    private Intent intent;
    private boolean isOnline;
    /**
     * Built once in init and shown again by every exitSelect call, so its view and the visibility
     * of its two options carry over between showings.
     */
    private AlertDialog dialog;
    private View dialogView ;

    @ViewInject(id = R.id.onlineStatus)
    private SwitchButton onlineStatus;
    @ViewInject(id = R.id.msgHintButton)
    private SwitchButton msgHintButton;
    
    @ViewInject(id = R.id.onlineLayout, click = "onClick")
    private RelativeLayout onlineLayout;

    @ViewInject(id = R.id.accountManager, click = "onClick")
    private TextView accountManager;

    @ViewInject(id = R.id.chargeSetting, click = "onClick")
    private TextView chargeSetting;

    @ViewInject(id = R.id.clear, click = "onClick")
    private TextView tvClear;

    @ViewInject(id = R.id.aboutEZT, click = "onClick")
    private TextView tvAbout;

    @ViewInject(id = R.id.serverRule, click = "onClick")
    private TextView tvRule;

    @ViewInject(id = R.id.exit, click = "onClick")
    private Button btExit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        loadTitleBar(true, "设置", null);
        init();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	getDredgeStatus();
    }

    /**
     * 初始化各控件数据.
     */
    public void init() {
    	// The two exit options send clicks to this activity, so their ids dialog_exit1 and
    	// dialog_exit2 are handled by the same onClick switch as the page's own views.
    	dialogView = View.inflate(this, R.layout.dialog_exit, null);
		tvExitApp = (TextView) dialogView.findViewById(R.id.dialog_exit2);
		tvExitUser = (TextView) dialogView.findViewById(R.id.dialog_exit1);		
		tvExitApp.setOnClickListener(this);
		tvExitUser.setOnClickListener(this);		
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(dialogView);
		
        intent = new Intent();
        //取消后选不默认获取状态
        onlineStatus.setEnabled(false);
        onlineStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //buttonView 当前控件，isChecked:当前状态
                setOnOffline(isChecked);
                // isOnline is set as soon as the request is sent, before the server answers.
                // result corrects it if the reply reports failure.
                isOnline = isChecked;
            }
        });
        
        
        initMsgHintButton();

    }

    /**
     * 获取医生的开通状态和在线状态.
     */
    public void getDredgeStatus() {
    	// The locally saved callServer flag sets the enabled state at once. A status reply can
    	// later override both the enabled and the checked state.
    	boolean bool = SystemPreferences.getBoolean("callServer", false);
    	
    	onlineStatus.setEnabled(bool);
    	// Without a logged-in doctor no request is sent and no progress is shown, so the switch
    	// keeps whatever state the local flag gave it.
    	if(BaseApplication.getInstance().eztDoctor!=null){
    		HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", ""+BaseApplication.getInstance().eztDoctor.getUserId());
            params.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());

        	SettingImpl impl = new SettingImpl();
        	impl.dredgeStatus(params, this);
        	// The progress toast is hidden in result, or in onStop if the screen stops first.
        	showProgressToast();
    	}    	
    }

    /**
     * 设置在线离线.
     */
    public void setOnOffline(boolean isOnline) {
    	if(BaseApplication.getInstance().eztDoctor!=null){//验证获取的用户不能为空
    		HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId",""+BaseApplication.getInstance().eztDoctor.getUserId());
        	SettingImpl impl = new SettingImpl();
        	
            // The isOnline parameter shadows the field. The field is only written by the switch
            // listener after this method returns.
            if (isOnline) {
            	impl.setdpOnline(params, this);
            } else {
            	impl.setdpOffline(params, this);
            }
            
            showProgressToast();
    	}    	
    }


    /**
     * 接受消息提示
     */
    public void initMsgHintButton(){
    	//设置默认状态
    	boolean ynHint = SystemPreferences.getBoolean(EZTConfig.KEY_SET_MSG_HINT, false);
    	// The saved value is applied before the listener is attached, so restoring it does not
    	// write it back to preferences.
    	msgHintButton.setChecked(ynHint);
    	msgHintButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SystemPreferences.save(EZTConfig.KEY_SET_MSG_HINT, isChecked);
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountManager:
            	intent.setClass(this, AccountManagerActivity.class);
            	startActivity(intent);
            	break;
            case R.id.onlineLayout:
                // With the switch enabled, a tap on the row does nothing here and the switch
                // handles its own change.
                if(!onlineStatus.isEnabled()) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    ab.setMessage("您需要开通电话医生才能进行设置");
                    ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent.setClass(SettingActivity.this, ChargeSettingActivity.class);
                            startActivity(intent);

                        }
                    });
                    ab.create().show();
                }
                break;
            case R.id.chargeSetting:
            	intent.setClass(this, ChargeSettingActivity.class);
                startActivity(intent);
            	break;
                
            case R.id.clear:
                Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.serverRule:
            	intent.setClass(this, StatementActivity.class);
            	startActivity(intent);
            	break;

            case R.id.aboutEZT:
            	intent.setClass(this, AboutEZTActivity.class);
            	startActivity(intent);
            	break;

            case R.id.exit:
                exitSelect();
            	break;    
            	
            // Logs out by opening the login screen and finishing this activity.
            case R.id.dialog_exit1:
				startActivity(new Intent(mContext, DoctorLoginActivity.class));
				finish();	
				dialog.dismiss();
				break;
            	
            case R.id.dialog_exit2:
            	
				FinalBitmap.create(mContext).closeCache();
				AppManager.getAppManager().AppExit(mContext);
				FinalBitmap.create(mContext).closeCache();
				MsgUtil.clearNotificationMsg();
				dialog.dismiss();
				break;
        }
    }
    
    
    
    
    
    
    /**
	 * 选择退出方式
	 */
	public void exitSelect() {
		dialog.show();
		// Once hidden, the logout option is never shown again for this activity instance, because
		// nothing sets it back to visible.
		if (BaseApplication.getInstance().eztDoctor == null) {
			tvExitUser.setVisibility(View.GONE);
		}
	}

    /**
     * Every reply is read as object[0] task id, object[1] success flag, object[2] result map on
     * success, and object[3] error text on failure. A null array, a null task id and an empty map
     * each end with a toast.
     */
    @Override
    public void result(Object... object) {
    	hideProgressToast();
    	
    	if (object == null) {
			Toast.makeText(getApplicationContext(), "服务器异常",
					Toast.LENGTH_SHORT).show();
		} else {
			Integer taskID = (Integer) object[0];
			if (taskID == null) {
				Toast.makeText(getApplicationContext(),getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			} else {
				boolean status = (Boolean) object[1];
				if (!status) {
					Toast.makeText(mContext, ""+object[3], Toast.LENGTH_SHORT).show();
				} else {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) object[2];
					if (map == null || map.size() == 0) {
						Toast.makeText(getApplicationContext(), "服务器繁忙",
								Toast.LENGTH_SHORT).show();
					} else {
						// The map must hold a Boolean under flag, otherwise unboxing throws.
						boolean flag = (Boolean) map.get("flag");
						switch (taskID) {
						case HttpParams.DREDGE_STATUS:
							if (!flag) {
								Toast.makeText(getApplicationContext(),map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							} else {
								int openStatus = (int) map.get("isOpenService");
									
								// An openStatus of -1 or 0 disables the switch and leaves it
								// unchecked. For example, openStatus 1 with ynOnline 0 enables the
								// switch and sets it unchecked.
								if(openStatus==-1||openStatus==0) {
									onlineStatus.setEnabled(false);
									onlineStatus.setChecked(false, false);
								} else {
									int olStatus = (int) map.get("ynOnline");
									if(olStatus==-1||olStatus==0){
										isOnline=false;
									} else {
										isOnline=true;
									}
									onlineStatus.setEnabled(true);
									onlineStatus.setChecked(isOnline, false);									
								}
								
								
							}
							break;

						case HttpParams.DP_ONLINE:// 转为在线
							String msg_online = "";
							if (flag) {
								msg_online = "在线";
								isOnline = true;
							} else {
								msg_online = map.get("msg").toString();
								// A failed online request sets the switch back to unchecked,
								// undoing the flip that caused the request.
								onlineStatus.setChecked(false, false);
								isOnline = false;
							}
							Toast.makeText(getApplicationContext(), msg_online,
									Toast.LENGTH_SHORT).show();
							break;
						case HttpParams.DP_OFFLINE:// 转为离线
							String msg_offline = "";
							if (flag) {
								msg_offline = "离线";
								isOnline = false;
							} else {
								msg_offline = map.get("msg").toString();
								// A failed offline request sets the switch back to checked.
								onlineStatus.setChecked(true, false);
								isOnline = true;
							}
							Toast.makeText(getApplicationContext(), msg_offline,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
			}
		}
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Hides the progress toast when the screen stops, so it does not stay on screen while a
        // request is still pending.
        hideProgressToast();
    }
}
