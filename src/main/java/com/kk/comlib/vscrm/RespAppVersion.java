/*
 * Server reply that carries an app version as a main number and a sub number.
 */
package com.kk.comlib.vscrm;

public class RespAppVersion extends RespondHead{
	//主要版本
	public int MainVersion;
	//小版本
    public int SubVersion;
}
