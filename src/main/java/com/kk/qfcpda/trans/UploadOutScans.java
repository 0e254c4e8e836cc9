/*
 * Request body for outbound scans; the constructor fixes the action name, and Scans holds the
 * records to send.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.ScanVO;

import java.util.List;

public class UploadOutScans extends RequestHead {

	List<ScanVO> Scans;

	public UploadOutScans() {
		this.setAction("UploadOutScans");
	}

}
