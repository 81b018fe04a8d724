package com.fenrarex.doctor.eztdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.afinal.annotation.view.ViewInject;
import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.adapter.BaseArrayListAdapter;
import com.fenrarex.doctor.eztdoctor.bean.MessageAll;
import com.fenrarex.doctor.eztdoctor.db.EztDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 消息管理：本地消息按类型(msgType)分组，显示每类最新一条和未读数；
 * 点击进入该类消息列表，编辑时可全选、删除，可按关键字查找
 */
public class MsgManageActivity extends FinalActivity implements View.OnClickListener {
	// 查找关键字
	@ViewInject(id = R.id.msg_manage_info_et)
	private EditText etSearch;
	@ViewInject(id = R.id.msg_manage_search_img, click = "onClick")
	private ImageView imgSearch;
	@ViewInject(id = R.id.msg_manage_lv, itemClick = "onItemClick")
	private ListView lvMsg;
	// 编辑时显示的底栏：全选、删除
	@ViewInject(id = R.id.msg_manage_footer)
	private LinearLayout layoutFooter;
	@ViewInject(id = R.id.msg_manage_choiceall, click = "onClick")
	private TextView tvChoiceAll;
	@ViewInject(id = R.id.msg_manage_del, click = "onClick")
	private TextView tvDel;

	private TextView tvEdit;

	private MsgTypeAdapter adapter;
	private boolean isEdit;
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_manage);
		tvEdit = loadTitleBar(true, "消息管理", "编辑");
		tvEdit.setOnClickListener(this);

		adapter = new MsgTypeAdapter(this);
		lvMsg.setAdapter(adapter);
		layoutFooter.setVisibility(View.GONE);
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
		String where = BaseApplication.getInstance().eztDoctor != null ? null : "typeId = 'custom'";
		ArrayList<MessageAll> all = EztDb.getInstance(mContext).queryDataWhere(new MessageAll(), where, "_id desc");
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
				if (msg.getClickState() == 0) {
					type.unread++;
				}
			}
		}
		ArrayList<MsgType> list = new ArrayList<MsgType>();
		for (MsgType type : types.values()) {
			if (keyword.length() == 0 || contains(type.latest.getTitle(), keyword)
					|| contains(type.latest.getContent(), keyword)) {
				list.add(type);
			}
		}
		adapter.checked.clear();
		adapter.setList(list);
		tvChoiceAll.setText("全选");
	}

	private static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	@Override
	public void onClick(View v) {
		if (v == tvEdit) {
			setEdit(!isEdit);
			return;
		}
		switch (v.getId()) {
		case R.id.msg_manage_search_img:// 查找
			keyword = etSearch.getText().toString().trim();
			hideSoftInput(v);
			initMsgData();
			break;
		case R.id.msg_manage_choiceall:// 全选/取消全选
			if (adapter.getCount() > 0 && adapter.checked.size() == adapter.getCount()) {
				adapter.checked.clear();
				tvChoiceAll.setText("全选");
			} else {
				for (MsgType type : adapter.getList()) {
					adapter.checked.add(type.latest.getMsgType());
				}
				tvChoiceAll.setText("取消全选");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.msg_manage_del:// 删除选中类型的全部消息
			if (adapter.checked.size() == 0) {
				Toast.makeText(mContext, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
				break;
			}
			for (Integer msgType : adapter.checked) {
				EztDb.getInstance(mContext).delDataWhere(new MessageAll(), "msgType = " + msgType);
			}
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			setEdit(false);
			initMsgData();
			break;
		default:
			break;
		}
	}

	private void setEdit(boolean edit) {
		isEdit = edit;
		tvEdit.setText(edit ? "完成" : "编辑");
		layoutFooter.setVisibility(edit ? View.VISIBLE : View.GONE);
		adapter.isEdit = edit;
		adapter.checked.clear();
		tvChoiceAll.setText("全选");
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgType type = adapter.getList().get(position);
		int msgType = type.latest.getMsgType();
		if (isEdit) {
			if (!adapter.checked.remove(msgType)) {
				adapter.checked.add(msgType);
			}
			tvChoiceAll.setText(adapter.checked.size() == adapter.getCount() ? "取消全选" : "全选");
			adapter.notifyDataSetChanged();
			return;
		}
		// 进入该类消息，并标记为已读
		EztDb db = EztDb.getInstance(mContext);
		ArrayList<MessageAll> unread = db.queryDataWhere(new MessageAll(), "msgType = " + msgType + " and clickState = 0");
		for (MessageAll msg : unread) {
			msg.setClickState(1);
			db.update(msg, "_id = " + msg.get_id());
		}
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
		boolean isEdit;
		/* 选中的消息类型(msgType) */
		final HashSet<Integer> checked = new HashSet<Integer>();

		MsgTypeAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_manage, null);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_msg_cb);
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
			holder.cb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.cb.setChecked(checked.contains(msg.getMsgType()));
			// 系统消息与会话消息的图标
			holder.imgPic.setImageResource("custom".equals(msg.getTypeId()) ? R.drawable.ezt_icon : R.drawable.chat_icon);
			holder.tvTitle.setText(msg.getTitle());
			holder.tvTime.setText(msg.getCreateTime());
			holder.tvInfo.setText(msg.getContent());
			if (type.unread > 0) {
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvCount.setText(type.unread > 99 ? "99+" : String.valueOf(type.unread));
			} else {
				holder.tvCount.setVisibility(View.GONE);
			}
			return convertView;
		}

		static class ViewHolder {
			CheckBox cb;
			ImageView imgPic;
			TextView tvTitle, tvTime, tvInfo, tvCount;
		}
	}
}
