/*
 * Patient list for the logged-in doctor, built from registration records. getPatients requests
 * records in any status, limited to a date range when a filter is set. result keeps one record per
 * patient id in patients. showPatients then applies the age range, the first/return visit choice
 * and the name keyword locally, and stores the kept records in shown so that list rows and shown
 * share positions. The filter icon opens FiltrateActivity, whose returned FiltrateBean triggers a
 * new request. The search icon only re-filters records already loaded.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.PatientManagerAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.FiltrateBean;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 患者管理：当前医生挂号记录中的患者，可按姓名查找、按筛选条件(时间段、年龄段)筛选
 */
public class PatientManagerActivity extends FinalActivity implements IHttpResult, View.OnClickListener {
	// 查找
	@ViewInject(id = R.id.searchContent)
	private EditText etSearch;
	/**
	 * Bound by FinalActivity to onClick(View), the same method that handles the filter icon.
	 */
	@ViewInject(id = R.id.img_search, click = "onClick")
	private ImageView imgSearch;
	/**
	 * itemClick binds onItemClick(AdapterView, View, int, long) below.
	 */
	@ViewInject(id = R.id.patientList, itemClick = "onItemClick")
	private ListView lvPatient;

	// 筛选按钮
	private ImageView imgFiltrate;

	private PatientManagerAdapter adapter;
	/* 查询到的患者(每个患者一条记录) */
	private List<Record_Info> patients = new ArrayList<Record_Info>();
	/* 列表中显示的患者的记录(与列表行一一对应) */
	private List<Record_Info> shown = new ArrayList<Record_Info>();
	private FiltrateBean filtrate;
	private String keyword = "";

	private static final int REQUEST_FILTRATE = 1;
	/**
	 * onActivityResult applies a returned filter only when the result code equals this value.
	 */
	static final int RESULT_FILTRATE = 200;

