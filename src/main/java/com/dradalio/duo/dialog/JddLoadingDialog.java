/*
 * Loading dialog whose message can be changed while it is visible; showDialog sets the text and
 * calls show only when the dialog is not already showing.
 */
package com.dradalio.duo.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dradalio.duo.R;
import com.dradalio.duo.base.JddBaseDialog;

/**
 * 加载中弹框
 */
public class JddLoadingDialog extends JddBaseDialog {
    // No initializer: initViewAfterOnCreate sets it inside the super constructor.
    private TextView mTvMessage;

    public JddLoadingDialog(Context context) {
        super(context, R.layout.jdd_loading_dialog);
    }

    @Override
    public void initViewAfterOnCreate() {
        mTvMessage = $(R.id.tv_loading_message);
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字并显示
     */
    public void showDialog(String msg) {
        // Calling again while the dialog is showing just replaces the text.
        mTvMessage.setText(msg);
        if (!isShowing()) {
            show();
        }
    }
}
