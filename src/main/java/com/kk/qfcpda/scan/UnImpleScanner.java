/*
 * Provides an IScanner that does nothing, used for every device model other than C40. Lifecycle
 * methods are empty, scan and updateSysTime return false, and getLeftKeyCode returns 0.
 * getInstance builds a new object on each call.
 */
package com.kk.qfcpda.scan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public class UnImpleScanner implements IScanner {

	@Override
	public void open(Context context) {

	}

	@Override
	public void setScanModel(boolean isSingle, boolean isOpenVibrator,
			boolean isPlayVoice) {

	}

	@Override
	public void startScan(Context context, Handler handler) {

	}

	@Override
	public void stopScan(Context context) {

	}

	@Override
	public void close(Context context) {

	}

	@Override
	public boolean scan(KeyEvent event) {

		return false;
	}

	@Override
	public boolean updateSysTime(String serverTime) {

		return false;
	}

	@Override
	public void setHomeKeyEnable(boolean isEnable) {

	}

	static public IScanner getInstance() {
		IScanner instance = new UnImpleScanner();

		return instance;
	}

	@Override
	public int getLeftKeyCode() {

		// 0 equals KeyEvent.KEYCODE_UNKNOWN, so this matches no real key.
		return 0;
	}

}
