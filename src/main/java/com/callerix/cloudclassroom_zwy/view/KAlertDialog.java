/*
 * Dialog with a title, a message and two buttons. It is created through build and configured by
 * setters that each return the dialog, so calls can be chained.
 */
package com.callerix.cloudclassroom_zwy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;

/**
 * 标题、内容和“取消/确定”两个按钮的提示框，设置方法可链式调用
 */
public class KAlertDialog extends Dialog {
	private final TextView tvTitle;
	private final TextView tvContent;

	/**
	 * The layout is set here so the setters can find their views right away.
	 */
	private KAlertDialog(Context context) {
		super(context, R.style.mydialog);
		setContentView(R.layout.dialog_kalert);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}

	public static KAlertDialog build(Context context) {
		return new KAlertDialog(context);
	}

	public KAlertDialog setCancel(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	/**
	 * This String overload sets the layout's title view, not the window title.
	 */
	public KAlertDialog setTitle(String title) {
		tvTitle.setText(title);
		return this;
	}

	public KAlertDialog setMessage(String message) {
		tvContent.setText(message);
		return this;
	}

	/**
	 * Neither button closes the dialog by itself; a listener that should close it must call
	 * dismiss.
	 */
	public KAlertDialog setNoListener(View.OnClickListener listener) {
		findViewById(R.id.btn_no).setOnClickListener(listener);
		return this;
	}

	public KAlertDialog setYesListener(View.OnClickListener listener) {
		findViewById(R.id.btn_yes).setOnClickListener(listener);
		return this;
	}
}
