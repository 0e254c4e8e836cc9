/*
 * Adds integer MainVersion and SubVersion fields to the fields inherited from RespondHead.
 */
package com.kk.qfcpda.trans;

/**
 * 获取最新的app Version
 */

public class RespAppVersion extends RespondHead {

	public int MainVersion;
	
	public int SubVersion;
	
}
