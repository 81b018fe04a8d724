/*
 * A stored push message holding read state, category, type, title, content and receive time. Only
 * clickState has a setter; the other fields are read through getters.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 推送消息，保存在本地数据库(FinalDb)
 */
public class MessageAll {

	/**
	 * 主键
	 */
	private int _id;
	/**
	 * 0未读
	 */
	private int clickState;
	/**
	 * 消息类别，如custom
	 */
	private String typeId;
	/**
	 * 消息类型
	 */
	private int msgType;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 接收时间
	 */
	private String createTime;
	public int get_id() {
		return _id;
	}
	/**
	 * Per the field note, 0 means unread, and setClickState is the only way this class lets that
	 * state change.
	 */
	public int getClickState() {
		return clickState;
	}
	public void setClickState(int clickState) {
		this.clickState = clickState;
	}
	public String getTypeId() {
		return typeId;
	}
	public int getMsgType() {
		return msgType;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
}
