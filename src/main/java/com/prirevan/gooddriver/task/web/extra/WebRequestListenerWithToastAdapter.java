/*
 * No-op implementation of the remaining callbacks that never reports cancellation, so a caller
 * gets only the inherited failure toasts unless it overrides something.
 */
package com.prirevan.gooddriver.task.web.extra;

public class WebRequestListenerWithToastAdapter extends WebRequestListenerWithToast {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onSucceed(Object object) {
    }

}
