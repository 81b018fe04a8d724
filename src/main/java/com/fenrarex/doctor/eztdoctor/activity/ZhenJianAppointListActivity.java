/*
 * Lists the doctor's visit records, first for the past 15 days and then for any single day the
 * user picks, and hands one record back to the caller. onCreate sets the query range and requests
 * the records, and result loads the returned list into the adapter. A tap returns the record with
 * result code 11 and finishes; a long press opens a dialog whose button starts
 * ZhenJianDetailsActivity for that record.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.ZhenJian_SeeDocAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 就诊记录
 */
public class ZhenJianAppointListActivity extends FinalActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IHttpResult {
	@ViewInject(id = R.id.lv, itemClick = "onItemClick", itemLongClick = "onItemLongClick")
	private ListView lv;
	@ViewInject(click = "onClick", id = R.id.date_tv)
	private TextView tvDate;

	private ArrayList<Record_Info> recordList;
	private ZhenJian_SeeDocAdapter recordAdapter;
	private DatePickerDialog dialog;
	/** 选择的日期 */
	public int selectYear, selectMonth, selectDay;
	/** 查询时间 */
	private String startDate, endDate;
	/**
	 * PAGE starts at 1, the first page, and each request asks for PAGESIZE rows.
	 */
	private int PAGESIZE = EZTConfig.PAGE_SIZE, PAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenjian_list);

		loadTitleBar(true, "\u5c31\u8bca\u8bb0\u5f55", null);

		recordAdapter = new ZhenJian_SeeDocAdapter(this);
		lv.setAdapter(recordAdapter);

		setQueryTime();
		getRecordData();
	}

	/** 设置查询最近15天 */
	public void setQueryTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		selectYear = calendar.get(Calendar.YEAR);
		// 月份按1起计，与日期选择回调一致
		selectMonth = calendar.get(Calendar.MONTH) + 1;
		selectDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 结束
		endDate = sdf.format(calendar.getTime());
		// Calendar is lenient by default, so a negative day rolls back into earlier months. For
		// example, the 5th becomes day -10, which lands on the 18th of a preceding 28-day month,
		// 15 days earlier.
		calendar.set(Calendar.DAY_OF_MONTH, selectDay - 15);
		// 开始
		startDate = sdf.format(calendar.getTime());
	}

	private void getRecordData() {
		// Without a logged-in doctor, no request is sent and no progress indicator is shown.
		if (BaseApplication.getInstance().eztDoctor != null) {
			RegistratioImpl impl = new RegistratioImpl();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", String.valueOf(BaseApplication.getInstance().eztDoctor
					.getUserId()));
			params.put("rstatus", 6);
			params.put("rowsPerPage", PAGESIZE);// 每页行数
			params.put("page", PAGE);// 页号从1开始
			params.put("ynDoctor", "1");// 1：诊间

			// The date filter is sent only when both ends are set, which is always the case after
			// setQueryTime.
			if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				params.put("beginDate", startDate);
				params.put("endDate", endDate);
			}
			impl.getRegedRecord(params, this);
			showProgressToast();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Result code 11 and the "info" extra are exactly what
		// ZhenJianAppointActivity.onActivityResult checks for.
		setResult(11,
				new Intent().putExtra("info", recordAdapter.getList().get(
						position)));
		finish();
	}

	/** 长按查看就诊记录详情 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		hintDialog(position);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only tvDate is wired to this handler, so every click opens the date dialog.
		initialDateView();

		dialog.show();
	}

	/** 初始化日期选择器 */
	private void initialDateView() {
		// The dialog is built once and reused. Its starting date comes from the selection at the
		// first opening, and later openings show whatever the dialog last held.
		if (dialog == null)
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							selectYear = year;
							selectMonth = monthOfYear + 1;
							selectDay = dayOfMonth;

							// Month and day are zero-padded to two digits; for example, month 3
							// and day 7 become "-03-07". Start and end are then set to the same
							// day, so the query covers that single day.
							startDate = new StringBuilder()
									.append(selectYear)
									.append("-")
									.append(selectMonth < 10 ? "0"
											+ selectMonth : selectMonth)
									.append("-")
									.append(selectDay < 10 ? "0" + selectDay
											: selectDay).toString();
							endDate = startDate;
							tvDate.setText(startDate);
							getRecordData();
						}
					}, selectYear, selectMonth - 1, selectDay);
	}

	@Override
	public void result(Object... object) {
		// The progress indicator is hidden first for every reply, including replies that end in an
		// early return.
		hideProgressToast();
		if (object != null) {
			Integer taskID = (Integer) object[0];
			if (taskID != null) {
				boolean status = (Boolean) object[1];
				// On failure, object[3] holds the error text and object[2] is null.
				if (!status) {
					Toast.makeText(getApplicationContext(),
							"" + object[3], Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> map = (Map<String, Object>) object[2];
					if (map == null || map.size() == 0) {
						return;
					}
					switch (taskID) {
					case HttpParams.GET_REG_RECORD:
						// The adapter gets the "list" entry as-is, so a missing entry hands it
						// null.
						recordList = (ArrayList<Record_Info>) map.get("list");
						recordAdapter.setList(recordList);
						break;
					default:
						break;
					}

				}
			}
		}
	}

	private void hintDialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog is not cancelable, outside touches leave it open. The key listener
		// closes it on back and returns false, so the key event is not consumed.
		builder.setCancelable(false).setNegativeButton("\u67e5\u770b\u8be6\u60c5",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(mContext,
								ZhenJianDetailsActivity.class).putExtra(
								"info", recordAdapter.getList().get(pos)));
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialog != null)
						dialog.dismiss();
				}
				return false;
			}
		});
		dialog.show();
	}

}
