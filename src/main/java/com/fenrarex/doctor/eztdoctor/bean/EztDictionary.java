/*
 * One dictionary record pairing a stored value with its display label, grouped under cnName and
 * enName, with getters and setters only.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 字典数据，一个标签/值一条记录，保存在本地数据库(FinalDb)
 */
public class EztDictionary {

	/**
	 * 主键
	 */
	private int id;
	/**
	 * 字典中文名
	 */
	private String cnName;
	/**
	 * 字典英文名（标签）
	 */
	private String enName;
	/**
	 * 值
	 */
	private String value;
	/**
	 * 显示文字
	 */
	private String label;
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	/**
	 * value and label are both Strings, so an int code held by another bean must be converted
	 * before it is compared with value.
	 */
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
