package com.fenrarex.doctor.eztdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.BaseArrayListAdapter;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;
import com.fenrarex.doctor.eztdoctor.db.EztDb;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 消息管理：本地消息按类型(msgType)分组，显示每类最新一条和未读数；点击进入该类消息列表
 */
public class MsgManageActivity extends FinalActivity {
	/**
	 * Resolved to onItemClick(AdapterView, View, int, long) below.
	 */
	@ViewInject(id = R.id.msg_manage_lv, itemClick = "onItemClick")
	private ListView lvMsg;

	private MsgTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_manage);
		loadTitleBar(true, "消息管理", null);

		adapter = new MsgTypeAdapter(this);
		lvMsg.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从消息列表返回后未读数有变化，重新查询
		initMsgData();
	}

	/**
	 * 查询本地消息并按类型分组；未登录时只有系统消息(custom)
	 */
	@SuppressWarnings("unchecked")
	private void initMsgData() {
		// Logged in: no filter, so every type is listed. Logged out: only typeId 'custom'.
		String where = BaseApplication.getInstance().eztDoctor != null ? null : "typeId = 'custom'";
		ArrayList<MessageAll> all = EztDb.getInstance(mContext).queryDataWhere(new MessageAll(), where, "_id desc");
		// Insertion order is kept, and messages arrive newest first, so types are ordered by their
		// newest message.
		LinkedHashMap<Integer, MsgType> types = new LinkedHashMap<Integer, MsgType>();
		if (all != null) {
			for (MessageAll msg : all) {
				MsgType type = types.get(msg.getMsgType());
				if (type == null) {
					// 按_id倒序，第一条即该类最新的消息
					type = new MsgType();
					type.latest = msg;
					types.put(msg.getMsgType(), type);
				}
				// clickState 0 is unread; onItemClick sets it to 1.
				if (msg.getClickState() == 0) {
					type.unread++;
				}
			}
		}
		// With no messages, or a null query result, the list is emptied.
		adapter.setList(new ArrayList<MsgType>(types.values()));
	}

	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgType type = adapter.getList().get(position);
		int msgType = type.latest.getMsgType();
		// 进入该类消息，并标记为已读
		EztDb db = EztDb.getInstance(mContext);
		// Every unread message of this type is marked read before opening it, so onResume shows
		// the count as 0 on return.
		ArrayList<MessageAll> unread = db.queryDataWhere(new MessageAll(), "msgType = " + msgType + " and clickState = 0");
		for (MessageAll msg : unread) {
			msg.setClickState(1);
			db.update(msg, "_id = " + msg.get_id());
		}
		// The extra is named typeId but carries the int msgType.
		startActivity(new Intent(mContext, MessageChildListActivity.class).putExtra("typeId", msgType));
	}

	/**
	 * 一类消息：最新一条和未读数
	 */
	private static class MsgType {
		MessageAll latest;
		int unread;
	}

	/**
	 * 消息类型列表
	 */
	private static class MsgTypeAdapter extends BaseArrayListAdapter<MsgType> {
		MsgTypeAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_manage, null);
				holder.imgPic = (ImageView) convertView.findViewById(R.id.item_msg_pic);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.item_msg_title);
				holder.tvTime = (TextView) convertView.findViewById(R.id.item_msg_time);
				holder.tvInfo = (TextView) convertView.findViewById(R.id.item_msg_info);
				holder.tvCount = (TextView) convertView.findViewById(R.id.msgCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgType type = mList.get(position);
			MessageAll msg = type.latest;
			// 系统消息与会话消息的图标
			holder.imgPic.setImageResource("custom".equals(msg.getTypeId()) ? R.drawable.ezt_icon : R.drawable.chat_icon);
			holder.tvTitle.setText(msg.getTitle());
			holder.tvTime.setText(msg.getCreateTime());
			holder.tvInfo.setText(msg.getContent());
			if (type.unread > 0) {
				holder.tvCount.setVisibility(View.VISIBLE);
				// Counts above 99 are capped, e.g. 150 shows "99+".
				holder.tvCount.setText(type.unread > 99 ? "99+" : String.valueOf(type.unread));
			} else {
				holder.tvCount.setVisibility(View.GONE);
			}
			return convertView;
		}

		static class ViewHolder {
			ImageView imgPic;
			TextView tvTitle, tvTime, tvInfo, tvCount;
		}
	}
}
