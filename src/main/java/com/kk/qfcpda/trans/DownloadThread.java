/*
 * Downloads product-type and customer reference data on a background thread, sending a
 * download-status broadcast of true before and false after. The false broadcast is sent from
 * finally, so it goes out even when a download throws. A Thread runs only once, so startThread
 * discards a finished singleton and builds a new one, letting each call download again. stopThread
 * only sets a flag.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.dao.AddressDao;
import com.kk.qfcpda.dao.EnterpriseCustomerDao;
import com.kk.qfcpda.dao.ProductModeDao;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.util.BrocastUtil;

public class DownloadThread extends Thread {
	private static DownloadThread instance;
	private ProductModeDao productModeDao;
	private EnterpriseCustomerDao enterpriseCustomerDao;
	private AddressDao addressDao;
	private QCFApplication context = null;
	BrocastUtil brocastUtil;
	private boolean stopFlag = false;
	private String TAG = "DownloadThread";

	public static DownloadThread getInstance(QCFApplication context) {

		if (instance == null) {
			synchronized (DownloadThread.class) {
				instance = new DownloadThread();
				instance.context = context;
				instance.productModeDao = new ProductModeDao(context);
				instance.enterpriseCustomerDao = new EnterpriseCustomerDao(
						context);
				instance.addressDao = new AddressDao(context);
				instance.brocastUtil = new BrocastUtil(context);
			}
		}

		return instance;
	}

	public void startThread() {
		// Resets the flag on this object; a replacement instance starts with its own false flag.
		stopFlag = false;
		// For example: an instance in NEW is started, a RUNNING one is left alone, and a
		// TERMINATED one is replaced by a new instance built with this object's context and then
		// started.
		if (instance != null && instance.getState() == State.TERMINATED) {
			instance = null; // a finished download runs again on a new thread
		}
		if (instance != null) {
			if (instance.getState() == State.NEW) {
				instance.start();
			}
		} else {
			DownloadThread downloadThread = getInstance(this.context);
			downloadThread.start();
		}
	}

	@Override
	public void run() {

		try {

			brocastUtil.sendDownloadPicStatus(true);

			// 产品类型
			productModeDao.download();
			// 客户资料
			enterpriseCustomerDao.download();

			// Checked only after both downloads complete, so stopThread cannot cut them short; it
			// only skips super.run, while finally still sends the false status.
			if (stopFlag) {
				return;
			}

		} catch (Exception exp) {

			exp.printStackTrace();
		} finally {
			brocastUtil.sendDownloadPicStatus(false);
		}

		// No Runnable was supplied to this thread, so Thread.run does nothing here.
		super.run();

	}

	public void stopThread() {
		stopFlag = true;
	}

}
