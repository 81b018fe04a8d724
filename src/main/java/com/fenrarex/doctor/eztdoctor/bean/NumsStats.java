/*
 * Serializable holder for one record: an id, a released count, a remaining count and a date kept
 * as text, with plain getters and setters. Nothing here checks that remainNums stays within
 * regNums.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import java.io.Serializable;

public class NumsStats implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	private int id;
	/**
	 * 放号数
	 */
	private int regNums;
	/**
	 *剩余号数 
	 */
	private int remainNums;
	/**
	 * 注册时间
	 */
	private String regDate;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRegNums() {
		return regNums;
	}
	public void setRegNums(int regNums) {
		this.regNums = regNums;
	}
	public int getRemainNums() {
		return remainNums;
	}
	public void setRemainNums(int remainNums) {
		this.remainNums = remainNums;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
}
