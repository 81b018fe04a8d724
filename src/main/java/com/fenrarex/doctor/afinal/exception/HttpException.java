/*
 * Exception derived from AfinalException, built only through a no-argument constructor.
 */
package com.fenrarex.doctor.afinal.exception;

public class HttpException extends AfinalException {
	
	private static final long serialVersionUID = 1L;

	public HttpException() {
		super();
	}
}
