/*
 * Lists the doctor's phone-consultation records for a single order status, in a paged
 * pull-to-refresh list. Each instance is built by newInstance with one status; the examples given
 * are booked, called and closed. initialData sends the request with the status, the page and an
 * optional date range. result merges the returned page into the adapter and writes the server's
 * total into the matching tab label of the host TelManageActivity. The status 0 tab loads when its
 * activity is created. The other tabs load the first time they become visible. Refresh and
 * load-more reuse the stored date range.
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
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.FinalActivity;
import com.fenrarex.doctor.eztdoctor.activity.PhoneRecordDetailActivity;
import com.fenrarex.doctor.eztdoctor.activity.TelManageActivity;
import com.fenrarex.doctor.eztdoctor.adapter.Telphone_RecordAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.PhoneRecordBean;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;
import com.fenrarex.doctor.eztdoctor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 电话管理记录
 * 
 */
public class TelManageFragment extends Fragment implements
		AdapterView.OnItemClickListener, IHttpResult, PullToRefreshListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView lv;
	private Activity mActivity;
	/**
	 * The page to request next; refresh resets it to 1 and load-more increments it.
	 */
	public int currentPage;
	private int pageSize;// 每页条数
	private Telphone_RecordAdapter telAdapter;
	private ArrayList<PhoneRecordBean> telList;
	/**
	 * Order status read from the arguments. It sets the crStatus request parameter, the enterType
	 * passed to the detail screen and which tab label shows the total.
	 */
	private int status;

	/**
	 * The range and filter flag from the last initialData call, stored so that refresh and
	 * load-more repeat the same date range.
	 */
	private String startDate=null, endDate=null;// 起止时间
	private boolean isTimeFilter;	//是否是时间过滤
	
	

	public TelManageFragment() {
		currentPage = 1;
		pageSize = EZTConfig.PAGE_SIZE;
	}
	
	
	
	/**
	 * 构造
	 * @param status	订单状态 0.已预约 	4.已通话	5.已关闭
	 */
	public static TelManageFragment newInstance(int status) {
		TelManageFragment fragment = new TelManageFragment();

		Bundle b = new Bundle();
		b.putInt("status", status);

		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		
		// The arguments must exist, so the fragment has to be created through newInstance.
		status = getArguments().getInt("status");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and adapter are built once and reused across view recreation, so loaded records
		// survive the view being rebuilt.
		if (lv == null) {
			lv = new PullToRefreshListView(mActivity);
			lv.setSelector(R.drawable.selector_white_item_bg);

			telAdapter = new Telphone_RecordAdapter(mActivity);
			lv.setAdapter(telAdapter);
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

		// A View can have only one parent, so the kept list is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) lv.getParent();
		if (parent != null) {
			parent.removeView(lv);
		}

		return lv;
	}
	

	/**
	 * Set after a non-0 tab's first load, so later visibility changes don't fetch again.
	 */
	private boolean mHasLoadedOnce = false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The status 0 tab requests its data as soon as its activity exists, without the progress
		// toast. Other tabs wait for setUserVisibleHint.
		if (status==0) {
			setUserVisibleHint(true);
			initialData(null, null, false);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only a visible tab with nothing loaded yet fetches here. Status 0 returns early because
		// onActivityCreated already requested it.
		if (isVisible()&&isVisibleToUser&&!mHasLoadedOnce&&telList==null) {
			if (status==0) {//已预约状态默认不加载，由initialData加载
				return;
			}else {
				((FinalActivity) mActivity).showProgressToast();
				
				initialData(null, null, false);
				
				mHasLoadedOnce=true;				
			}
			
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * 
	 * @param startDate
	 *            null则为普通访问，否则为时间过滤
	 * @param endDate
	 * @param isTimeFilter
	 *            true 时间过滤
	 */
	public void initialData(String startDate, String endDate, boolean isTimeFilter) {
		this.isTimeFilter = isTimeFilter;
		this.startDate = startDate;
		this.endDate = endDate;
		
		// Without a signed-in doctor no request is sent, so result is never called for this call.
		if (BaseApplication.getInstance().eztDoctor!=null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// userId
			params.put("userId", String.valueOf(BaseApplication.getInstance().eztDoctor.getUserId()));
			// ynDoctor
			params.put("ynDoctor", "1");
			// crStatus 订单状态
			params.put("crStatus", String.valueOf(status));
			// rowsPerPage
			params.put("rowsPerPage", pageSize);
			// page
			params.put("page", currentPage);

			// 存时间
			if (startDate != null && endDate != null) {
				// Both dates are needed to filter; if either is null, the request goes out without
				// a date range.
				params.put("beginDate", startDate);
				params.put("endDate", endDate);
			}

			new RegistratioImpl().getTelDocRecord(params, this);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int itemType = -1;// 初始化为-1
		// Maps the status to the detail screen's enterType: 0 gives 3, 4 gives 4, 5 gives 5, and
		// any other status gives -1.
		switch (status) {
		case 0:// 已预约
			itemType = 3;
			break;
		case 4:// 已通状态
			itemType = 4;
			break;
		case 5:// 已关闭状态
			itemType = 5;
			break;
		default:
			break;
		}
		/*
		 * 判断详情从哪里进入 enterType 3代表从预约状态的条目，4代表从已通话
		 * 状态的条目，5代表从已关闭状态的条目
		 */
		Intent intent = new Intent();
		intent.setClass(mActivity, PhoneRecordDetailActivity.class);
		intent.putExtra("enterType", itemType);
		// position - 1 indexes the adapter's list, so position 1 opens element 0. The bean is sent
		// under record, and the detail screen is started with request code 2.
		intent.putExtra("record", telAdapter.getList().get(position - 1));
		startActivityForResult(intent, 2);
	}

	@Override
	public void onRefresh() {// 刷新
		currentPage = 1;
		lv.setAutoLoadMore(true);

		// The stored range is reused, but isTimeFilter is false. An empty reply to a refresh
		// therefore keeps the old rows instead of clearing them.
		initialData(startDate, endDate, false);

	}

	@Override
	public void onLoadMore() {// 加载更多
		if (telList != null) {
			// telList holds the accumulated rows after result, so this compares the total loaded
			// count with pageSize.
			if (telList.size() < pageSize) {// 最后一页
				// 解决无数据时不停加载的问题
				lv.setAutoLoadMore(false);
				lv.onLoadMoreComplete();
				return;
			} else {
				currentPage += 1;
				initialData(startDate, endDate, false);
			}
		}
	}

	@Override
	public void result(Object... object) {
		// 隐藏对话框
		((FinalActivity) mActivity).hideProgressToast();

		if (object != null) {
			// object[0] is the task id, object[1] the success flag, object[2] a map holding list
			// and total, and object[3] the detail that is logged.
			Integer taskID = (Integer) object[0];
			if (taskID != null) {
				// This local boolean shadows the status field, so the tab switch below has to use
				// this.status.
				boolean status = (Boolean) object[1];
				if (!status) {
					Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT)
							.show();
				} else {

					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) object[2];

					if (map == null || map.size() == 0) {
						return;
					}
					ArrayList<PhoneRecordBean> data = null;

					int total = 0;
					if (status) {
						telList = (ArrayList<PhoneRecordBean>) map
								.get("list");

						if (telList != null && telList.size() > 0) {
							// total is read only for a non-empty page and otherwise stays 0, so an
							// empty reply labels the tab with a count of 0.
							total = (Integer) map.get("total");
							if (currentPage == 1) {// 加载首页数据
								data = telList;
								// For example, with pageSize 10, a first page of 6 records is the
								// last one, so auto loading stops.
								if (telList.size() < pageSize) {
									// 解决无数据时不停加载的问题
									lv.setAutoLoadMore(false);
									lv.onLoadMoreComplete();
								}

								lv.onRefreshComplete();
							} else {// 加载下页数据
								// A later page is appended in place to the adapter's current list,
								// which is then set back on the adapter.
								data = (ArrayList<PhoneRecordBean>) telAdapter
										.getList();
								if (data != null && data.size() > 0) {
									data.addAll(telList);
								} else {
									data = telList;
								}

								if (telList.size() < pageSize) {// 最后一页
									// 解决无数据时不停加载的问题
									lv.setAutoLoadMore(false);
								}

								lv.onLoadMoreComplete();
							}

							// 更新适配器
							telAdapter.setList(data);
						} else {// 返回没有数据
							// A date-filtered search with no rows replaces the adapter's list with
							// the empty or null reply, which clears the rows on screen.
							if (isTimeFilter) {
								telAdapter.setList(telList);
							} else {
								if (telAdapter.getList() != null) {
									lv.setAutoLoadMore(false);
									lv.onLoadMoreComplete();
									lv.onRefreshComplete();
									data = (ArrayList<PhoneRecordBean>) telAdapter
											.getList();
								} else {
									lv.onRefreshComplete();
								}
							}

						}
						
						
						//修改页面显示
						Activity context1=getActivity();
						// The host must be a TelManageActivity. Its label for this status shows
						// the total, e.g. 已通话(25) when total is 25.
						switch (this.status) {
						case 0://已预约
							((TelManageActivity)context1).tvAppoint.setText("已预约("+total+")");
							break;

						case 4://已通话
							((TelManageActivity)context1).tvTel.setText("已通话("+total+")");
							break;

						case 5://已关闭
							((TelManageActivity)context1).tvClose.setText("已关闭("+total+")");
							break;
						default:
							break;
						}
						

						// 更新数据
						if (data != null) {
							// telList becomes the full accumulated list, which onLoadMore then
							// measures against pageSize.
							telList = data;
						}
						// The filter flag lasts for one reply only, so later refreshes and pages
						// don't clear the list when a result comes back empty.
						isTimeFilter = false;
					} else {
						Logger.i("获取电话管理记录", object[3]);
					}

				}
			}
		}
	}

}
