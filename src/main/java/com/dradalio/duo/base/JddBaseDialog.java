/*
 * Base dialog whose constructors set the layout, stretch the window to full width with wrapped
 * height, and then call initViewAfterOnCreate, so subclasses find their views ready in that hook.
 */
package com.dradalio.duo.base;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.dradalio.duo.R;

/**
 * 基础Dialog
 */
public abstract class JddBaseDialog extends Dialog {
	protected Context jzContext;

	public abstract void initViewAfterOnCreate();

	protected JddBaseDialog(Context context, int layoutResID) {
		super(context, R.style.jdd_dialog_style);
		this.jzContext = context;
		setContentView(layoutResID);
		initDlgData();
		// Called from the constructor before subclass field initialisers run, so the hook must not
		// depend on subclass fields.
		initViewAfterOnCreate();
	}

	protected JddBaseDialog(Context context, int layoutResID, int style) {
		super(context, style);
		this.jzContext = context;
		setContentView(layoutResID);
		initDlgData();
		initViewAfterOnCreate();
	}

	// 初始化对话框数据
	private void initDlgData() {
		if (getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected <T> T $(int id) {
		return (T) findViewById(id);
	}
}
