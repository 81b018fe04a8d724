/*
 * Shows a department's workstation figures: the hospital name as the title, the department name, a
 * hospital photo, the weekly released-slot count, the booking rate and the doctor count. onCreate
 * reads the names and ids from the Intent, shows a progress toast and sends two requests. result
 * fills the views as each answer arrives. The content layout becomes visible only after both
 * answers have been counted in callbackNum.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IMobileWorkstationApi;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.impl.MobileWorkstationImpl;
import com.fenrarex.doctor.eztdoctor.utils.DoubleUtil;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动工作站页面
 *
 */
public class WorkStationActivity extends FinalActivity implements IHttpResult{
	@ViewInject(id = R.id.dept_tv)
	private TextView tvDept;
	@ViewInject(id=R.id.home_loading_img)
	private ImageView imgHos;
	@ViewInject(id=R.id.rate_tv)
	private TextView tvRate; 
	@ViewInject(id=R.id.doc_num_tv)
	private TextView tvDocNum;
    @ViewInject(id=R.id.num_tv)
	private TextView tvWeekNum;
    @ViewInject(id=R.id.alllayout)
	private LinearLayout layoutAll;
    
	private String deptId, hosId;
	private FinalBitmap fb;
	private Bitmap defaultBit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workstation);
		String hosName = getIntent().getStringExtra("hosName");
		String deptName = getIntent().getStringExtra("deptName");
		deptId = getIntent().getStringExtra("deptId");
		hosId = getIntent().getStringExtra("hosId");
		loadTitleBar(true, hosName, null);
		tvDept.setText(deptName);
		fb = FinalBitmap.create(mContext);
		defaultBit = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ads_default);
		// The URL is EZTConfig.HOS_PHOTO plus "hosView", hosId and ".jpg". defaultBit is given to
		// FinalBitmap as both of its fallback images.
		String imgurl = EZTConfig.HOS_PHOTO+"hosView"+hosId+".jpg";
		if(!TextUtils.isEmpty(imgurl)){
			fb.display(imgHos, imgurl, defaultBit, defaultBit);
		}else{
			imgHos.setImageBitmap(defaultBit);
		}
		showProgressToast();
		getLevelDoc();
		getPoolNum();
	}
	/**
	 * Asks for the doctor count of this department and hospital, passing this activity as the
	 * callback.
	 */
	private void getLevelDoc(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", deptId);
		params.put("hospitalId", hosId);
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		api.getLevelDoc(params, this);
	}
	/**
	 * Sends only deptId. result reads remainNum and rpNum from the answer.
	 */
	private void getPoolNum(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		params.put("deptId", deptId);
		api.getPoolNum(params, this);
	}
	/**
	 * Counts answered requests. When it reaches 2, isHiddenToast shows the content and hides the
	 * progress toast, so the screen waits for both answers. The early returns in result also call
	 * isHiddenToast, which keeps a null map from leaving the spinner up.
	 */
	int callbackNum = 0;
	@Override
	public void result(Object... object) {
		int type = (Integer) object[0];
		boolean isSuc = (Boolean) object[1];
		switch (type) {
		case HttpParams.GET_POOLNUM:
			callbackNum++;
			// This branch relies on the map alone: a null map shows request_fail and stops here.
			Map<String, Object> map = (Map<String, Object>) object[2];
			if(map == null){
				Toast.makeText(mContext, R.string.request_fail, Toast.LENGTH_SHORT).show();
				isHiddenToast();
				return;
			}
			int remainNum = (Integer) map.get("remainNum");
			int rpNum = (Integer) map.get("rpNum");
			tvWeekNum.setText("放号量："+rpNum+"/周");
			// Booking rate: with rpNum 20 and remainNum 5, DoubleUtil.div gets 15.0, 20.0 and
			// precision 4. Its result times 100 goes through getTwoRadixPoint, then "%" is
			// appended. When rpNum is 0 the division is skipped and 0.00% is shown.
			if(rpNum > 0){
				Double dRate = DoubleUtil.div((rpNum-remainNum)*1.0, rpNum*1.0, 4);
				String sRate = StringUtil.getTwoRadixPoint(dRate*100)+"%";
				tvRate.setText("预约率："+sRate);
			}else{
				tvRate.setText("预约率：0.00%");
			}
			break;
		case HttpParams.GET_LEVEL_DOC:
			callbackNum++;
			// A failed doctor-count request still counts toward callbackNum but leaves tvDocNum
			// unchanged.
			if(isSuc){
				Map<String, Object> map1 = (Map<String, Object>) object[2];
				if(map1 == null){
					isHiddenToast();
					return;
				}
				int countsician = (Integer) map1.get("countsician");
				tvDocNum.setText("医生人数： "+countsician);
			}
			break;

		default:
			break;
		}
		isHiddenToast();
	}
	/*
	 * 两个请求都返回后显示内容并隐藏加载提示
	 */
	private void isHiddenToast(){
		if(callbackNum == 2){
			layoutAll.setVisibility(View.VISIBLE);
			hideProgressToast();
		}
	}
}
