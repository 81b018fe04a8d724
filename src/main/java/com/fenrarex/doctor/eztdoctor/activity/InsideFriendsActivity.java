/*
 * Shows a list of in-hospital friends. getFriendsData fills the list with five empty strings, and
 * the adapter then receives that list. Tapping any row opens DoctorInformationActivity without
 * saying which row was tapped.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.adapter.InsideFriendAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsideFriendsActivity extends FinalActivity {
	@ViewInject(id = R.id.search)
	private ImageView search;
	@ViewInject(id = R.id.searchContent)
	private EditText searchContent;
	@ViewInject(id = R.id.friendList, itemClick = "onItemClick")
	private ListView friendList;

	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insidefriend);
		loadTitleBar(true, "院内好友", null);
		initFriendList();
	}

	/**
	 * getFriendsData must run first, because list is null until it is built.
	 */
	public void initFriendList() {
		getFriendsData();
		InsideFriendAdapter adapter = new InsideFriendAdapter(mContext);
		friendList.setAdapter(adapter);
		adapter.setList(list);
	}

	public void getFriendsData() {
		list = new ArrayList<String>();
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DoctorInformationActivity.class);
		startActivity(intent);
	}
}
