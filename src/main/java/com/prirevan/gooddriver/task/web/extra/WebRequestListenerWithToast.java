/*
 * Listener base whose failure and error callbacks both show the server-supplied message as a
 * toast; both are final, so subclasses handle only the remaining callbacks.
 */
package com.prirevan.gooddriver.task.web.extra;

import com.prirevan.gooddriver.tool.ShowHelper;

/**
 * 统一失败提示
 */

public abstract class WebRequestListenerWithToast extends WebRequestListener {

    @Override
    public final void onFailed(WebResponseMessage errMsg) {
        ShowHelper.toast(WebResponseMessage.getMessage(errMsg));
    }

    @Override
    public final void onError(AbsWebResponseResult errResult) {
        ShowHelper.toast(AbsWebResponseResult.getMessage(errResult));
    }

}
