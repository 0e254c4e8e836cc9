/*
 * Application-wide state for the app: a count of items not yet uploaded, changed under a lock and
 * kept at zero or above, plus upload and download activity flags. Each activity is tracked as a
 * list that works as a counter: every start call adds an entry, every stop call removes one, and
 * the activity counts as running while any entry remains.
 */
package com.kk.comlib.util;

import java.util.ArrayList;
import java.util.List;

import service.MyApplication;

public class CommApplication extends MyApplication {
	
	private int unUploadCount = 0; //未上传数量
	/**
	 * Only the size of each list matters; the stored Boolean values are never read.
	 */
	private List<Boolean> uploadingList = new ArrayList<Boolean>();//获取正在上传的数量
	private List<Boolean> downloadingList = new ArrayList<Boolean>();//获取正在下载的数量
	
	//自动上传间隔时间
	public int autoUploadTimeSpilt;
	
	//服务端版本号
	public int serverVer = 0;
	
	//扫描模式
	public String scanMode;
	
	private Object objectLockNum = new Object();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	/**
	 * 获取未上传的数量
	 */
	public int getUnUploadCount() {
		return unUploadCount;
	}


	private String serverURL;

	/**
	 * Always overwrites serverURL with the fixed address before returning it, so a value given to
	 * setServerURL is replaced on the next call.
	 */
	public String getServerURL() {
		StrUtil.isNullOrEmpty(serverURL);
		//始终使用固定的服务地址
		serverURL= "http://service.example/api/ApiService.ashx";
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * A false call removes the oldest entry only if one exists, so extra stop calls are ignored
	 * and the size never goes below zero.
	 */
	public void setDownloading(boolean isDownloading) {
		if (isDownloading) {
			downloadingList.add(isDownloading);
		} else {
			if (downloadingList.size() > 0) {
				downloadingList.remove(0);
			}
		}
	}

	public void setUploading(boolean isUploading) {
		if (isUploading) {
			uploadingList.add(isUploading);
		} else {
			if (uploadingList.size() > 0) {
				uploadingList.remove(0);
			}
		}
	}
	/**
	 * Sets an absolute count, while setUnUploadCount adds a delta; both clamp negative results to
	 * 0 under the same lock.
	 */
	public void setInitUnUploadCount(int i) {
		synchronized (objectLockNum) {
			this.unUploadCount = i;
			if (this.unUploadCount < 0)
				this.unUploadCount = 0;
		}
	}
	/**
	 * 累加未上传的数量
	 */
	public void setUnUploadCount(int i) {
		synchronized (objectLockNum) {
			this.unUploadCount += i;
			if (this.unUploadCount < 0)
				this.unUploadCount = 0;
		}
	}

	/**
	 * 当前是否有上传事件
	 */
	public boolean isUploading() {
		// True while at least one setUploading(true) has no matching setUploading(false).
		if (uploadingList != null && uploadingList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 当前是否有下载事件
	 */
	public boolean isDownloading() {
		if (downloadingList != null && downloadingList.size() > 0) {
			return true;
		}
		return false;
	}

}
