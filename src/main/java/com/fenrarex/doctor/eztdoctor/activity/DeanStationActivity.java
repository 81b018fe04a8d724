/*
 * Shows a hospital's workstation page. The name, short name, intro and id come from the launching
 * intent, and three parallel requests fill in the department grid, the weekly appointment pool
 * with its booking rate, and the practising-doctor count. Every reply passes through result(),
 * which counts it in callBackNum. When the third reply arrives, whether it succeeded or not, the
 * content ScrollView is revealed and the progress is hidden. Tapping a department opens
 * DeptDetailActivity, and onTouch lets the intro text scroll inside the outer ScrollView.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.afinal.bitmap.FinalBitmap;
import com.fenrarex.doctor.eztdoctor.adapter.DeanStationAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IMobileWorkstationApi;
import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.impl.MobileWorkstationImpl;
import com.fenrarex.doctor.eztdoctor.utils.DoubleUtil;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面：工作台
 * 
 */
public class DeanStationActivity extends FinalActivity implements
		IHttpResult, View.OnTouchListener {

	@ViewInject(id = R.id.hos_name)
	private TextView tvHos;
	@ViewInject(id = R.id.hos_intro)
	private TextView tvIntro;
	@ViewInject(id = R.id.deptList, itemClick = "onItemClick")
	private GridView deptList;
	@ViewInject(id = R.id.number)
	private TextView tvNumber;
	@ViewInject(id = R.id.hospital_logo)
	private ImageView imgHos;
	@ViewInject(id = R.id.rate)
	private TextView tvRate;
	@ViewInject(id = R.id.doc_num)
	private TextView tvDocNum;// 执业医生数
	@ViewInject(id = R.id.dept_num_tv)
	private TextView tvDeptNum;// 科室数
	@ViewInject(id = R.id.scrollView1)
	private ScrollView scroll;

	private DeanStationAdapter adapter;

	private FinalBitmap fb;
	private Bitmap defaultBit;

	/**
	 * Kept so department clicks can forward the hospital id.
	 */
	private String hosId;

	// 业务返回数
	int callBackNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deanstation);

		// 获取传入参数
		String hos = getIntent().getStringExtra("hosName");// 医院名称
		String shortHos = getIntent().getStringExtra("hosShortName");// 医院简称
		String intro = getIntent().getStringExtra("intro");// 医院介绍
		hosId = getIntent().getStringExtra("hosId");// 医院ID

		loadTitleBar(true, shortHos, null);
		fb = FinalBitmap.create(mContext);
		defaultBit = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_info_default);

		// The logo URL is HOS_PHOTO + "hosView" + hosId + ".jpg". For hosId "12" that ends in
		// "hosView12.jpg". defaultBit serves as both the loading and the failure image.
		String imgurl = new StringBuilder()
				.append(EZTConfig.HOS_PHOTO).append("hosView").append(hosId)
				.append(".jpg").toString();
		if (!TextUtils.isEmpty(imgurl)) {
			fb.display(imgHos, imgurl, defaultBit, defaultBit);
		} else {
			imgHos.setImageBitmap(defaultBit);
		}
		// The touch listener and the scrolling movement method together let a long intro scroll on
		// its own inside the page's ScrollView.
		tvIntro.setOnTouchListener(this);
		// A missing intro becomes an empty string before HTML parsing.
		tvIntro.setText(Html.fromHtml(intro == null ? "" : intro));
		tvIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvHos.setText(hos);

		// 设置科室list
		adapter = new DeanStationAdapter(mContext);
		deptList.setAdapter(adapter);

		// The three requests run at the same time and answer in any order. The content ScrollView
		// is revealed with the third reply.
		showProgressToast();
		getDeptList(hosId);
		getPoolNum(hosId);
		getDocNum(hosId);
	}

	/** 获取科室列表 */
	public void getDeptList(String hosId) {
		// Each of the three request builders sends only "hospitalId" and passes this activity as
		// the callback, so all replies meet in result().
		HashMap<String, Object> params = new HashMap<String, Object>();
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		params.put("hospitalId", hosId);
		api.getDeptList(params, this);
	}

	/** 获取预约池数目，预约率 */
	private void getPoolNum(String hosId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		params.put("hospitalId", hosId);
		api.getPoolNum(params, this);
	}

	/** 获取执业医生数目 */
	private void getDocNum(String hosId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		IMobileWorkstationApi api = new MobileWorkstationImpl();
		params.put("hospitalId", hosId);
		api.getDocNum(params, this);
	}

	// 点击科室跳转到科室动态
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DeptDetailActivity.class);
		// position indexes the adapter's list, which is the list set by the GET_DEPT_LIST reply.
		intent.putExtra("deptName", adapter.getList().get(position)
				.getDeptName());
		intent.putExtra("deptId", adapter.getList().get(position).getId());
		intent.putExtra("hosId", hosId);
		startActivity(intent);
	}

	@Override
	public void result(Object... object) {
		// 任务ID
		Integer taskID = (Integer) object[0];
		boolean status = (Boolean) object[1];

		if (!status) {
			// A failed call still counts. If that failure is the third reply, the progress hides
			// and the ScrollView shows what the other replies brought.
			callBackNum++;

			if (callBackNum == 3) {
				scroll.setVisibility(View.VISIBLE);
				hideProgressToast();
			}
			return;
		}
		// flag reads the same object[1] as status, so it is true on this path.
		boolean flag = (Boolean) object[1];
		ArrayList<Dept> list;
		switch (taskID) {
		case HttpParams.GET_DEPT_LIST:// 获取科室信息
			callBackNum++;
			// A null list, or a false flag, becomes an empty list. The header then reads "科室(0)",
			// the adapter is cleared, and a no-departments toast appears.
			list = null;
			if (flag) {
				list = (ArrayList<Dept>) object[2];
			}
			if (list == null) {
				list = new ArrayList<Dept>();
			}
			if (list.size() == 0) {
				Toast.makeText(this, "暂无可预约科室", Toast.LENGTH_SHORT).show();
			}
			tvDeptNum.setText("科室(" + list.size() + ")");
			adapter.setList(list);
			break;
		case HttpParams.GET_POOLNUM:// 获取预约池数目/预约率
			callBackNum++;
			@SuppressWarnings("unchecked")

			Map<String, Object> map = (Map<String, Object>) object[2];

			// A null map still counts as a reply but leaves the pool and rate views unchanged.
			if (map == null) {

				break;
			}

			// The rate is (rpNum − remainNum) / rpNum to four decimals, times 100, formatted by
			// StringUtil. For example, rpNum 40 and remainNum 10 give 30/40 = 0.75, shown as
			// 75.00%. An rpNum of zero or less skips the division and shows 0.00%.
			int remainNum = (Integer) map.get("remainNum");

			int rpNum = (Integer) map.get("rpNum");
			tvNumber.setText(rpNum + "/周");
			if (rpNum <= 0) {
				tvRate.setText("0.00%");
			} else {
				Double dRate = DoubleUtil.div(
						((double) (rpNum - remainNum)),
						rpNum * 1.0, 4);
				String sRate = StringUtil.getTwoRadixPoint(dRate * 100) + "%";
				tvRate.setText(sRate);
			}

			break;

		case HttpParams.GET_DOC_NUM:// 获取执业医生数
			callBackNum++;
			@SuppressWarnings("unchecked")
			Map<String, Object> docMap = (Map<String, Object>) object[2];

			// Without a map, the doctor count keeps its layout text.
			if (docMap != null) {
				int docNum = (Integer) docMap.get("docNum");
				tvDocNum.setText(docNum + "");
			}
			break;
		default:
			break;
		}
		// Successful replies reach this check; failures run the same check before returning early.
		if (callBackNum == 3) {
			scroll.setVisibility(View.VISIBLE);
			hideProgressToast();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is down, the outer ScrollView is told not to intercept, so drags scroll
		// the intro. Up or cancel hands control back. Returning false lets the TextView still
		// process the event.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			scroll.requestDisallowInterceptTouchEvent(false);
		} else {
			scroll.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

}
