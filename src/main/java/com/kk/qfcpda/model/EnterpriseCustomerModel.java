/*
 * Holds one enterprise customer record with getters only; nothing in the class sets the fields, so
 * they keep their defaults (0 and null) until filled from outside.
 */
package com.kk.qfcpda.model;

import java.util.Date;

/**
 * 企业客户，字段对应 t_enterpriseCustomer 表。
 */
public class EnterpriseCustomerModel {
	private int ID;
	private String CustomerName;
	private String CustomerTel;
	private String CustomerAddres;
	private Date UpdateTime;

	public int getID() {
		return ID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public String getCustomerTel() {
		return CustomerTel;
	}

	public String getCustomerAddres() {
		return CustomerAddres;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}
}
