/*
 * Builds a loading dialog from a layout and sets its message text, but does not show it, so the
 * caller must call show() and later dismiss it.
 */
package com.kk.comlib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.kk.comlib.R;

public class WaitingDialog {
	
 
	public static Dialog showLoading(Context context, String loadtext,boolean cancel,DialogInterface.OnCancelListener OnCancel ) {

		Dialog isBusyDlg = new Dialog(context,R.style.TransportDialog);

		isBusyDlg.setContentView(R.layout.dialog_layout);
		// When cancel is false, the back key cannot dismiss the dialog, so the caller must dismiss
		// it in code.
		isBusyDlg.setCancelable(cancel);
		Window dialogWindow = isBusyDlg.getWindow();

		dialogWindow.getAttributes();

		
		TextView tvTitl = (TextView)isBusyDlg.findViewById(R.id.tvLoad);
		tvTitl.setText(loadtext);

		// The listener is attached only when given, so a null argument leaves no cancel callback.
		if(OnCancel!=null){
			isBusyDlg.setOnCancelListener(OnCancel);
		}
		
		return isBusyDlg;
	}

	/**
	 * Same dialog with an empty message.
	 */
	public static Dialog showLoading(Context context, boolean cancel,DialogInterface.OnCancelListener OnCancel ) {
		return showLoading(context, "",cancel,OnCancel);
	}
}
