/*
 * ProgressDialog with an optional timeout. show() restarts a main-looper timer and dismiss()
 * cancels it. If the timer fires while the dialog is still showing, the dialog closes itself and
 * calls the listener. createProgressDialogEx builds it as non-cancelable with the given title,
 * message, timeout and listener.
 */
package com.kk.qfcpda.ctrls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 带超时的等待框:显示后超过timeout毫秒仍未关闭,则自行关闭并通知监听者
 */
public class ProgressDialogEx extends ProgressDialog {

	public interface OnTimeOutListener {
		void onTimeOut(ProgressDialogEx current);
	}

	private int timeout;
	private OnTimeOutListener onTimeOutListener;
	private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				// Calls the parent's dismiss directly, closing the dialog without going through
				// the override.
				ProgressDialogEx.super.dismiss();
				if (onTimeOutListener != null) {
					onTimeOutListener.onTimeOut(ProgressDialogEx.this);
				}
			}
		}
	};

	public ProgressDialogEx(Context context) {
		super(context);
	}

	public static ProgressDialogEx createProgressDialogEx(Context context, int timeout,
			String title, String message, OnTimeOutListener listener) {
		ProgressDialogEx dialog = new ProgressDialogEx(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.timeout = timeout;
		dialog.onTimeOutListener = listener;
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		// Removing first means a second show() restarts the countdown instead of queuing another
		// timer. A timeout of 0 or less sets no timer.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		if (timeout > 0) {
			timeoutHandler.postDelayed(timeoutRunnable, timeout);
		}
	}

	@Override
	public void dismiss() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
		super.dismiss();
	}
}
