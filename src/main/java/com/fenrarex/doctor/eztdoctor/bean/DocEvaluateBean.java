/*
 * One patient review of a doctor: a total score plus separate treatment-effect and
 * service-attitude scores as doubles, along with the review text, reviewer name and time.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 患者对医生的评价
 */
public class DocEvaluateBean {

	/**
	 * 患者ID
	 */
	private String patientId;
	/**
	 * 患者姓名
	 */
	private String userName;
	/**
	 * 总评分
	 */
	private double totalRate;
	/**
	 * 疗效评分
	 */
	private double medicalEffect;
	/**
	 * 服务态度评分
	 */
	private double serverAttitude;
	/**
	 * 评价内容
	 */
	private String content;
	/**
	 * 评价时间
	 */
	private String createTime;
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * totalRate is stored on its own; nothing here derives it from medicalEffect and
	 * serverAttitude, so the three agree only if they are set from the same source.
	 */
	public double getTotalRate() {
		return totalRate;
	}
	public void setTotalRate(double totalRate) {
		this.totalRate = totalRate;
	}
	public double getMedicalEffect() {
		return medicalEffect;
	}
	public void setMedicalEffect(double medicalEffect) {
		this.medicalEffect = medicalEffect;
	}
	public double getServerAttitude() {
		return serverAttitude;
	}
	public void setServerAttitude(double serverAttitude) {
		this.serverAttitude = serverAttitude;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The time is kept as the raw string passed in, with no parsing or format check.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
