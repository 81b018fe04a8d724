/*
 * Shows one registration order's patient details and lets the doctor claim it by choosing a
 * department and a free time slot. onCreate sends two requests, and result() handles every reply
 * by its type code. The department reply preselects the first department, which starts a pool
 * query, and the pool reply is reduced by dealWithPoolData into the date and slot lists the two
 * wheels show. The confirm button opens the time window, and its confirm sends the claim with the
 * fields selectTime filled. A successful claim opens RobDetailsActivity, and returning from it
 * closes this screen with result 11.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.PopupWindowOfDeptAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.bean.Pool;
import com.fenrarex.doctor.eztdoctor.bean.PoolTimes;
import com.fenrarex.doctor.eztdoctor.customView.ScrollerNumberPicker;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约库
 */
 public class OrderLib_RobInfoActivity extends FinalActivity implements View.OnClickListener,IHttpResult,AdapterView.OnItemClickListener{
	@ViewInject(click="onClick",id=R.id.yes_bt)private Button bt;
	@ViewInject(click="onClick",id=R.id.choice_dept_layout)private RelativeLayout layoutDept;
	@ViewInject(id=R.id.all_layout)private LinearLayout allLayout;//总的布局
	@ViewInject(id=R.id.name_tv)private TextView tvName;//名称
	@ViewInject(id=R.id.expect_ads_tv)private TextView tvAds;//地址
	@ViewInject(id=R.id.expect_dept_tv)private TextView tvExpectDept;//预约科室
	@ViewInject(id=R.id.illcase_tv)private TextView tvIllCaseNo;//病案号
	@ViewInject(id=R.id.expect_time_tv)private TextView tvExpectTime;//期望就诊时间
	@ViewInject(id=R.id.choice_dept_tv)private TextView tvChoiceDept;//选择科室
	@ViewInject(id=R.id.describe_tv)private TextView tvDes;//病情描述
	
	private PopupWindowOfDeptAdapter popAdapter; // 科室弹出适配查询
	private PopupWindow pop, pWindow;//科室选择、时间选择
	private ListView popList; // 科室弹出下拉列表
	/**
	 * id is the order ID from the intent and goes into both the detail query and the claim; the
	 * other six are filled by selectDeptDefault and selectTime and sent by robPatient.
	 */
	private String id,//id
					deptId,//预约科室ID
					pfId,//排班ID
					poolId,//号源池ID
					orderDate,//预约日期
					startTime,//开始时间
					endTime;//结束时间
	private TextView tvCancel,//取消
					tvComfire,//确定
					tvTitle;//标题
	/**
	 * Inflated once in onCreate and reused as the content of every new time window, so the remark
	 * typed into its text field stays between openings.
	 */
	private View view;//用于承载时间选择的view
	private ScrollerNumberPicker oDate,//日期选择
								oTime;//时间选择
	private List<String> dateList,//日期列表
						timeList;//时间列表
	/**
	 * Parallel to dateList: entry i holds the "start-end" labels of the free slots of date i, and
	 * both lists skip dates without a free slot.
	 */
	private List<List<String>> timeLists;
	private ArrayList<Pool>	poolist;//号源列表
	private EditText et;
	/**
	 * Index into dateList and timeLists of the date the date wheel shows; selectTime maps it back
	 * to a pool in poolist.
	 */
	private int pos=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlib_robinfo);
		
		/*获取上一个activit传来的值*/
		String strName=getIntent().getStringExtra("name");
		id=getIntent().getStringExtra("id");
		
		loadTitleBar(true,strName, null);
		//初始化view
		view=LayoutInflater.from(OrderLib_RobInfoActivity.this).inflate(R.layout.dialog_selecttime, null);
		oDate=(ScrollerNumberPicker)view.findViewById(R.id.date);
		oTime=(ScrollerNumberPicker)view.findViewById(R.id.time);
		tvCancel=(TextView)view.findViewById(R.id.cancel_tv);
		tvComfire=(TextView)view.findViewById(R.id.comfire_tv);
		tvTitle=(TextView)view.findViewById(R.id.dialog_title);
		et=(EditText)view.findViewById(R.id.describe_et);
		
		//给控件设置监听
		tvComfire.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		//初始化弹窗
		View popView = LayoutInflater.from(OrderLib_RobInfoActivity.this)
				.inflate(R.layout.popwindow_choice, null);
		popList = (ListView) popView.findViewById(R.id.pop_list);
		popList.setOnItemClickListener(this);
		// Half the window width and as tall as its content; it is focusable and allows outside
		// touches, so a tap outside closes it.
		pop = new PopupWindow(popView,getWindowWidth() / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		popAdapter=new PopupWindowOfDeptAdapter(OrderLib_RobInfoActivity.this);
		popList.setAdapter(popAdapter);
		
		
		// Replies arrive later through result(); the progress toast shown below is hidden by the
		// order-detail reply.
		initialData();
		
		showProgressToast();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择科室
		case R.id.choice_dept_layout:
			// The adapter list is only set once the department reply has arrived, so before then
			// the tap does nothing.
			if (popAdapter.getList() != null) {
				if (!pop.isShowing()) {
					// Drops below the selected department text, shifted 50 px left and 20 px down.
					pop.showAsDropDown(tvChoiceDept,-50,20);
				} else {
					pop.dismiss();
				}
			}
			break;
		//确定预约
		case R.id.yes_bt:
			if(TextUtils.isEmpty(tvChoiceDept.getText().toString())){
				Toast.makeText(mContext, "请选择您所属科室", Toast.LENGTH_SHORT).show();
				return ;
			}
			// poolist is filled only by the pool query result (type 5) after a department is set;
			// dateList is empty when none of its slots is free.
			if(poolist==null||poolist.size()==0||dateList.isEmpty()){
				Toast.makeText(mContext, "抱歉，您暂无可预约时间！", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Builds a new window each time and records the first free slot of the current date
			// before it is shown.
			selectOrderTime();
			pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);//显示
			break;
		//关闭时间对话框
		case R.id.cancel_tv:
			if(pWindow!=null){
				pWindow.dismiss();
			}
			break;
		//确定预约时间
		case R.id.comfire_tv:
			// The claim reply comes back as GET_DOC_ADD in result().
			robPatient();
			showProgressToast();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Sends two independent requests, the order detail (handled by the default branch of result())
	 * and the doctor's departments (GET_DEPT_FOR_DOC); the replies may come in either order.
	 */
	private void initialData() {
		// 初始化数据
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("rId", id);//订单ID
		params.put("ynShowDoctor", 0);//是否显示已抢单医生 （1：显示，0：不显示）
		
		IRegistrationApi homeImpl = new RegistratioImpl();
		homeImpl.getCheckinDetails(params, this);
		
		//预约科室
		HashMap<String, Object> paramGetDept=new HashMap<String, Object>();
		IRegistrationApi deptImpl=new RegistratioImpl();
		paramGetDept.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());//医生ID
		deptImpl.getDeptForDoc(paramGetDept, this);
		
	}
	
	/**
	 * 抢单
	 */
	private void robPatient(){
		// Sends the slot last recorded by selectTime, so startTime and endTime must already be
		// set; both are trimmed and stored back trimmed.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("rId", id);//订单ID
		params.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());//医生ID
		params.put("deptId", deptId);//科室ID
		params.put("regDate",orderDate);//预约日期
		params.put("beginTimeNode", (startTime=startTime.trim()));//开始时间
		params.put("endTimeNode", (endTime=endTime.trim()));//结束时间
		params.put("remindContent", et.getText().toString());//抢单提醒内容
		params.put("pfId", pfId);//排班ID
		params.put("poolId", poolId);//号源池ID
		
		IRegistrationApi imple=new RegistratioImpl();
		imple.getDocAdd(params, this);
		showProgressToast();
	}
	
	/**
	 * 查询号源
	 */
	private void getPools(){
		// Runs each time a department is chosen; the GET_DOC_POOL reply replaces poolist and
		// rebuilds the wheel lists.
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("deptid", deptId);//科室ID
        params.put("doctorid",BaseApplication.getInstance().eztDoctor.getId());//医生ID
        params.put("isExist","0");//根据排班沉淀结束时间查询号源池日期与时段
        
        IRegistrationApi imple=new RegistratioImpl();
        imple.getDocPool(params, this);
        
	}
	
	/**
	 * 初始化popwindow
	 * @param view
	 */
	private void configPopupWindow(View view){
		// A new full-screen window with a translucent black background is built on every call
		// around the shared dialog view.
		pWindow=new PopupWindow();
		pWindow.setContentView(view);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		pWindow.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pWindow.setBackgroundDrawable(dw);
		pWindow.setFocusable(true);
		
		// On finger up, the window closes when the touch is above the top of the title layout or
		// below the bottom of the remark field; both x branches apply the same y test, so only the
		// vertical position decides. Every touch is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x=event.getX();
				float y=event.getY();
				float left=v.findViewById(R.id.titleLayout).getLeft();
				float top=v.findViewById(R.id.titleLayout).getTop();
				float right=et.getRight();
				float bottom=et.getBottom();
				

				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					if(x<left||x>right){
						if(y<top||y>bottom){
							pWindow.dismiss();
						}
					}else{
						if(y<top||y>bottom){
							pWindow.dismiss();
						}
					}
				
				}
				
				return true;
			}
		});
	}
	
	private void initialTimeData(ScrollerNumberPicker view,List<String> data,int pos){
		view.setData(data);
        view.setDefault(pos);
	}
	
	/**
	 * Fills the picker data from poolist and starts again at its first free date (the slot sent is
	 * set by selectTime when the time window opens).
	 */
	private void dealWithPoolData(){
		// Back to the first free date, since the old index may be past the end of the new lists.
		pos=0;
		
		dateList=new ArrayList<String>();
		timeLists=new ArrayList<List<String>>();
		
        // Example: pool A with no free slot and pool B with free 08:00-09:00 and 09:00-10:00 give
        // dateList [B's date] and timeLists [["08:00-09:00","09:00-10:00"]]; A gets no entry, so
        // index 0 means B.
        for(int i=0;i<poolist.size();i++){
        	timeList=new ArrayList<String>();
        	List<PoolTimes> ptList=poolist.get(i).getTimeList();
        	int nums=0;
        	// A pool with a null or empty slot list adds nothing.
        	if(ptList!=null&&ptList.size()!=0){
	        	for(int j=0;j<ptList.size();j++){
	        		if(ptList.get(j).isRemains()){
	        			timeList.add(ptList.get(j).getStartDates()+"-"+ptList.get(j).getEndDates());
	        			nums+=1;
	        		}
	        	}
	        	if(nums>0){//当前时段有空余可预约时
					timeLists.add(timeList);
					dateList.add(poolist.get(i).getDate());
				}
	        }
        }
        
	}

	
	
	/**
	 * 选择预约时间
	 */
	public void selectOrderTime(){
		
		initialTimeData(oDate, dateList, pos);
		// pos indexes the filtered timeLists, so it must be below timeLists.size(); it is reset
		// when a date is picked and when new pools arrive.
		timeList=timeLists.get(pos);
		
		initialTimeData(oTime, timeList, 0);
		
		configPopupWindow(view);
		
		// The slot sent is the one the wheels show: the first free slot of the date at pos.
		selectTime(0);
		
		
		// Picking a date moves pos, resets the time wheel to that date's first slot and records
		// that slot.
		oDate.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				
				orderDate=dateList.get(id);
				timeList=timeLists.get(id);
				pos=id;
				selectTime(0);
				
                oTime.setData(timeList);
				oTime.setDefault(0);
			}
		});
		
		oTime.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {

			}
			
			@Override
			public void endSelect(int id, String text) {
				
				// id is the position among the free slots the wheel lists.
				selectTime(id);
				
			}
		});
		
	}
	
	/**
	 * 选中第pos个有余号的日期中第index个有余号的时段（两个滚轮的下标）
	 */
	private void selectTime(int index){
		// Counts only pools with a free slot, the same way dateList was built. Example: pos 1 with
		// poolist [A none free, B free, C free]: B tests n 1 against 0 and leaves n at 0, then C
		// tests 0 and is chosen. index then picks among C's free slots in list order, the same
		// order as the wheel labels.
		int n=pos;
		for(Pool pool:poolist){
			List<PoolTimes> free=new ArrayList<PoolTimes>();
			for(PoolTimes t:pool.getTimeList()){
				if(t.isRemains()){
					free.add(t);
				}
			}
			if(free.size()>0&&n--==0){
				pfId=pool.getPfId();
				orderDate=pool.getDate();
				startTime=free.get(index).getStartDates();
				endTime=free.get(index).getEndDates();
				poolId=free.get(index).getPoolId();
				return;
			}
		}
	}
	
	@Override
	public void result(Object... object) {
		// object[0] is the request type, object[1] the success flag, and object[2] a payload whose
		// type depends on the request.
		int type=(Integer) object[0];
		boolean isSuc=(Boolean) object[1];
		
		Map<String, Object> map;
		switch (type) {
		case HttpParams.GET_DOC_ADD://下单
			if(isSuc){
				map = (Map<String, Object>) object[2];
				if (map != null) {
					// flag true means the claim succeeded; otherwise the server's msg text is
					// shown.
					boolean flag = (Boolean) map.get("flag");
					if (flag) {// 成功
						
						// Request code 2 is what onActivityResult checks before closing this
						// screen.
						startActivityForResult(new Intent(mContext, RobDetailsActivity.class).putExtra("id", id),2);
					} else {
						String msg = (String) map.get("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
				
			}
			hideProgressToast();
			break;
		case HttpParams.GET_DOC_POOL://查询号源
			
			if(isSuc){
				// An empty reply still replaces poolist, so the confirm button then reports no
				// free time.
				poolist=(ArrayList<Pool>) object[2];
				if(poolist!=null && poolist.size()!=0){
					dealWithPoolData();
				}
			}else{
				Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
			
			
			
			break;
		case HttpParams.GET_DEPT_FOR_DOC://预约科室
			
			if(isSuc){
				ArrayList<Dept> dList=(ArrayList<Dept>) object[2];
				if(dList!=null && dList.size()!=0){
					popAdapter.setList(dList);
					// Preselects the first department, which starts the pool query.
					selectDeptDefault(0);
				}
			}else{
				Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
	
			
			break;
		// Any other type is taken as the order-detail reply from initialData.
		default://获取订单详情

			if(isSuc){
				map=(Map<String, Object>) object[2];
				
				if(map!=null&&map.size()!=0){
					Patient p=(Patient) map.get("patient");
					if(p!=null){
						allLayout.setVisibility(View.VISIBLE);
						tvName.setText(TextUtils.isEmpty(p.getName())?"":p.getName());
						tvAds.setText((p.getCity()+" "+p.getArea()));
						tvExpectDept.setText(TextUtils.isEmpty(p.getDept())?"":p.getDept());
						tvIllCaseNo.setText(TextUtils.isEmpty(p.getMrNum())?"":p.getMrNum());
						tvExpectTime.setText(TextUtils.isEmpty(p.getExpectDate())?"":p.getExpectDate());
						tvDes.setText(TextUtils.isEmpty(p.getIllDescribe())?"":p.getIllDescribe());
					}
				}
			}
			hideProgressToast();
			break;
		}
		
		
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*成功抢单后返回到预约库只是列表*/
		if(requestCode==2){
			setResult(11);
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen department replaces deptId and starts a new pool query.
		selectDeptDefault(position);
		pop.dismiss();
	}
	
	/**
	 * pos here is a position in the department adapter, not the date index field.
	 */
	private void selectDeptDefault(int pos){
		deptId = popAdapter.getList().get(pos).getId();
		String deptName=popAdapter.getList().get(pos).getDeptName();
		tvChoiceDept.setText(deptName);
		getPools();
	}
	

	
}
