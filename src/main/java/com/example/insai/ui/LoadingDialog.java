/*
 * ProgressDialog whose message is fixed when it is constructed.
 */
package com.example.insai.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的加载框。show/dismiss之外，页面也用showLoading/hideLoading/dismissLoading，同一个意思
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
		// Touches outside the dialog do not close it; the back key is not blocked here.
		setCanceledOnTouchOutside(false);
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}

	public void dismissLoading() {
		dismiss();
	}
}
