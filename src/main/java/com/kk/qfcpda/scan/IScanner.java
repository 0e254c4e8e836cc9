/*
 * Contract that DataScanner hands to callers, covering the scan lifecycle, single or continuous
 * mode with vibration and sound choices, key events, setting the system clock from server time,
 * and home-key interception.
 */
package com.kk.qfcpda.scan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public interface IScanner {

	String TAG = "scan";

	public abstract void open(Context context);

	public abstract void setScanModel(boolean isSingle,
			boolean isOpenVibrator, boolean isPlayVoice);

	public abstract void startScan(Context context, Handler handler);

	public abstract void stopScan(Context context);

	public abstract void close(Context context);

	/**
	 * 触发扫描按键的事件将被传递到当前依靠，当前已放弃
	 */
	public abstract boolean scan(KeyEvent event);

	public abstract boolean updateSysTime(String serverTime);

	public void setHomeKeyEnable(boolean isEnable);

	/**
	 * Returns an Android KeyEvent key code: C40Scanner returns KEYCODE_MENU and UnImpleScanner
	 * returns 0.
	 */
	public abstract int getLeftKeyCode();
}
