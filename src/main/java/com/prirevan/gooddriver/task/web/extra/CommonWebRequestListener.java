/*
 * Base listener that shows a loading dialog while a request runs, toasts failure and error
 * messages, and ties cancellation to the dialog being visible.
 */
package com.prirevan.gooddriver.task.web.extra;

import android.content.Context;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.dialog.TaskLoadingDialog;

public abstract class CommonWebRequestListener<T> extends WebRequestListener<T> {

    private LoadingDialog mLoadingDialog;

    public CommonWebRequestListener(Context context, int messageRes) {
        this(context, false, null, messageRes);
    }

    public CommonWebRequestListener(Context context, String message) {
        this(context, false, message, 0);
    }

    public CommonWebRequestListener(Context context) {
        this(context, true, null, R.string.common_loading);
    }

    /**
     * The no-argument constructor is the only path that picks TaskLoadingDialog, paired with the
     * common_loading string.
     */
    private CommonWebRequestListener(Context context, boolean loadingTaskDialog, String message, int message_res) {
        mLoadingDialog = loadingTaskDialog ? new TaskLoadingDialog(context) : new LoadingDialog(context);
        // A positive resource id wins over the text; the String constructor passes 0, so its text
        // is used.
        if (message_res > 0) {
            mLoadingDialog.setMessage(message_res);
        } else {
            mLoadingDialog.setMessage(message);
        }
    }

    @Override
    public void onPreExecute() {
        mLoadingDialog.show();
    }

    @Override
    public void onPostExecute() {
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    @Override
    public void onFailed(WebResponseMessage message) {
        ShowHelper.toast(WebResponseMessage.getMessage(message));
    }

    @Override
    public void onError(AbsWebResponseResult result) {
        ShowHelper.toast(AbsWebResponseResult.getMessage(result));
    }

    @Override
    public final boolean isCancel() {
        // True whenever the dialog is not showing, including before onPreExecute and after
        // onPostExecute; final so subclasses cannot change this rule.
        return !mLoadingDialog.isShowing();
    }

}
