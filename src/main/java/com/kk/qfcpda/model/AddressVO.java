/*
 * Getter-only address record. With private fields and no setters or constructor, values can only
 * be filled reflectively, for example by queryData2Object, which matches columns to fields
 * ignoring case.
 */
package com.kk.qfcpda.model;

import java.util.Date;

/**
 * 地址：省(Type 2)、市(3)、区(4)、街道(5)；PID 为上一级的 ID。字段对应 b_address 表。
 */
public class AddressVO {
	private int ID;
	private int PID;
	private int Type;
	private String AddressName;
	private Date UpdateTime;

	public int getID() {
		return ID;
	}

	public int getPID() {
		return PID;
	}

	public int getType() {
		return Type;
	}

	public String getAddressName() {
		return AddressName;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}
}
