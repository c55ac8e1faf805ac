/*
 * Base for dialog fragments that inflate a subclass layout and wrap it either in a plain Dialog
 * placed by gravity or in a BottomSheetDialog, chosen by isBottomSheetDialog. Subclasses supply
 * getLayoutID and initView, and may override the protected hooks for theme, animation, gravity and
 * cancel behaviour. onCreateDialog reads those hooks, inflates the view, configures the window and
 * then hands the view to initView. The inflated view stays in customView so setPeekHeight can
 * later reach its bottom-sheet parent.
 */
package com.dradalio.duo.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dradalio.duo.R;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    private Dialog dialogFragment;
    private View customView;

    protected int getThemeResId() {
        return R.style.JDDBaseDialogTheme;
    }

    protected int getAnimations() {
        return R.style.JDDBaseDialogAnimation;
    }

    protected boolean isBottomSheetDialog() {
        return false;
    }

    protected boolean cancelable() {
        return true;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * Does nothing until onCreateDialog has inflated customView, and ignores heights of zero or
     * less. The parent of customView must carry a BottomSheetBehavior, as it does in the
     * bottom-sheet variant; otherwise BottomSheetBehavior.from throws IllegalArgumentException.
     */
    protected void setPeekHeight(int height) {
        if (this.customView == null) {
            return;
        }
        if (height > 0) {
            BottomSheetBehavior.from(((View) this.customView.getParent()))
                    .setPeekHeight(height);
        }
    }

    /**
     * Empty default, so subclasses override it only for views passed to registerOnClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Points every given view at target; calling with no views does nothing.
     */
    protected void registerOnClickListener(BaseDialogFragment target, View... views) {
        for (View view : views) {
            view.setOnClickListener(target);
        }
    }

    /**
     * Unchecked cast: the caller's expected type decides T, so a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    protected <T> T $(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The earlier dialog is reused only when a subclass returns false from getIsRecreatDialog
        // and one already exists. By default a fresh view and dialog are built on every call.
        if (!getIsRecreatDialog() && this.dialogFragment != null) {
            return dialogFragment;
        }
        this.customView = LayoutInflater.from(getActivity())
                .inflate(getLayoutID(), null);

        if (!isBottomSheetDialog()) {
            this.dialogFragment = new Dialog(getActivity(), getThemeResId());
            /**
             * remove titlebar
             */
            this.dialogFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialogFragment.setContentView(this.customView);
            this.dialogFragment.setCanceledOnTouchOutside(canceledOnTouchOutside());
            // Set on the fragment rather than the dialog, because DialogFragment applies its own
            // cancelable flag to the dialog it shows.
            setCancelable(cancelable());
            Window dialogWindow = this.dialogFragment.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams wmParams = dialogWindow.getAttributes();
                // With the default BOTTOM gravity and MATCH_PARENT width, the dialog spans the
                // screen width along the bottom edge.
                wmParams.gravity = getGravity();
                wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(wmParams);
                dialogWindow.setWindowAnimations(getAnimations());
            }
        } else {
            // In this branch the gravity, width, cancelable and touch-outside hooks are not
            // applied, so the BottomSheetDialog's own behaviour holds.
            this.dialogFragment = new BottomSheetDialog(getActivity(), getThemeResId());
            this.dialogFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialogFragment.setContentView(this.customView);
            // FLAG_TRANSLUCENT_STATUS exists only from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (this.dialogFragment.getWindow() != null) {
                    this.dialogFragment.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            Window dialogWindow = this.dialogFragment.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(getAnimations());
            }
        }

        // initView runs last, so subclasses receive a view that is already the content of the
        // configured dialog.
        initView(this.customView);
        return this.dialogFragment;
    }

    /**
     * exceptions thrown while showing the dialog are caught and printed
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true makes onCreateDialog rebuild the dialog on each call; override it with false
     * to keep the first instance.
     */
    public boolean getIsRecreatDialog() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
