/*
 * Lists a doctor's registration records of one status (itemType) over a date range, with
 * pull-to-refresh and paged loading. onCreate reads itemType and a NumsStats from the extras, and
 * initDate widens the stats month to that whole month. setOrderRecord then sends the first
 * request. Tapping year, month or day opens a date picker, and a picked date narrows the range to
 * that single day and reloads from page 1. result merges each returned page into the
 * OrderDetailAdapter list and switches auto load-more on or off depending on whether a full page
 * came back. The fields page, list, startDate and endDate tie each request to its callback.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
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
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约&就诊详情类
 */
public class TreatmentDetailActivity extends FinalActivity implements IHttpResult,AdapterView.OnItemClickListener, PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener{
	@ViewInject(id=R.id.title_tv)
	private TextView title;
	@ViewInject(id=R.id.patientList,itemClick="onItemClick")
	private PullToRefreshListView patientList;
	
	@ViewInject(id=R.id.timeLayout)
	private LinearLayout timeLayout;
	@ViewInject(click="onClick",id=R.id.year)
	private TextView year;
	@ViewInject(click="onClick",id=R.id.month)
	private TextView month;
	@ViewInject(click="onClick",id=R.id.day)
	private TextView day;
	
	@ViewInject(id=R.id.putNumsLabel)
	private TextView putNumsLabel;
	@ViewInject(id=R.id.leftNumsLabel)
	private TextView leftNumsLabel;
	@ViewInject(id=R.id.orderNums)
	private TextView orderNums;
	@ViewInject(id=R.id.leftNums)
	private TextView leftNums;
	@ViewInject(id=R.id.date)
	private TextView date;
	
	@ViewInject(id=R.id.timeSelect)
	private TextView timeSelect;
	
	private PopupWindow pWindow;
	private View pView;
	private ListView pList;
	private PopupWindowAdapter popupAdapter;
	private OrderDetailAdapter adapter;
	
	private DatePickerDialog dialog;
	
	private List<Record_Info> list;
	
	/**
	 * One-based page number. It resets to 1 on refresh or a new date and steps back by one when a
	 * later page fails.
	 */
	private int page = 1;			//分页
	/**
	 * Rows per page. A returned page shorter than this is treated as the last one.
	 */
	private int pageCount = 20;		
	private int selectYear;			//选择年份
	private int selectMonth;		//选择月份
	private int selectDay;			//选择天
	/**
	 * Range bounds in year-month-day form. They are sent only when both are non-null.
	 */
	private String startDate;		//开始日期
	private String endDate;			//结束日期
	
	/**
	 * Records which text view a popup choice should write into.
	 */
	private int selectWhich;		//选择哪一个(1:年2:月3:日)
	/**
	 * 由 0:预约、¬ 1:注销预约、¬2:爽约 3:签到挂号 4:签退 5:过号 7:预约爽约 6:就诊记录时 代表 按天统计总预约数；
	 */
	private int itemType = 0;	//记录类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		loadTitleBar(true, "预约详情", null);
		timeSelect.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			itemType = bundle.getInt("itemType");
			
			NumsStats numsStats = (NumsStats) bundle.getSerializable("numRate");
			// The stats date is treated as a year and month. Appending "-01" gives initDate a
			// parseable first-of-month date.
			startDate = numsStats!=null?numsStats.getRegDate():null;
			if(!TextUtils.isEmpty(startDate)){
				startDate += "-01";
				initDate();
			}
			
