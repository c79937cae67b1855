package com.prirevan.gooddriver.ui.statusBar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a top view clear of the status bar when its activity draws under a translucent status bar.
 */
public class StatusBarHandler {
    private final Context mContext;

    private StatusBarHandler(Context context) {
        mContext = context;
    }

    public static StatusBarHandler getStatusBarHandler(Context context) {
        return new StatusBarHandler(context);
    }

    /**
     * Adds the status bar height to the view's top padding, once, while the window lays out under
     * the status bar; otherwise the view is left as it is.
     */
    public void setStatusBar(View view) {
        if (!isLayoutUnderStatusBar()) {
            return;
        }
        if (sPaddedViews.containsKey(view)) {
            return;
        }
        int height = getStatusBarHeight();
        sPaddedViews.put(view, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Views that already got the padding, so a second call does not add it again.
     */
    private static final Map<View, Boolean> sPaddedViews = new WeakHashMap<>();

    private boolean isLayoutUnderStatusBar() {
        Activity activity = getActivity(mContext);
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private int getStatusBarHeight() {
        int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? mContext.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
