/*
 * Holds one scan record. Its fields share names with columns of the t_scan table, which also has
 * lasttime and state columns with no field here. UserId is a long and scanType a String, matching
 * the types of those two t_scan columns.
 */
package com.kk.qfcpda.model;

import java.util.Date;

public class ScanVO {
	private int ID;
	private int AddressId;
	private String scanType;
	private String Barcode;
	private long UserId;
	private Date Time;
	private String Remark;
	private String EnterpriseCustomer;
	private int EnterpriseCustomerId;
	/**
	 * Corresponds to the t_scan column that upgradeToVer5 adds to databases created without it.
	 */
	private int BindProductModelId;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getAddressId() {
		return AddressId;
	}

	public void setAddressId(int addressId) {
		AddressId = addressId;
	}

	public String getScanType() {
		return scanType;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public Date getTime() {
		return Time;
	}

	public void setTime(Date time) {
		Time = time;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getEnterpriseCustomer() {
		return EnterpriseCustomer;
	}

	public void setEnterpriseCustomer(String enterpriseCustomer) {
		EnterpriseCustomer = enterpriseCustomer;
	}

	public int getEnterpriseCustomerId() {
		return EnterpriseCustomerId;
	}

	public void setEnterpriseCustomerId(int enterpriseCustomerId) {
		EnterpriseCustomerId = enterpriseCustomerId;
	}

	public int getBindProductModelId() {
		return BindProductModelId;
	}

	public void setBindProductModelId(int bindProductModelId) {
		BindProductModelId = bindProductModelId;
	}

}
