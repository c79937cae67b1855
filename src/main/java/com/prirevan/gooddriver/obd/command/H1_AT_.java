/*
 * Gives H1 commands a retry budget for replies that were not supported. isNeedRetry refills the
 * budget to three on a supported reply. Otherwise it spends one from the budget and allows a retry
 * while the budget stays non-negative.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class H1_AT_ extends H1_AT_COMMAND
{
    private int retryCountIfNoSupport = 3;

    H1_AT_(String command)
    {
        super(command);
    }

    /**
     * 如果不支持需要重试3次
     *
     * @return true需要重试
     */
    public final boolean isNeedRetry()
    {
        if (isSupport())
        {
            retryCountIfNoSupport = 3;
            return false;
        }
        // From a full budget, successive unsupported calls leave 2, 1 and 0 and return true, then
        // -1 and return false. Later calls keep going negative until a supported reply refills the
        // budget.
        return (--retryCountIfNoSupport >= 0);
    }
}
