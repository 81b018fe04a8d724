/*
 * Collects patient filter choices and hands them back to the calling screen as a FiltrateBean.
 * Three pairs of controls each feed one status field. In each pair, a TxtSwitchButton picks value
 * 1 or 0, and the SwitchButton beside it sets the field to 2 when switched off. onCheckedChanged
 * keeps the fields current on every toggle. The confirm button copies the fields, with the date
 * and age bounds, into the bean and returns it with RESULT_FILTRATE.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.bean.FiltrateBean;
import com.fenrarex.doctor.eztdoctor.customView.SwitchButton;
import com.fenrarex.doctor.eztdoctor.customView.TxtSwitchButton;

/**
 * 患者筛选
 */
public class FiltrateActivity extends FinalActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    //	时间
    @ViewInject(id = R.id.time)
    private TextView time;

    @ViewInject(id = R.id.time_layout, click = "onClick")
    private RelativeLayout layoutTime;

    //	年龄选择按钮
    @ViewInject(id = R.id.age, click = "onClick")
    private TextView age;

    @ViewInject(id = R.id.age_layout, click = "onClick")
    private LinearLayout layoutAgo;

    //	关闭按钮
    @ViewInject(id = R.id.choice_close_bt, click = "onClick")
    private TextView tvClose;

    //	确认按钮
    @ViewInject(id = R.id.choice_confirm_bt, click = "onClick")
    private TextView tvAffirm;

    @ViewInject(id=R.id.orderSwitch)
    private SwitchButton orderSwitch;
    @ViewInject(id=R.id.phoneSwitch)
    private SwitchButton phoneSwitch;
    @ViewInject(id=R.id.seeSwitch)
    private SwitchButton seeSwitch;
    @ViewInject(id=R.id.orderType)
    private TxtSwitchButton orderType;
    @ViewInject(id=R.id.phoneType)
    private TxtSwitchButton phoneType;
    @ViewInject(id=R.id.seeType)
    private TxtSwitchButton seeType;
    /**
     * Each holds 0, 1 or 2 as set by onCheckedChanged, and all start at 0 until a control is
     * toggled.
     */
    private int orderStatus,phoneStatus,seeStatus;
    private String beginDate;//开始时间
    private String endDate;//结束时间
    /**
     * Ages and dates are copied to the bean unchanged. The ages start at 0 and the dates at null.
     */
    private int beginAge;//年龄开始(入参)
    private int endAge;//年龄结束
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtrate);
        this.initSwidthButton();
    }
    /**
     * 初始化switch button 样式
     */
    public void initSwidthButton(){
        // Only the phone and see toggles get labels here. All six controls report to this
        // activity's onCheckedChanged.
        phoneType.setTextOn("已预约");
        phoneType.setTextOff("复诊");
        seeType.setTextOn("未查看");
        seeType.setTextOff("已查看");
        orderType.setOnCheckedChangeListener(this);
        phoneType.setOnCheckedChangeListener(this);
        seeType.setOnCheckedChangeListener(this);
        orderSwitch.setOnCheckedChangeListener(this);
        phoneSwitch.setOnCheckedChangeListener(this);
        seeSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choice_confirm_bt:
                FiltrateBean filtrate = new FiltrateBean();
                filtrate.setBeginAge(beginAge);
                filtrate.setEndAge(endAge);
                filtrate.setBeginDate(beginDate);
                filtrate.setEndDate(endDate);
                filtrate.setOrderStatus(orderStatus);
                filtrate.setPhoneStatus(phoneStatus);
                filtrate.setSeeStatus(seeStatus);

                // PatientManagerActivity reads the filtrate extra from the result. setResult has
                // to come before finish for the caller to receive it.
                Intent intent = new Intent(this,PatientManagerActivity.class);
                intent.putExtra("filtrate", filtrate);
                setResult(PatientManagerActivity.RESULT_FILTRATE, intent);
                finish();

                break;
            case R.id.choice_close_bt:
                // Closing without setResult leaves the caller with the default canceled result and
                // no filter.
                finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons are matched by identity. A type toggle sets its status to 1 or 0 regardless of
        // the state of its enable switch.
        if(buttonView==orderType){
            if(isChecked){
                orderStatus=1;
            }else{
                orderStatus=0;
            }
        }else if(buttonView==phoneType){
            if(isChecked){
                phoneStatus=1;
            }else{
                phoneStatus=0;
            }
        }else if(buttonView==seeType){
            if(isChecked){
                seeStatus=1;
            }else{
                seeStatus=0;
            }
        }else if(buttonView==orderSwitch){
            // Switching off marks the filter as 2. Switching back on reads the toggle again, so
            // orderType checked gives 1 and unchecked gives 0.
            if(!isChecked){
                orderStatus=2;
            }else{
                orderStatus=orderType.isChecked()?1:0;
            }
        }else if(buttonView==phoneSwitch){
            if(!isChecked){
                phoneStatus=2;
            }else{
                phoneStatus=phoneType.isChecked()?1:0;
            }
        }else if(buttonView==seeSwitch){
            if(!isChecked){
                seeStatus=2;
            }else{
                seeStatus=seeType.isChecked()?1:0;
            }
        }

    }

}