	/**
	 * page and pageCount are sent as page and rowsPerPage. page stays 1 in this class, so each
	 * request asks for the first 20 records.
	 */
	private int page = 1;
	private int pageCount = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientmanager);
		// The returned image view is the right title button, kept so onClick can tell it apart
		// from the search icon.
		imgFiltrate = loadTitleBar(true, "患者管理", R.drawable.ic_filtrate);
		imgFiltrate.setOnClickListener(this);

		adapter = new PatientManagerAdapter(this);
		lvPatient.setAdapter(adapter);
		getPatients();
	}

	/**
	 * 查询挂号记录(所有状态)，有筛选的时间段时按时间段查询
	 */
	private void getPatients() {
		if (BaseApplication.getInstance().eztDoctor != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", BaseApplication.getInstance().eztDoctor.getUserId() + "");
			// rstatus "-1" matches the all-statuses note above.
			params.put("rstatus", "-1");
			params.put("rowsPerPage", pageCount);
			params.put("page", page);
			params.put("ynDoctor", "1");
			// Dates are sent only when both ends are set. Age, visit type and keyword are applied
			// locally in showPatients.
			if (filtrate != null && filtrate.getBeginDate() != null && filtrate.getEndDate() != null) {
				params.put("beginDate", filtrate.getBeginDate());
				params.put("endDate", filtrate.getEndDate());
			}
			new RegistratioImpl().getRegRecord(params, this);
			showProgressToast();
		}
	}

	/**
	 * 按年龄段、初诊/复诊和查找的姓名显示患者
	 */
	private void showPatients() {
		List<Record_Info> list = new ArrayList<Record_Info>();
		for (Record_Info record : patients) {
			// The age filter is active only when endAge is above 0. For example, beginAge 20 and
			// endAge 40 drop a patient whose computed age is 45, or whose ID card yields an empty
			// age.
			if (filtrate != null && filtrate.getEndAge() > 0) {
				// 年龄由身份证号计算，无法计算的不在年龄段内
				String age = StringUtil.getAgeByIdCard(record.getIdCard());
				if (age.length() == 0 || Integer.parseInt(age) < filtrate.getBeginAge()
						|| Integer.parseInt(age) > filtrate.getEndAge()) {
					continue;
				}
			}
			// 预约：1 初诊(orderType 0)，0 复诊(orderType 1)，2 全部
			if (filtrate != null && filtrate.getOrderStatus() != 2
					&& record.getOrderType() == filtrate.getOrderStatus()) {
				// A record is skipped when its orderType equals orderStatus, which keeps the other
				// type. orderStatus 1 drops orderType 1 and keeps first visits (orderType 0).
				continue;
			}
			// The keyword is a case-sensitive substring match. An empty keyword keeps every
			// record; once a keyword is set, records without a name are dropped.
			if (keyword.length() > 0
					&& (record.getPatientName() == null || !record.getPatientName().contains(keyword))) {
				continue;
			}
			list.add(record);
		}
		// shown must be replaced together with the adapter rows, because onItemClick indexes shown
		// by the clicked row position.
		shown = list;
		List<Patient> rows = new ArrayList<Patient>();
		for (Record_Info record : list) {
			rows.add(toPatient(record));
		}
		adapter.setList(rows);
		if (list.size() == 0) {
			Toast.makeText(getApplicationContext(), "暂无患者", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 挂号记录对应的患者行：姓名、就诊日期(createTime)、就诊时段(operateTime)、初诊/复诊(state)
	 */
	private Patient toPatient(Record_Info record) {
		Patient p = new Patient();
		p.setName(record.getPatientName() == null ? "匿名" : record.getPatientName());
		// Sex is 1 when StringUtil reports F for the ID card, and 0 for anything else.
		p.setSex("F".equals(StringUtil.getGenderByIdCard(record.getIdCard())) ? 1 : 0);
		String begin = record.getBeginTime();
		String end = record.getEndTime();
		// beginTime and endTime are read as a date, a space, then a time with seconds. The text
		// before the space becomes the create time. Times 08:30:00 and 09:00:00 produce the
		// operate time 08:30-09:00.
		p.setCreateTime(begin.substring(0, begin.indexOf(" ")));
		p.setOperateTime(begin.substring(begin.indexOf(" ") + 1, begin.lastIndexOf(":")) + "-"
				+ end.substring(end.indexOf(" ") + 1, end.lastIndexOf(":")));
		// orderType 0 is shown as a first visit; any other value is shown as a return visit.
		p.setState(record.getOrderType() == 0 ? "初诊" : "复诊");
		return p;
	}

	@Override
	public void onClick(View v) {
		if (v == imgFiltrate) {
			startActivityForResult(new Intent(mContext, FiltrateActivity.class), REQUEST_FILTRATE);
		} else if (v.getId() == R.id.img_search) {
			// The keyword is kept and reapplied by every later showPatients, including after a new
			// filtered fetch.
			keyword = etSearch.getText().toString().trim();
			hideSoftInput(v);
			showPatients();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入患者详情
		Intent intent = new Intent(this, PatientDetailActivity.class);
		intent.putExtra("enterType", 0);
		// position maps straight into shown, because the adapter rows were built from it in the
		// same order.
		intent.putExtra("record", shown.get(position));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen, another result code or missing data leaves the current filter
		// and list unchanged.
		if (requestCode == REQUEST_FILTRATE && resultCode == RESULT_FILTRATE && data != null) {
			filtrate = (FiltrateBean) data.getSerializableExtra("filtrate");
			getPatients();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		Integer taskID = (Integer) object[0];
		boolean status = (Boolean) object[1];
		if (!status) {
			// On a failed call, object[3] carries the message shown to the user.
			Toast.makeText(getApplicationContext(), object[3] + "", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = (Map<String, Object>) object[2];
		if (taskID != HttpParams.GET_REG_RECORD || map == null || map.size() == 0) {
			return;
		}
		// A false flag shows the server's msg and leaves the previous list in place.
		if (!(Boolean) map.get("flag")) {
			Toast.makeText(getApplicationContext(), map.get("msg") + "", Toast.LENGTH_SHORT).show();
			return;
		}
		// 同一患者的多条挂号记录只显示第一条
		patients = new ArrayList<Record_Info>();
		List<Record_Info> list = (List<Record_Info>) map.get("list");
		if (list != null) {
			HashSet<String> ids = new HashSet<String>();
			for (Record_Info record : list) {
				// HashSet.add returns false for an id already seen, so only the first record per
				// patient id is kept, in server order. Records with no patient id are all kept.
				if (record.getPatientId() == null || ids.add(record.getPatientId())) {
					patients.add(record);
				}
			}
		}
		showPatients();
	}
}
