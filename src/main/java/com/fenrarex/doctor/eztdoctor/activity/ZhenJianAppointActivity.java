/*
 * Books a return visit for a patient chosen from the record list. It loads the doctor's schedule
 * for the department, lets the user pick a date and a free slot in a popup holding two
 * ScrollerNumberPickers, and then submits a queue request. Every network reply arrives in result
 * and is dispatched on the type in object[0]. After the queue request succeeds, handler polls
 * isReg every 3 seconds for up to about 30 seconds; a positive answer triggers regConfirm, whose
 * reply re-enables the button and closes the screen on success. The picker position pos and the
 * booking ids pfId, poolId and regMark must stay aligned, which selectTime does by recomputing the
 * ids from pos and the slot index.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Pool;
import com.fenrarex.doctor.eztdoctor.bean.PoolTimes;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.customView.ScrollerNumberPicker;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诊间预约
 */
public class ZhenJianAppointActivity extends FinalActivity implements
		View.OnClickListener, IHttpResult {
	@ViewInject(id = R.id.name_tv, click = "onClick")
	private TextView tvName;
	@ViewInject(id = R.id.id_num_tv)
	private TextView tvIdNum;
	@ViewInject(id = R.id.mobile_tv)
	private TextView tvMobile;
	@ViewInject(id = R.id.cardnum_et)
	private EditText etCardnum;
	@ViewInject(id = R.id.info_layout)
	private RelativeLayout layoutInfo;
	@ViewInject(id = R.id.time_tv, click = "onClick")
	private TextView tvTime;
	@ViewInject(id = R.id.intro_et)
	private EditText etIntro;
	@ViewInject(id = R.id.cardNum_layout)
	private RelativeLayout layoutCardNum;
	@ViewInject(id = R.id.appoint_bt, click = "onClick")
	private Button btAppoint;

	/** 预约时间选择器 */
	private ScrollerNumberPicker oDate;
	/**
	 * Shows the slot strings of the date currently chosen in oDate.
	 */
	private ScrollerNumberPicker oTime;
	private TextView tvComfire;
	/** 时间选择器 */
	private View dialogView;
	/**
	 * Rebuilt by configPopupWindow each time the picker opens, so it stays null until the time
	 * field is first tapped with schedule data present.
	 */
	private PopupWindow pWindow;

	/** 排班集合 */
	private ArrayList<Pool> poolist;
	/**
	 * Patient returned by the record list; it stays null until then, and the appoint button
	 * refuses to submit while it is null.
	 */
	private Record_Info info;
	/** pos:默认选中日期的下标,poolId:默认选中日期的排班poolId标识--用来进行预约 */
	private int pos = 0;
	/**
	 * pfId, poolId and regMark are written only by selectTime and read by EnterQueue.
	 */
	private String pfId, poolId, regMark = "";
	private String orderDate, startTime, endTime, sourcePfId = "355";
	/** ScrollerNumberPicker的数据集 */
	private List<String> dateList, timeList;
	/**
	 * Parallel to dateList: timeLists.get(i) holds the "start-end" strings of the free slots for
	 * dateList.get(i).
	 */
	private List<List<String>> timeLists;
	/** 科室id和医院id */
	private String deptId, hosId;
	/** 入队--自定义时间 */
	private final int TIME = 30;
	/**
	 * Remaining poll budget in seconds; each poll lowers it by 3, and it is reset to TIME on
	 * timeout or after the confirm reply.
	 */
	int time = TIME;
	/** 离开页面时是否在查询排队结果 */
	private boolean polling;
	/** 入队返回排队id */
	private String registerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenjian);

		loadTitleBar(true, "\u8bca\u95f4\u9884\u7ea6", null);

		// The starting intent must supply hosId, because later code calls equals on it.
		deptId = getIntent().getStringExtra("deptId");
		hosId = getIntent().getStringExtra("hosId");

		// The schedule request starts here, so the picker data may still be missing when the
		// screen appears; the time field checks dateList before opening the picker.
		initialDialogView();
	}

	/** 初始化时间选择器布局 */
	private void initialDialogView() {
		// Inflated once here and reused by every popup that configPopupWindow builds.
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.selecttime_order, null);
		oDate = (ScrollerNumberPicker) dialogView.findViewById(R.id.startDate);
		oTime = (ScrollerNumberPicker) dialogView.findViewById(R.id.endDate);
		tvComfire = (TextView) dialogView.findViewById(R.id.affirm);
		tvComfire.setOnClickListener(this);

		// The schedule reply fills dateList and timeLists, which selectOrderTime later feeds to
		// these pickers.
		getPools();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 pairs with result code 11, which the list screen sets when a record is
		// tapped.
		case R.id.name_tv:
			startActivityForResult(new Intent(mContext,
					ZhenJianAppointListActivity.class), 1);
			break;
		case R.id.appoint_bt:
			if (info == null) {
				Toast.makeText(mContext, "\u8bf7\u9009\u62e9\u590d\u8bca\u60a3\u8005", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(tvTime.getText().toString())) {
				Toast.makeText(mContext, "\u8bf7\u9009\u62e9\u590d\u8bca\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				break;
			}

			// Disabled to block repeat submissions. It is enabled again by each failing
			// ENTER_QUEUE path, by the poll timeout, or by the REG_CONFIRM reply.
			v.setEnabled(false);
			EnterQueue();
			break;
		case R.id.affirm:
			// orderDate, startTime and endTime hold the current picker selection, kept up to date
			// by selectTime and the date listener.
			tvTime.setText(orderDate + " " + startTime + "-" + endTime);

			if (pWindow != null)
				pWindow.dismiss();

			break;
		case R.id.time_tv:
			// dateList is null until the schedule reply arrives, and it is empty when no pool has
			// a free slot.
			if (dateList == null || dateList.size() == 0) {
				Toast.makeText(mContext, "\u62b1\u6b49\uff0c\u60a8\u6682\u65e0\u53ef\u9884\u7ea6\u65f6\u95f4!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			selectOrderTime();
			// pWindow is non-null here because selectOrderTime has just built it.
			pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/** 获取（复诊医生）的可预约排班表 */
	private void getPools() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deptid", deptId);
		params.put("doctorid", BaseApplication.getInstance().eztDoctor.getId());
		params.put("isExist", "0");

		IRegistrationApi api = new RegistratioImpl();
		api.getDocPool(params, this);
		showProgressToast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the record list's return is handled. Without data the info layout still becomes
		// visible, but info stays unchanged.
		if (requestCode == 1 && resultCode == 11) {
			layoutInfo.setVisibility(View.VISIBLE);
			if (data != null) {
				info = (Record_Info) data.getSerializableExtra("info");

				tvIdNum.setText(StringUtil.dealWithIDNum(info.getIdCard()));
				tvMobile.setText(StringUtil.dealWithMobileNum(info.getPhone()));
				tvName.setText(info.getPatientName());

				// The card-number row is shown only for hosId "30" or "94", the same condition
				// under which EnterQueue sends etCardnum's text.
				if (hosId.equals("30") || hosId.equals("94")) {
					layoutCardNum.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 提交复诊请求 */
	private void EnterQueue() {
		// The progress indicator stays up through the whole polling phase and is hidden by result
		// on failure, timeout or confirm.
		showProgressToast();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("patientId", info.getPatientId());// 前面分页查询患者信息中得到
		params.put("pfId", pfId);// “选择时间段”接口中获取
		params.put("sourcePfId", sourcePfId);// 固定 355
		params.put("poolId", poolId);// “选择时间段”接口中获取
		params.put("payWay", "0");// 默认现场付费 0
		params.put("isFirst", "0");// 是否初诊1 初诊，0复诊
		params.put("cardNum", "");// 卡号
		params.put("cartoonNum", "");
		params.put("regMark", regMark);// 选择排版后接口中获取
		params.put("demand", etIntro.getText().toString());
		// 用户ID，
		params.put("operateUserId", BaseApplication.getInstance().eztDoctor
				.getUserId());

		// Overwrites the empty cardNum placed in the map above.
		if (hosId.equals("30") || hosId.equals("94"))
			params.put("cardNum", etCardnum.getText().toString());

		RegistratioImpl api = new RegistratioImpl();
		api.EnterQueue(params, this);
	}

	/** 处理返回的排班数据 */
	private void dealWithPoolData() {
		// Fresh lists on each call, so a second schedule reply replaces the earlier data instead
		// of appending to it.
		dateList = new ArrayList<String>();
		timeLists = new ArrayList<List<String>>();
		/** 一个排班日期对应多个时段的处理 */
		for (int i = 0; i < poolist.size(); i++) {
			timeList = new ArrayList<String>();
			List<PoolTimes> ptList = poolist.get(i).getTimeList();
			int nums = 0;

			if (ptList != null && ptList.size() != 0) {
				for (int j = 0; j < ptList.size(); j++) {
					// Only slots with isRemains true are kept. A date whose slots are all taken is
					// dropped along with its list, so the indexes of dateList and timeLists stay
					// paired.
					if (ptList.get(j).isRemains()) {
						timeList.add(ptList.get(j).getStartDates() + "-"
								+ ptList.get(j).getEndDates());
						nums++;
					}
				}

				/** 有可预约时间段才添加 */
				if (nums > 0) {
					timeLists.add(timeList);
					/** 对应时间段的日期 */
					dateList.add(poolist.get(i).getDate());
				}
			}
		}

		/** 初始化时间选择器默认选中数据：第一个有号的日期及其第一个有号的时段 */
		if (dateList.size() > 0) {
			// pos starts at 0, so the default is the first date that has free slots, together with
			// its first free slot.
			orderDate = dateList.get(pos);
			selectTime(0);
		}
	}

	/** 按选中的日期(第pos个有号的排班)及其第id个有号的时段更新排班信息 */
	private void selectTime(int id) {
		// row counts only pools that have a free slot, so pos indexes the same filtered sequence
		// as dateList. Example: pools A (none free), B (two free), C (one free) give dateList [B,
		// C]; with pos 1, A is skipped without advancing row, B moves row from 0 to 1, and C
		// matches.
		int row = 0;
		for (int i = 0; i < poolist.size(); i++) {
			List<PoolTimes> remains = new ArrayList<PoolTimes>();
			for (PoolTimes pt : poolist.get(i).getTimeList()) {
				if (pt.isRemains()) {
					remains.add(pt);
				}
			}
			// The && short-circuits, so row advances only for pools that have remains, which keeps
			// the count in step with dateList.
			if (remains.size() > 0 && row++ == pos) {
				pfId = poolist.get(i).getPfId();
				regMark = poolist.get(i).getRegMark();
				// id is a position in remains, which holds the same entries in the same order as
				// the timeList strings, so the picker index maps directly to a slot.
				startTime = remains.get(id).getStartDates();
				endTime = remains.get(id).getEndDates();
				poolId = remains.get(id).getPoolId();
				break;
			}
		}
	}

	/** 初始化ScrollerNumberPicker的data */
	private void initialTimeData(ScrollerNumberPicker view, List<String> data,
			int pos) {
		view.setData(data);
		view.setDefault(pos);
	}

	/** 选择排班 */
	private void selectOrderTime() {
		// Each opening restores the date picker to pos and the slot picker to its first entry, and
		// then calls selectTime(0) so the ids match what is displayed.
		initialTimeData(oDate, dateList, pos);

		timeList = timeLists.get(pos);
		initialTimeData(oTime, timeList, 0);

		configPopupWindow(dialogView);

		/** 预约排班id处理：与选择器默认显示的日期和时段一致 */
		selectTime(0);

		/** 选择日期 */
		oDate.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// Changing the date moves pos and resets the slot picker to entry 0; selectTime(0)
				// then re-derives the ids for that first slot.
				orderDate = dateList.get(id);
				timeList = timeLists.get(id);

				pos = id;
				oTime.setData(timeList);
				oTime.setDefault(0);
				selectTime(0);
			}
		});

		oTime.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// id is a position in timeLists.get(pos), the list currently shown in oTime.
				selectTime(id);
			}
		});
	}

	/** 配置弹出窗口 */
	private void configPopupWindow(View view) {
		// A focusable PopupWindow with a background drawable receives the back key and outside
		// touches, so it can be dismissed.
		pWindow = new PopupWindow();
		pWindow.setContentView(view);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pWindow.setAnimationStyle(R.style.PopupAnimation);
		// An alpha of 0xb0 (176 of 255, about 69%) dims the screen behind the picker with black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pWindow.setBackgroundDrawable(dw);
		pWindow.setFocusable(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float left = v.findViewById(R.id.titleLayout).getLeft();
				float top = v.findViewById(R.id.titleLayout).getTop();
				float right = tvComfire.getRight();
				float bottom = tvComfire.getBottom();

				float x = event.getX();
				float y = event.getY();

				// On release, both branches dismiss when y falls outside the span from
				// titleLayout's top to the confirm button's bottom, so the x position does not
				// change the outcome.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < left && x > right) {
						if (!(y >= top && y <= bottom)) {
							pWindow.dismiss();
						}
					} else {
						if (!(y >= top && y <= bottom)) {
							pWindow.dismiss();
						}
					}
				}
				// Returning true consumes every touch on the popup's content view.
				return true;
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the pending status polls while the screen is away; onRestart sends them again.
		polling = handler.hasMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// time is not reset here, so resumed polling continues with whatever budget was left when
		// the screen stopped.
		if (polling) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * what 1 is one isReg poll that reschedules itself, and what 3 sends regConfirm. Both take
	 * registerId from the ENTER_QUEUE reply.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("registerId", registerId);

				RegistratioImpl api = new RegistratioImpl();
				api.isReg(params, ZhenJianAppointActivity.this);

				// The check runs after the request is sent. With TIME 30, polls go out at budgets
				// 30, 27, …, 3, 0 (11 calls over about 30 seconds), and the call made at 0 is
				// followed by the failure toast.
				if (time <= 0) {
					Toast.makeText(mContext, "\u5f88\u9057\u61be\uff0c\u62a2\u53f7\u5931\u8d25\uff0c\u8bf7\u60a8\u91cd\u65b0\u9884\u7ea6",
							Toast.LENGTH_SHORT).show();
					hideProgressToast();
					btAppoint.setEnabled(true);

					time = TIME;
				} else {
					handler.sendEmptyMessageDelayed(1, 3000);

					time -= 3;
				}
				break;
			case 3:
				HashMap<String, Object> params2 = new HashMap<String, Object>();
				params2.put("registerId", registerId);

				RegistratioImpl api2 = new RegistratioImpl();
				api2.regConfirm(params2, ZhenJianAppointActivity.this);

				break;
			}
		}
	};

	@Override
	public void result(Object... object) {
		// Reply layout: object[0] is the request type, object[1] the success flag, object[2] the
		// payload, and object[3] the error text on failure.
		int type = (Integer) object[0];
		boolean isSuc = (Boolean) object[1];

		switch (type) {
		case HttpParams.GET_DOC_POOL:// 获取（复诊医生）的可预约排班表
			hideProgressToast();

			if (isSuc) {
				// An empty or null schedule leaves dateList null, so the time field then reports
				// that no slot is available.
				poolist = (ArrayList<Pool>) object[2];
				if (poolist != null && poolist.size() != 0) {
					dealWithPoolData();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.service_error),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case HttpParams.ENTER_QUEUE:// 入队
			if (isSuc) {
				Map<String, Object> map = (Map<String, Object>) object[2];
				// With an empty payload the button comes back so the user can try again.
				if (map == null || map.size() == 0) {
					btAppoint.setEnabled(true);
					hideProgressToast();
					return;
				}

				// The payload map must contain Boolean "flag". On true, "data" carries the
				// registerId used by the poll and the confirm calls.
				boolean flag = (Boolean) map.get("flag");
				if (flag) {
					registerId = (String) map.get("data");

					// The button stays disabled and the progress indicator stays up until the
					// polling ends.
					handler.sendEmptyMessage(1);
				} else {
					btAppoint.setEnabled(true);

					hideProgressToast();
					Toast.makeText(getApplicationContext(),
							map.get("msg").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				btAppoint.setEnabled(true);

				hideProgressToast();
				Toast.makeText(getApplicationContext(), object[3].toString(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case HttpParams.YN_REG:// 检测是否抢号
			if (isSuc) {
				Map<String, Object> map = (Map<String, Object>) object[2];
				// An empty reply does nothing, so the next scheduled poll still runs.
				if (map == null || map.size() == 0) {
					return;
				}

				boolean flag = (Boolean) map.get("flag");
				if (flag) {
					// Stops the pending poll so that no isReg request follows a positive answer.
					handler.removeMessages(1);
					handler.sendEmptyMessage(3);
				} else {
					// On a negative answer the progress indicator is hidden if a message is
					// present, but the next poll remains scheduled.
					String msg = map.get("msg").toString();
					if (!TextUtils.isEmpty(msg)) {
						hideProgressToast();
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case HttpParams.REG_CONFIRM:// 确认队列
			hideProgressToast();
			btAppoint.setEnabled(true);
			// The budget is reset so the next attempt starts with a full 30.
			time = TIME;
			if (isSuc) {
				Map<String, Object> map = (Map<String, Object>) object[2];
				if (map == null || map.size() == 0) {
					return;
				}

				boolean flag = (Boolean) map.get("flag");
				if (flag) {
					Toast.makeText(mContext, "\u9884\u7ea6\u6210\u529f", Toast.LENGTH_SHORT).show();

					// Closing the screen on success returns to the previous activity without a
					// result.
					ZhenJianAppointActivity.this.finish();
				} else {
					Toast.makeText(mContext, "\u5f88\u9057\u61be\uff0c\u62a2\u53f7\u5931\u8d25\uff0c\u8bf7\u60a8\u91cd\u65b0\u9884\u7ea6",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
