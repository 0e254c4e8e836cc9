/*
 * Describes an address response: the RespondHead fields plus an AddressList of AddressVO,
 * reachable both directly and through its getter and setter.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.AddressVO;

import java.util.List;

public class RespAddresses extends RespondHead
{

	public List<AddressVO> AddressList;
	
	public List<AddressVO> getAddressList() {
		return AddressList;
	}
	
	public void setAddressList(List<AddressVO> addressList) {
		AddressList = addressList;
	}
}
