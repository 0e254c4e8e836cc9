/*
 * Base of typed responses such as ResponseProduct. IsOK compares Error with the success value from
 * Enums rather than with a literal.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.Enums;

/**
 * 响应头：Error 为 0 表示成功，Message 为出错信息
 */
public class RespondHead {

	private int Error;

	private String Message;

	public int getError() {
		return Error;
	}

	public String getMessage() {
		return Message;
	}

	public boolean IsOK() {
		return Error == Enums.EResponseError.suc.value;
	}
}
