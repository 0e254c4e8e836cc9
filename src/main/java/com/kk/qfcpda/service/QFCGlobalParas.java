/*
 * Reports the app's version to GlobalParas as main version 1, sub version 2.
 */
package com.kk.qfcpda.service;

import service.GlobalParas;

public class QFCGlobalParas extends GlobalParas {

	@Override
	public int MainVersion() {
		return 1;
	}

	@Override
	public int SubVersion() {
		return 2;
	}

}
