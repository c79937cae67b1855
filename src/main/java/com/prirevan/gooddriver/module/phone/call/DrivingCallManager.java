/*
 * Turns call-state changes into one DrivingCallData per call. CallingStateListener passes each
 * state to onState, which keeps the open call in mCall: ringing or off-hook with no call open
 * starts one, and idle stamps its end time and reports it through the listener. Phone numbers go
 * straight to the listener. stopListener discards any call that is still open.
 */
package com.prirevan.gooddriver.module.phone.call;

import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.prirevan.gooddriver.module.driving.DrivingService;

/**
 * Records the phone calls of a drive: a call starts when it rings or is dialled and ends when the
 * phone is idle again; each finished call is reported as one DrivingCallData.
 */
public class DrivingCallManager
{
    public interface OnReceiveDrivingCallDataListener
    {
        void onReceiveDrivingCallData(DrivingCallData data);

        void onReceiveDrivingCallDataPhonNum(String phoneNum);

        void onEndDrivingCall();
    }

    private final CallingStateListener mCallingStateListener;
    private OnReceiveDrivingCallDataListener mListener = null;
    /**
     * The open call; null between calls.
     */
    private DrivingCallData mCall = null;

    public DrivingCallManager(DrivingService service)
    {
        mCallingStateListener = new CallingStateListener(service);
        mCallingStateListener.setOnCallStateChangedListener(new CallingStateListener.OnCallStateChangedListener()
        {
            @Override
            public void onCallStateChanged(int state)
            {
                onState(state);
            }

            @Override
            public void onCallStateChangedPhoneNum(String phoneNum)
            {
                if (mListener != null)
                    mListener.onReceiveDrivingCallDataPhonNum(phoneNum);
            }
        });
    }

    private void onState(int state)
    {
        // Start and end times come from the same elapsed-realtime clock, so end minus start is the
        // duration even if the wall clock changes in between.
        long now = SystemClock.elapsedRealtime();
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                // Repeated ringing keeps the first record and its start time.
                if (mCall == null)
                    mCall = newCall(DrivingCallData.TYPE_INCOMING, now);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook straight from idle is a dialled call; after ringing it is an answered one.
                if (mCall == null)
                    mCall = newCall(DrivingCallData.TYPE_OUTGOING, now);
                // Answered and dialled calls are both marked 1 here; a call that rings and goes
                // idle unanswered keeps the 0 set by newCall.
                mCall.setPD_AUDIO(1);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (mCall != null)
                {
                    // mCall is cleared first so the next ring starts a new record; idle with no
                    // open call reports nothing.
                    DrivingCallData call = mCall;
                    mCall = null;
                    call.setPD_END_TIME(now);
                    // Without a listener the finished call is dropped.
                    if (mListener != null)
                    {
                        mListener.onReceiveDrivingCallData(call);
                        mListener.onEndDrivingCall();
                    }
                }
                break;
        }
    }

    private static DrivingCallData newCall(String type, long start)
    {
        DrivingCallData call = new DrivingCallData();
        call.setPD_TYPE(type);
        call.setPD_START_TIME(start);
        call.setPD_AUDIO(0);
        return call;
    }

    public void setOnReceiveDrivingCallDataListener(OnReceiveDrivingCallDataListener listener)
    {
        mListener = listener;
    }

    public void startListener()
    {
        mCallingStateListener.startListener();
    }

    /**
     * A call still going on when listening stops is dropped.
     */
    public void stopListener()
    {
        mCallingStateListener.stopListener();
        mCall = null;
    }
}
