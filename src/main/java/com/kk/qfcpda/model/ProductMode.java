/*
 * Holds one product model in the shape of t_productmodel; its three fields carry the same names as
 * that table's columns ID, ProductModelName and UpdateTime.
 */
package com.kk.qfcpda.model;

import java.util.Date;

public class ProductMode {
	private int ID;
	private String ProductModelName;
	private Date UpdateTime;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductModelName() {
		return ProductModelName;
	}

	public void setProductModelName(String productModelName) {
		ProductModelName = productModelName;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

}
