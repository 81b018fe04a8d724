/*
 * Lets the doctor choose bookable call slots for each weekday. getCallTimeList loads the full slot
 * list and the already selected slots for the current week. initGridView splits the slots by
 * timeMark into four periods, each with its own grid adapter built around a boolean array. Ticks
 * from the grid items and the per-period "all" boxes write into those arrays. Confirming, or
 * switching weekday, posts the ticked ids for the current week. A successful save triggers a
 * reload that rebuilds every grid and array.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.CallTimeAdapter;
import com.fenrarex.doctor.eztdoctor.adapter.WeekSelectAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.CallTimeList;
import com.fenrarex.doctor.eztdoctor.customView.MyGridView;
import com.fenrarex.doctor.eztdoctor.impl.SettingImpl;
import com.fenrarex.doctor.eztdoctor.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 〈设置预约通话时间〉
 */
public class SettingCallTimeActivity extends FinalActivity implements
		IHttpResult, CallTimeAdapter.onCheckBoxListener, CompoundButton.OnCheckedChangeListener , View.OnClickListener  {

	/**
	 * The confirm view returned by the title bar. onClick compares against it by identity to start
	 * a save.
	 */
	private TextView affirm;
	// list
	private List<CallTimeList> list;
	// 服务ID，获取列表后赋值为相应的服务ID
	private int serviceId;
	private int week = 1;//当前选中的星期，从1开始，对应列表位置+1
	// checkbox
	@ViewInject(id = R.id.morningAll)
	private CheckBox morningAll;
	@ViewInject(id = R.id.noonAll)
	private CheckBox noonAll;
	@ViewInject(id = R.id.afternoonAll)
	private CheckBox afternoonAll;
	@ViewInject(id = R.id.nightAll)
	private CheckBox nightAll;
	// gridView
	@ViewInject(id = R.id.morningList)
	private MyGridView morningList;
	@ViewInject(id = R.id.noonList)
	private MyGridView noonList;
	@ViewInject(id = R.id.afternoonList)
	private MyGridView afternoonList;
	@ViewInject(id = R.id.nightList)
	private MyGridView nightList;
	
	@ViewInject(id = R.id.weekList,itemClick="onItemClick")
	private ListView weekList;
	private WeekSelectAdapter weekAdapter;

	//关联的list
	private List<CallTimeList> selectList;//该周 已经被选中的
	
	// adapter
	private CallTimeAdapter mAdapter;
	private CallTimeAdapter nAdapter;
	private CallTimeAdapter aAdapter;
	private CallTimeAdapter ngAdapter;

	// ischeck
	private boolean[] mIsCheck;
	private boolean[] nIsCheck;
	private boolean[] aIsCheck;
	private boolean[] ngIsCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingcalltime);
		affirm = loadTitleBar(true, "设置预约通话时间", "确定");
		affirm.setOnClickListener(this);
		initWeekdays();
		getCallTimeList();
		morningAll.setOnCheckedChangeListener(this);
		noonAll.setOnCheckedChangeListener(this);
		afternoonAll.setOnCheckedChangeListener(this);
		nightAll.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v == affirm){
			//确定
			setDPCallTime();
		}
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Also fires from setChecked calls inside initTimeStatus, not only from user taps. Before
		// the first list load the arrays are null, so nothing happens.
		boolean[] tempBool = null;
		CallTimeAdapter adapter = null;
		switch (buttonView.getId()) {
		case R.id.morningAll:
			tempBool = mIsCheck;
			adapter = mAdapter;
			break;
		case R.id.noonAll:
			tempBool = nIsCheck;
			adapter = nAdapter;
			break;
		case R.id.afternoonAll:
			tempBool = aIsCheck;
			adapter = aAdapter;
			break;
		case R.id.nightAll:
			tempBool = ngIsCheck;
			adapter = ngAdapter;
		}
		if(tempBool!=null){
			if (isChecked) {
				// Ticking or unticking an "all" box overwrites the whole period. For example, a
				// 3-slot morning array becomes {true,true,true}, whatever was ticked before.
				for (int i = 0; i < tempBool.length; i++) {
					tempBool[i] = true;
				}
			} else {
				for (int i = 0; i < tempBool.length; i++) {
					tempBool[i] = false;
				}
			}			
			adapter.notifyDataSetChanged();
		}
	}
	
	public void initWeekdays(){
		String[] dayArry=getResources().getStringArray(R.array.weekdays);
		weekAdapter=new WeekSelectAdapter(this);
		weekList.setAdapter(weekAdapter);
		weekAdapter.setList(dayArry);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Before the selected day changes, the old day's ticks are saved under the old week value.
		// The list is reloaded only after that save succeeds, in result task 2, and by then week
		// holds the new day. Until a time list has built the grids there is nothing to save, and
		// the day stays.
		if (week!=position+1 && mAdapter!=null) {
			weekAdapter.setSelectedPosition(position);
			weekAdapter.notifyDataSetChanged();
			//保存当前数据	
			setDPCallTime();
			week=position+1;
		}
		
	};

	// 初始化数组
	public void initGridView() {
		// The serviceId comes from the first slot. An empty list keeps the previous value, which
		// starts at 0.
		if(list.size()>0){
			serviceId = list.get(0).getServiceId();	
		}
		
		List<CallTimeList> mList = new ArrayList<CallTimeList>();
		List<CallTimeList> nList = new ArrayList<CallTimeList>();
		List<CallTimeList> aList = new ArrayList<CallTimeList>();
		List<CallTimeList> ngList = new ArrayList<CallTimeList>();
		for (int i = 0; i < list.size(); i++) {
			CallTimeList callTime = list.get(i);
			// Entries with a timeMark outside 0 to 3 go into no grid and can never be ticked or
			// saved.
			if (callTime.getTimeMark() == 0) {
				mList.add(callTime);
			} else if (callTime.getTimeMark() == 1) {
				nList.add(callTime);
			} else if (callTime.getTimeMark() == 2) {
				aList.add(callTime);
			} else if (callTime.getTimeMark() == 3) {
				ngList.add(callTime);
			}
		}

		// ischeck
		mIsCheck = new boolean[mList.size()];
		nIsCheck = new boolean[nList.size()];
		aIsCheck = new boolean[aList.size()];
		ngIsCheck = new boolean[ngList.size()];
		// 上午
		mAdapter = new CallTimeAdapter(this, mIsCheck);
		morningList.setAdapter(mAdapter);
		mAdapter.setList(mList);
		mAdapter.setOnCheckBoxListener(this);
		// 中午
		nAdapter = new CallTimeAdapter(this, nIsCheck);
		noonList.setAdapter(nAdapter);
		nAdapter.setList(nList);
		nAdapter.setOnCheckBoxListener(this);
		// 下午
		aAdapter = new CallTimeAdapter(this, aIsCheck);
		afternoonList.setAdapter(aAdapter);
		aAdapter.setList(aList);
		aAdapter.setOnCheckBoxListener(this);
		// 晚上
		ngAdapter = new CallTimeAdapter(this, ngIsCheck);
		nightList.setAdapter(ngAdapter);
		ngAdapter.setList(ngList);
		ngAdapter.setOnCheckBoxListener(this);
		
		// Must run after all four adapters exist, since it reads their lists and counts.
		initTimeStatus();
	}
	
	public void initTimeStatus(){
		// Each box that goes from ticked to unticked here fires onCheckedChanged. That clears its
		// period's array before the selected slots are marked below.
		morningAll.setChecked(false);
		noonAll.setChecked(false);
		afternoonAll.setChecked(false);
		nightAll.setChecked(false);
		if (selectList!=null&&selectList.size()!=0) {
			// One count per period, over all selected entries: a period's "all" box is ticked when
			// every one of its slots is selected.
			int count=0, nCount=0, aCount=0, ngCount=0;
			for (int i = 0; i < selectList.size(); i++) {
				CallTimeList sTime=selectList.get(i);
				List<CallTimeList> tList;
				//上午
				tList=mAdapter.getList();
				for (int j = 0; j < tList.size(); j++) {
					CallTimeList time=tList.get(j);
					// A slot counts as selected when a selected entry's callScheduleId equals the
					// slot id and the entry belongs to the current week.
					if (sTime.getCallScheduleId()==time.getId()&&sTime.getWeek()==week) {
						mIsCheck[j]=true;
						count++;
					}
				}
				// Checked after each selected entry, against the period's running count. For
				// example, with 2 morning slots and both selected, count reaches 2 on the second
				// entry and the box is ticked. A period with no slots has a count of 0, so its box
				// is ticked after the first entry.
				if (count==mAdapter.getCount()) {
					morningAll.setChecked(true);
					count=0;
				}
				mAdapter.notifyDataSetChanged();
				//中午
				tList=nAdapter.getList();
				for (int j = 0; j < tList.size(); j++) {
					CallTimeList time=tList.get(j);
					if (sTime.getCallScheduleId()==time.getId()&&sTime.getWeek()==week) {
						nIsCheck[j]=true;
						nCount++;
					}
				}
				if (nCount==nAdapter.getCount()) {
					noonAll.setChecked(true);
					nCount=0;
				}
				nAdapter.notifyDataSetChanged();
				//下午
				tList=aAdapter.getList();
				for (int j = 0; j < tList.size(); j++) {
					CallTimeList time=tList.get(j);
					if (sTime.getCallScheduleId()==time.getId()&&sTime.getWeek()==week) {
						aIsCheck[j]=true;
						aCount++;
					}
				}
				if (aCount==aAdapter.getCount()) {
					afternoonAll.setChecked(true);
					aCount=0;
				}
				aAdapter.notifyDataSetChanged();
				//晚上
				tList=ngAdapter.getList();
				for (int j = 0; j < tList.size(); j++) {
					CallTimeList time=tList.get(j);
					if (sTime.getCallScheduleId()==time.getId()&&sTime.getWeek()==week) {
						ngIsCheck[j]=true;
						ngCount++;
					}
				}
				if (ngCount==ngAdapter.getCount()) {
					nightAll.setChecked(true);
					ngCount=0;
				}
				ngAdapter.notifyDataSetChanged();
			}
		}
		
	}

	// 得到list
	public void getCallTimeList() {
		if(BaseApplication.getInstance().eztDoctor!=null){
			HashMap<String, Object> p = new HashMap<String, Object>();
			p.put("userId", ""+BaseApplication.getInstance().eztDoctor.getUserId());
			// The current week goes to the server as a string, from 1 for the first weekday row
			// upward.
			p.put("weekDay", ""+week);
			SettingImpl impl = new SettingImpl();
			impl.dpCallTime(p, this);
			showProgressToast();
		}		
	}
	
	//更新选中的数据
	public void setDPCallTime() {
		// mAdapter is null until the first list has built the grids, so nothing is saved before
		// that.
		if(BaseApplication.getInstance().eztDoctor!=null&&mAdapter!=null){
			HashMap<String, Object> p = new HashMap<String, Object>();
			p.put("userId", ""+BaseApplication.getInstance().eztDoctor.getUserId());
			p.put("weekDay", ""+week);
			p.put("serviceId", ""+serviceId);
			// A JSON array of the ticked slot ids, built by checkedTime, for example [12,15].
			p.put("check", checkedTime());
			SettingImpl impl = new SettingImpl();
			impl.setDPCallTime(p, this);
			showProgressToast();
		}		
	}

	@Override
	public void onCheckBox(int position, CallTimeList timeList, boolean bool) {
		// position is the index inside that period's own list, so the timeMark picks which array
		// to write.
		int mark = timeList.getTimeMark();
		switch (mark) {
		case 0:
			mIsCheck[position] = bool;
			break;
		case 1:
			nIsCheck[position] = bool;
			break;
		case 2:
			aIsCheck[position] = bool;
			break;
		case 3:
			ngIsCheck[position] = bool;
			break;
		}
	}

	// 得到选中的id串
	public String checkedTime() {
		List<Integer> idList = new ArrayList<Integer>();
		List<CallTimeList> list;
		//上午
		list = mAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (mIsCheck[i]) {
				idList.add(list.get(i).getId());
			}
		}
		 //中午
		  list = nAdapter.getList(); 
		  for (int i = 0; i < list.size(); i++) { 
			  if (nIsCheck[i]) {
				  idList.add(list.get(i).getId()); 
				  } 
			  } 
		  //下午 
		  list = aAdapter.getList(); 
		  for (int i = 0; i < list.size(); i++) {
			 if (aIsCheck[i]) {
				 idList.add(list.get(i).getId());
			 } 
		  } 
		  //晚上 
		  list = ngAdapter.getList();
		  for (int i = 0; i < list.size(); i++) {
			 if (ngIsCheck[i]) {
				 idList.add(list.get(i).getId()); 
			 } 
		  } 
		  return JsonUtil.toJson(idList);
	}

	@Override
	public void result(Object... object) {
		hideProgressToast();
		if (object == null) {
			Toast.makeText(getApplicationContext(), "服务器异常",
					Toast.LENGTH_SHORT).show();
		} else {
			Integer taskID = (Integer) object[0];
			if (taskID == null) {
				Toast.makeText(getApplicationContext(),getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			} else {
				boolean status = (Boolean) object[1];
				if (!status) {
					Toast.makeText(mContext, ""+object[3], Toast.LENGTH_SHORT).show();
				} else {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) object[2];
					if (map == null || map.size() == 0) {
						Toast.makeText(getApplicationContext(), "服务器繁忙",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean flag = (Boolean) map.get("flag");
						switch (taskID) {
						case HttpParams.DP_CALLTIME:
							if (!flag) {
								Toast.makeText(getApplicationContext(),
										map.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								// A null list leaves the current grids unchanged. A null
								// selectList just leaves every slot unticked in initTimeStatus.
								list = (List<CallTimeList>) map.get("timeList");
								selectList =(List<CallTimeList>) map.get("selectedTimeList");
								
								if (list != null) {
									initGridView();
								}
							}
							break;

						case HttpParams.DP_SETTINGTIME:
							if(!flag){
								Toast.makeText(getApplicationContext(), map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							} else {
								// The reload uses week as it is now. After a day switch that is
								// already the new day, so the grids show the day just chosen.
								getCallTimeList();
							}
							break;
							
						}
					}
				}
			}
		}
	}
}
