/*
 * Implements IScanner as a single shared instance for devices whose model DataScanner identifies
 * as C40. startScan stores the context and handler and registers a receiver for the mute-key-down
 * broadcast, and stopScan unregisters it. While the doing-other-operation flag is set, or no
 * handler has been stored, incoming broadcasts are ignored. setScanModel switches between single
 * and continuous mode; continuous mode starts a repeating Timer that compares the current time
 * with the last scan time. updateSysTime and setHomeKeyEnable send system broadcasts through the
 * context saved by startScan, so they depend on startScan having run first.
 */
package com.kk.qfcpda.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class C40Scanner implements IScanner {

	final private String ON_MUTE_KEYDOWN = "com.android.action.KEYCODE_MUTE_KEYDOWN";
	/**
	 * Shared by every caller of getInstance, so receiver, timer and flag state are common to the
	 * whole process.
	 */
	private static C40Scanner _instance;
	private Context context;
	private Handler handler;
	private Vibrator mvibrator;
	private boolean g_mvibrator;
	private int scanRawResID;
	/**
	 * The same receiver object is used by every register and unregister call, so unRegReceiver
	 * always removes the object that regReceiver added.
	 */
	private ScanBroadcastReceiver sanBroadcast = new ScanBroadcastReceiver();
	// 判断连续扫描时用的定时器
	private Timer mTimer = null;
	private boolean isContinue = false;
	/**
	 * Set when the singleton is constructed, so the timer's first idle check counts from that
	 * moment.
	 */
	private long last_scan_time = System.currentTimeMillis();
	/**
	 * The timer task calls pauseScan only while this is true; startContinueScan is what sets it.
	 */
	private boolean isContinueOpened = false;
	/**
	 * While true, ScanBroadcastReceiver returns before looking at the action, so no key broadcast
	 * can start a scan.
	 */
	private boolean isDoingOtherOpt = false;

	static public C40Scanner getInstance() {
		if (_instance == null)
			_instance = new C40Scanner();

		return _instance;
	}

	public void setisDoingOtherOpt(boolean isDoing) {
		isDoingOtherOpt = isDoing;
	}

	public boolean getisDoingOtherOpt() {
		return isDoingOtherOpt;
	}

	/**
	 * Creates the timer only while mTimer is null, so repeated switches into continuous mode never
	 * stack several tasks. The task runs at once and then every 15000 ms. For example, with the
	 * last scan at t=0, the check at t=15000 finds 15000 >= 10000 and pauses scanning if
	 * continuous scanning is open.
	 */
	private void initCheckContinueScanTimer() {
		// 初始化定时器，用于判断连续扫描时是否真的处于继续扫描状态
		if (mTimer == null) {
			mTimer = new Timer();

			TimerTask timerTast = new TimerTask() {
				@Override
				public void run() {
					long cur_time = System.currentTimeMillis();
					if ((cur_time - last_scan_time) >= 10000) {
						if (isContinueOpened) {
							pauseScan();
						}
					}
				}
			};// end of Task

			if (mTimer != null)
				mTimer.schedule(timerTast, 0, 15000);
		}
	}

	private void stopTimer() {
		if (mTimer != null)
			mTimer.cancel();
		// mTimer is reset to null because a cancelled Timer cannot accept new tasks; the next
		// initCheckContinueScanTimer builds a fresh one.
		mTimer = null;
	}

	private void startContinueScan() {
		isContinueOpened = true;
	}

	private void doScan() {
	}

	private void regReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ON_MUTE_KEYDOWN);

		// Each call adds a registration. The counters below are only logged, so they make an
		// unbalanced register/unregister sequence visible in the log.
		context.registerReceiver(sanBroadcast, intentFilter);
		iRegCount++;
		Log.i("C40",
				String.format("reg,regCount:%s,unRegCount:%s", iRegCount,
						unRegCount));
	}

	/**
	 * These fields count calls, not live registrations: unRegCount also rises when
	 * unregisterReceiver threw because nothing was registered.
	 */
	private int iRegCount = 0, unRegCount = 0;

	private void unRegReceiver(Context context) {
		try {
			context.unregisterReceiver(sanBroadcast);
		} catch (Exception exp) {
			// 未注册时注销会抛出异常，忽略
		}

		// Counted even when the unregister above failed.
		unRegCount++;
		Log.i("C40",
				String.format("unReg,regCount:%s,unRegCount:%s", iRegCount,
						unRegCount));
	}

	@Override
	public void open(Context context) {

	}

	@Override
	public void setScanModel(boolean isSingle, boolean isOpenVibrator,
			boolean isPlayVoice) {
		g_mvibrator = isOpenVibrator;
		scanRawResID = scanRawResID;
		// isContinue is the inverse of isSingle. Continuous mode starts the idle timer; single
		// mode cancels the timer and pauses scanning.
		isContinue = !isSingle;
		if (isContinue) {
			// 开启连续扫描的定时器
			initCheckContinueScanTimer();
		} else {
			stopTimer();
			pauseScan();
		}
	}

	@Override
	public void startScan(Context context, Handler handler) {
		// The context and handler saved here are read later by the receiver, updateSysTime and
		// setHomeKeyEnable. Each call registers the receiver again.
		this.context = context;
		this.handler = handler;
		regReceiver(context);
	}

	private void pauseScan() {
	}

	@Override
	public void stopScan(Context context) {
		pauseScan();
		unRegReceiver(context);
	}

	@Override
	public void close(Context context) {
		// Only the timer is stopped here; the key receiver stays registered until stopScan.
		stopTimer();
	}

	@Override
	public boolean scan(KeyEvent event) {
		return false;
	}

	/**
	 * Normalises '/', ' ' and ':' to '-' and splits the result, so text shaped "Y/M/D h:m:s"
	 * yields six fields: year, month, day, hour, minute and second. Fewer than six fields throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException;
	 * neither exception is caught here.
	 */
	@Override
	public boolean updateSysTime(String serverTime) {
		boolean bResult = false;

		// The do/while(false) lets the null-context check break straight to the return with false.
		do {
			if (context == null)
				break;

			String date = serverTime;
			date = date.replace('/', '-');
			date = date.replace(' ', '-');
			date = date.replace(':', '-');
			String[] arrDate = date.split("-");

			int year = Integer.valueOf(arrDate[0]);
			int month = Integer.valueOf(arrDate[1]);
			int day = Integer.valueOf(arrDate[2]);

			int hour = Integer.valueOf(arrDate[3]);
			int min = Integer.valueOf(arrDate[4]);
			int secords = Integer.valueOf(arrDate[5]);

			// The time-zone broadcast goes first; the calling thread then blocks for 1000 ms
			// before the date-time broadcast, so the two always go out in that order with a gap
			// between them.
			Intent intent = new Intent("ACTION_USER_SETTIMEZONE");
			intent.putExtra("USER_SETTIMEZONE", "Asia/Shanghai");
			intent.putExtra("USER_SETTIMEZONE_AUTO", 0);
			context.sendBroadcast(intent);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Intent dateTimeIntent = new Intent("ACTION_USER_SETDATETIME");
			dateTimeIntent.putExtra("USER_SETDATETIME_YEAR", year);
			dateTimeIntent.putExtra("USER_SETDATETIME_MONTH", month);
			dateTimeIntent.putExtra("USER_SETDATETIME_DAY", day);
			dateTimeIntent.putExtra("USER_SETDATETIME_HOUR", hour);
			dateTimeIntent.putExtra("USER_SETDATETIME_MINUTE", min);
			dateTimeIntent.putExtra("USER_SETDATETIME_SECONDS", secords);
			context.sendBroadcast(dateTimeIntent);

			// True means both broadcasts were sent, not that the clock actually changed.
			bResult = true;
		} while (false);

		return bResult;
	}

	private class ScanBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (getisDoingOtherOpt()) {
				return;
			}

			String action = intent.getAction();

			// The handler must have been stored by startScan, and only the mute-key-down action
			// triggers doScan.
			if ((handler != null)
					&& (action.equals(ON_MUTE_KEYDOWN))) {
				doScan();
			}
		}
	}

	@Override
	public void setHomeKeyEnable(boolean isEnable) {
		Intent intent = new Intent("ACTION_INTERCEPT_HOME_KEYS");
		intent.putExtra("INTERCEPT_HOME_KEYS_ENABLE", isEnable);
		// Uses the context saved by startScan.
		context.sendBroadcast(intent);
	}

	@Override
	public int getLeftKeyCode() {
		return KeyEvent.KEYCODE_MENU;
	}
}
