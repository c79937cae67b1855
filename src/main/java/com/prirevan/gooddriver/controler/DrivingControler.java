/*
 * Keeps the link between the UI and the driving service as a lazily created singleton.
 * startBindDrivingService binds using the activity given to setActivity. Once connected, the
 * service gets a driving listener, whose callbacks are posted through UIHandler, and a navigation
 * listener. Driving updates go to the home and Hicar refresh listeners, while driving event 4
 * unbinds the service. A StopListener passed to stopDrivingService fires once, either when the
 * service is released or at once if none is bound, and is then cleared.
 */
package com.prirevan.gooddriver.controler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.listener.DrivingListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingNaviListener;
import com.prirevan.gooddriver.module.driving.model.DrivingServiceBinder;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.ClassConfig;

public class DrivingControler
{
    private static final String TAG = "DrivingControler";

    private static void log(String msg)
    {
        LogHelper.write(TAG + msg);
    }

    /**
     * Created lazily by getInstance and shared by the nested handler and by HicarControler.
     */
    static DrivingControler instance;

    public static DrivingControler getInstance()
    {
        if (instance == null) instance = new DrivingControler();
        return instance;
    }

    private Activity mActivity;

    public void setActivity(final Activity mActivity)
    {
        this.mActivity = mActivity;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    private DrivingService mDrivingService = null;

    public DrivingService getDrivingService()
    {
        return mDrivingService;
    }

    /**
     * Set when a bind is requested before any activity is known; cleared by the next bind attempt
     * that has an activity, or by cancenWait.
     */
    private boolean isWaitingActivity = false;

    public boolean getIsWaiting()
    {
        return isWaitingActivity;
    }

    public void cancenWait()
    {
        if (isWaitingActivity) isWaitingActivity = false;
    }

    private ServiceConnection mServiceConnection;

    /**
     * The connection object is built once and reused across calls until unbindDrivingService
     * clears it, so repeated binds share the same callbacks.
     */
    public void startBindDrivingService()
    {
        if (mServiceConnection == null)
        {
            mServiceConnection = new ServiceConnection()
            {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    log("onServiceConnected");
                    // The cast requires the service's binder to be a DrivingServiceBinder,
                    // otherwise a ClassCastException is thrown here.
                    mDrivingService = ((DrivingServiceBinder) service).getDrivingService();
                    // getDrivingListener creates its UIHandler at this point, on the main thread
                    // where Android delivers connection callbacks, so that handler's messages are
                    // processed on the main looper.
                    mDrivingService.setDrivingListener(getDrivingListener());
                    mDrivingService.setDrivingNaviListener(getDrivingNaviListener());
                }

                @Override
                public void onServiceDisconnected(ComponentName name)
                {
                    log("onServiceDisconnected");
                    // Runs when the connection to the service is lost. All four listeners are
                    // detached so the service holds no reference back here, and a pending stop
                    // listener is told the route stopped, then cleared so it fires only once.
                    if (mDrivingService != null)
                    {
                        mDrivingService.setDrivingListener(null);
                        mDrivingService.setLocationUpdateListener(null);
                        mDrivingService.setDrivingRecommendListener(null);
                        mDrivingService.setDrivingNaviListener(null);
                        mDrivingService = null;

                        if (DrivingControler.getInstance().getStopListener() != null)
                        {
                            DrivingControler.getInstance().getStopListener().onStopCurrentRoute();
                            DrivingControler.getInstance().setStopListener(null);
                        }
                    }
                }
            };
        }

        if (mActivity != null)
        {
            // Flags of 0 omit BIND_AUTO_CREATE, so the connection completes only while the service
            // is running by other means; a false result is just logged.
            if (!mActivity.bindService(new Intent(mActivity, ClassConfig.getDrivingService()), mServiceConnection, 0))
            {
                LogHelper.write(TAG + " bindService failed");
            }
            if (isWaitingActivity) isWaitingActivity = false;
        } else
        {
            LogHelper.write(TAG + " no activity");
            // Nothing is bound without an activity; getIsWaiting exposes this flag so the bind can
            // be retried later.
            isWaitingActivity = true;
        }
    }

    /**
     * Unbinding does not trigger onServiceDisconnected, so the listener detach and the
     * stop-listener notification are repeated here. mActivity must still be set whenever a
     * connection object exists.
     */
    private void unbindDrivingService()
    {
        if (mServiceConnection != null)
        {
            mActivity.unbindService(mServiceConnection);
            // Cleared so the next startBindDrivingService builds a fresh connection.
            mServiceConnection = null;
        }

        if (mDrivingService != null)
        {
            mDrivingService.setDrivingListener(null);
            mDrivingService.setLocationUpdateListener(null);
            mDrivingService.setDrivingRecommendListener(null);
            mDrivingService.setDrivingNaviListener(null);
            mDrivingService = null;

            if (DrivingControler.getInstance().getStopListener() != null)
            {
                DrivingControler.getInstance().getStopListener().onStopCurrentRoute();
                DrivingControler.getInstance().setStopListener(null);
            }
        }
    }

    /**
     * True from onServiceConnected until a disconnect or unbind drops the service reference.
     */
    public boolean isDriving()
    {
        return mDrivingService != null;
    }

