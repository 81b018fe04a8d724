/*
 * Declares registration and statistics requests. Each takes a parameter map and a callback and
 * returns void, so results and failures reach the caller only through ir.result. Its Object
 * arguments have no fixed types, so caller and implementation must agree on their order and casts.
 */
package com.fenrarex.doctor.eztdoctor.api;

import java.util.HashMap;

/** 登记接口 */
public interface IRegistrationApi {

	/**
	 * Same shape as the rest: the map carries the request fields and ir receives the reply.
	 */
	public void getTelDocRecord(HashMap<String, Object> params, final IHttpResult ir);
	/**
	 * 获取预约登记列表
	 */
	public void getCheckinList(HashMap<String, Object> params, final IHttpResult ir);
	/**
	 * 获取预约登记信息详情
	 */
	public void getCheckinDetails(HashMap<String, Object> params, final IHttpResult ir);
	/**
	 * 获取预约登记信息近6次就诊记录
	 */
	public void getCheckinHislist(HashMap<String, Object> params, final IHttpResult ir);
	/**
	 * @Description 获取手机端登记的记录
	 *  
	 */
	public void getRegRecord(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 查看用户的是否被登记
	 *  
	 */
	public void isReg(HashMap<String, Object> params,
			final IHttpResult ir);
	/**
	 * @Des	获取已登记的用户
	 */
	public void getRegedRecord(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 移动端登记
	 *  
	 */
	public void regConfirm(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 获取号池信息
	 *  
	 */
	public void getDocPoolNums(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 获取月度就诊率
	 *  
	 */
	public void getDocMonthRate(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 获取号池信息
	 *  
	 */
	public void getDocPool(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 月度医生人数统计
	 *  
	 */
	public void getDocAdd(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 医生月度号源
	 *  
	 */
	public void getDocMonthPool(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 根据医院查找对应的科室
	 *  
	 */
	public void getDeptForDoc(HashMap<String, Object> params,
			final IHttpResult ir);
	
	/**
	 * @Description 进入队列
	 *  
	 */
	public void EnterQueue(HashMap<String, Object> params,
			final IHttpResult ir);
}
