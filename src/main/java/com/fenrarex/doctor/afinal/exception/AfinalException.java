/*
 * Unchecked exception that FinalDb and Property throw to wrap reflection and mapping failures with
 * a message and a cause.
 */
package com.fenrarex.doctor.afinal.exception;

/**
 * afinal 各模块(db、http)的运行时异常基类。
 */
public class AfinalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AfinalException() {
		super();
	}

	public AfinalException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
