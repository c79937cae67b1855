/*
 * Listens for voice-control and vehicle-state broadcasts while a DrivingService is attached, and
 * answers voice queries by queuing spoken replies on that service's voice engine. start registers
 * two receivers on the service context. destroy unregisters them and clears the service reference,
 * after which receiver callbacks, the traffic request and the route-group task see a null service
 * and stop. Each voice query reads current route state (fault codes, tire readings, remaining
 * navigation time, congestion) or loads data in the background, then goes through enqueue, which
 * may bring the driving activity forward and reports playback start and stop to the registered
 * listener as a HebuVoiceAction.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.analyze.model.USER_ADDRESS_STAT;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.AmapTrafficLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui.ClassConfig;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HebuDrivingBroadcastHandler {

    /**
     * Prefixes each message with the class name so these entries can be picked out of the shared
     * LogHelper output.
     */
    private void _log(String message) {
        LogHelper.write("HebuDrivingBroadcastHandler " + message);
    }

    /**
     * Describes one spoken reply: which query it answered (type) and a result code whose meaning
     * depends on that type.
     */
    public static class HebuVoiceAction {
        public static final int ACTION_TYPE_DTC = 1;
        public static final int ACTION_TYPE_TIRE = 2;
        public static final int ACTION_TYPE_ARRIVETIME = 3;
        public static final int ACTION_TYPE_ROAD = 4;
        public static final int ACTION_TYPE_GROUP = 5;

        private int type;
        /**
         * For DTC and TIRE, zero or more means data was read and a negative value means it could
         * not be read; for the other types, only a positive value means an answer was found.
         */
        private int result;

        /**
         * Starts false for every new action and changes only through markStartCalled; listeners
         * can use it to record that they handled onActionStart.
         */
        private boolean isStartCalled = false;

        HebuVoiceAction(int type, int result) {
            this.type = type;
            this.result = result;
        }

        public void markStartCalled() {
            this.isStartCalled = true;
        }

        public boolean isStartCalled() {
            return isStartCalled;
        }

        /**
         * Tells whether the reply carried a real answer; enqueue uses it to decide whether to
         * bring the driving screen forward. For example, a tire reply with result 0 (pressure
         * normal) is valid, while an arrival-time reply with result 0 (no destination) is not. Any
         * type outside the five constants returns false.
         */
        public boolean isActionValid() {
            switch (type) {
                case ACTION_TYPE_ARRIVETIME:
                case ACTION_TYPE_ROAD:
                case ACTION_TYPE_GROUP:
                    return result > 0;
                case ACTION_TYPE_DTC:
                case ACTION_TYPE_TIRE:
                    return result >= 0;
            }
            return false;
        }

        public int getType() {
            return type;
        }

        public int getResult() {
            return result;
        }
    }

    /**
     * Called from the voice engine's play callbacks set up in enqueue; onActionStop is used both
     * when playback finishes and when it is cancelled.
     */
    public interface OnHebuVoiceActionListener {
        void onActionStart(HebuVoiceAction action);

        void onActionStop(HebuVoiceAction action);
    }

    /**
     * Used as the Context for registering receivers and starting activities. destroy sets it to
     * null, and that null is what the receivers, the async task and the traffic request's isCancel
     * check for.
     */
    private DrivingService mDrivingService;

    /**
     * May be null. enqueue reads it only when playback starts or stops, so a listener set after a
     * reply is queued still gets that reply's callbacks.
     */
    private OnHebuVoiceActionListener mOnHebuPlayListener;

    /**
     * Registers nothing; start must be called before any broadcast is handled.
     */
    public HebuDrivingBroadcastHandler(DrivingService drivingService) {
        mVoiceBroadcastReceiver = null;
        mOrderBroadcastReceiver = null;
        mOnHebuPlayListener = null;
        mDrivingService = drivingService;
    }

    /**
     * Each receiver is created and registered only while its field is null, so a second call to
     * start while both are registered does nothing.
     */
    public void start() {
        if (!PhoneHelper.isHebuSystem) {
            return;
        }

        Context context = mDrivingService;
        if (context == null) {
            return;
        }

        if (mVoiceBroadcastReceiver == null) {//语音广播消息
            mVoiceBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Queries that arrive while the service is not driving get no reply at all.
                    if (mDrivingService == null || !mDrivingService.isDriving()) {
                        return;
                    }

                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }

                    _log("接收hebu广播：" + action);

                    if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_CONDITION")) {//故障码
                        // A count above zero is spoken with the number. A null trouble record or a
                        // count of zero gives the no-fault reply with result 0, which is still a
                        // valid DTC result.
                        VEHICLE_ROUTE_TROUBLE routeTrouble = mDrivingService.getLocalRoute().getLocalRouteTrouble().getRouteTrouble();//故障信息
                        if (routeTrouble != null && routeTrouble.getVRT_CODE_COUNT() > 0) {
                            enqueue("您的车辆出现" + routeTrouble.getVRT_CODE_COUNT() + "个故障码", HebuVoiceAction.ACTION_TYPE_DTC, HebuVoiceAction.ACTION_TYPE_DTC);
                        } else {
                            enqueue("您的车辆未发现故障码", HebuVoiceAction.ACTION_TYPE_DTC, 0);
                        }
                    } else if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_TIREPRESSURE")) {//胎压
                        // A null list means the device cannot read tire pressure (result -1, not
                        // valid). An empty list means normal (result 0). Otherwise the messages
                        // are joined into one reply and the result is their count, so two flagged
                        // tires give result 2.
                        List<String> tireStateList = getTireStateList(mDrivingService.getLocalRoute());
                        if (tireStateList == null) {
                            enqueue("不支持胎压数据读取", HebuVoiceAction.ACTION_TYPE_TIRE, -1);
                        } else if (tireStateList.isEmpty()) {
                            enqueue("胎压正常", HebuVoiceAction.ACTION_TYPE_TIRE, 0);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (String errorMessage : tireStateList)
                                sb.append(errorMessage);
                            enqueue(sb.toString(), HebuVoiceAction.ACTION_TYPE_TIRE, tireStateList.size());
                        }
                    } else if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_ARRIVALTIME")) {//时间
                        // allTime is multiplied by 1000 and added to the millisecond clock, so it
                        // is taken as seconds. For example, 600 gives a spoken clock time ten
                        // minutes from now. Zero or less means there is no navigation target.
                        int allTime = mDrivingService.getLocalRoute().getLocalRouteNavi().getAllTime();
                        if (allTime > 0) {
                            enqueue("预计" + TimeHelper.getCurrentTime(System.currentTimeMillis() + allTime * 1000) + "到达。", HebuVoiceAction.ACTION_TYPE_ARRIVETIME, 1);
                        } else {
                            enqueue("没有目的地", HebuVoiceAction.ACTION_TYPE_ARRIVETIME, 0);
                        }
                    } else if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_ROADAHEAD")) {//路况
                        // The congestion text from the current navigation road is tried first.
                        // Only when that gives nothing does the code fall back to a network
                        // traffic lookup at the current position. No position gives result -1, and
                        // a failed lookup gives result 0.
                        NaviRoad naviRoad = mDrivingService.getDrivingNaviUpdate().getNaviRoad();
                        String message = null;
                        if (naviRoad != null && naviRoad.isTypeRoad())
                            message = getRoadMessage(naviRoad);

                        if (message != null)
                            enqueue(message, HebuVoiceAction.ACTION_TYPE_ROAD, 1);
                        else {
                            Location location = mDrivingService.getGaodeLocation();
                            if (location == null) {
                                _log("没有位置信息");
                                enqueue("没有路况信息", HebuVoiceAction.ACTION_TYPE_ROAD, -1);
                            } else
                                loadTraffic(new AmapLatLng(location.getLatitude(), location.getLongitude()), new Callback<String>() {
                                    @Override
                                    public void callback(String message) {
                                        if (message == null)
                                            enqueue("没有路况信息", HebuVoiceAction.ACTION_TYPE_ROAD, 0);
                                        else
                                            enqueue(message, HebuVoiceAction.ACTION_TYPE_ROAD, 1);
                                    }
                                });
                        }
                    } else if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOHOME")) {//回家路况
                        // true asks for the route group toward the stored home address; the next
                        // branch passes false for the company address.
                        loadRoad(true);
                    } else if (action.equals("com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOCOMPANY")) {//去公司路况
                        loadRoad(false);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_CONDITION");
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_TIREPRESSURE");
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_ARRIVALTIME");
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_ROADAHEAD");
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOHOME");
            intentFilter.addAction("com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOCOMPANY");
            context.registerReceiver(mVoiceBroadcastReceiver, intentFilter);
        }

        if (mOrderBroadcastReceiver == null) {
            // Unlike the voice receiver, this one acts whether or not the service is driving.
            mOrderBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 当前intent中的广播
                    String action = intent.getAction();
                    if (GooddriverBroadcast.getAccOnAction(context).equals(action)) {//ACC ON
                        abortBroadcast();
                        RearviewBroadcastManager.onDrivingAccOn(context);
                    } else if (GooddriverBroadcast.getAccOffAction(context).equals(action)) {//ACC OFF
                        abortBroadcast();
                        // The rearview manager is told about ACC off first; the service then hears
                        // of the ignition going off only if the handler is still attached.
                        RearviewBroadcastManager.onDrivingAccOff(context);
                        if (mDrivingService != null)
                            mDrivingService.onFireOff();
                    } else if (GooddriverBroadcast.getLaunchAction(context).equals(action)) {//启动
                        // 不要继续传递
                        abortBroadcast();
                        // The context here is a service, not an activity, so the new-task flag is
                        // added before the driving activity is started. The connect and detect
                        // branches do the same.
                        Intent intent2 = new Intent(context, ClassConfig.getDrivingActivity());
                        IntentAgent.addNewTaskFlag(intent2);
                        ActivityHelper.startActivity(context, intent2);
                    } else if (GooddriverBroadcast.getExitAction(context).equals(action)) {//退出
                        // Exit is the only handled action that is not aborted, so other receivers
                        // of an ordered broadcast still get it.
                        if (mDrivingService != null)
                            mDrivingService.stopDriving();
                    } else if (GooddriverBroadcast.getConnectAction(context).equals(action)) {// 车辆连接成功广播
                        abortBroadcast();
                        Intent intent2 = new Intent(context, ClassConfig.getDrivingActivity());
                        IntentAgent.addNewTaskFlag(intent2);
                        ActivityHelper.startActivity(context, intent2);
                    } else if (GooddriverBroadcast.getDetectAction(context).equals(action)) {// 车辆体检广播
                        abortBroadcast();
                        Intent intent2 = new Intent(context, ClassConfig.getDrivingActivity());
                        IntentAgent.addNewTaskFlag(intent2);
                        ActivityHelper.startActivity(context, intent2);
                    } else if (GooddriverBroadcast.getRequestDataAction(context).equals(action)) {// 请求数据广播
                        // Request-data is only stopped from reaching other receivers; no other
                        // action is taken here.
                        abortBroadcast();
                    }
                }
            };
            // Priority 10 makes this receiver run before lower-priority receivers of an ordered
            // broadcast, so the abortBroadcast calls above can keep those actions from them.
            IntentFilter intentFilter = new IntentFilter();
            // 优先级
            intentFilter.setPriority(10);
            // ACC ON
            intentFilter.addAction(GooddriverBroadcast.getAccOnAction(context));
            // ACC OFF
            intentFilter.addAction(GooddriverBroadcast.getAccOffAction(context));
            // 程序启动
            intentFilter.addAction(GooddriverBroadcast.getLaunchAction(context));
            // 退出广播
            intentFilter.addAction(GooddriverBroadcast.getExitAction(context));

            intentFilter.addAction(GooddriverBroadcast.getConnectAction(context));// Connect广播
            intentFilter.addAction(GooddriverBroadcast.getDetectAction(context));// Detect广播
            intentFilter.addAction(GooddriverBroadcast.getRequestDataAction(context));// Request广播
            context.registerReceiver(mOrderBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Returns without queuing anything once destroy has cleared the service. For a valid result
     * the driving activity is brought forward before queuing, so the screen is showing while the
     * reply plays.
     */
    private void enqueue(String message, int type, int result) {
        if (mDrivingService == null) {
            return;
        }

        PlayEnqueue playEnqueue = PlayEnqueue.getEnqueue(message);

        // Made final so the anonymous play listener reports this same object on both start and
        // stop.
        final HebuVoiceAction action = new HebuVoiceAction(type, result);

        // 返回Driving主页
        if (action.isActionValid()) {
            Intent intent = new Intent(mDrivingService, ClassConfig.getDrivingActivity());
            IntentAgent.addNewTaskFlag(intent);
            ActivityHelper.startActivity(mDrivingService, intent);
        }

        playEnqueue.setOnPlayListener(new PlayEnqueue.OnPlayListener() {
            @Override
            public void onPlayStart(PlayEnqueue playEnqueue) {
                if (mOnHebuPlayListener != null) {
                    mOnHebuPlayListener.onActionStart(action);
                }
            }

            @Override
            public void onPlayStop(PlayEnqueue playEnqueue) {
                _onStop(playEnqueue);
            }

            @Override
            public void onPlayCancel(PlayEnqueue playEnqueue) {
                _onStop(playEnqueue);
            }

            private void _onStop(PlayEnqueue playEnqueue) {
                if (mOnHebuPlayListener != null) {
                    mOnHebuPlayListener.onActionStop(action);
                }
            }
        });
        // Playback timing is left to the voice engine; this method returns as soon as the item is
        // queued.
        mDrivingService.getVoiceEngine().enqueue(playEnqueue);
    }

    /**
     * Runs AmapTrafficLoadTask and reduces its three outcomes to one callback: the loaded text on
     * success, and null on failure or error. The success value is cast to String. isCancel ties
     * the request to the handler's lifetime: once destroy clears the service, the task is told to
     * cancel.
     */
    private void loadTraffic(AmapLatLng latLng, final Callback<String> callback) {
        new AmapTrafficLoadTask(latLng).start(new WebRequestListenerAdapter() {

            @Override
            public void onSucceed(Object object) {
                _onCallback((String) object);
            }

            @Override
            public void onFailed(WebResponseMessage webResponseMessage) {
                _onCallback(null);
            }

            @Override
            public void onError(AbsWebResponseResult absWebResponseResult) {
                _onCallback(null);
            }

            private void _onCallback(String object) {
                callback.callback(object);
            }

            @Override
            public boolean isCancel() {
                return mDrivingService == null;
            }
        });
    }

    /**
     * Returns null when the device lacks tire support, and an empty list, treated as normal, when
     * no tire result set exists yet. Checks run in three tiers, each only when the tier before
     * found nothing. First come per-wheel pressure states for indexes 0 to 3, then front (0,1) and
     * rear (2,3) imbalance, then sensor signal state. So a low-pressure warning hides any
     * imbalance or sensor message. Each message ends with a comma so the joined messages read as
     * one sentence.
     */
    private List<String> getTireStateList(LocalRoute localRoute) {
        if (!localRoute.getLocalRouteDevice().isDeviceSupportAtt()) {//如果设备不支持
            return null;
        }

        VehicleTireResultSet vehicleTireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
        if (vehicleTireResultSet == null)
            return new ArrayList<>();

        List<String> errorMessageList = new ArrayList<>();

        //通过胎压数据来判断问题
        for (int i = 0; i < 4; i++) {
            VehicleLastTire vehicleLastTire = vehicleTireResultSet.getLastTire(i);
            // Wheels with no reading are skipped and do not count as faults.
            if (vehicleLastTire == null)
                continue;

            String errorMessage = vehicleLastTire.getTireStateErrorMessage();
            if (errorMessage != null)
                errorMessageList.add(TIRE_AT_T.getTireName(vehicleLastTire.getIndex()) + errorMessage + getTirePressureString(vehicleLastTire));
        }

        if (errorMessageList.isEmpty()) {
            if (vehicleTireResultSet.isTopUnbalance())
                errorMessageList.add("前左右轮胎胎压不平衡：" + getTirePressureString(vehicleTireResultSet.getLastTire(0)) + getTirePressureString(vehicleTireResultSet.getLastTire(1)));

            if (vehicleTireResultSet.isBottomUnbalance())
                errorMessageList.add("后左右轮胎胎压不平衡：" + getTirePressureString(vehicleTireResultSet.getLastTire(2)) + getTirePressureString(vehicleTireResultSet.getLastTire(3)));
        }

        if (errorMessageList.isEmpty()) {
            //判断胎压信号正常与否
            for (int i = 0; i < 4; i++) {
                VehicleLastTire vehicleLastTire = vehicleTireResultSet.getLastTire(i);
                if (vehicleLastTire == null)
                    continue;

                String errorMessage = vehicleLastTire.getDeviceStateErrorMessage();
                if (errorMessage != null)
                    errorMessageList.add(TIRE_AT_T.getDeviceName(vehicleLastTire.getIndex()) + errorMessage + "，");
            }
        }

        return errorMessageList;
    }

    /**
     * Wraps the pressure in commas so it fits between a tire name and the next message.
     */
    private static String getTirePressureString(VehicleLastTire vehicleLastTire) {
        return "，胎压" + vehicleLastTire.getTirePressureByUnit() + "，";
    }

    /**
     * Returns null when the road has no congestion list, which lets the caller fall back to a
     * network lookup. An empty list gives the road-clear message. Otherwise a prefix is followed
     * by each road's merged text and a comma, so two congested roads A and B give prefix + A + "，"
     * + B + "，".
     */
    private static String getRoadMessage(NaviRoad naviRoad) {
        String message = null;
        List<UserNaviRoad> congestionRoad4Road = naviRoad.getCongestionRoads4Road();
        if (congestionRoad4Road != null) {
            if (congestionRoad4Road.isEmpty()) {
                message = "当前路况畅通，";
            } else {
                message = "前方、";
                for (UserNaviRoad userNaviRoad : congestionRoad4Road) {
                    message += userNaviRoad.getMergeRoadMessage() + "，";
                }
            }
        }
        return message;
    }

    private void loadRoad(final boolean isHome) {
        // The position is read once on the calling thread, so the background work uses that
        // snapshot. It is converted with toBaidu because NowGrid and isNearStart300 take a
        // BaiduLatLng.
        Location location = mDrivingService.getGaodeLocation();
        BaiduLatLng baiduLatLng = location == null ? null : new AmapLatLng(location.getLatitude(), location.getLongitude()).toBaidu();

        new CommonAsyncTask<USER_COMMON_LINE_GROUP>() {

            @Override
            protected void onPostExecute(USER_COMMON_LINE_GROUP group) {
                // The result can arrive after driving has ended or destroy has run; then nothing
                // is spoken and the recommendation is left unchanged.
                if (mDrivingService == null || !mDrivingService.isDriving())
                    return;

                if (group == null) {
                    enqueue("不知道" + (isHome ? "家" : "公司") + "在哪里", HebuVoiceAction.ACTION_TYPE_GROUP, 0);
                } else {
                    enqueue(isHome ? "回家" : "去公司", HebuVoiceAction.ACTION_TYPE_GROUP, 1);
                    // The recommended group changes only when a group was found; the spoken reply
                    // is queued first.
                    mDrivingService.getDrivingRoadRecommend().changedGroup(group);
                }
            }

            @Override
            protected USER_COMMON_LINE_GROUP doInBackground() {
                // Looks up the stored home or company address, then keeps only the learned route
                // groups whose end address is the same as that address.
                int userId = UserControler.getUserId();
                USER_ADDRESS_STAT addressStat;
                if (isHome)
                    addressStat = AnalyzeDatabaseAgent.getHome(userId);
                else
                    addressStat = AnalyzeDatabaseAgent.getCompany(userId);

                if (addressStat != null) {
                    List<USER_COMMON_LINE_GROUP_SIMPLE> list = NaviRoadGroupControler.getLearnGroups(userId);
                    if (list != null && !list.isEmpty()) {
                        List<USER_COMMON_LINE_GROUP_SIMPLE> addressList = new ArrayList<>();
                        for (USER_COMMON_LINE_GROUP_SIMPLE simple : list)
                            if (simple.toEndAddress().isSameAddress(addressStat.toAddress()))
                                addressList.add(simple);

                        if (!addressList.isEmpty()) {
                            USER_COMMON_LINE_GROUP group = null;
                            // The comparison is strict, so with no position the simple with the
                            // highest UCL_RATE_PAIRED wins and a tie keeps the earlier one.
                            if (baiduLatLng == null) {//没有位置信息，就直接选取最多的
                                USER_COMMON_LINE_GROUP_SIMPLE simple = null;
                                for (USER_COMMON_LINE_GROUP_SIMPLE createSimple : addressList) {
                                    if (simple == null || simple.getUCL_RATE_PAIRED() < createSimple.getUCL_RATE_PAIRED())
                                        simple = createSimple;
                                }
                                if (simple != null)
                                    group = NaviRoadGroupControler.getGroup(simple, simple.getType());
                            } else {//有位置信息，就根据当前位置来智能选择

                                NowGrid nowGrid = new NowGrid(baiduLatLng);

                                // Each candidate is loaded and given type 10 if the current
                                // position is near its start or if markPassLine finds the current
                                // grid cell on it. A type-10 group always beats an unmarked one.
                                // Within the same marking, the higher UCL_RATE_PAIRED wins. For
                                // example, A unmarked 0.8, then B marked 0.3, then C unmarked 0.9
                                // selects B.
                                for (USER_COMMON_LINE_GROUP_SIMPLE simple : addressList) {
                                    USER_COMMON_LINE_GROUP group2 = NaviRoadGroupControler.getGroup(simple, simple.getType());

                                    if (group2.isNearStart300(baiduLatLng)) {//起点附近的选择
                                        group2.markStartLine();
                                        group2.setType(10);//强制选择
                                    } else if (group2.markPassLine(nowGrid.getULG_LAT(), nowGrid.getULG_LNG()) > 0)//途经点选择
                                        group2.setType(10);//强制选择

                                    if (group == null || (group.getType() == 10 ?//如果之前有选中强制
                                            (group2.getType() == 10//如果之后强制选中
                                                    && group.getUCL_RATE_PAIRED() < group2.getUCL_RATE_PAIRED()//如果之后的比较高，就重新选择
                                            ) :
                                            (group2.getType() == 10//如果之后强制选中
                                                    || group.getUCL_RATE_PAIRED() < group2.getUCL_RATE_PAIRED()//如果之后的比较高，就重新选择
                                            )))
                                        group = group2;
                                }
                            }

                            if (group != null) {
                                // Decision points are built only for the chosen group, on the
                                // background thread, before changedGroup receives it.
                                group.createDecisionPoints();
                                return group;
                            }
                        }
                    }
                }

                // Reached when there is no stored address, no learned groups, or no group ending
                // at the address; the reply then says the place is unknown.
                return null;
            }
        }.execute();
    }

    /**
     * Null means not registered. start and destroy use this so each receiver is registered and
     * unregistered at most once.
     */
    private BroadcastReceiver mVoiceBroadcastReceiver;
    private BroadcastReceiver mOrderBroadcastReceiver;

    /**
     * Receivers are unregistered before the service is cleared because unregistering needs it as
     * the Context. After this, start returns at its null check, so the same handler cannot be
     * started again.
     */
    public void destroy() {
        Context context = mDrivingService;
        if (context == null)
            return;

        if (mVoiceBroadcastReceiver != null) {
            context.unregisterReceiver(mVoiceBroadcastReceiver);
            mVoiceBroadcastReceiver = null;
        }

        if (mOrderBroadcastReceiver != null) {
            context.unregisterReceiver(mOrderBroadcastReceiver);
            mOrderBroadcastReceiver = null;
        }

        mDrivingService = null;
    }

    /**
     * Replaces the listener for queued replies too, because enqueue's callbacks read this field
     * only at play time; passing null stops further start and stop reports.
     */
    public void setOnHebuVoiceActionListener(OnHebuVoiceActionListener listener) {
        mOnHebuPlayListener = listener;
    }
}
