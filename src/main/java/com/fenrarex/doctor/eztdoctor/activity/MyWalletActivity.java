/*
 * Fetches the doctor's currency balance and shows it in two text views. onCreate sends a request
 * through UserImpl.getCurrencyMoney only when a doctor is stored on BaseApplication, and shows a
 * progress toast while it runs. The response arrives in result() as an array: task id, success
 * flag, result map, then error message. On success, when the map's "flag" is true, "remain" is
 * floored to an int and written to both views. Tapping the trade detail view opens
 * TradeDetailActivity.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;

import java.util.HashMap;
import java.util.Map;

/**
 *	我的钱包
 */
public class MyWalletActivity extends FinalActivity implements IHttpResult {

	@ViewInject(id=R.id.money,click="onClick")
	private TextView money;
	@ViewInject(id=R.id.totalIncome)
	private TextView totalIncome;
	@ViewInject(id=R.id.tradeDetail,click="onClick")
	private TextView tvTradeDetail;
	@ViewInject(id=R.id.outMoney,click="onClick")
	private TextView tvOutMoney;
	
	/**
	 * Last floored balance. It stays 0 until a response carries "remain", and keeps its old value
	 * when a later response lacks it.
	 */
	private int eztCurrency;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet);
		loadTitleBar(true,"我的钱包",null);		
		getUserInfo();	
	}
	
	private void getUserInfo(){
		// With no stored doctor, no request is sent and no progress toast appears.
		if(BaseApplication.getInstance().eztDoctor!=null){
			HashMap<String, Object> params=new HashMap<String,Object>();
			// The user id is sent as a String, made by concatenating it with an empty string.
			params.put("userId", BaseApplication.getInstance().eztDoctor.getUserId()+"");
			UserImpl user=new UserImpl();
			user.getCurrencyMoney(params, this);
			showProgressToast();
		}
	}
	
	/**
	 * The money and outMoney views also route clicks here, but only tradeDetail has a case.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tradeDetail:	// 交易详情
			intent.setClass(this, TradeDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void result(Object... object) {
		hideProgressToast();
		if(object!=null){
			Object[] obj=object;
			// Index 0 is the task id, 1 the success flag, 2 the result map and 3 the message shown
			// on failure.
			Integer taskID=(Integer) obj[0];
			if(taskID!=null){
				boolean status=(Boolean) obj[1];
				if(!status){
					Toast.makeText(mContext, obj[3]+"", Toast.LENGTH_SHORT).show();
				}else{
					Map<String, Object> map=(Map<String, Object>) obj[2];
					if(map!=null&&map.size()!=0){
						boolean flag=(Boolean) map.get("flag");
						if(flag){
							Double eztCurrencyDouble=(Double) map.get("remain");
							if(eztCurrencyDouble!=null){
								// Floors the balance, so a remain of 12.7 shows as 12.
								eztCurrency = (int) Math.floor(eztCurrencyDouble);
							}
							// This runs even when "remain" was missing, so the views then show the
							// previous eztCurrency.
							money.setText(eztCurrency + "个");
							totalIncome.setText(eztCurrency+"");
						}
					}
				}
	
			}
		}
	}
	
}
