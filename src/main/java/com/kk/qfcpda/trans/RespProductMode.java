/*
 * Describes a product-type response: the RespondHead fields plus a Data list of ProductMode
 * entries.
 */
package com.kk.qfcpda.trans;

import java.util.List;

public class RespProductMode extends RespondHead {

	private List<com.kk.qfcpda.model.ProductMode> Data;

	public List<com.kk.qfcpda.model.ProductMode> getData() {
		return Data;
	}

	public void setData(List<com.kk.qfcpda.model.ProductMode> data) {
		Data = data;
	}
}
