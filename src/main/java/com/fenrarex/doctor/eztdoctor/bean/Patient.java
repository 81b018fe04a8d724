/*
 * An order or grab record from the appointment registration pool. It holds the patient's identity,
 * location, wanted department and visit date, illness details, times and grab state.
 * RegistrationManager.parsePatient fills every field from JSON, leaving any missing key null.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 患者（预约登记库的订单/抢单记录）
 */
public class Patient {

	/**
	 * 订单ID
	 */
	private String id;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 性别 0男 1女
	 */
	private int sex;
	/**
	 * 头像
	 */
	private String headUrl;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 区域
	 */
	private String area;
	/**
	 * 期望科室
	 */
	private String dept;
	/**
	 * 病情编号
	 */
	private String mrNum;
	/**
	 * 期望就诊时间
	 */
	private String expectDate;
	/**
	 * 病情描述
	 */
	private String illDescribe;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 提醒就诊时间
	 */
	private String operateTime;
	/**
	 * 抢单状态 0抢失败 1抢成功 2已提醒
	 */
	private String state;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * sex is an int read with optInt, so an absent value becomes 0. The field note maps 0 to male,
	 * so a missing sex reads as male.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getMrNum() {
		return mrNum;
	}
	public void setMrNum(String mrNum) {
		this.mrNum = mrNum;
	}
	public String getExpectDate() {
		return expectDate;
	}
	public void setExpectDate(String expectDate) {
		this.expectDate = expectDate;
	}
	public String getIllDescribe() {
		return illDescribe;
	}
	public void setIllDescribe(String illDescribe) {
		this.illDescribe = illDescribe;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * operateTime is filled only when the JSON row carries that key; otherwise getString leaves it
	 * null.
	 */
	public String getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	/**
	 * state is a String, so callers compare it with "0", "1" or "2" rather than ints. These are
	 * the same keys RegistrationManager.getCheckinHislist uses for its per-state counts.
	 */
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
