package com.fenrarex.doctor.eztdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.DoctorArticle;

/**
 *@func 医生文章(我的动态)适配器
 *@ClassName DocArticleAdapter
 */
public class DocArticleAdapter extends BaseArrayListAdapter<DoctorArticle> {

	/**
	 * Each row only inflates item_doc_article; DoctorArticle holds no data to bind.
	 */
	public DocArticleAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Nothing is bound per position, so a recycled row is returned unchanged. A row is
		// inflated only when the list has no view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_article, null);
		}
		return convertView;
	}
}
