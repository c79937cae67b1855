package com.prirevan.gooddriver_connect.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.ShowHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions by request code. checkPermissions reports the group granted at once when
 * nothing is missing; otherwise it asks the callback to request the missing ones and waits for
 * onRequestPermissionsResult. All granted there reports the group granted; a refusal offers the
 * app's settings page, named by the refused permissions' labels. An empty answer (the system takes
 * one request at a time) keeps the group, asked again once the next answer has come.
 */
public class PermissionHandler {

    public interface OnPermissionCallback {
        /**
         * Request these (missing) permissions from the system under the request code.
         */
        void onRequestPermission(String[] permissions, int requestCode);

        void onPermissionsGranted(String[] permissions, int requestCode);
    }

    private static final class Pending {
        final Context context;
        final String[] permissions;
        final String[] labels;

        Pending(Context context, String[] permissions, String[] labels) {
            this.context = context;
            this.permissions = permissions;
            this.labels = labels;
        }
    }

    private OnPermissionCallback mOnPermissionCallback = null;

    private final SparseArray<Pending> mPending = new SparseArray<>();

    private final List<Integer> mWaiting = new ArrayList<>();

    public void setOnPermissionCallback(OnPermissionCallback callback) {
        mOnPermissionCallback = callback;
    }

    public void checkPermission(Context context, String permission, String label, int requestCode) {
        checkPermissions(context, new String[]{permission}, new String[]{label}, requestCode);
    }

    /**
     * labels[i] names permissions[i] to the user ("定位", "存储").
     */
    public void checkPermissions(Context context, String[] permissions, String[] labels, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPending.remove(requestCode);
            if (mOnPermissionCallback != null) mOnPermissionCallback.onPermissionsGranted(permissions, requestCode);
            return;
        }
        mPending.put(requestCode, new Pending(context, permissions, labels));
        if (mOnPermissionCallback != null) {
            mOnPermissionCallback.onRequestPermission(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Answers to request codes this handler did not ask are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending pending = mPending.get(requestCode);
        if (pending == null) return;
        if (grantResults == null || grantResults.length == 0) {
            if (!mWaiting.contains(requestCode)) mWaiting.add(requestCode);
            return;
        }
        mPending.remove(requestCode);

        Set<String> refusedLabels = new LinkedHashSet<>();
        boolean refused = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = true;
                refusedLabels.add(labelOf(pending, permissions[i]));
            }
        }
        if (!refused) {
            if (mOnPermissionCallback != null) mOnPermissionCallback.onPermissionsGranted(pending.permissions, requestCode);
        } else {
            onPermissionsRefused(pending.context, refusedLabels, requestCode);
        }
        List<Integer> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        for (int code : waiting) {
            Pending next = mPending.get(code);
            if (next != null) checkPermissions(next.context, next.permissions, next.labels, code);
        }
    }

    private void onPermissionsRefused(final Context context, Set<String> labels, final int requestCode) {
        StringBuilder names = new StringBuilder();
        for (String label : labels) {
            if (names.length() > 0) names.append("、");
            names.append(label);
        }
        String message = "缺少" + names + "权限，部分功能无法使用。请在设置中开启。";
        ShowHelper.showDialog(context, "权限申请", message, "去设置", "取消", new ShowHelper.DialogCallBack() {
            @Override
            public void onCallback(int which) {
                if (which != ShowHelper.WHICH_LEFT) return;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                if (!toPermissionSetting(context, intent, requestCode)) ActivityHelper.startActivity(context, intent);
            }
        });
    }

    /**
     * Opens the settings page; true when done here. By default the handler starts the intent
     * itself; a screen that wants the return result overrides this.
     */
    protected boolean toPermissionSetting(Context context, Intent intent, int requestCode) {
        return false;
    }

    private static String labelOf(Pending pending, String permission) {
        for (int i = 0; i < pending.permissions.length; i++) {
            if (pending.permissions[i].equals(permission)) {
                return pending.labels != null && i < pending.labels.length ? pending.labels[i] : permission;
            }
        }
        return permission;
    }
}
