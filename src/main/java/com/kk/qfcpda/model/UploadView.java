/*
 * One row of the upload list. Only selected has a setter, so the list can change a row's check
 * mark, while the type, count and display text stay as they were filled in.
 */
package com.kk.qfcpda.model;

/**
 * 一种扫描类型的待上传数量，字段对应 ScanDao.getUnUpload 的列；selected 为界面上的勾选。
 */
public class UploadView {
	private String scanType;
	private int totalCount;
	private String scanTypeStr;
	private boolean selected;

	public String getScanType() {
		return scanType;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getScanTypeStr() {
		return scanTypeStr;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
