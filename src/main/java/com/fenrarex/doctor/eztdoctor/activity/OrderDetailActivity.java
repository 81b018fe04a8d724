/*
 * Shows registration records for one date, with an optional filter by time slot. onCreate reads
 * itemType and a NumsStats extra, sets both query dates to its registration date, shows the
 * counts, builds the popup and calls setOrderRecord. The RegistratioImpl response arrives in
 * result(), which stores the full record list and shows it. Once the list is loaded, tapping
 * timeSelect fills the popup with distinct, sorted slot labels taken from each record's begin and
 * end times. Picking a label filters the stored list into the adapter, and tapping a patient row
 * opens UserDetailActivity with that record.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.OrderDetailAdapter;
import com.fenrarex.doctor.eztdoctor.adapter.PopupWindowAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	预约详情页
 */
public class OrderDetailActivity extends FinalActivity implements IHttpResult,AdapterView.OnItemClickListener {
	@ViewInject(id=R.id.patientList,itemClick="onItemClick")
	private ListView patientList;
	/**
	 * Shows either the full list or the subset matching the chosen time slot.
	 */
	private OrderDetailAdapter adapter;
	// 时间选择
	@ViewInject(id=R.id.timeSelect,click="onClick")
	private TextView timeSelect;
	
	@ViewInject(id=R.id.date)
	private TextView date;
	
	@ViewInject(id=R.id.orderNums)
	private TextView orderNums;
	@ViewInject(id=R.id.leftNums)
	private TextView leftNums;
	// 月天二级菜单
	@ViewInject(id=R.id.timeLayout)
	private LinearLayout timeLayout;
	@ViewInject(id=R.id.month,click="onClick")
	private TextView month;
	@ViewInject(id=R.id.day,click="onClick")
	private TextView day;
	@ViewInject(id=R.id.year,click="onClick")
	private TextView year;
	
	// PopupWindow
	private PopupWindow pWindow;
	private ListView pList;
	private View pView;
	private PopupWindowAdapter popupAdapter;
	
	/**
	 * itemType 0 shows the slot selector and hides timeLayout; any other value does the reverse.
	 * It also becomes the query status.
	 */
	private int itemType=0;
	/**
	 * Page and page size are never changed in this class, so only the first 20 records are
	 * requested.
	 */
	private int page=1;
	private int pageCount=20;
	/**
	 * Full, unfiltered records from the latest GET_REG_RECORD response. It stays null until then,
	 * which makes onClick ignore taps.
	 */
	private List<Record_Info> list;
	/**
	 * Both dates are set to the same registration date, so the query covers one day. Without
	 * extras they stay null and no date filter is sent.
	 */
	private String startDate,endDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		loadTitleBar(true, "预约详情", null);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			itemType = bundle.getInt("itemType");
			// 获取预约相关情况
			NumsStats nums = (NumsStats) bundle.getSerializable("numRate");
			startDate = nums.getRegDate();
			endDate = startDate;
			
