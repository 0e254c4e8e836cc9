/*
 * Holds process-wide state shared by screens and worker threads: the count of records not yet
 * uploaded (changed under objectLockNum), busy counters for uploads and downloads, the server URL
 * with a built-in default, and the server version sent with every request. Create installs
 * QFCGlobalParas and starts Bugly crash reporting.
 */
package com.kk.qfcpda.service;

import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.util.StrUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import service.MyApplication;

public class QCFApplication  extends MyApplication{

	
	public Enums.EScanType sendScanType;
	public int autoUploadTimeSpilt;
	public String scanMode;

	private int unUploadCount = 0;
	/**
	 * Each true passed to setUploading adds an entry and each false removes one, so the size
	 * counts overlapping uploads. For example, two starts and one end leave size 1, and
	 * isUploading stays true. A false on an empty list is ignored.
	 */
	private List<Boolean> uploadingList = new ArrayList<Boolean>();
	private List<Boolean> downloadingList = new ArrayList<Boolean>();
	private String serverURL;
	/**
	 * Sent as the Version field of every RequestComm request.
	 */
	public int serverVer = 0;

	private Object objectLockNum = new Object();

	@Override
	public void Create() {
		GlobalParas = new QFCGlobalParas();
		//初始化bugly
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID",false);
	}

	public int getUnUploadCount() {
		return unUploadCount;
	}

	public String getServerURL() {
		// A null or empty URL falls back to the default, which is then kept.
		if (StrUtil.isNullOrEmpty(serverURL))
			serverURL = "http://server.example/api/ApiService.ashx";
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public void setDownloading(boolean downloadflag) {
		if (downloadflag) {
			downloadingList.add(downloadflag);
		} else if (downloadingList.size() > 0) {
			downloadingList.remove(0);
		}
	}

	public void setUploading(boolean uploadflag) {
		if (uploadflag) {
			uploadingList.add(uploadflag);
		} else if (uploadingList.size() > 0) {
			uploadingList.remove(0);
		}
	}

	/**
	 * Replaces the count outright, clamping negative values to 0.
	 */
	public void setInitUnUploadCount(int count) {
		synchronized (objectLockNum) {
			unUploadCount = count;
			if (unUploadCount < 0)
				unUploadCount = 0;
		}
	}

	/**
	 * Adds a delta rather than setting a value. For example, a count of 2 with a delta of -5 gives
	 * -3, which is clamped to 0.
	 */
	public void setUnUploadCount(int count) {
		synchronized (objectLockNum) {
			unUploadCount += count;
			if (unUploadCount < 0)
				unUploadCount = 0;
		}
	}

	public boolean isUploading() {
		return uploadingList != null && uploadingList.size() > 0;
	}

	public boolean isDownloading() {
		return downloadingList != null && downloadingList.size() > 0;
	}

}
