/*
 * Department entry with a String id and a display name; PopupWindowOfDeptAdapter shows its
 * deptName.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 科室
 */
public class Dept {

	/**
	 * 科室ID
	 */
	private String id;
	/**
	 * 科室名称
	 */
	private String deptName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
