/*
 * Wraps the telephony call-state callback. startListener registers the PhoneStateListener, the
 * callback records each new state and passes it on, and stopListener unregisters it and resets the
 * state to idle. isCalling reads only the recorded state, so it follows the phone only between
 * start and stop. A SecurityException on start is logged and leaves the object stopped, so a later
 * start tries again.
 */
package com.prirevan.gooddriver.module.phone.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prirevan.gooddriver.tool.LogHelper;

/**
 * Follows the phone's call state (idle, ringing, off-hook) while started, and reports each change
 * and the number of a ringing call.
 */
public class CallingStateListener
{
    public interface OnCallStateChangedListener
    {
        void onCallStateChanged(int state);

        void onCallStateChangedPhoneNum(String phoneNum);
    }

    private final TelephonyManager mTelephonyManager;
    private OnCallStateChangedListener mOnCallStateChangedListener = null;
    private int mState = TelephonyManager.CALL_STATE_IDLE;
    private boolean isListening = false;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String phoneNumber)
        {
            // The state is recorded even with no listener set, so isCalling stays correct without
            // one.
            mState = state;
            OnCallStateChangedListener listener = mOnCallStateChangedListener;
            if (listener == null)
                return;
            listener.onCallStateChanged(state);
            // The listener gets the state first; the number follows only for ringing and only when
            // the system supplied one.
            if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(phoneNumber))
                listener.onCallStateChangedPhoneNum(phoneNumber);
        }
    };

    public CallingStateListener(Context context)
    {
        // The application context keeps this object from holding on to an Activity.
        mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Ringing and off-hook both count as a call.
     */
    public static boolean isStateCalling(int state)
    {
        return state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public boolean isCalling()
    {
        return isStateCalling(mState);
    }

    public void setOnCallStateChangedListener(OnCallStateChangedListener listener)
    {
        mOnCallStateChangedListener = listener;
    }

    public void startListener()
    {
        // The flag prevents registering twice; a null manager means the object never listens.
        if (isListening || mTelephonyManager == null)
            return;
        try
        {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            isListening = true;
        } catch (SecurityException e)
        {
            LogHelper.write("CallingStateListener no permission " + e);
        }
    }

    public void stopListener()
    {
        if (!isListening)
            return;
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        isListening = false;
        // Resetting to idle keeps isCalling from reporting a call seen before the stop.
        mState = TelephonyManager.CALL_STATE_IDLE;
    }
}
