/*
 * A single callback that receives a request's outcome as an untyped argument list.
 */
package com.fenrarex.doctor.eztdoctor.api;

/**
 * 基础的请求回调接口
 *
 */
public interface IHttpResult {
	public void result(Object... params);
}
