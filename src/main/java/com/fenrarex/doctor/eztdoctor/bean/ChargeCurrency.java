/*
 * One income or expense entry of the eztCurrency balance, carrying the amount, time, a source code
 * and an income/expense flag as plain fields.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 虚拟币收支记录
 */
public class ChargeCurrency {

	/**
	 * 主键
	 */
	private int id;
	/**
	 * 金额
	 */
	private double eztCurrency;
	/**
	 * 时间
	 */
	private String createTime;
	/**
	 * 来源
	 */
	private int sourceType;
	/**
	 * 收入或支出
	 */
	private int isIncomeExpenditure;
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The amount is a double, so summing many entries can pick up binary rounding; round or format
	 * it before display.
	 */
	public double getEztCurrency() {
		return eztCurrency;
	}
	public void setEztCurrency(double eztCurrency) {
		this.eztCurrency = eztCurrency;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	/**
	 * Returns the stored int flag; this class does not fix which value means income.
	 */
	public int getIsIncomeExpenditure() {
		return isIncomeExpenditure;
	}
	public void setIsIncomeExpenditure(int isIncomeExpenditure) {
		this.isIncomeExpenditure = isIncomeExpenditure;
	}
}
