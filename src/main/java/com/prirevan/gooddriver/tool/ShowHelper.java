package com.prirevan.gooddriver.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.ui.dialog.CommonMessageDialog;
import com.prirevan.gooddriver.ui.dialog.CommonMessageDialogAgent;

/**
 * Toasts and the app's message dialogs. Dialogs come from CommonMessageDialogAgent.create;
 * a DialogCallBack hears 1 for the left (confirming) button and -1 for the right one.
 */
public class ShowHelper {

    public static final int WHICH_LEFT = 1;
    public static final int WHICH_RIGHT = -1;

    private static final String TEXT_OK = "确定";
    private static final String TEXT_CANCEL = "取消";
    private static final String TEXT_KNOWN = "知道了";

    public interface DialogCallBack {
        /**
         * 1 for the left button, -1 for the right one.
         */
        void onCallback(int which);
    }

    /**
     * Shown on the main thread, whichever thread calls.
     */
    public static void toast(final String text) {
        if (MainApp.mApp == null || text == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MainApp.mApp, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // the application as it is when the toast shows
                    if (MainApp.mApp != null) Toast.makeText(MainApp.mApp, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void toastSucceed(String text) {
        toast(text);
    }

    public static void toastFailed(String text) {
        toast(text);
    }

    /**
     * The notice for trial (type 2) accounts, which may look but not change the account's devices
     * or vehicles.
     */
    public static void showType2UserMessage() {
        toast("体验账号不能使用此功能");
    }

    /**
     * The dialog with a confirm (left) and a cancel (right) button, not yet shown.
     */
    public static Dialog createDialog(Context context, String title, CharSequence message, String leftText, String rightText, final DialogCallBack callBack) {
        return CommonMessageDialogAgent.create(context, true, title, message, leftText, rightText, new CommonMessageDialog.OnClickListener() {
            @Override
            public void onClick(CommonMessageDialog dialog, int which) {
                if (callBack == null) return;
                callBack.onCallback(which == CommonMessageDialog.INDEX_LEFT ? WHICH_LEFT : WHICH_RIGHT);
            }
        });
    }

    public static Dialog showDialog(Context context, String title, CharSequence message, DialogCallBack callBack) {
        return showDialog(context, title, message, TEXT_OK, TEXT_CANCEL, callBack);
    }

    public static Dialog showDialog(Context context, String title, CharSequence message, String leftText, String rightText, DialogCallBack callBack) {
        return show(context, createDialog(context, title, message, leftText, rightText, callBack));
    }

    /**
     * One button; the callback runs when it is pressed.
     */
    public static Dialog showDialog(Context context, String title, CharSequence message, String buttonText, final Callback<Void> callback) {
        Dialog dialog = CommonMessageDialogAgent.create(context, false, title, message, buttonText, null, new CommonMessageDialog.OnClickListener() {
            @Override
            public void onClick(CommonMessageDialog dialog, int which) {
                if (callback != null) callback.callback(null);
            }
        });
        return show(context, dialog);
    }

    public static Dialog showDialog(Activity activity, String title, CharSequence message, Callback<Void> callback) {
        return showDialog(activity, title, message, TEXT_OK, callback);
    }

    /**
     * A message with one button that only closes it.
     */
    public static Dialog showMessage(Context context, String title, CharSequence message) {
        return show(context, CommonMessageDialogAgent.create(context, true, title, message, TEXT_KNOWN, null, null));
    }

    private static Dialog show(Context context, Dialog dialog) {
        if (dialog == null) return null;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return dialog;
        dialog.show();
        return dialog;
    }
}
