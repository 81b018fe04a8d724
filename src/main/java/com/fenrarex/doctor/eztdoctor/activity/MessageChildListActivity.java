/*
 * Lists the locally stored messages whose msgType matches the "typeId" extra. The rows are read
 * from EztDb in _id descending order and handed to the adapter. After loading, the list scrolls to
 * its last row.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.MessageChildListAdapter;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;
import com.fenrarex.doctor.eztdoctor.db.EztDb;

import java.util.ArrayList;

public class MessageChildListActivity extends FinalActivity {
	@ViewInject(id = R.id.title_tv)
	private TextView title;
	@ViewInject(id = R.id.msgDetailList)
	private ListView msgDetailList;

	private MessageChildListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail);
		loadTitleBar(true, "医指通", null);
		// With no extra the value is -1, so the query then matches msgType = -1.
		int typeId = getIntent().getIntExtra("typeId", -1);
		adapter = new MessageChildListAdapter(this);
		msgDetailList.setAdapter(adapter);
		initialMsgData(typeId);
	}

	/**
	 * 加载消息数据
	 */
	private void initialMsgData(int typeId) {
		//数据库查询列表
		ArrayList<MessageAll> mList=EztDb.getInstance(mContext).
				queryDataWhere(new MessageAll(),"msgType = "+typeId ,"_id desc");
		adapter.setList(mList);
		// Because rows are ordered by _id descending, the last position holds the lowest _id.
		msgDetailList.setSelection(mList.size()-1);
	}

}
