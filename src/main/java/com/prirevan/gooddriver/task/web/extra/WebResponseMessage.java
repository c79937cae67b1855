package com.prirevan.gooddriver.task.web.extra;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A request that got no usable answer: no network, the server unreachable or a transport error.
 */
public class WebResponseMessage {

    private final int responseCode;
    private final String errorMessage;

    public WebResponseMessage(int responseCode, String errorMessage) {
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Describes a transport failure in the words shown to the user.
     */
    public static WebResponseMessage fromException(Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new WebResponseMessage(-1, "无法连接服务器，请检查网络");
        }
        if (e instanceof SocketTimeoutException) {
            return new WebResponseMessage(-2, "连接服务器超时，请稍后重试");
        }
        if (e instanceof FileNotFoundException) {
            return new WebResponseMessage(404, "请求的资源不存在");
        }
        return new WebResponseMessage(-3, "网络异常，请稍后重试");
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Text for a toast; a general network message when there is none.
     */
    public static String getMessage(WebResponseMessage message) {
        if (message == null || message.getErrorMessage() == null || message.getErrorMessage().length() == 0) {
            return "网络异常，请稍后重试";
        }
        return message.getErrorMessage();
    }

    @Override
    public String toString() {
        return "WebResponseMessage{" + responseCode + ", " + errorMessage + "}";
    }
}
