package com.dradalio.duo.base;

import android.app.Dialog;
import android.content.Context;

import com.dradalio.duo.R;

/**
 * 基础Dialog
 */
public abstract class JddBaseDialog extends Dialog {
	protected Context jzContext;

	public abstract void initViewAfterOnCreate();

	/**
	 * The abstract hook runs inside the constructor, before subclass field initializers. Fields
	 * set in their declarations are still at default values there.
	 */
	protected JddBaseDialog(Context context, int layoutResID) {
		super(context, R.style.jdd_dialog_style);
		this.jzContext = context;
		setContentView(layoutResID);
		initDlgData();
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
		// -1 is match-parent width and -2 is wrap-content height.
		if (getWindow() != null) getWindow().setLayout(-1, -2);
	}

	protected <T> T $(int id) {
		return (T) findViewById(id);
	}
}
