package com.prirevan.gooddriver.task.web.extra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope of the app server: {"code": int, "message": text, "data": payload}. Code 0
 * is success and the payload is handed to the task as JSON text (a string payload keeps its
 * quotes); any other code is an error with a message for the user.
 */
public abstract class AbsWebResponseResult {

    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";

    public static final int CODE_OK = 0;
    /** The requested record does not exist. */
    public static final int CODE_NO_RECORD = 2;
    /** The reply could not be read or the task failed on it. */
    public static final int CODE_PARSE_ERROR = -100;

    public abstract int getErrorCode();

    public abstract String getErrorMessage();

    public boolean isNoRecord() {
        return getErrorCode() == CODE_NO_RECORD;
    }

    public static boolean isTrue(String data) {
        return data != null && "true".equalsIgnoreCase(data.trim());
    }

    public static boolean isFalse(String data) {
        return data != null && "false".equalsIgnoreCase(data.trim());
    }

    /**
     * Text for a toast; a general message when there is none.
     */
    public static String getMessage(AbsWebResponseResult result) {
        if (result == null || result.getErrorMessage() == null || result.getErrorMessage().length() == 0) {
            return "服务器数据异常，请稍后重试";
        }
        return result.getErrorMessage();
    }

    public static AbsWebResponseResult newError(int code, String message) {
        return new Result(code, message, null);
    }

    /**
     * Reads an envelope. Returns the payload text for code 0 (null when there is no payload) and
     * throws WebResponseException for any other code or for text that is no envelope.
     */
    public static String unwrap(String text) throws WebResponseException {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            throw new WebResponseException(newError(CODE_PARSE_ERROR, "服务器数据异常，请稍后重试"));
        }
        int code = json.optInt(KEY_CODE, CODE_PARSE_ERROR);
        if (code != CODE_OK) {
            throw new WebResponseException(new Result(code, json.optString(KEY_MESSAGE, null), text));
        }
        Object data = json.opt(KEY_DATA);
        if (data == null || data == JSONObject.NULL) return null;
        // Slashes stay as they are: the tasks that read a string payload only strip its quotes.
        if (data instanceof String) return JSONObject.quote((String) data).replace("\\/", "/");
        return data.toString();
    }

    private static final class Result extends AbsWebResponseResult {
        private final int code;
        private final String message;
        private final String raw;

        Result(int code, String message, String raw) {
            this.code = code;
            this.message = message;
            this.raw = raw;
        }

        @Override
        public int getErrorCode() {
            return code;
        }

        @Override
        public String getErrorMessage() {
            return message;
        }

        @Override
        public String toString() {
            return raw != null ? raw : code + ": " + message;
        }
    }
}
