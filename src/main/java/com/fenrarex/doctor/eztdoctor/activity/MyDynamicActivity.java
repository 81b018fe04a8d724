/*
 * Fills a list with five default-constructed DoctorArticle entries and shows an editable signature
 * above it. Tapping the signature layout opens TextEditActivity with the current text under
 * "info". The edited "info" value comes back through onActivityResult with request code 1 and
 * replaces the signature text. Tapping a list item does nothing.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.DocArticleAdapter;
import com.fenrarex.doctor.eztdoctor.bean.DoctorArticle;

import java.util.ArrayList;

/**
 *	我的动态(医生发布的文章)
 */
public class MyDynamicActivity extends FinalActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * The injector binds item clicks to onItemClick by method name, so renaming that method breaks
	 * the binding.
	 */
	@ViewInject(id = R.id.lt, itemClick = "onItemClick")
	private ListView lv;
	private DocArticleAdapter adapter;
	@ViewInject(id=R.id.mysign_tv)
	private TextView tvMySign;
	@ViewInject(id=R.id.mysign_layout,click="onClick")
	private LinearLayout layoutMySign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydynamic);
		loadTitleBar(true,"我的动态",null);
		// The adapter must be created and attached before initialData, because initialData passes
		// the list to it.
		adapter = new DocArticleAdapter(this);
		lv.setAdapter(adapter);
		initialData();
	}
	
	private void initialData(){
		ArrayList<DoctorArticle> list = new ArrayList<DoctorArticle>();
		// Fixed count of five placeholder entries, each with default field values.
		for(int i=0;i<5;i++){
			DoctorArticle docArticle = new DoctorArticle();
			list.add(docArticle);
		}
		adapter.setList(list);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onClick(View v) {
		// Only layoutMySign routes clicks here, so the view id is not checked.
		Intent intent = new Intent();
		intent.setClass(mContext, TextEditActivity.class);
		intent.putExtra("title", "修改签名");
		intent.putExtra("info", tvMySign.getText().toString());
		// Request code 1 must match the case in onActivityResult.
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
		case 1:
			// resultCode is not checked; any returned intent with data overwrites the text, and a
			// null intent leaves it unchanged.
			if(data != null){
				String strSign = data.getStringExtra("info");
				tvMySign.setText(strSign);
			}
			break;

		default:
			break;
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}
}
