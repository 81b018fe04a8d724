/*
 * Serializable record of one phone consultation: patient, answering number, begin and end time
 * strings, status code, minutes talked and eztCurrency charged.
 * RegistrationManager.getTelDocRecord fills it.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import java.io.Serializable;

/**
 * 电话咨询记录
 */
public class PhoneRecordBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 患者姓名
	 */
	private String patientName;
	/**
	 * 患者编号
	 */
	private String patientNums;
	/**
	 * 接听电话
	 */
	private String receivePhone;
	/**
	 * 开始时间 yyyy-MM-dd HH:mm:ss
	 */
	private String beginTime;
	/**
	 * 结束时间 yyyy-MM-dd HH:mm:ss
	 */
	private String endTime;
	/**
	 * 状态 0已预约 4已通话 5已关闭
	 */
	private int callStatus;
	/**
	 * 通话分钟数
	 */
	private int call_minute;
	/**
	 * 虚拟币
	 */
	private double eztCurrency;
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getPatientNums() {
		return patientNums;
	}
	public void setPatientNums(String patientNums) {
		this.patientNums = patientNums;
	}
	public String getReceivePhone() {
		return receivePhone;
	}
	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * The raw status code. Parsing reads it with optInt, so a missing value becomes 0, which the
	 * field note reads as booked.
	 */
	public int getCallStatus() {
		return callStatus;
	}
	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}
	/**
	 * Filled from the JSON key callMinute, so the bean's name and the wire name differ.
	 */
	public int getCall_minute() {
		return call_minute;
	}
	public void setCall_minute(int call_minute) {
		this.call_minute = call_minute;
	}
	/**
	 * Parsing uses optDouble with a fallback of 0, so an absent or non-numeric value becomes 0.
	 */
	public double getEztCurrency() {
		return eztCurrency;
	}
	public void setEztCurrency(double eztCurrency) {
		this.eztCurrency = eztCurrency;
	}
}
