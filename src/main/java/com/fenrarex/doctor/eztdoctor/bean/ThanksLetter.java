/*
 * One thank-you letter: ids for the letter, user and doctor, plus content, signature and
 * createtime. ThanksLetterAdapter reads content, signature and createtime.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 感谢信
 */
public class ThanksLetter {

	/**
	 * 主键
	 */
	private int id;
	/**
	 * 用户ID
	 */
	private int userId;
	/**
	 * 医生ID
	 */
	private int doctorId;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 署名
	 */
	private String signature;
	/**
	 * 时间
	 */
	private String createtime;
	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getContent() {
		return content;
	}
	public String getSignature() {
		return signature;
	}
	/**
	 * This field is spelled createtime in lower case, unlike the createTime used by other beans,
	 * so mapping code must match this spelling.
	 */
	public String getCreatetime() {
		return createtime;
	}
}
