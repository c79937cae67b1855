/*
 * Delivers callbacks on one Looper thread: sendMessage packs the listener and payload into a
 * Message for a shared static Handler, which later calls the subclass's handleMessage with the
 * same code and data.
 */
package com.prirevan.gooddriver.obd.vehicle.listener;

import android.os.Handler;
import android.os.Message;

public abstract class BaseUIListener {

    private static UIHandler mHandler;

    static {
        // The no-argument Handler binds to the Looper of the thread that first loads this class,
        // so that thread must have one.
        mHandler = new UIHandler();
    }

    private static class ListenerWrap {

        BaseUIListener listener;
        Object data;

        ListenerWrap(BaseUIListener listener) {
            this.listener = listener;
        }

        void sendMessage(int what, Object data) {
            this.data = data;
            mHandler.obtainMessage(what, this).sendToTarget();
        }

        void handleMessage(int what) {
            listener.handleMessage(what, data);
        }
    }

    final void sendMessage(int what, Object data) {
        new ListenerWrap(this).sendMessage(what, data);
    }

    protected abstract void handleMessage(int what, Object data);

    private static class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ((ListenerWrap) msg.obj).handleMessage(msg.what);
        }
    }

}
