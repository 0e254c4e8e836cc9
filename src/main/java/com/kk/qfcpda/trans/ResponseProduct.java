/*
 * Adds the list of matching products to the shared error and message fields.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.ProductModel;

import java.util.List;

/**
 * 按条码查询型号的响应
 */
public class ResponseProduct extends RespondHead {

	private List<ProductModel> Data;

	public List<ProductModel> getData() {
		return Data;
	}
}
