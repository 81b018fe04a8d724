/*
 * Shows the doctor's order-grab history as a paged pull-to-refresh list, with three summary
 * counters above it. The layout is inflated once in initialView and reused across view recreation.
 * Every time the tab becomes visible to the user, setUserVisibleHint reloads page 1. initialData
 * sends the request, and result fills both the counters and the list from the reply map. Tapping a
 * row opens RobDetailsActivity with that record's id. The host must be an OrderCheckInLibActivity
 * for the progress toast calls.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.OrderCheckInLibActivity;
import com.fenrarex.doctor.eztdoctor.activity.RobDetailsActivity;
import com.fenrarex.doctor.eztdoctor.adapter.RobListAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已预约列表--抢单
 * 
 */
public class RobFragment extends Fragment implements
		AdapterView.OnItemClickListener, IHttpResult, PullToRefreshListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView lv;
	private Activity mActivity;
	private int currentPage, pageSize;// 默认页
	private RobListAdapter adapter;
	private ArrayList<Patient> pList;
	
	/**
	 * Root layout inflated from fragment_rob; it holds the counters and the list. It stays
	 * non-null after the first build, so later onCreateView calls reuse it.
	 */
	private View view;
	//头部
	private TextView tvRemindedPerson,tvSucPerson,tvFailPerson;

	public RobFragment() {
		currentPage = 1;
		pageSize = EZTConfig.PAGE_SIZE;
	}

	public static RobFragment newInstance() {
		RobFragment fragment = new RobFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(view==null){
			initialView();
		}
		

		// A View can have only one parent, so the kept layout is detached from its old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 必须在前面判断是否为当前view是否显示，然后进行数据绑定。否则将不能保证为当前显示界面。
		if (isVisible() && isVisibleToUser) {// /每次显示时重新加载
			currentPage = 1;
			initialData();
			((OrderCheckInLibActivity) mActivity).showProgressToast();// 显示对话框
		}
	}

	private void initialView(){
		
		view = LinearLayout.inflate(mActivity, R.layout.fragment_rob, null);
		
		tvRemindedPerson = (TextView) view.findViewById(R.id.reminded_person_tv);
		tvSucPerson = (TextView) view.findViewById(R.id.suc_person_tv);
		tvFailPerson = (TextView) view.findViewById(R.id.fail_person_tv);
		
		// The list lives inside the inflated layout. Item clicks are routed to onItemClick, which
		// opens the detail screen.
		lv = (PullToRefreshListView) view.findViewById(R.id.lv);
		adapter = new RobListAdapter(mActivity);
		lv.setAdapter(adapter);
		lv.setBackgroundResource(android.R.color.white);

		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(false);
		lv.setDoRefreshOnUIChanged(false);
		lv.setOnLoadListener(this);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * Asks for page currentPage of the history for the current doctor; the reply is delivered to
	 * result.
	 */
	private void initialData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());
		params.put("page", currentPage);
		params.put("rowsPerPage", pageSize);

		IRegistrationApi api = new RegistratioImpl();
		api.getCheckinHislist(params, this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from the clicked position to index the adapter's list, so the row at
		// position 1 reads element 0. That patient's id is sent to RobDetailsActivity under the
		// key id.
		String Id= adapter.getList().get(position-1).getId();
		
		startActivity(new Intent(mActivity, RobDetailsActivity.class).putExtra("id", Id));
	}

	@Override
	public void onRefresh() {// 刷新
		// The adapter is not cleared here; a non-empty page-1 reply replaces its rows through
		// setList.
		currentPage = 1;
		lv.setAutoLoadMore(true);

		initialData();

	}

	@Override
	public void onLoadMore() {// 加载更多
		if (pList != null) {
			// pList holds the accumulated rows after result, so this check only stops paging when
			// fewer than pageSize rows have been loaded in total.
			if (pList.size() < pageSize) {// 最后一页
				// 解决无数据时不停加载的问题
				lv.setAutoLoadMore(false);
				lv.onLoadMoreComplete();
				return;
			} else {
				currentPage += 1;
				initialData();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		// 隐藏对话框
		((OrderCheckInLibActivity) mActivity).hideProgressToast();

		boolean isSuc = (Boolean) object[1];
		ArrayList<Patient> data = null;
		if (isSuc) {
			// The payload is a map: keys 2, 1 and 0 hold the reminded, succeeded and failed
			// counts, and list holds this page's patients. A null map shows a service error and
			// leaves the list and counters unchanged.
			Map<String, Object> map = (Map<String, Object>) object[2];
			if(map==null){
				Toast.makeText(mActivity, mActivity.getString(R.string.service_error), Toast.LENGTH_SHORT).show();
				return;
			}
			// Each count key must be present, since toString is called on its value. A count of 3
			// is displayed as 3人.
			tvRemindedPerson.setText(map.get("2").toString()+"人");
			tvSucPerson.setText(map.get("1").toString()+"人");
			tvFailPerson.setText(map.get("0").toString()+"人");
			
			
			pList = (ArrayList<Patient>) map.get("list");
			if (pList != null && pList.size() > 0) {// 加载首页数据
				if (currentPage == 1) {
					data = pList;

					if (pList.size() < pageSize) {
						// 解决无数据时不停加载的问题
						lv.setAutoLoadMore(false);
						lv.onLoadMoreComplete();
					}

					lv.onRefreshComplete();
				} else {// 加载下页数据
					// A later page is appended in place to the adapter's existing list and then
					// set back on the adapter.
					data = (ArrayList<Patient>) adapter.getList();
					if (data != null && data.size() > 0) {
						data.addAll(pList);
					} else {
						data = pList;
					}

					if (pList.size() < pageSize) {// 最后一页
						// 解决无数据时不停加载的问题
						lv.setAutoLoadMore(false);
					}

					lv.onLoadMoreComplete();
				}

				// 更新适配器
				adapter.setList(data);
			} else {// 返回没有数据
				// An empty reply while rows are shown keeps them and stops auto loading; with no
				// rows yet, only the refresh spinner is closed.
				if (adapter.getList() != null) {
					lv.setAutoLoadMore(false);
					lv.onLoadMoreComplete();
					data = (ArrayList<Patient>) adapter.getList();
				} else {
					lv.onRefreshComplete();
				}
			}

			// 更新数据
			if (data != null) {
				// pList becomes the full accumulated list, which is the list onLoadMore measures.
				pList = data;
			}
		} else {
			Logger.i("获取抢单列表", object[3]);
		}
	}

}
