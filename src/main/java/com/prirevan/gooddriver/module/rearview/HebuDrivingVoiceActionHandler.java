/*
 * Turns each voice action from the broadcast listener into one of four result strings and passes
 * it to the callback given at construction. Start events mark the action and handle it at once,
 * and stop events handle only actions whose start was never seen, so the two paths never report
 * the same action twice. After destroy the callback is cleared and every later event is ignored.
 */
package com.prirevan.gooddriver.module.rearview;

import com.prirevan.gooddriver.task.common.Callback;

public class HebuDrivingVoiceActionHandler implements HebuDrivingBroadcastHandler.OnHebuVoiceActionListener
{
    public static final String RESULT_TO_INDEX = "toIndex";
    public static final String RESULT_TO_TIRE = "toTire";
    public static final String RESULT_TO_NAVI = "toNavi";
    public static final String RESULT_TO_ERROR = "toError";

    /**
     * Type 1 gives toIndex when the result is 0 and toError otherwise, type 2 gives toTire, and
     * types 3 to 5 give toNavi. Invalid actions and any other type produce no callback.
     */
    private static void handleAction(HebuDrivingBroadcastHandler.HebuVoiceAction action, Callback<String> callback)
    {
        if (callback == null) return;

        if (action.isActionValid())
        {
            switch (action.getType())
            {
                case 1:
                    if (action.getResult() == 0)
                    {
                        callback.callback(RESULT_TO_INDEX);
                    } else
                    {
                        callback.callback(RESULT_TO_ERROR);
                    }
                    break;
                case 2:
                    callback.callback(RESULT_TO_TIRE);
                    break;
                case 3:
                case 4:
                case 5:
                    callback.callback(RESULT_TO_NAVI);
                    break;
            }
        }
    }

    private Callback<String> mCallback;

    public HebuDrivingVoiceActionHandler(Callback<String> callback)
    {
        mCallback = callback;
    }

    @Override
    public void onActionStart(HebuDrivingBroadcastHandler.HebuVoiceAction action)
    {
        if (mCallback == null) return;
        // Marking comes before handling so that a later stop event for this same action sees the
        // mark and returns.
        action.markStartCalled();
        handleAction(action, mCallback);
    }

    @Override
    public void onActionStop(HebuDrivingBroadcastHandler.HebuVoiceAction action)
    {
        if (mCallback == null) return;
        if (action.isStartCalled()) return;// 如果已在onActionStart中处理，就不再处理
        handleAction(action, mCallback);
    }

    /**
     * Events that arrive after this call return early, because both listener methods check the
     * cleared callback first.
     */
    public void destroy()
    {
        mCallback = null;
    }
}
