package com.prirevan.gooddriver.task.web.extra;

/**
 * Callbacks of a web task started with AbsWebTask.start: onPreExecute before the request, then
 * onPostExecute, then one of onSucceed (the task's parse result), onFailed (no answer from the
 * server) or onError (the server answered with an error). All run on the main thread. When isCancel
 * returns true before onPostExecute, the result callbacks are skipped.
 */
public abstract class WebRequestListener<T> {

    public abstract void onPreExecute();

    public abstract void onPostExecute();

    public abstract void onSucceed(T object);

    public abstract void onFailed(WebResponseMessage message);

    public abstract void onError(AbsWebResponseResult result);

    public abstract boolean isCancel();

}
