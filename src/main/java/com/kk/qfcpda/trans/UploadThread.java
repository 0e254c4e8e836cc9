/*
 * Uploads stored scans on a single looper thread, in batches. enterQueue gets the handler,
 * starting the thread and waiting for it if needed, then posts a message naming a scan type. The
 * handler uploads that type, or for ALL each type in scanTypeArray with a 200 ms pause between
 * them, wrapping every message in upload-status broadcasts of true then false. Messages queue on
 * the looper, so uploads never overlap.
 */
package com.kk.qfcpda.trans;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.model.Enums.EScanType;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.util.BrocastUtil;
import com.kk.qfcpda.util.StrUtil;

public class UploadThread extends Thread 
{

	private volatile Handler uploadHandler;
	private BrocastUtil brocastUtil;
	private StrUtil strUtil;
	public static String scanTypeKey = "scanType";
	public static String imageTypeKey = "imageType";
	private static UploadThread uploadThread;
	ScanDao scanDao;
	
	/**
	 * Passed to every scanDao.upload call as the batch size.
	 */
	private int uploadSize = 40;

	/**
	 * The types uploaded, in this order, when a message asks for ALL.
	 */
	private EScanType[] scanTypeArray = new EScanType[] { EScanType.OutSale, EScanType.InScan,  };

	private UploadThread(QCFApplication context) {
		brocastUtil = new BrocastUtil(context);
		strUtil = new StrUtil();
		scanDao = new ScanDao(context);
	}

	/**
	 * The first caller's context builds the DAO and broadcaster; later contexts are ignored.
	 */
	public static UploadThread getIntance(QCFApplication context) {
		if (uploadThread == null)
			uploadThread = new UploadThread(context);
		return uploadThread;
	}

	/**
	 * 将准备上传的放入队列。
	 */
	public void enterQueue(EScanType scanType) {
		// If the handler is still null after waiting, obtainMessage throws NullPointerException
		// back to the caller.
		Message uploadMsg = getUploadHandler().obtainMessage();
		Bundle bundle = new Bundle();

		bundle.putSerializable(scanTypeKey, scanType);
		uploadMsg.setData(bundle);

		uploadHandler.sendMessage(uploadMsg);
	}

	/**
	 * 获取上传的handler 待上传的任务将通过此handler进入队列。
	 */
	public Handler getUploadHandler() {
		// Starts the thread if needed, then polls up to 10 times at 1000 ms intervals, so a caller
		// can block for about 10 s. uploadHandler is volatile so the looper thread's assignment is
		// seen here.
		if (uploadHandler == null) {
			startUpload();
		}
		int i = 0;
		while (i < 10 && uploadHandler == null) {
			i++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return uploadHandler;
	}

	/**
	 * 如需进入上传队列，则需要启动uploadThread。
	 */
	public void startUpload() {
		if (uploadThread.getState() == State.NEW) {
			uploadThread.start();
		}
	}

	@Override
	public void run() {
		this.setName("UploadThread");
		// 初始化Looper
		Looper.prepare();
		uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					Log.i("Upload", "正在上传");
					brocastUtil.sendUploadPicStatus(true);
					Bundle b = msg.getData();
					EScanType scanType = (EScanType) b
							.getSerializable(scanTypeKey);
					// With ALL, an exception in one type skips the types after it for this
					// message.
					if (scanType == EScanType.ALL) {

						for (int i = 0; i < scanTypeArray.length; i++) {

							uploadData(scanTypeArray[i]);
							Thread.sleep(200);
						}

					} else {

						uploadData(scanType);
					}

				} catch (Exception exp) {
					// 上传错误
					brocastUtil.sendUploadError("上传异常：" + exp.getMessage());
				} finally {

					// Always sent, even after an error, so the status broadcasts stay paired.
					brocastUtil.sendUploadPicStatus(false);
				}
			}
		};
		Log.i("Upload", "正在等待");
		Looper.loop();
	}
	
	/**
	 * Calls upload repeatedly until it returns zero or less; an exception ends the loop and goes
	 * to the handler's catch.
	 */
	protected void uploadData(EScanType scanType) throws Exception {
		// 上传
		while (scanDao.upload(uploadSize, scanType) > 0) {
			;;;
		}
	}
}// end_of_class
