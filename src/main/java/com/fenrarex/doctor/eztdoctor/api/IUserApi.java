/*
 * Declares user, verification and doctor-authentication requests. Each takes a parameter map and
 * an IHttpResult callback and returns void, so every outcome arrives through the callback.
 * authDocIdentity is the only one that takes more than that: it also takes a File array besides
 * the map.
 */
package com.fenrarex.doctor.eztdoctor.api;

import java.io.File;
import java.util.HashMap;

/**
 * @Description 用户接口
 */
public interface IUserApi {
	/**
	 * @Description 用户注册
	 */
	public void userRegister(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 用户登录
	 */
	public void userLogin(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 获取找回密码验证码
	 */
	public void getFpwVerCode(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 验证找回密码验证码
	 */
	public void verifyFpwVerCode(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 找回密码
	 */
	public void findPw(HashMap<String, Object> params, final IHttpResult ir);

	/**
	 * @Description 验证身份证号
	 */
	public void validateCard(HashMap<String, Object> params, final IHttpResult ir);
	
	/**
	 * @Description 认证医生的信息
	 */
	public void authDocInfo(HashMap<String, Object> params, final IHttpResult ir);
	
	/**
	 * @Description 认证医生的身份信息
	 */
	public void authDocIdentity(HashMap<String, Object> params, final IHttpResult ir,File[] f);
	/**
	 * @Description 获取字典
	 */
    public void getDictionary(HashMap<String, Object> params, final IHttpResult ir);
    /**
     * @Description 获取验证码
     */
    public void getVerCode(HashMap<String, Object> params, final IHttpResult ir);
    /**
     * @Description 查看感谢信列表
     */
    public void getThanksLetterList(HashMap<String, Object> params, final IHttpResult ir);
    
    /**
     * @Description 查看评价列表
     */
    public void getUserEvaluateList(HashMap<String, Object> params, final IHttpResult ir);
    
	/**
	 * @Description 设置clientid
	 */
	public void setClientid(HashMap<String, Object> params, final IHttpResult ir);
	
	/**
	 * Takes no arguments beyond the usual map and callback. The callback's argument order is left
	 * to the implementation.
	 */
	public void getCurrencyRecord(HashMap<String, Object> params, final IHttpResult ir);
	/**
	 * Same form as getCurrencyRecord: the map carries the request and ir receives the reply.
	 */
	public void getCurrencyMoney(HashMap<String, Object> params, final IHttpResult ir);
	
}
