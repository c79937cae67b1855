/*
 * Base for log sinks; log does nothing unless a subclass overrides it.
 */
package com.prirevan.gooddriver.obd.log;

public abstract class LogHandler {

    protected void log(String msg) {
    }

}
