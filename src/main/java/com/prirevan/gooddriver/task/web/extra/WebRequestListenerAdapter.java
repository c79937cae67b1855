/*
 * Lets a task caller override only the callbacks it needs, leaving the rest as no-ops.
 */
package com.prirevan.gooddriver.task.web.extra;

/**
 * A WebRequestListener whose callbacks do nothing and which never cancels.
 */
public class WebRequestListenerAdapter<T> extends WebRequestListener<T> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onSucceed(T object) {
    }

    @Override
    public void onFailed(WebResponseMessage message) {
    }

    @Override
    public void onError(AbsWebResponseResult result) {
    }

    @Override
    public boolean isCancel() {
        // False means results are never dropped; a subclass overrides this to skip them.
        return false;
    }

}
