/*
 * Serializable registration record, filled row by row by RegistrationManager.getRegRecord. It
 * carries the patient's identity and contact details, visit date, begin and end times, pay type,
 * first-or-return visit code and description.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import java.io.Serializable;

/**
 * 挂号记录
 */
public class Record_Info implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 患者ID
	 */
	private String patientId;
	/**
	 * 患者姓名
	 */
	private String patientName;
	/**
	 * 患者编号
	 */
	private String patientNums;
	/**
	 * 身份证号
	 */
	private String idCard;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 头像
	 */
	private String photo;
	/**
	 * 就诊日期 yyyy-MM-dd HH:mm
	 */
	private String date;
	/**
	 * 开始时间 yyyy-MM-dd HH:mm:ss
	 */
	private String beginTime;
	/**
	 * 结束时间 yyyy-MM-dd HH:mm:ss
	 */
	private String endTime;
	/**
	 * 支付方式 0自费 其他医保
	 */
	private int payType;
	/**
	 * 0初诊 其他复诊
	 */
	private int orderType;
	/**
	 * 病情描述
	 */
	private String discribe;
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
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
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * date uses a minute-precision format while beginTime and endTime carry seconds, so their
	 * strings differ in length and cannot be compared directly.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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
	 * payType and orderType are read with optInt, so a missing value becomes 0, meaning self-pay
	 * and first visit per the field notes. Any non-zero code means the other case.
	 */
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	/**
	 * The key is spelled discribe both here and in the JSON read by getRegRecord, so renaming it
	 * on one side breaks the mapping.
	 */
	public String getDiscribe() {
		return discribe;
	}
	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}
}
