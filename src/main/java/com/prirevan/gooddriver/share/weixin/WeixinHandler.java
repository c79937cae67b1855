/*
 * Routes WeChat responses back to the helper that sent the request. handleIntent takes an intent,
 * clears its explicit component and re-broadcasts it as an ordered broadcast under a
 * package-specific action. Each handler that has a result listener registers a receiver for that
 * action and lets its IWXAPI parse the intent. It forwards a response only when its transaction
 * matches the one recorded by setTransaction just before sending; payment responses are matched on
 * prepayId. destroy unregisters the receiver and drops the listener and context.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WeixinHandler extends WeixinApi {

    private static String getAction(Context context) {
        return context.getPackageName() + ".ACTION_WEIXIN_RESULT";
    }

    public static void handleIntent(Context context, Intent intent) {
        // Clearing the component makes the broadcast implicit, so receivers registered for the
        // action can get it.
        intent.setComponent(null);
        intent.setAction(getAction(context));
        context.sendOrderedBroadcast(intent, null);
    }

    private Context mContext;
    /**
     * Transaction of the last request sent. A response reaches the listener only if it matches, so
     * with several handlers registered each listener sees only its own result.
     */
    private String mCacheTransaction = null;

    private BroadcastReceiver mBroadcastReceiver = null;

    public interface WeixinResultListener {
        void onResult(BaseResp resp);
    }

    private WeixinResultListener mListener;

    WeixinHandler(Context context) {
        super(context);
        this.mContext = context;
    }

    final void setTransaction(String transaction) {
        mCacheTransaction = transaction;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy but before mContext is cleared, because unregisterReceiver does
        // nothing once mContext is null.
        unregisterReceiver();
        mListener = null;
        mContext = null;
    }

    /**
     * Ignored after destroy, when mContext is null. A non-null listener registers the receiver
     * once, and null unregisters it.
     */
    public void setWeixinResultListener(WeixinResultListener listener) {
        if (mContext == null)
            return;

        mListener = listener;
        if (listener != null) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    private void unregisterReceiver() {
        if (mContext == null)
            return;

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private void registerReceiver() {
        if (mContext == null)
            return;

        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The API is null after destroy, so a broadcast delivered late is dropped.
                    if (mWeixinApi == null) return;
                    mWeixinApi.handleIntent(intent, new IWXAPIEventHandler() {
                        @Override
                        public void onReq(BaseReq baseReq) {

                        }

                        @Override
                        public void onResp(BaseResp baseResp) {
                            handleResp(baseResp);
                        }
                    });
                }
            };
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(getAction(mContext)));
        }
    }

    private void handleResp(BaseResp resp) {
        String cacheTransaction;
        // Pay responses are compared by prepay id, so for pay requests setTransaction must be
        // given the prepay id rather than the transaction.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            cacheTransaction = ((PayResp) resp).prepayId;
        } else {
            cacheTransaction = resp.transaction;
        }
        if (mCacheTransaction != null && mCacheTransaction.equals(cacheTransaction)) {
            WeixinResultListener l = mListener;
            if (l != null)
                l.onResult(resp);
        }
    }
}
