/*
 * Serializable bundle of patient filter criteria: an age range, a date range and three status
 * codes. Implementing Serializable lets it be placed in an Intent or Bundle as one object.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import java.io.Serializable;

/**
 * 患者筛选条件
 */
public class FiltrateBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 起始年龄
	 */
	private int beginAge;
	/**
	 * 结束年龄
	 */
	private int endAge;
	/**
	 * 开始日期
	 */
	private String beginDate;
	/**
	 * 结束日期
	 */
	private String endDate;
	/**
	 * 预约状态
	 */
	private int orderStatus;
	/**
	 * 电话状态
	 */
	private int phoneStatus;
	/**
	 * 就诊状态
	 */
	private int seeStatus;
	/**
	 * Nothing checks that beginAge is at most endAge. A zero age, the int default, cannot be told
	 * apart from an unset one.
	 */
	public int getBeginAge() {
		return beginAge;
	}
	public void setBeginAge(int beginAge) {
		this.beginAge = beginAge;
	}
	public int getEndAge() {
		return endAge;
	}
	public void setEndAge(int endAge) {
		this.endAge = endAge;
	}
	/**
	 * Dates stay as strings, so ordering them needs a parse or a fixed-width format.
	 */
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setPhoneStatus(int phoneStatus) {
		this.phoneStatus = phoneStatus;
	}
	public void setSeeStatus(int seeStatus) {
		this.seeStatus = seeStatus;
	}
}
