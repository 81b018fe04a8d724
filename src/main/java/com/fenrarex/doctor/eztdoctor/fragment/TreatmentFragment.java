/*
 * Shows a paged, pull-to-refresh list of NumsStats records for the logged-in doctor, fetching each
 * page through RegistratioImpl and handling the reply in result. The itemType argument picks both
 * the request and the detail screen a tap opens: type 0 asks for a seven-day date range, type 3
 * uses one call, and other types use another. The first page loads once, either when the activity
 * is created with the fragment already visible or when it first becomes visible later. Refresh
 * resets page to 1 and load-more increments it, while page, list and the adapter's list carry the
 * paging state between a request and its reply.
 */
package com.fenrarex.doctor.eztdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.activity.FinalActivity;
import com.fenrarex.doctor.eztdoctor.activity.OrderDetailActivity;
import com.fenrarex.doctor.eztdoctor.activity.TreatmentDetailActivity;
import com.fenrarex.doctor.eztdoctor.adapter.OrderManagerAdapter;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView.OnLoadMoreListener;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView.OnRefreshListener;
import com.fenrarex.doctor.eztdoctor.impl.RegistratioImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreatmentFragment extends Fragment implements
		OnLoadMoreListener, OnRefreshListener, IHttpResult,
		OnItemClickListener {
	/**
	 * Stores the type in the arguments bundle, where onCreate reads it back, so the value survives
	 * the fragment being re-created by the system.
	 */
	public static Fragment newInstance(int type) {
		TreatmentFragment fragment = new TreatmentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("itemType", type);
		fragment.setArguments(bundle);

		return fragment;
	}

	private PullToRefreshListView lv;
	/**
	 * Stays null until a reply has been handled, and the first-load checks depend on that; after a
	 * later page it holds the combined rows.
	 */
	private List<NumsStats> list;
	private OrderManagerAdapter adapter;
	private RegistratioImpl impl;

	private String startDate, endDate;
	private int itemType = 0;
	private int page = 1;// 第一页
	/**
	 * A reply with fewer rows than this is treated as the last page.
	 */
	private int pageCount = 20;// 每页条数
	/**
	 * Makes sure setUserVisibleHint starts at most one load.
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is built once and kept across view re-creation, so its adapter data
		// survives when the view is destroyed and rebuilt.
		if (lv == null) {
			lv = new PullToRefreshListView(getActivity());
			lv.setSelector(android.R.color.transparent);
			lv.setBackgroundResource(android.R.color.white);
			lv.setCanLoadMore(true);
			lv.setCanRefresh(true);
			lv.setAutoLoadMore(true);
			lv.setMoveToFirstItemAfterRefresh(false);
			lv.setDoRefreshOnUIChanged(false);
			lv.setOnLoadListener(this);
			lv.setOnRefreshListener(this);
			lv.setVerticalScrollBarEnabled(false);// 不显示滚动条
			lv.setOnItemClickListener(this);

			adapter = new OrderManagerAdapter(getActivity(), itemType);
			lv.setAdapter(adapter);
		}
		// A reused view may still be attached to an earlier container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) lv.getParent();
		if (parent != null) {
			parent.removeView(lv);
		}
		return lv;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			itemType = bundle.getInt("itemType");
		}

		// Only type 0 sends a date range, so the dates are computed only for that type.
		if (itemType == 0) {
			initOrderDate();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Handles a fragment that is already visible when created; setUserVisibleHint can run
		// before the view exists, while isVisible() is still false.
		if (getUserVisibleHint() && list == null) {
			setOrderRecord(itemType == 0 ? 3 : itemType);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads when a hidden page is shown for the first time, but only once its view is showing
		// and no data has arrived yet.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
			mHasLoadedOnce = true;
			setOrderRecord(itemType == 0 ? 3 : itemType);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 接口调用
	 **/
	public void setOrderRecord(int desc) {
		// With no logged-in doctor, neither a request nor the spinner is started.
		if (BaseApplication.getInstance().eztDoctor == null) {
			return;
		}
		impl = new RegistratioImpl();
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());
		parms.put("rowsPerPage", pageCount);// 分页条数
		parms.put("page", page);// 页码，第几页

		// 按类型选择接口
		if (itemType == 0 && startDate != null && endDate != null) {
			parms.put("startDate", startDate);
			parms.put("endDate", endDate);
			impl.getDocPoolNums(parms, this);
		} else {
			if (itemType == 3) {
				impl.getDocMonthPool(parms, this);
			} else {
				impl.getDocMonthRate(parms, this);
			}
		}

		// The spinner appears only for page 1; result hides it again.
		if (page == 1) {
			((FinalActivity) getActivity()).showProgressToast();
		}
	}

	/** 获取接口所需日期 **/
	public void initOrderDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		int nowDay = date.getDate();
		startDate = sdf.format(date);// 起始日期

		// Date normalizes a day past the end of the month, so day 28 + 7 = 35 rolls into the next
		// month instead of failing.
		date.setDate(nowDay + 7);// 设置截止日期，延后7天
		endDate = sdf.format(date);
	}

	/** new数组 **/
	public void initListRecord() {
		if (list == null) {
			list = new ArrayList<NumsStats>();
		}

		if (list.size() == 0) {
			Toast.makeText(getActivity(), "暂无记录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes result replace the adapter content instead of appending to it.
		page = 1;// 刷新index强制等于1
		lv.setAutoLoadMore(true);// 下拉刷新，默认开启LoadMore
		setOrderRecord(itemType == 0 ? 3 : itemType);
	}

	@Override
	public void onLoadMore() {
		if (list != null) {
			// Fewer than 20 held rows means the last reply was short, so load-more is closed
			// instead of asking for another page.
			if (list.size() < pageCount) {
				lv.setAutoLoadMore(false);
				lv.onLoadMoreComplete();
			} else {
				page++;
				setOrderRecord(itemType == 0 ? 3 : itemType);
			}
		}
	}

	/** 数据接收者 **/
	@Override
	public void result(Object... object) {
		// Replies that arrive while the fragment is hidden are dropped, and the spinner is left as
		// it is.
		if (!isVisible()) {
			return;
		}

		((FinalActivity) getActivity()).hideProgressToast();

		List<NumsStats> newList = null;
		// Expected layout: [0] task ID, [1] success flag, [2] a map with a "flag" boolean and a
		// "list" of rows.
		if (object != null && object[0] != null) {
			int taskID = (Integer) object[0];
			boolean status = (Boolean) object[1];
			if (!status) {// 失败
				Toast.makeText(getActivity(), R.string.request_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}

			Map<String, Object> map = (Map<String, Object>) object[2];
			if (map == null || map.size() == 0) {
				return;
			}
			boolean flag = (Boolean) map.get("flag");
			if (taskID == HttpParams.GET_DOC_REMAINNUM || taskID == HttpParams.GET_DOC_MONTHNUM || taskID == HttpParams.GET_DOC_MONTHRATE) {
				list = (List<NumsStats>) map.get("list");
				if (flag) {
					if (list != null && list.size() > 0) {
						lv.setVisibility(View.VISIBLE);

						// Page 1 replaces the content, and a short first page also switches off
						// automatic load-more.
						if (page == 1) {
							lv.setVisibility(View.VISIBLE);
							newList = list;
							if (list.size() < pageCount) {
								lv.setAutoLoadMore(false);
								lv.onLoadMoreComplete();
							} else {
								lv.setAutoLoadMore(true);
							}
							lv.onRefreshComplete();
						} else {
							// Later pages append to the adapter's current list; if that list is
							// empty or null, the new page is used on its own.
							newList = adapter.getList();
							if (newList != null && newList.size() > 0) {
								newList.addAll(list);
							} else {
								newList = list;
							}
							if (list.size() < pageCount) {
								lv.setAutoLoadMore(false);
							} else {
								lv.setAutoLoadMore(true);
							}
							lv.onLoadMoreComplete();
						}

						adapter.setList(newList);
					} else if (adapter.getList() != null) {
						lv.setAutoLoadMore(false);
						lv.onLoadMoreComplete();
						newList = adapter.getList();
					} else {
						lv.onRefreshComplete();
					}

					// From here on, list points at the rows being shown, so onLoadMore and
					// onItemClick see the combined data.
					if (newList != null) {
						list = newList;
					}
					initListRecord();
				} else {
					lv.onRefreshComplete();
					Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		if (itemType == 0) {
			mIntent.setClass(getActivity(), OrderDetailActivity.class);
		} else {
			mIntent.setClass(getActivity(), TreatmentDetailActivity.class);
		}
		// Position is one more than the list index, so position 1 opens list.get(0).
		mIntent.putExtra("numRate", list.get(position - 1));
		mIntent.putExtra("itemType", itemType);
		startActivity(mIntent);
	}
}
