/*
 * One time slot within a Pool: its pool id, start and end as strings, and whether any number
 * remains.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 排班中的一个时段（号源池）
 */
public class PoolTimes {

	/**
	 * 号源池ID
	 */
	private String poolId;
	/**
	 * 开始时间
	 */
	private String startDates;
	/**
	 * 结束时间
	 */
	private String endDates;
	/**
	 * 是否有剩余号
	 */
	private boolean remains;
	public String getPoolId() {
		return poolId;
	}
	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}
	public String getStartDates() {
		return startDates;
	}
	public void setStartDates(String startDates) {
		this.startDates = startDates;
	}
	public String getEndDates() {
		return endDates;
	}
	public void setEndDates(String endDates) {
		this.endDates = endDates;
	}
	/**
	 * getDocPool reads remains with optBoolean, so a missing or non-boolean value becomes false
	 * and the slot shows as full.
	 */
	public boolean isRemains() {
		return remains;
	}
	public void setRemains(boolean remains) {
		this.remains = remains;
	}
}
