/*
 * Process-wide holder of the system Vibrator. The context overload creates it once, and later
 * calls reuse it.
 */
package com.kk.comlib.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	private static VibratorUtil vibratorUtil;
	private Vibrator vibrator;

	private VibratorUtil(Context context) {
		// If getSystemService returns null, startVibrator does nothing.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Like SoundUtil: the first context creates the shared instance; until then getIntance()
	 * returns null.
	 */
	public static VibratorUtil getIntance(Context context) {
		if (vibratorUtil == null) {
			vibratorUtil = new VibratorUtil(context);
		}
		return vibratorUtil;
	}

	public static VibratorUtil getIntance() {
		return vibratorUtil;
	}

	/**
	 * 震动
	 * 
	 * @param seconds
	 *            震动时长（秒）
	 */
	public void startVibrator(double seconds) {
		if (vibrator != null)
			vibrator.vibrate((long) (seconds * 1000));
	}
}