    public void stopDrivingService()
    {
        if (mDrivingService != null) mDrivingService.stopDriving();
    }

    /**
     * With a bound service, the listener is held until the service is released by a disconnect or
     * by event 4. Without one, it is called at once, so it must not be null in that case. A call
     * made while an earlier listener is pending replaces that listener.
     */
    public void stopDrivingService(StopListener stopListener)
    {
        this.mStopListener = stopListener;
        if (mDrivingService != null) mDrivingService.stopDriving();
        else
        {
            this.mStopListener.onStopCurrentRoute();
            this.mStopListener = null;
        }
    }

    /**
     * Each call returns a new listener with its own UIHandler. Service callbacks are turned into
     * messages and handled on that handler's looper.
     */
    public DrivingListener getDrivingListener()
    {
        return new DrivingListener()
        {
            private final UIHandler uiHandler = new UIHandler();

            @Override
            public void onDrivingEvent(LocalRoute localRoute, int event)
            {
                uiHandler.onDrivingEvent(event);
            }

            @Override
            public void onDrivingUpdate(LocalRoute localRoute)
            {
                uiHandler.onDrivingUpdate();
            }

            @Override
            public void onDataEvent(int code)
            {
                uiHandler.onDataEvent(code);
            }
        };
    }

    public DrivingNaviListener getDrivingNaviListener()
    {
        return new DrivingNaviListener()
        {
            @Override
            public void onNavi(NaviRoad naviRoad)
            {
                switchFragment(naviRoad);
            }

            @Override
            public void onAimless()
            {
                switchFragment(null);
            }

            @Override
            public void onNaviEvent(NaviRoad naviRoad, int code)
            {
                // 2: route planning failed
                if (code == 2)
                {
                    ShowHelper.toast("导航路径规划失败");
                }
            }

            private void switchFragment(NaviRoad naviRoad)
            {
            }
        };
    }

    public interface RefreshListener
    {
        void onRefreshView(LocalRoute localRoute);
    }

    /**
     * Home-screen listener, refreshed on each driving update before the Hicar one.
     */
    private RefreshListener refreshListener = null;

    public void setHomeRefreshListener(final RefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    private RefreshListener getRefreshListener()
    {
        return refreshListener;
    }

    private RefreshListener hicarRefreshListener = null;

    public void setHicarRefreshListener(final RefreshListener refreshListener)
    {
        this.hicarRefreshListener = refreshListener;
    }

    public RefreshListener getHicarRefreshListener()
    {
        return hicarRefreshListener;
    }

    public interface StopListener
    {
        void onStopCurrentRoute();
    }

    /**
     * Pending one-shot listener; set by stopDrivingService and cleared right after it fires.
     */
    private StopListener mStopListener = null;

    private void setStopListener(StopListener stopListener)
    {
        this.mStopListener = stopListener;
    }

    private StopListener getStopListener()
    {
        return mStopListener;
    }

    /**
     * Static, so it holds no reference to the controller and reaches shared state through
     * getInstance. In each message, what selects the handle method and arg1 carries the event or
     * code.
     */
    private static class UIHandler extends Handler
    {
        private static final int CODE_onDrivingEvent = 1;
        private static final int CODE_onDataEvent = 2;
        private static final int CODE_onDrivingUpdate = 3;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case CODE_onDataEvent:
                    handleDataEvent(msg.arg1);
                    break;
                case CODE_onDrivingUpdate:
                    handleDrivingUpdate();
                    break;
                case CODE_onDrivingEvent:
                    handleDrivingEvent(msg.arg1);
                    break;
            }
        }

        private void onDrivingEvent(int event)
        {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendToTarget queues it on this handler's looper.
            Message msg = obtainMessage(CODE_onDrivingEvent);
            msg.arg1 = event;
            msg.sendToTarget();
        }

        private void handleDrivingEvent(int event)
        {
            switch (event)
            {
                case 2:
                    DrivingService drivingService = DrivingControler.getInstance().getDrivingService();
                    if (drivingService != null)
                    {
                        drivingService.getLocalRoute().isRearview();
                    }
                    break;
                case 4:
                    // driving has ended: release the service binding
                    DrivingControler.getInstance().unbindDrivingService();
                    break;
            }
        }

        private void onDataEvent(int code)
        {
            Message msg = obtainMessage(CODE_onDataEvent);
            msg.arg1 = code;
            msg.sendToTarget();
        }

        private void onDrivingUpdate()
        {
            obtainMessage(CODE_onDrivingUpdate).sendToTarget();
        }

        private void handleDrivingUpdate()
        {
            // The service may have been released between the post and this call, so it is fetched
            // again and checked for null.
            DrivingService drivingService = DrivingControler.getInstance().getDrivingService();
            if (drivingService != null)
            {
                // Both listeners receive the same LocalRoute; either may be null and is then
                // skipped.
                if(DrivingControler.getInstance().getRefreshListener() != null){
                	DrivingControler.getInstance().getRefreshListener().onRefreshView(drivingService.getLocalRoute());
                }
                
                if(DrivingControler.getInstance().getHicarRefreshListener() != null){
                	DrivingControler.getInstance().getHicarRefreshListener().onRefreshView(drivingService.getLocalRoute());
                }
            }
        }

        private void handleDataEvent(int code)
        {
        }
    }
}
