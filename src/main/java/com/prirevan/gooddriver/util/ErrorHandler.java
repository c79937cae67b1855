package com.prirevan.gooddriver.util;

/**
 * One-line error text for the connection logs.
 */
public class ErrorHandler {

    /**
     * The exception's class and message, followed by its cause's when it has one.
     */
    public static String getErrorMessage(Exception e) {
        if (e == null) return "";
        StringBuilder sb = new StringBuilder(e.getClass().getName());
        if (e.getMessage() != null) sb.append(": ").append(e.getMessage());
        Throwable cause = e.getCause();
        if (cause != null && cause != e) {
            sb.append(" / ").append(cause.getClass().getName());
            if (cause.getMessage() != null) sb.append(": ").append(cause.getMessage());
        }
        return sb.toString();
    }
}
