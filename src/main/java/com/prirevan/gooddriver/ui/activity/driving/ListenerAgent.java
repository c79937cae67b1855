/*
 * Turns events from the driving service, from navigation and from voice commands into screen
 * changes on one DrivingMainFragmentActivity, which it holds for its whole life.
 * getHebuDrivingVoiceActionHandler maps action strings to fragment switches and skips a switch
 * when that fragment is already current. getDrivingListener wraps a private Handler, so each
 * driving, data and update callback is posted as a Message that carries the activity and an int
 * code, and is then handled on that Handler's thread. getDrivingNaviListener acts at once on the
 * calling thread: it toggles the loading view during route planning and moves to or within the
 * navigation fragment.
 */
package com.prirevan.gooddriver.ui.activity.driving;

import android.os.Handler;
import android.os.Message;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.module.amap.controler.SimulationControler;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.listener.DrivingListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingNaviListener;
import com.prirevan.gooddriver.module.rearview.HebuDrivingVoiceActionHandler;
import com.prirevan.gooddriver.module.voice.VoiceEngine;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseMainFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainErrorFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainIndexFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainNaviFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainTireFragment;
import com.prirevan.gooddriver.ui.activity.vehicle.setting.fragment.VehicleMileageFragment;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class ListenerAgent {
    /**
     * Set once in the constructor. Every listener built here reads it when an event arrives, not
     * when the listener is created.
     */
    private DrivingMainFragmentActivity mActivity;

    public ListenerAgent(DrivingMainFragmentActivity activity) {
        mActivity = activity;
    }

    public HebuDrivingVoiceActionHandler getHebuDrivingVoiceActionHandler() {

        // Unknown actions fall through the switch and do nothing. Each known action does nothing
        // when its fragment is already the current one, so repeating a voice command does not
        // rebuild the screen.
        return new HebuDrivingVoiceActionHandler(new Callback<String>() {
            @Override
            public void callback(String action) {
                // Read once per action and may be null; in that case every instanceof check below
                // fails and the switch goes ahead.
                BaseMainFragment baseMainFragment = mActivity.getDrivingFragmentManager().getCurrentFragment();
                switch (action) {
                    case "toNavi":
                        if (!(baseMainFragment instanceof MainNaviFragment)) {
                            mActivity.toNavi();
                        }
                        break;
                    case "toIndex":
                        if (!(baseMainFragment instanceof MainIndexFragment)) {
                            mActivity.toIndex();
                        }
                        break;
                    case "toError":
                        if (!(baseMainFragment instanceof MainErrorFragment)) {
                            // Opens the error screen with type 2. handleDataEvent below uses type
                            // 1, and goes through the fragment manager instead of the activity.
                            mActivity.toError(2);
                        }
                        break;
                    case "toTire":
                        if (!(baseMainFragment instanceof MainTireFragment)) {
                            DrivingService service = mActivity.getDrivingService();
                            // The tire screen opens only when a driving service exists and
                            // DeviceControler.isDeviceTypeContainAtt accepts the device version of
                            // the route's vehicle. Otherwise the command is dropped silently.
                            if (service != null && DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(service.getLocalRoute().getVehicle().getDEVICE()))) {
                                mActivity.toTire();
                            }
                        }
                        break;
                }
            }
        });
    }

    /*-----------------驾驶监听器---------------------*/
    private static class UIHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the Looper of the constructing thread.
         * Every message below is therefore handled on the thread that called getDrivingListener,
         * and that thread must have a Looper.
         */
        public UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the activity that the matching on* method passed to obtainMessage, and
            // arg1 is the event code. Any other what value is ignored.
            switch (msg.what) {
                case CODE_onDrivingEvent:
                    handleDrivingEvent((DrivingMainFragmentActivity) msg.obj, msg.arg1);
                    break;
                case CODE_onDataEvent:
                    handleDataEvent((DrivingMainFragmentActivity) msg.obj, msg.arg1);
                    break;
                case CODE_onDrivingUpdate:
                    handleDrivingUpdate((DrivingMainFragmentActivity) msg.obj);
                    break;
            }
        }

        /*-----------------------DrivingEvent--------------------------*/
        private static final int CODE_onDrivingEvent = 1;

        private void onDrivingEvent(DrivingMainFragmentActivity activity, int event) {
            // obtainMessage takes a pooled Message already targeted at this handler. sendToTarget
            // only queues it, so the event is handled later on the handler's thread, not inside
            // the caller.
            Message message = obtainMessage(CODE_onDrivingEvent, activity);
            message.arg1 = event;
            message.sendToTarget();
        }

        /**
         * @see DrivingListener#onDrivingEvent(LocalRoute, int)
         */
        private void handleDrivingEvent(DrivingMainFragmentActivity activity, int event) {
            // Codes follow DrivingListener.onDrivingEvent. Both 1 and 3 hide the loading view, 4
            // finishes the activity and hands the end on to DrivingControler, whose listener this
            // one replaced, and any other value does nothing.
            switch (event) {
                case 0:
                    activity.getUIAgent().showLoading("正在获取汽车信息\n请稍候");
                    break;
                case 1:
                    activity.getUIAgent().hideLoading();
                    break;
                // A rearview route gets a shorter saving message. A missing service is treated
                // like a normal route and gets the full end-of-driving message.
                case 2:
                    DrivingService service = activity.getDrivingService();
                    if(service != null && service.getLocalRoute().isRearview()){
                        activity.getUIAgent().showLoading("正在保存数据");
                    } else {
                        activity.getUIAgent().showLoading("驾驶结束\n正在保存数据\n请稍候");
                    }
                    break;
                case 3:
                    activity.getUIAgent().hideLoading();
                    break;
                case 4:
                    activity.finish();
                    DrivingControler.getInstance().getDrivingListener().onDrivingEvent(null, 4);
                    break;
            }
        }

        /*-----------------------DataEvent--------------------------*/
        private static final int CODE_onDataEvent = 2;

        private void onDataEvent(DrivingMainFragmentActivity activity, int event) {
            Message message = obtainMessage(CODE_onDataEvent, activity);
            message.arg1 = event;
            message.sendToTarget();
        }

        /**
         * Codes 0, 1, -1 and 3 are handled, and any other value does nothing. Code 1 goes through
         * the fragment manager's toError, while code 0 calls the activity's showError.
         */
        private void handleDataEvent(DrivingMainFragmentActivity activity, int event) {
            switch (event) {
                case 0:
                    activity.showError();
                    break;
                case 1:
                    activity.getDrivingFragmentManager().toError(1);
                    break;
                case -1:
                    SimulationControler.onSelectSimulationRouteId(activity);
                    break;
                // Mileage confirmation: current speech is cut first so the prompt plays at once,
                // then the mileage screen opens for the route's vehicle. Without a service nothing
                // happens; without a voice engine the screen still opens, but with no prompt.
                case 3:
                    DrivingService drivingService = activity.getDrivingService();
                    if (drivingService != null) {
                        VoiceEngine voiceEngine = drivingService.getVoiceEngine();
                        if (voiceEngine != null) {
                            voiceEngine.stopPlay();
                            voiceEngine.enqueue(PlayEnqueue.getEnqueue("车辆里程需要确认，请进行确认"));
                        }
                        VehicleMileageFragment.start(activity, drivingService.getLocalRoute().getVehicle().getUV_ID());
                    }
                    break;
            }
        }

        /*-----------------------DrivingUpdate--------------------------*/
        private static final int CODE_onDrivingUpdate = 3;

        private void onDrivingUpdate(DrivingMainFragmentActivity activity) {
            obtainMessage(CODE_onDrivingUpdate, activity).sendToTarget();
        }

        /**
         * Refreshes only the current main fragment, using the service's route. With no service or
         * no current fragment the update is dropped, and BaseDrivingFragment.onRefreshView also
         * ignores it while the fragment is not visible.
         */
        private void handleDrivingUpdate(DrivingMainFragmentActivity activity) {
            DrivingService service = activity.getDrivingService();
            if (service != null) {
                BaseMainFragment baseMainFragment = activity.getDrivingFragmentManager().getCurrentFragment();
                if (baseMainFragment != null) {
                    baseMainFragment.onRefreshView(service.getLocalRoute());
                }
            }
        }
    }

    /*-----------------------------使用---------------------------*/

    public DrivingListener getDrivingListener() {
        // One handler per listener, created here on the calling thread. The UIHandler constructor
        // explains what that thread must provide.
        final UIHandler uiHandler = new UIHandler();
        return new DrivingListener() {
            @Override
            public void onDrivingEvent(LocalRoute localRoute, int event) {
                // The LocalRoute argument is not forwarded to the handler; handlers read the route
                // from the activity's service when they run.
                uiHandler.onDrivingEvent(mActivity, event);
            }

            @Override
            public void onDrivingUpdate(LocalRoute localRoute) {
                uiHandler.onDrivingUpdate(mActivity);
            }

            @Override
            public void onDataEvent(int event) {
                uiHandler.onDataEvent(mActivity, event);
            }
        };
    }

    /*----------------------------导航----------------------------*/

    public DrivingNaviListener getDrivingNaviListener() {
        return new DrivingNaviListener() {
            // Inside the navigation fragment the road is passed on, null included. From any other
            // screen only a road whose isTypeNavi is true moves to navigation, so onAimless, which
            // passes null, changes nothing there.
            private void switchFragment(NaviRoad naviRoad) {
                BaseMainFragment baseMainFragment = mActivity.getDrivingFragmentManager().getCurrentFragment();
                if (baseMainFragment instanceof MainNaviFragment) {
                    ((MainNaviFragment) baseMainFragment).switchFragment(naviRoad);
                } else {
                    if (naviRoad != null && naviRoad.isTypeNavi()) {
                        mActivity.toNavi();
                    }
                }
            }

            @Override
            public void onAimless() {
                switchFragment(null);
            }

            @Override
            public void onNavi(NaviRoad naviRoad) {
                switchFragment(naviRoad);
            }

            @Override
            public void onNaviEvent(NaviRoad naviRoad, int event) {
                // Code 1 shows loading while a route is planned, 3 hides it, and 2 hides it and
                // shows a planning-failure toast; any other code is ignored. Unlike the driving
                // listener, the loading view and toast are touched on the calling thread.
                switch (event) {
                    case 1:
                        mActivity.getUIAgent().showLoading("导航路径规划中...");
                        break;
                    case 3:
                        mActivity.getUIAgent().hideLoading();
                        break;
                    case 2:
                        mActivity.getUIAgent().hideLoading();
                        ShowHelper.toast("导航路径规划失败");
                        break;
                }
            }
        };
    }
}
