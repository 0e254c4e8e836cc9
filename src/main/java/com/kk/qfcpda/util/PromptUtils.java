/*
 * Shows toasts and alert dialogs through one lazily created instance that remembers the dialog it
 * last opened. Every dialog goes through show, which dismisses the previous one first, so at most
 * one prompt stays on screen. closeAlertDialog is public, so other code can close the current
 * prompt without opening a new one.
 */
package com.kk.qfcpda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.kk.qfcpda.model.Enums;

/**
 * 提示:Toast与提示框;同时只保留一个提示框
 */
public class PromptUtils {
	private static PromptUtils instance;
	private AlertDialog alertDialog;

	public static PromptUtils getInstance() {
		// Created on first use and kept for the life of the process.
		if (instance == null) {
			instance = new PromptUtils();
		}
		return instance;
	}

	public void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有"确定"按钮的提示框
	 */
	public void showAlertDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
		show(new AlertDialog.Builder(context).setTitle("系统提示").setMessage(msg)
				.setPositiveButton("确定", ok));
	}

	/**
	 * "确定"/"取消"提示框
	 */
	public void showAlertDialog(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		show(new AlertDialog.Builder(context).setTitle("系统提示").setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel));
	}

	/**
	 * 提示框并播放voiceType的声音
	 */
	public void showAlertDialogHasFeel(Context context, String msg, DialogInterface.OnClickListener ok,
			Enums.EVoiceType voiceType, double seconds) {
		// The dialog is shown first. The sound for voiceType then plays through a SoundUtil
		// obtained with the application context, not the dialog's context.
		showAlertDialog(context, msg, ok);
		SoundUtil.getIntance(context.getApplicationContext()).PlayVoice(voiceType);
	}

	public void closeAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// Cleared even when the dialog was already dismissed, so the next show starts with no
		// dialog held.
		alertDialog = null;
	}

	private void show(AlertDialog.Builder builder) {
		// Dismissing first keeps one dialog at a time, and the new dialog is stored so a later
		// call can close it.
		closeAlertDialog();
		alertDialog = builder.create();
		alertDialog.show();
	}
}
