/*
 * Sends every app-wide notice as an Intent broadcast through the application object. Title bar
 * changes use one action with two boolean extras that say which part to redraw. The count and icon
 * methods first write the new state into the application and then broadcast, so a receiver that
 * reads the application sees the updated value. Error and upload notices carry their payload as
 * extras.
 */
package com.kk.qfcpda.util;

import android.content.Intent;

import com.kk.qfcpda.service.QCFApplication;

/**
 * 发送广播：标题栏状态（待上传数、上传/下载图标）、扫码和上传的错误、已上传的条码
 */
public class BrocastUtil {
	// 标题栏状态变化
	public static final String TITLE_STATUS_CHANGE_BROCAST = "com.kk.qfcpda.TITLE_STATUS_CHANGE";
	/**
	 * Extra keys for TITLE_STATUS_CHANGE_BROCAST; in this class exactly one of the two is true on
	 * each send.
	 */
	public static final String TITLE_IS_UPDATE_UNUPLOAD_COUNT = "isUpdateUnUploadCount";
	public static final String TITLE_IS_UPDATE_PIC_STATUS = "isUpdatePicStatus";
	// 扫码保存出错
	public static final String ADD_SCANDATA_ERROR_BROCAST = "com.kk.qfcpda.ADD_SCANDATA_ERROR";
	// 上传出错
	public static final String UP_SCANDATA_ERROR_BROCAST = "com.kk.qfcpda.UP_SCANDATA_ERROR";
	// 已上传的数据
	public static final String UP_SCANDATA_BROCAST = "com.kk.qfcpda.UP_SCANDATA";
	public static final String UP_BARCODES = "barcodes";
	public static final String ADD_ISREPEAT = "isRepeat";
	/**
	 * ADD_ERRORMSG is also the key of the upload error message, so receivers of both error actions
	 * read the same key.
	 */
	public static final String ADD_ERRORMSG = "errorMsg";

	private QCFApplication application;

	public BrocastUtil(QCFApplication application) {
		this.application = application;
	}

	/**
	 * 扫码保存失败；repeat 为重复码时 barcode 是该条码
	 */
	public void sendAddErrorBrocast(boolean repeat, String barcode) {
		Intent intent = new Intent(ADD_SCANDATA_ERROR_BROCAST);
		intent.putExtra(ADD_ISREPEAT, repeat);
		// The barcode travels under the errorMsg key.
		intent.putExtra(ADD_ERRORMSG, barcode);
		application.sendBroadcast(intent);
	}

	/**
	 * 待上传数量加 count（可为负）并刷新标题栏
	 */
	public void sendUnUploadCountChange(int count) {
		// The state is stored before the broadcast so a receiver reading the application on
		// receipt sees the new value.
		application.setUnUploadCount(count);
		sendTitleStatus(true, false);
	}

	public void sendUploadPicStatus(boolean uploading) {
		application.setUploading(uploading);
		sendTitleStatus(false, true);
	}

	public void sendDownloadPicStatus(boolean downloading) {
		application.setDownloading(downloading);
		sendTitleStatus(false, true);
	}

	public void sendUploadError(String msg) {
		Intent intent = new Intent(UP_SCANDATA_ERROR_BROCAST);
		intent.putExtra(ADD_ERRORMSG, msg);
		application.sendBroadcast(intent);
	}

	/**
	 * 已上传的数据，每项为"条码,扫描类型"
	 */
	public void sendUploadData(String[] barcodes) {
		Intent intent = new Intent(UP_SCANDATA_BROCAST);
		// Sent as a String array extra, so receivers must read it with getStringArrayExtra.
		intent.putExtra(UP_BARCODES, barcodes);
		application.sendBroadcast(intent);
	}

	private void sendTitleStatus(boolean isUpdateCount, boolean isUpdatePic) {
		Intent intent = new Intent(TITLE_STATUS_CHANGE_BROCAST);
		intent.putExtra(TITLE_IS_UPDATE_UNUPLOAD_COUNT, isUpdateCount);
		intent.putExtra(TITLE_IS_UPDATE_PIC_STATUS, isUpdatePic);
		application.sendBroadcast(intent);
	}
}