			if(itemType==0){
				timeSelect.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.GONE);
			}
			else{
				timeSelect.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
			}
				
			orderNums.setText(nums.getRegNums()+"");
			leftNums.setText(nums.getRemainNums()+"");
		}
		// With no extras, startDate is null here.
		date.setText(startDate);
		// 患者列表适配器
		adapter = new OrderDetailAdapter(this);
		patientList.setAdapter(adapter);
		
		// Builds pList and popupAdapter before any request, so showTimeSelector can fill them once
		// data arrives.
		configPopupWindow();
		// 查询预约详情
		setOrderRecord(itemType);
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		date.setText("");
		orderNums.setText("");
		leftNums.setText("");
	}
	/**
	 * 根据预约情况查询预约列表
	 * @param status
	 */
	public void setOrderRecord(int status){
		if(BaseApplication.getInstance().eztDoctor!=null){
			RegistratioImpl reg = new RegistratioImpl();
			
			HashMap<String, Object> params=new HashMap<String,Object>();
			params.put("userId", BaseApplication.getInstance().eztDoctor.getUserId()+"");
			// Status 0 is sent as the Integer 3, and any other value as its String, so 2 becomes
			// "2".
			params.put("rstatus", status==0?3:(status+""));
			params.put("rowsPerPage", pageCount);
			params.put("page", page);
			params.put("ynDoctor", "1");//是否显示医生信息,1是
			// Date parameters are omitted unless both dates are set.
			if(startDate!=null&&endDate!=null){
				params.put("beginDate", startDate);
				params.put("endDate", endDate);
			}
			
			reg.getRegRecord(params, this);
			
			showProgressToast();
		}
	}

	public void onClick(View v) {
		// The list null check ignores taps that come before the record response.
		if(v.getId() == R.id.timeSelect && list != null){
			// 显示时间段选择列表
			showTimeSelector();
			
			pWindow.showAsDropDown(v, 0, 0);
		}
	}
	
	/**
	 * 时间选择列表
	 */
	public void showTimeSelector(){
		// 处理患者列表信息，根据时间段将患者分组
		List<String> tList = new ArrayList<String>();
		
		// list is set only by the task 4 response; onClick opens the selector only after that.
		for(int i = 0; i < list.size(); i++){
			// The substring runs from the first space to the last colon, so "D 08:30:00" yields "
			// 08:30" with its leading space kept.
			String st = list.get(i).getBeginTime();
			st = st.substring(st.indexOf(" "), st.lastIndexOf(":"));
			String et = list.get(i).getEndTime();
			et = et.substring(et.indexOf(" "), et.lastIndexOf(":"));
			// Labels look like " 08:30 —  09:00". The sort below is lexicographic, which orders
			// them by time only when hours are zero-padded.
			tList.add(st + " — " + et);
		}
		//去除list中相同的数据
		tList = StringUtil.removeDuplicate(tList);
		//将时间按早晚顺序从小到大排列
		Collections.sort(tList);
		// pList is set in configPopupWindow during onCreate, so this check passes once the screen
		// is built.
		if(pList != null){
			popupAdapter.setList(tList);
		}
		
	}
	
	/**
	 * 根据时间段获取患者信息
	 * @param time	时间段
	 */
	public void getPatientByTime(String time){
		// Labels are rebuilt exactly as showTimeSelector builds them; any format difference would
		// match no records.
		List<Record_Info> tempList = new ArrayList<Record_Info>();
		for(int i = 0; i < list.size(); i++){
			String st = list.get(i).getBeginTime();
			st = st.substring(st.indexOf(" "), st.lastIndexOf(":"));
			String et = list.get(i).getEndTime();
			et = et.substring(et.indexOf(" "), et.lastIndexOf(":"));
			if(time.equals(st + " — " + et)){
				tempList.add(list.get(i));
			}
		}
		
		// Only the adapter gets the subset; list stays whole, so another slot can be chosen later.
		adapter.setList(tempList);
	}
	
	public void configPopupWindow(){
		pView = View.inflate(this, R.layout.popwindow_choice, null);
		pWindow = new PopupWindow(pView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		// A background drawable is set alongside outside-touchable so that taps outside the popup
		// dismiss it.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		
		pList = (ListView) pView.findViewById(R.id.pop_list);
		
		popupAdapter = new PopupWindowAdapter(this);
		pList.setAdapter(popupAdapter);
		// This activity handles item clicks from both lists; onItemClick tells them apart by the
		// parent's id.
		pList.setOnItemClickListener(this);
	}

	@Override
	public void result(Object... object) {
		hideProgressToast();
		if (object != null) {
			Object[] obj = object;
			// Same layout as elsewhere: task id, success flag, result map, then error message.
			Integer taskID = (Integer) obj[0];
			if (taskID != null) {
				boolean status = (Boolean) obj[1];
				if (!status) {
					Toast.makeText(getApplicationContext(), obj[3] + "",
							Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> map = (Map<String, Object>) obj[2];
					if (map == null || map.size() == 0) {
						return;
					}
					boolean flag = (Boolean) map.get("flag");
					// Only GET_REG_RECORD responses replace the stored list.
					if (taskID == HttpParams.GET_REG_RECORD) {
						list = (List<Record_Info>) map.get("list");
						adapter.setList(list);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.pop_list){
			// The chosen label becomes both the selector's text and the filter key passed below.
			timeSelect.setText(pList.getAdapter().getItem(position).toString());
			// 选择列表信息或消失
			pWindow.dismiss();
			// 根据时间段显示该时间段患者
			getPatientByTime(timeSelect.getText().toString());
		}
		else{
			// 进入患者详情
			Intent intent = new Intent(this,UserDetailActivity.class);
			intent.putExtra("enterType", itemType);
			// Rows are offset by one from records, so row 1 maps to record 0 of the adapter's
			// current list.
			intent.putExtra("record", adapter.getList().get(position-1));
			startActivity(intent);
		}
	}
}
