/*
 * Shows one doctor's thanks letters. onCreate reads doctorId and doctorName from the intent extras
 * and calls getThanksData. When a doctorId is present, getThanksData asks UserImpl for the first
 * page of up to 20 letters, with this activity as the callback. result hides the progress toast
 * and either shows the error text or takes the "thanks" list from the returned map and hands it to
 * initListData. initListData binds a fresh adapter and shows a toast when there are no letters.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.ThanksLetterAdapter;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.ThanksLetter;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThanksLetterListActivity extends FinalActivity implements IHttpResult {
	@ViewInject(id=R.id.evaluateList,itemClick="onItemClick")
	private ListView thanksList;
	
	private List<ThanksLetter> list;
	
	private String doctorId;
	private String doctorName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userevaluate);
		loadTitleBar(true, "感谢信", null);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			doctorName = bundle.getString("doctorName");
			doctorId = bundle.getString("doctorId");
		}
		// Without a doctorId no request is sent, so no progress toast appears and the list stays
		// unbound.
		getThanksData();
	}
	
	/**
	 * 获取感谢信数据
	 */
	public void getThanksData(){
		if(doctorId!=null){
			UserImpl imple = new UserImpl();
			
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("doctorId", doctorId);
			parms.put("page", "1");
			// Only page 1 is requested, so at most 20 letters are shown.
			parms.put("rowsPerPage", "20");
			
			imple.getThanksLetterList(parms, this);
			// The progress toast opened here is closed at the top of result, whether the call
			// succeeded or failed.
			showProgressToast();
		}
	}
	
	/**
	 * 初始化列表
	 */
	public void initListData(){
		// A missing "thanks" entry becomes an empty list, so the adapter still gets a list and the
		// "no letters" toast fires.
		if(list==null){
			list = new ArrayList<>();
		}
		ThanksLetterAdapter adapater = new ThanksLetterAdapter(mContext,doctorName);
		thanksList.setAdapter(adapater);
		adapater.setList(list);
		
		if(list.size()==0){
			Toast.makeText(getApplicationContext(), "暂无感谢信", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void result(Object... object) {
		hideProgressToast();
		if(object!=null){
			// The callback array holds status at index 1, the data map at index 2 and the error
			// message at index 3.
			boolean status = (Boolean) object[1];//接口返回状态
			if(!status){
				//请求失败
				Toast.makeText(mContext, object[3]+"", Toast.LENGTH_SHORT).show();
			}else{
				Map<String, Object>map = (Map<String, Object>) object[2];
				if(map!=null){
					list = (List<ThanksLetter>) map.get("thanks");
					initListData();
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
