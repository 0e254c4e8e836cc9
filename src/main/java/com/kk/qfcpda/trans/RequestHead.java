/*
 * Carries only the name of the server action to run, and it can only be written.
 */
package com.kk.qfcpda.trans;

/**
 * 请求头：后台动作
 */
public class RequestHead {

	private String Action;

	public void setAction(String action) {
		Action = action;
	}
}
