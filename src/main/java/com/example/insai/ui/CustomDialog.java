/*
 * AlertDialog built through a chained Builder. The Builder's setters only record the title,
 * message, button texts and listeners, and create() copies them onto a new dialog. create() does
 * not show the dialog; the caller must call show().
 */
package com.example.insai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容和确定/取消按钮，由Builder组装
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		/**
		 * The context is only stored here and used when create() runs.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 没设置的标题和按钮不显示
		 */
		public CustomDialog create() {
			// Each call builds a fresh dialog, so one Builder can produce several dialogs.
			CustomDialog dialog = new CustomDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			// The message is set every time, even when it is null.
			dialog.setMessage(message);
			if (positiveText != null) {
				// A null listener still adds the button; pressing it then just dismisses the
				// dialog.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
