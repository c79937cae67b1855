/*
 * A loading dialog that gives BaseCommonLoadingDialog the big loading layout on rearview devices
 * and the regular one elsewhere.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;

public class LoadingDialog extends BaseCommonLoadingDialog {

    public LoadingDialog(Context context) {
        super(context, RearviewDeviceManager.isRearview(context) ? R.layout.dialog_common_loading_big : R.layout.dialog_common_loading);
    }

}
