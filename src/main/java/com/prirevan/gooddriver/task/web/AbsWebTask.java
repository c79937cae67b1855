package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A web request with its whole cycle: an optional local answer (doLocalTask), the request and its
 * parsing (doInBackgroundBusiness, with retries while the network is down), then onTaskResult and,
 * when started with a listener, the listener's callbacks on the main thread.
 */
public abstract class AbsWebTask {

    public enum TaskResult {
        SUCCEED,
        /** The server answered with an error, or the answer could not be used. */
        ERROR,
        /** No answer: no network or the server unreachable. */
        NETWORK
    }

    static final int CONNECT_TIMEOUT = 15 * 1000;
    static final int READ_TIMEOUT = 30 * 1000;

    private final String mUrl;
    private WebRequestListener mListener;
    private Object mParseResult;
    private AbsWebResponseResult mErrorResult;
    private WebResponseMessage mFailedMessage;
    private int mRetryCount = 1;
    private int mWaitNetworkSecond = 0;
    private volatile boolean mCancel = false;

    protected AbsWebTask(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The request and its parsing. SUCCEED after setParseResult; null when the answer is unusable.
     */
    protected abstract TaskResult doInBackgroundBusiness() throws Exception;

    /**
     * An answer from local data, tried before the request: SUCCEED after setParseResult ends the
     * task there, null goes on to the request.
     */
    protected TaskResult doLocalTask() {
        return null;
    }

    /**
     * Called with every result, under start and doTaskSync alike.
     */
    protected void onTaskResult(TaskResult result, Object object) {
    }

    /**
     * Whether the logged-in user's token is sent as the "token" header.
     */
    protected boolean requestToken() {
        return true;
    }

    /**
     * Extra request headers; null for none.
     */
    protected Map<String, String> getHeadExtras() {
        if (!requestToken()) return null;
        String token = UserControler.getUserToken();
        if (token == null) return null;
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        return headers;
    }

    public void setParseResult(Object parseResult) {
        mParseResult = parseResult;
    }

    public Object getParseResult() {
        return mParseResult;
    }

    /**
     * How many times the request is tried while the server cannot be reached.
     */
    public AbsWebTask setRetryCount(int retryCount) {
        mRetryCount = Math.max(1, retryCount);
        return this;
    }

    /**
     * How long the request keeps being retried while the server cannot be reached.
     */
    public AbsWebTask setWaitNetworkSecond(int waitNetworkSecond) {
        mWaitNetworkSecond = Math.max(0, waitNetworkSecond);
        return this;
    }

    public void setWebTaskCallback(WebRequestListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mCancel = true;
    }

    public boolean isCancel() {
        if (mCancel) return true;
        WebRequestListener listener = mListener;
        return listener != null && listener.isCancel();
    }

    /**
     * The business step alone: no local answer, no retry, no onTaskResult. Errors are thrown.
     */
    public TaskResult doWebTask() throws Exception {
        return doInBackgroundBusiness();
    }

    /**
     * The whole cycle on the calling thread; onTaskResult is called, the listener is not.
     */
    public TaskResult doTaskSync() {
        TaskResult result = run();
        onTaskResult(result, mParseResult);
        return result;
    }

    public void start() {
        start(null);
    }

    /**
     * Runs the cycle on a worker thread. The listener's onPreExecute is called at once, the other
     * callbacks on the main thread: onPostExecute, then the result (unless cancelled before it).
     */
    public void start(WebRequestListener listener) {
        mListener = listener;
        new CommonAsyncTask<TaskResult>() {
            @Override
            protected void onPreExecute() {
                if (mListener != null) mListener.onPreExecute();
            }

            @Override
            protected TaskResult doInBackground() {
                return run();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(TaskResult result) {
                onTaskResult(result, mParseResult);
                WebRequestListener l = mListener;
                if (l == null) return;
                boolean cancel = isCancel();
                l.onPostExecute();
                if (!cancel) {
                    if (result == TaskResult.SUCCEED) {
                        l.onSucceed(mParseResult);
                    } else if (result == TaskResult.NETWORK) {
                        l.onFailed(mFailedMessage);
                    } else {
                        l.onError(mErrorResult != null ? mErrorResult
                                : AbsWebResponseResult.newError(AbsWebResponseResult.CODE_PARSE_ERROR, null));
                    }
                }
            }
        }.execute();
    }

    private TaskResult run() {
        TaskResult local = doLocalTask();
        if (local == TaskResult.SUCCEED) return local;
        long waitUntil = System.currentTimeMillis() + mWaitNetworkSecond * 1000L;
        int attempt = 0;
        while (true) {
            attempt++;
            try {
                TaskResult result = doInBackgroundBusiness();
                return result == null ? TaskResult.ERROR : result;
            } catch (WebResponseException e) {
                mErrorResult = e.getError();
                return TaskResult.ERROR;
            } catch (IOException e) {
                mFailedMessage = WebResponseMessage.fromException(e);
                boolean again = attempt < mRetryCount || System.currentTimeMillis() < waitUntil;
                if (!again || isCancel()) return TaskResult.NETWORK;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return TaskResult.NETWORK;
                }
            } catch (Exception e) {
                mErrorResult = AbsWebResponseResult.newError(AbsWebResponseResult.CODE_PARSE_ERROR, null);
                return TaskResult.ERROR;
            }
        }
    }

    /**
     * One HTTP exchange; returns the body as UTF-8 text. A status of 400 or more throws
     * IOException (FileNotFoundException for 404 and 410).
     */
    protected String request(String method, String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection connection = open(method, url, contentType);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    protected HttpURLConnection open(String method, String url, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(escapeNonAscii(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
        Map<String, String> headers = getHeadExtras();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    /**
     * The URL with its non-ASCII characters (such as a keyword search's Chinese) as UTF-8 escapes,
     * as Android's HTTP stack sends them; the JVM's sends them raw, which servers refuse.
     */
    private static String escapeNonAscii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            if (b < 0) sb.append(String.format(Locale.US, "%%%02X", b & 0xff));
            else sb.append((char) b);
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
