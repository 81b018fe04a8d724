/*
 * Holds one bookable phone-consultation time slot as plain fields with getters and setters.
 * timeMark splits the day into the four codes listed on its field, and week gives the weekday.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 电话咨询时段
 */
public class CallTimeList {

	/**
	 * 开始时间
	 */
	private String beginTime;
	/**
	 * 时段 0上午 1中午 2下午 3晚上
	 */
	private int timeMark;
	/**
	 * 时段ID
	 */
	private int id;
	/**
	 * 服务ID
	 */
	private int serviceId;
	/**
	 * 星期
	 */
	private int week;
	/**
	 * 所选时段ID
	 */
	private int callScheduleId;
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	/**
	 * Returns the raw int code; nothing here checks that it stays within the four codes named on
	 * the field.
	 */
	public int getTimeMark() {
		return timeMark;
	}
	public void setTimeMark(int timeMark) {
		this.timeMark = timeMark;
	}
	/**
	 * id identifies the slot record itself and callScheduleId the chosen slot; they are separate
	 * fields and can hold different values on the same object.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public int getCallScheduleId() {
		return callScheduleId;
	}
	public void setCallScheduleId(int callScheduleId) {
		this.callScheduleId = callScheduleId;
	}
}
