/*
 * Shows patients' evaluations of the logged-in doctor. onCreate sets up the list and calls
 * getEvaluateData, which requests the first 20 evaluations by doctor id through UserImpl. result
 * checks the call status, the response map and its flag in turn, then hands the evaluate list to
 * EvaluateAdapter. The adapter binds the name, three star ratings, content and time for each row.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.BaseArrayListAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.DocEvaluateBean;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户评价：患者对当前医生的评价列表
 */
public class UserEvaluateListActivity extends FinalActivity implements IHttpResult {
	@ViewInject(id = R.id.evaluateList)
	private ListView evaluateList;

	private EvaluateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userevaluate);
		loadTitleBar(true, "用户评价", null);

		adapter = new EvaluateAdapter(this);
		evaluateList.setAdapter(adapter);
		getEvaluateData();
	}

	/**
	 * 获取评价数据
	 */
	public void getEvaluateData() {
		// When no doctor is logged in, nothing is requested and no message is shown.
		if (BaseApplication.getInstance().eztDoctor != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Keyed by the doctor's id rather than the user id. Only page 1 with 20 rows is
			// requested, so later evaluations are not loaded.
			params.put("doctorId", BaseApplication.getInstance().eztDoctor.getId());
			params.put("page", "1");
			params.put("rowsPerPage", "20");
			new UserImpl().getUserEvaluateList(params, this);
			showProgressToast();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void result(Object... object) {
		hideProgressToast();
		boolean status = (Boolean) object[1];
		if (!status) {
			// On an unsuccessful call, object[3] holds the failure message.
			Toast.makeText(mContext, object[3] + "", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = (Map<String, Object>) object[2];
		// A missing map or flag is reported as a generic service error before flag is unboxed.
		if (map == null || map.get("flag") == null) {
			Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!(Boolean) map.get("flag")) {
			Toast.makeText(mContext, map.get("msg") + "", Toast.LENGTH_SHORT).show();
			return;
		}
		List<DocEvaluateBean> list = (List<DocEvaluateBean>) map.get("evaluate");
		// A missing evaluate list is treated as empty, so the adapter and the empty notice still
		// work.
		if (list == null) {
			list = new ArrayList<DocEvaluateBean>();
		}
		adapter.setList(list);
		if (list.size() == 0) {
			Toast.makeText(getApplicationContext(), "暂无评价记录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 评价列表：患者姓名、总评分、疗效、服务态度、评价内容、时间
	 */
	private static class EvaluateAdapter extends BaseArrayListAdapter<DocEvaluateBean> {

		EvaluateAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and cached in a ViewHolder kept as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_userevaluate, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.userName);
				holder.totalStar = (RatingBar) convertView.findViewById(R.id.totalStar);
				holder.effectStar = (RatingBar) convertView.findViewById(R.id.effectStar);
				holder.serverStar = (RatingBar) convertView.findViewById(R.id.serverStar);
				holder.tvContent = (TextView) convertView.findViewById(R.id.evaluateContent);
				holder.tvTime = (TextView) convertView.findViewById(R.id.treatmentTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DocEvaluateBean bean = mList.get(position);
			// 没有患者信息时匿名显示
			holder.tvName.setText(TextUtils.isEmpty(bean.getUserName()) ? "匿名" : bean.getUserName());
			// The three scores are cast to float, the type RatingBar takes.
			holder.totalStar.setRating((float) bean.getTotalRate());
			holder.effectStar.setRating((float) bean.getMedicalEffect());
			holder.serverStar.setRating((float) bean.getServerAttitude());
			holder.tvContent.setText(bean.getContent());
			holder.tvTime.setText(bean.getCreateTime());
			return convertView;
		}

		static class ViewHolder {
			TextView tvName, tvContent, tvTime;
			RatingBar totalStar, effectStar, serverStar;
		}
	}
}
