/*
 * Writes scanned records to the database on a dedicated looper thread, one record at a time. add
 * queues a record under List_LOCK and nudges the thread's handler. The handler moves queued
 * records into executeList, checks each for a duplicate barcode, inserts it, and reports
 * duplicates, failures and count changes through BrocastUtil broadcasts. With isAutoUpload set,
 * each successful insert also queues an upload of that record's scan type on UploadThread. The
 * singleton must be started with startThread before add can reach the handler.
 */
package com.kk.qfcpda.trans;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.util.BrocastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddScanDataThread extends Thread {

	private BrocastUtil brocastUtil;
	private ScanDao scanDao;
	private QCFApplication context;
	public volatile Handler addScanDataHandler;
	public static AddScanDataThread addScanDataIntance;
	/**
	 * Filled by add from any thread and guarded by List_LOCK. executeList is touched only on the
	 * looper thread.
	 */
	private List<Object> scanDataList = new ArrayList<Object>();
	private List<Object> executeList = new ArrayList<Object>();
	private static Object List_LOCK = new Object();
	public boolean isAutoUpload = false;


	private AddScanDataThread(QCFApplication context) {
		scanDao = new ScanDao(context);
		brocastUtil = new BrocastUtil(context);
		this.context = context;

	}

	/**
	 * The context from the first call builds the DAO and broadcaster; contexts passed later are
	 * ignored.
	 */
	public static AddScanDataThread getIntance(QCFApplication context) {
		if (addScanDataIntance == null) {
			addScanDataIntance = new AddScanDataThread(context);
		}

		return addScanDataIntance;
	}

	public void startThread() {
		// Starts only from NEW, so calling startThread again is harmless.
		if (addScanDataIntance.getState() == State.NEW) {
			addScanDataIntance.start();
		}

	}

	/**
	 * 添加记录
	 */
	public void add(Object obj) {

		// Before run has created the handler, sendEmptyMessage throws NullPointerException, which
		// is swallowed here. The record stays in scanDataList until the looper's first message
		// collects it.
		try {
			synchronized (List_LOCK) {
				scanDataList.add(obj);
			}

			// 发送add message 到 addScanDataHandler
			addScanDataHandler.sendEmptyMessage(0);

		} catch (Exception exp) {

		}

	}

	@Override
	public void run() {
		this.setName("addScanDataThread");
		// 初始化Looper
		Looper.prepare();
		addScanDataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {

					super.handleMessage(msg);

					synchronized (List_LOCK) {
						// Queued records go in front of anything still left in executeList, and
						// removal happens under the same lock, so add cannot slip a record in
						// between. For example, if B failed and left [C], a new D arrives and the
						// list becomes [D, C].
						executeList.addAll(0, scanDataList);
						scanDataList.removeAll(executeList);
					}

					if (executeList.size() > 0) {

						Iterator<?> iter = executeList.iterator();
						while (iter.hasNext()) {

							Object model = iter.next();
							iter.remove(); // handled once, even when it fails
							// A queued object that is not a ScanVO throws ClassCastException,
							// which is handled by the catch below like any other failure.
							addScanData((ScanVO) model);
						}// end of while
					}

				} catch (Exception exco) {
					brocastUtil.sendAddErrorBrocast(false, "");
					sendEmptyMessage(0); // the records after the failed one
				}
			}
		};// end of handler
		addScanDataHandler.sendEmptyMessage(0); // records added before the handler existed
		Looper.loop();
	}// end of run

	/**
	 * 把一个扫描实体加入到数据库中
	 */
	private void addScanData(ScanVO model) {
		String condition = "";
		int r = scanDao.isBarcodeRepeat(model.getBarcode(), model.getScanType(),
				condition);
		if (r > 0) {
			// 已重复！不要再做其他操作了。
			brocastUtil.sendAddErrorBrocast(true, model.getBarcode());
		} else {
			// 写入数据库
			r = scanDao.addRecord(model);
			if (r > 0) {
				// 未上传数量加一。
				brocastUtil.sendUnUploadCountChange(1);

				if (isAutoUpload) {
					// 自动上传
					UploadThread uploadThread = UploadThread.getIntance(context);
					uploadThread.enterQueue(Enums.EScanType
							.getEnum(model.getScanType()));

				}// end of if
			} else {
				brocastUtil.sendAddErrorBrocast(false, "");
			}// end_of else
		}
	}
}
