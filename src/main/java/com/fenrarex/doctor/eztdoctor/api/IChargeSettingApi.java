package com.fenrarex.doctor.eztdoctor.api;

import java.util.HashMap;

/**
 * @Description 收费设置接口
 */
public interface IChargeSettingApi {

	/**
	 * @Description 开通状态
	 */
	public void dredgeStatus(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 开通收费电话
	 */
	public void dredgeDocPhone(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 停止收费电话
	 */
	public void CloseDocPhone(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 获取通话时长
	 */
	public void dpCallTime(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 设置通话时常
	 */
	public void setDPCallTime(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 开始在线咨询
	 */
	public void setdpOnline(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 停止在线咨询
	 */
	public void setdpOffline(HashMap<String, Object> params, final IHttpResult ir);
}
