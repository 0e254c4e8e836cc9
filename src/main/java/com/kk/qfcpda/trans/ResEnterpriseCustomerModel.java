/*
 * Describes a customer-data response: the RespondHead fields plus a Data list of
 * EnterpriseCustomerModel entries.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.EnterpriseCustomerModel;

import java.util.List;

public class ResEnterpriseCustomerModel extends RespondHead {

	private List<EnterpriseCustomerModel> Data;

	public List<EnterpriseCustomerModel> getData() {
		return Data;
	}

	public void setData(List<EnterpriseCustomerModel> data) {
		Data = data;
	}

}
