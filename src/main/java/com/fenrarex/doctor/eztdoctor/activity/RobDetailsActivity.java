/*
 * Shows the details of one grabbed order, fetched by the "id" extra. onCreate shows a progress
 * toast and sends the request through RegistratioImpl with this activity as the callback. result
 * then fills the patient, time, hospital and status views from the returned map. Pressing back, or
 * tapping the left title-bar button, sets result code 22 before finishing.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 抢单详情
 * 
 */
public class RobDetailsActivity extends FinalActivity implements IHttpResult,
		View.OnClickListener {
	@ViewInject(id = R.id.all_layout)
	private LinearLayout allLayout;
	/**
	 * 名称
	 */
	@ViewInject(id = R.id.name_tv)
	private TextView tvName;

	/**
	 * 咨询地址
	 */
	@ViewInject(id = R.id.expect_ads_tv)
	private TextView tvAds;
	/**
	 * 期望科室
	 */
	@ViewInject(id = R.id.expect_dept_tv)
	private TextView tvExpectDept;

	/**
	 * 病情编号
	 */
	@ViewInject(id = R.id.illcase_tv)
	private TextView tvIllCaseNo;
	/**
	 * 期望就诊时间
	 */
	@ViewInject(id = R.id.expect_time_tv)
	private TextView tvExpectTime;

	/**
	 * 病情描述
	 */
	@ViewInject(id = R.id.describe_tv)
	private TextView tvDes;

	/**
	 * 抢单时间
	 */
	@ViewInject(id = R.id.rob_time_tv)
	private TextView tvRobTime;

	@ViewInject(id = R.id.hos_tv)
	private TextView tvHos;
	@ViewInject(id = R.id.dept_tv)
	private TextView tvDept;

	/**
	 * 挂号时间
	 */
	@ViewInject(id = R.id.reg_time_tv)
	private TextView tvRegTime;

	/**
	 * 状态
	 */
	@ViewInject(id = R.id.state_tv)
	private TextView tvState;

	private TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_details);
		// The title bar shows the logged-in doctor's user name, not a fixed title.
		String doctorName = BaseApplication.getInstance().eztDoctor.getUserName();

		this.loadTitleBar(true, doctorName, null);

		String id = getIntent().getStringExtra("id");
		// The toast shown here is hidden only in result's GET_CHECKIN_DETAILS branch, on failure
		// as well as success.
		super.showProgressToast();
		initialData(id);

		tvBack = (TextView) this.findViewById(R.id.left_btn);
		// Routes the title bar's left button through onClick to onBackPressed, so it also returns
		// code 22.
		tvBack.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed() finishes, so the caller receives result code 22.
		this.setResult(22);
		super.onBackPressed();
		finish();
	}

	/**
	 * 获取抢单详情
	 */
	private void initialData(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("rId", id);
		map.put("ynShowDoctor", 1);
		IRegistrationApi api = new RegistratioImpl();
		api.getCheckinDetails(map, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		// The callback packs the request type at index 0, a success flag at index 1 and, on
		// success, the data map at index 2.
		int type = (Integer) object[0];
		boolean isSuc = (Boolean) object[1];
		switch (type) {
		case HttpParams.GET_CHECKIN_DETAILS:
			if (isSuc) {
				Map<String, Object> map = (Map<String, Object>) object[2];
				if (map != null && map.size() != 0) {
					Patient p = (Patient) map.get("patient");
					if (p != null) {
						// The content layout is made visible only here, so a failed request or a
						// missing patient never shows it.
						allLayout.setVisibility(View.VISIBLE);
						String userName = "";
						if (!TextUtils.isEmpty(p.getName())) {
							userName = p.getName();
						}
						tvName.setText(userName);
						// String concatenation turns a null city or area into the text "null".
						tvAds.setText(p.getCity() + " " + p.getArea());

						// 期望科室
						String askDept = "";
						if (!TextUtils.isEmpty(p.getDept())) {
							askDept = p.getDept();
						}
						tvExpectDept.setText(askDept);
						// 病情编号
						String illNum = "";
						if (!TextUtils.isEmpty(p.getMrNum())) {
							illNum = p.getMrNum();
						}
						tvIllCaseNo.setText(illNum);
						// 期望就诊时间
						String askTime = "";
						if (!TextUtils.isEmpty(p.getExpectDate())) {
							askTime = p.getExpectDate();
						}
						tvExpectTime.setText(askTime);
						// 病情描述
						String des = "";
						if (!TextUtils.isEmpty(p.getIllDescribe())) {
							des = p.getIllDescribe();
						}
						tvDes.setText(des);
						// 抢单时间
						if (map.get("createTime") != null) {
							tvRobTime.setText(map.get("createTime").toString());
						}

						// 挂号时间
						String regTime = "";
						String bigintime = "";
						String endtime = "";
						if (map.get("rdRegDate") != null) {
							regTime = map.get("rdRegDate").toString();
						}
						if (map.get("biginTime") != null) {
							bigintime = map.get("biginTime").toString()
									.trim();
						}
						if (map.get("endTime") != null) {
							endtime = map.get("endTime").toString().trim();
						}
						// rdRegDate "D", biginTime " 08:00 " and endTime "09:00" give "D
						// 08:00-09:00". Missing keys leave empty pieces, so the worst case is "
						// -".
						tvRegTime.setText(regTime + " " + bigintime + "-"
								+ endtime);

						// 医院、科室
						if (map.get("ehName") != null) {
							tvHos.setText(map.get("ehName").toString());
						}
						if (map.get("dptName") != null) {
							tvDept.setText(map.get("dptName").toString());
						}
						// 状态
						if (map.get("rdStatus") != null) {
							// Status 0 shows 抢失败, 1 shows 抢成功 and 2 shows 已提醒. Any other number
							// sets empty text.
							int state = Integer.parseInt(map.get("rdStatus")
									.toString());
							String strState = "";
							switch (state) {
							case 0:
								strState = "抢失败";
								break;

							case 1:
								strState = "抢成功";
								break;
							case 2:
								strState = "已提醒";
								break;
							default:
								break;
							}
							tvState.setText(strState);

						}

					}

				}

			}
			super.hideProgressToast();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// This listener is attached only to the left title-bar button.
		this.onBackPressed();

	}
}