			if(numsStats!=null){
				// Runs after initDate, so the date label is built from the rewritten
				// first-of-month startDate.
				initData(numsStats);
			}
		}
		adapter = new OrderDetailAdapter(this);
		patientList.setAdapter(adapter);
		
		//ListView常用设置
		patientList.setCanLoadMore(true);
		patientList.setCanRefresh(true);
		patientList.setAutoLoadMore(true);
		patientList.setMoveToFirstItemAfterRefresh(false);
		patientList.setDoRefreshOnUIChanged(false);
		patientList.setOnLoadListener(this);
		patientList.setOnRefreshListener(this);
		patientList.setOnItemClickListener(this);
		
		configPopupWindow();
		
		// The first load uses page 1, plus the month range if the stats carried a date.
		setOrderRecord(itemType);
	}
	
	public void initData(NumsStats numsStats) {
		// Type 6 is the visit record, so the two counters are relabelled as appointments and
		// visits.
		if(itemType==6){
			putNumsLabel.setText("预约数");
			leftNumsLabel.setText("就诊数");
			title.setText("就诊详情");
		}else{
			putNumsLabel.setText("放号数");
			leftNumsLabel.setText("剩余号数");
			title.setText("预约详情");
		}
		orderNums.setText(numsStats.getRegNums()+"");
		leftNums.setText(numsStats.getRemainNums()+"");
		if(!TextUtils.isEmpty(startDate)){
			// Drops the text after the last dash, so a value like "Y-MM-01" is shown as "Y-MM".
			date.setText(startDate.subSequence(0, startDate.lastIndexOf("-")));
		}
	}
	
	/**
	 * All three date views open the same full-date dialog. selectWhich only decides where a popup
	 * choice is written.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.year:
			selectWhich = 1;
			break;
		case R.id.month:
			selectWhich = 2;
			break;
		case R.id.day:
			selectWhich = 3;
			break;
		default:
			break;
		}
		// The dialog is rebuilt on every tap so it opens on the currently selected date.
		initDate2();
		dialog.show();
	}
	
	/**
	 * 获取预约就诊记录
	 * @param type 类别(整型值)
	 * 接口参数：userId，rstatus：查询状态，如果为-1，则查询所有状态的，其他的按相应状态查询； 0:预约、¬ 1:注销预约、¬2:爽约 3:签到挂号
		4:签退 5:过号 7:预约爽约
		rowsPerPage：每页显示记录数
		page：当前页
		beginDate：查询的开始日期
		endDate：查询的结束日期
	 * ynDoctor：是否查询医生端记录，1，是，0：否
	 */
	public void setOrderRecord(int type){
		// Nothing is requested without a logged-in doctor, so no progress toast is shown either.
		if(BaseApplication.getInstance().eztDoctor!=null){
			RegistratioImpl imple = new RegistratioImpl();
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("userId", BaseApplication.getInstance().eztDoctor.getUserId()+"");
			parms.put("rstatus", type+"");
			parms.put("rowsPerPage", pageCount);
			parms.put("page", page);
			parms.put("ynDoctor", "1");
			// Without both bounds the query is not limited by date.
			if(startDate!=null&&endDate!=null){
				parms.put("beginDate", startDate);
				parms.put("endDate", endDate);
			}
			
			imple.getRegRecord(parms, this);
			showProgressToast();
		}
	}
	
	/**
	 * 配置Popup窗变
	 */
	public void configPopupWindow(){
		pView = View.inflate(this, R.layout.popwindow_choice, null);
		// The popup is one third of the window wide.
		pWindow = new PopupWindow(pView, getWindowWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		// A background drawable is needed for outside touches to dismiss the popup on older
		// Android versions.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		
		pList = (ListView) pView.findViewById(R.id.pop_list);
		pList.setVerticalScrollBarEnabled(false);
		popupAdapter = new PopupWindowAdapter(this);
		pList.setAdapter(popupAdapter);
		// Shares onItemClick with the record list; the parent view id tells the two apart.
		pList.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化日期选择器
	 */
	public void initDate2(){
		dialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				selectYear = year;
				// DatePicker months are zero-based, hence the +1 here and the -1 when the dialog
				// is constructed.
				selectMonth = monthOfYear+1;
				selectDay = dayOfMonth;
				
				// Month and day are zero-padded, so month 3 and day 7 give "Y-03-07".
				startDate = selectYear+"-"+(selectMonth<10?"0"+selectMonth:selectMonth)+"-"+(selectDay<10?"0"+selectDay:selectDay);
				// Equal bounds query a single day.
				endDate = startDate;
				
				TreatmentDetailActivity.this.year.setText(selectYear+"年");
				TreatmentDetailActivity.this.month.setText(selectMonth+"月");
				TreatmentDetailActivity.this.day.setText(selectDay+"");
				
				// A new range must start from the first page.
				page = 1;
				setOrderRecord(itemType);
			}
		},  selectYear, selectMonth-1, selectDay);
	}
	
	/**
	 * 初始化日期
	 * 获取选中日期的年、月
	 */
	public void initDate(){
		Calendar calendar = Calendar.getInstance();
		// The legacy Date(String) parser is given slashes in place of dashes.
		calendar.setTime(new Date(startDate.replaceAll("-", "/")));
		
		// The last day of the month becomes the end bound; a 30-day month gives an endDate ending
		// in "-30".
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		selectYear = calendar.get(Calendar.YEAR);
		selectMonth = calendar.get(Calendar.MONTH)+1;
		selectDay = 1;
		
		startDate = selectYear+"-"+(selectMonth<10?"0"+selectMonth:selectMonth)+"-"+"01";
		// maxDay is at least 28, so it needs no padding.
		endDate = selectYear+"-"+(selectMonth<10?"0"+selectMonth:selectMonth)+"-"+maxDay;
		
		year.setText(selectYear+"年");
		month.setText(selectMonth+"月");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId()==R.id.pop_list){
			String temp = popupAdapter.getList().get(position);
			if(selectWhich==1){
				year.setText(temp+"年");
			}else if(selectWhich==2){
				month.setText(temp+"月");
			}else{
				day.setText(temp+"");
			}
			
			pWindow.dismiss();
		}else{
			Intent intent = new Intent(this,UserDetailActivity.class);
			intent.putExtra("enterType", itemType);
			// Passes the adapter record at position minus one, so list position 1 maps to the
			// first record.
			intent.putExtra("record", adapter.getList().get(position-1));
			startActivity(intent);
		}
	}

	@Override
	public void result(Object... object) {
		hideProgressToast();
		
		if(object!=null){
			Object[] obj = object;
			// Index 0 holds the task id, 1 the status, 2 the data map and 3 the error message.
			Integer taskID = (Integer) obj[0];//请求任务id
			if(taskID!=null){
				boolean status = (Boolean) obj[1];//接口返回状态
				
				if(!status){
					//请求失败：页码退回（点击底部重取该页），刷新、加载更多收起
					if(page>1){
						page--;
						patientList.setAutoLoadMore(false);
					}
					patientList.onRefreshComplete();
					patientList.onLoadMoreComplete();
					Toast.makeText(getApplicationContext(), obj[3]+"", Toast.LENGTH_SHORT).show();
				}else{
					//请求成功
					Map<String, Object>map = (Map<String, Object>) obj[2];
					if(map!=null&&map.size()!=0){
						// A non-empty map is expected to carry "flag". When flag is false, the
						// list views are left unchanged.
						boolean flag = (Boolean) map.get("flag");
						
						if(taskID==HttpParams.GET_REG_RECORD){
							//获取预约详情
							List<Record_Info> adapterList = null;
							
							// The list briefly holds only the new page, then is replaced by the
							// merged adapter list below. That way onLoadMore measures the whole
							// list.
							list = (List<Record_Info>) map.get("list");
							if(flag){
								if(list!=null&&list.size()>0){
									if(page==1){
										adapterList = list;
										// A short first page, for example 12 rows out of 20, means
										// there are no more pages.
										if(list.size()<pageCount){
											patientList.setAutoLoadMore(false);
											patientList.onLoadMoreComplete();
										}else{
											patientList.setAutoLoadMore(true);
										}
										patientList.onRefreshComplete();
									}else{
										// Later pages are appended to the adapter's own list in
										// place, which is then set again.
										adapterList = adapter.getList();
										if(adapterList!=null&&adapterList.size()>0){
											adapterList.addAll(list);
										}else{
											adapterList = list;
										}
										
										if(list.size()<pageCount){
											patientList.setAutoLoadMore(false);
										}else{
											patientList.setAutoLoadMore(true);
										}
										patientList.onLoadMoreComplete();
									}
									adapter.setList(adapterList);//设置数据
								}else{
									// An empty first page clears the adapter and reports that
									// there is no data.
									if(page==1){
										patientList.setAdapter(adapter);
										adapter.setList(list);
										patientList.onRefreshComplete();
										Toast.makeText(TreatmentDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
									}else{
										// An empty later page ends load-more and keeps the
										// accumulated list as the current one.
										if(adapter.getList()!=null){
											patientList.setAutoLoadMore(false);
											patientList.onLoadMoreComplete();
											adapterList = adapter.getList();
										}else{
											patientList.onRefreshComplete();
										}
									}
								}
								if(adapterList!=null){
									// With two full pages loaded, list now holds 40 rows, so
									// onLoadMore keeps asking for more.
									list = adapterList;
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh reloads page 1 over the current date range.
		page = 1;
		patientList.setAutoLoadMore(true);	//刷新时置位为可加载
		setOrderRecord(itemType);
	}

	@Override
	public void onLoadMore() {
		if(list!=null){
			// A merged list under 20 rows means only one short page exists, so loading stops here.
			if(list.size()<pageCount){
				patientList.setAutoLoadMore(false);
				patientList.onLoadMoreComplete();
			}else{
				// The page is advanced before the request, and result steps it back if the request
				// fails.
				page++;
				setOrderRecord(itemType);
			}
		}
	}
}
