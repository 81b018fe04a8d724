/*
 * Paged list of the doctor's virtual currency income and expense records. getRecord requests the
 * current page through UserImpl, and the list calls onLoadMore near its end to advance the page.
 * result replaces the adapter data for page 1 and appends later pages. hasMore, set from the size
 * of the last page, decides whether further pages are requested, and a failed page is stepped back
 * so it can be requested again.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.BaseArrayListAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.ChargeCurrency;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;
import com.fenrarex.doctor.eztdoctor.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易明细：虚拟币的收支记录，分页加载
 */
public class TradeDetailActivity extends FinalActivity implements IHttpResult,
		PullToRefreshListView.OnLoadMoreListener {
	@ViewInject(id = R.id.detailList)
	private PullToRefreshListView lvDetail;

	private TradeDetailAdapter adapter;

	private int page = 1;
	private static final int PAGE_SIZE = 20;
	/* 最后一页是否满页，满页时还可以加载下一页 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradedetail);
		loadTitleBar(true, "交易明细", null);

		adapter = new TradeDetailAdapter(this);
		lvDetail.setAdapter(adapter);
		// Only loading more at the bottom is used; pull-down refresh is switched off.
		lvDetail.setCanRefresh(false);
		lvDetail.setCanLoadMore(true);
		lvDetail.setAutoLoadMore(true);
		lvDetail.setOnLoadListener(this);
		getRecord();
	}

	/**
	 * 查询当前页的收支记录
	 */
	private void getRecord() {
		if (BaseApplication.getInstance().eztDoctor != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", BaseApplication.getInstance().eztDoctor.getUserId() + "");
			// Every parameter here is sent as a string.
			params.put("page", page + "");
			params.put("rowsPerPage", PAGE_SIZE + "");
			new UserImpl().getCurrencyRecord(params, this);
			showProgressToast();
		} else {
			// 未登录时没有记录可加载
			hasMore = false;
			// With no doctor logged in, automatic loading is switched off and the list is told the
			// current load attempt is over.
			lvDetail.setAutoLoadMore(false);
			lvDetail.onLoadMoreComplete();
		}
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			// The page advances before the request is sent; result steps it back if the request
			// fails.
			page++;
			getRecord();
		} else {
			lvDetail.setAutoLoadMore(false);
			lvDetail.onLoadMoreComplete();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		boolean status = (Boolean) object[1];
		Map<String, Object> map = (Map<String, Object>) object[2];
		// A failed call, a missing map or flag, or a false flag are all treated as failure.
		if (!status || map == null || map.get("flag") == null || !(Boolean) map.get("flag")) {
			// 失败时页码退回，可以重新加载这一页
			if (page > 1) {
				// For example, a failed request for page 3 sets page to 2, so the next onLoadMore
				// asks for page 3 again. Page 1 is never decremented.
				page--;
			}
			lvDetail.onLoadMoreComplete();
			// The message comes from object[3] when the call fails, from msg when the server
			// refuses, and falls back to service_error when neither exists.
			Object msg = !status ? object[3] : (map == null ? null : map.get("msg"));
			Toast.makeText(mContext, msg == null ? getString(R.string.service_error) : msg + "",
					Toast.LENGTH_SHORT).show();
			return;
		}
		List<ChargeCurrency> list = (List<ChargeCurrency>) map.get("list");
		if (list == null) {
			list = new ArrayList<ChargeCurrency>();
		}
		// Page 1 replaces the data. Later pages are appended in place to the adapter's own list,
		// which needs an explicit notifyDataSetChanged.
		if (page == 1 || adapter.getList() == null) {
			adapter.setList(list);
		} else {
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
		}
		// A full page means more may follow: a page of 20 rows keeps loading on, while a page of 7
		// rows ends it.
		hasMore = list.size() >= PAGE_SIZE;
		if (!hasMore) {
			lvDetail.setCanLoadMore(false);// 没有更多数据，去掉底部
		}
		lvDetail.onLoadMoreComplete();
		// The count covers all loaded pages, so the empty notice shows only when no page has
		// returned any rows.
		if (adapter.getCount() == 0) {
			Toast.makeText(mContext, "暂无交易记录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 交易记录列表：来源、金额（收入为+，支出为-）、时间
	 */
	private static class TradeDetailAdapter extends BaseArrayListAdapter<ChargeCurrency> {

		TradeDetailAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once, with their views cached in a ViewHolder stored as the tag,
			// then rebound whenever they are reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tradedetail, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tradeName);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tradeMoney);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tradeTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChargeCurrency record = mList.get(position);
			// Source types 1, 2 and 3 get names; any other value shows as other.
			holder.tvName.setText(getSourceName(record.getSourceType()));
			// isIncomeExpenditure：1收入，2支出
			String sign = record.getIsIncomeExpenditure() == 1 ? "+" : "-";
			double money = record.getEztCurrency();
			// Whole amounts drop the decimals, so 50.0 becomes +50. Fractional amounts are
			// formatted by StringUtil.getTwoRadixPoint.
			holder.tvMoney.setText(sign + (money == Math.floor(money) ? String.valueOf((long) money)
					: StringUtil.getTwoRadixPoint(money)));
			holder.tvTime.setText(record.getCreateTime());
			return convertView;
		}

		/**
		 * 收支来源：1充值，2电话咨询，3提现
		 */
		private static String getSourceName(int sourceType) {
			switch (sourceType) {
			case 1:
				return "充值";
			case 2:
				return "电话咨询";
			case 3:
				return "提现";
			default:
				return "其他";
			}
		}

		static class ViewHolder {
			TextView tvName, tvMoney, tvTime;
		}
	}
}
