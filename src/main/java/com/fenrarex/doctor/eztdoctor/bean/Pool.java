/*
 * One schedule day: its id, date, registration mark and its list of PoolTimes slots.
 * RegistrationManager.getDocPool builds it.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import java.util.List;

/**
 * 医生排班（一天的号源）
 */
public class Pool {

	/**
	 * 排班ID
	 */
	private String pfId;
	/**
	 * 日期 yyyy-MM-dd
	 */
	private String date;
	/**
	 * 挂号标识
	 */
	private String regMark;
	/**
	 * 时段
	 */
	private List<PoolTimes> timeList;
	public String getPfId() {
		return pfId;
	}
	public void setPfId(String pfId) {
		this.pfId = pfId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getRegMark() {
		return regMark;
	}
	public void setRegMark(String regMark) {
		this.regMark = regMark;
	}
	/**
	 * getDocPool always sets a non-null list here, empty when the JSON has no timeList. A Pool
	 * built elsewhere may still hold null.
	 */
	public List<PoolTimes> getTimeList() {
		return timeList;
	}
	public void setTimeList(List<PoolTimes> timeList) {
		this.timeList = timeList;
	}
}
