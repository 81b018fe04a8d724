/*
 * Shows a paged list of the signed-in doctor's check-in records in a pull-to-refresh list. Each
 * fetch starts in initialData, and the server replies through result. result either replaces the
 * adapter's rows with page 1 or appends a later page to them. onRefresh resets the page to 1 and
 * onLoadMore moves to the next page. Both use pList, which after every reply holds the whole
 * accumulated list. The host must be an OrderCheckInLibActivity, because the progress toast is
 * shown and hidden through it.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.OrderCheckInLibActivity;
import com.fenrarex.doctor.eztdoctor.adapter.OrderLibListAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已预约列表--预约登记库
 * 
 */
public class OrderLibFragment extends Fragment implements
		AdapterView.OnItemClickListener, IHttpResult, PullToRefreshListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView lv;
	private Activity mActivity;
	private int currentPage, pageSize;// 默认页
	private OrderLibListAdapter adapter;
	/**
	 * After result, holds the full accumulated list rather than the last page, so onLoadMore
	 * compares the total row count with pageSize.
	 */
	private ArrayList<Patient> pList;

	public OrderLibFragment() {
		currentPage = 1;
		pageSize = EZTConfig.PAGE_SIZE;
	}

	public static OrderLibFragment newInstance() {
		OrderLibFragment fragment = new OrderLibFragment();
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
		// The list and its adapter are built once and kept across view recreation, so loaded rows
		// survive when the fragment's view is destroyed and rebuilt.
		if (lv == null) {
			lv = new PullToRefreshListView(mActivity);
			lv.setSelector(android.R.color.transparent);

			adapter = new OrderLibListAdapter(mActivity);
			lv.setAdapter(adapter);
			lv.setBackgroundResource(android.R.color.white);

			lv.setCanLoadMore(true);
			lv.setCanRefresh(true);
			lv.setAutoLoadMore(true);
			lv.setMoveToFirstItemAfterRefresh(false);
			lv.setDoRefreshOnUIChanged(false);
			lv.setOnLoadListener(this);
			lv.setOnRefreshListener(this);
		}
		if (adapter.getList() == null || adapter.getList().size() == 0) {// 适配器为空时才进行网络请求，防止重复请求，应该还需要依据其他条件做处理
			initialData();
		}

		// A View can have only one parent, so the kept list is detached from its previous
		// container; returning it while still attached would make adding it throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) lv.getParent();
		if (parent != null) {
			parent.removeView(lv);
		}

		return lv;
	}

	/**
	 * Requests page currentPage with pageSize rows for the current doctor. The reply arrives
	 * asynchronously in result, which also hides the toast shown here.
	 */
	private void initialData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());
		params.put("page", currentPage);
		params.put("rowsPerPage", pageSize);

		IRegistrationApi api = new RegistratioImpl();
		api.getCheckinList(params, this);

		((OrderCheckInLibActivity) mActivity).showProgressToast();// 显示对话框
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {// 刷新
		// Dropping the adapter's list makes the page-1 reply replace the rows. If that reply is
		// empty, result takes the branch that closes the refresh spinner.
		if (adapter.getList() != null) {
			adapter.mList = null;
			adapter.notifyDataSetChanged();
		}
		
		currentPage = 1;
		lv.setAutoLoadMore(true);

		initialData();
	}

	@Override
	public void onLoadMore() {// 加载更多
		if (pList != null) {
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

	@Override
	public void result(Object... object) {
		// 隐藏对话框
		((OrderCheckInLibActivity) mActivity).hideProgressToast();

		// object[1] is the success flag, object[2] the page of patients, and object[3] the failure
		// detail that is logged.
		boolean isSuc = (Boolean) object[1];
		ArrayList<Patient> data = null;
		if (isSuc) {
			pList = (ArrayList<Patient>) object[2];
			if (pList != null && pList.size() > 0) {// 加载首页数据
				if (currentPage == 1) {
					data = pList;

					// For example, with pageSize 10, a first page of 7 rows is also the last, so
					// automatic loading is turned off.
					if (pList.size() < pageSize) {
						// 解决无数据时不停加载的问题
						lv.setAutoLoadMore(false);
						lv.onLoadMoreComplete();
					}

					lv.onRefreshComplete();
				} else {// 加载下页数据
					// A later page is appended in place to the adapter's current list, and that
					// list is then handed back through setList.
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
				// An empty reply while rows are shown keeps those rows and stops auto loading.
				// With nothing shown yet, only the refresh spinner is closed.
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
				// With pages of 10 and then 10 rows, pList becomes 20 rows, so onLoadMore keeps
				// asking until result sees a short page.
				pList = data;
			}
		} else {
			Logger.i("获取预约登记库", object[3]);
		}
	}

}
