package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.AnimationAgent;

/**
 * Spinner dialog with an optional message. Back closes it (callers read a closed dialog as a
 * cancelled request); touches outside do not.
 */
public class BaseCommonLoadingDialog extends BaseDialog {
    private final View mImageView;
    private final TextView mTextView;

    public BaseCommonLoadingDialog(Context context, int layoutId) {
        super(context);
        View view = View.inflate(context, layoutId, null);
        mImageView = view.findViewById(R.id.dialog_common_loading_iv);
        mTextView = (TextView) view.findViewById(R.id.dialog_common_loading_tv);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setMessage((String) null);
    }

    /**
     * A null or empty message hides the text.
     */
    public void setMessage(String message) {
        if (mTextView == null) return;
        mTextView.setText(message);
        mTextView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    @Override
    public void show() {
        super.show();
        if (mImageView != null && mImageView.getAnimation() == null) {
            mImageView.startAnimation(AnimationAgent.getLoadingAnimation(1000));
        }
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void show(int resId) {
        setMessage(resId);
        show();
    }

    /**
     * Closes the dialog, so isShowing is false afterwards.
     */
    @Override
    public void hide() {
        if (isShowing()) dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mImageView != null) mImageView.clearAnimation();
    }
}
