/*
 * Declares mobile-workstation queries. Each one takes a parameter map and returns nothing, so
 * results reach the caller only through the IHttpResult callback.
 */
package com.fenrarex.doctor.eztdoctor.api;

import java.util.HashMap;

/**
 * 移动工作站接口
 *
 */
public interface IMobileWorkstationApi {

	/**
	 * @Description 获取各状态的统计
	 */
	public void getPoolNum(HashMap<String, Object> params,
			final IHttpResult ir);

	/**
	 * @Description 获取名医排行列表
	 */
	public void getRankingDocList(HashMap<String, Object> params,
			final IHttpResult ir);

	/**
	 * @Description 获取手机端登记医生的剩余号源
	 */
	public void getDocNum(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 获取二级科室列表
	 */
	public void getDeptList(HashMap<String, Object> params,
			final IHttpResult ir);

	/**
	 * Has the same map-and-callback form as the other queries. The keys it needs are set by the
	 * implementation, not by this interface.
	 */
	public void getBigDeptList(HashMap<String, Object> params,
			final IHttpResult ir);

	/**
	 * @Description 获取医生的详细信息
	 */
	public void getDocInfo(HashMap<String, Object> params, final IHttpResult ir);
	
	
	/**
	 * 查询医生职称列表
	 */
	public void getLevelDoc(HashMap<String, Object> params, final IHttpResult ir);

}
