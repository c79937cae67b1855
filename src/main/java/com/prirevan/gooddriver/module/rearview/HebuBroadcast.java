/*
 * Holds the action strings that the rearview module listens for from the host system: ACC on and
 * off, voice control commands and questions, service install, SIM state changes and requests from
 * the media unit card.
 */
package com.prirevan.gooddriver.module.rearview;

public class HebuBroadcast
{
    static final String ACTION_FROM_HEBU_ACC_ON = "com.hebu.acc_on";
    static final String ACTION_FROM_HEBU_ACC_OFF = "com.hebu.acc_off";

    /**
     * These voice control commands are mapped one to one by HebuBroadcastManager onto the app's
     * own launch, exit, connect and detect actions.
     */
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_LAUNCH_GOODDRIVER = "com.hebu.action.voicecontrol.LAUNCH_GOODDRIVER";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_EXIT_GOODDRIVER = "com.hebu.action.voicecontrol.EXIT_GOODDRIVER";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_CONNECT_GOODDRIVER = "com.hebu.action.voicecontrol.CONNECT_GOODDRIVER";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_DETECTING_GOODDRIVER = "com.hebu.action.voicecontrol.DETECTING_GOODDRIVER";

    // 语音问题广播
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_ARRIVALTIME = "com.hebu.action.voicecontrol.GOODDRIVER_ARRIVALTIME";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_CONDITION = "com.hebu.action.voicecontrol.GOODDRIVER_CONDITION";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_ROADAHEAD = "com.hebu.action.voicecontrol.GOODDRIVER_ROADAHEAD";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_SHOWROADGOCOMPANY = "com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOCOMPANY";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_SHOWROADGOHOME = "com.hebu.action.voicecontrol.GOODDRIVER_SHOWROADGOHOME";
    static final String ACTION_FROM_HEBU_VOICE_CONTROL_GOODDRIVER_TIREPRESSURE = "com.hebu.action.voicecontrol.GOODDRIVER_TIREPRESSURE";

    // 服务安装成功广播
    static final String ACTION_FROM_MIRROR_SERVICES_INSTALL = "com.hebu.action.SERVICE_INSTALL";

    // 接收Simcard状态变化
    static final String ACTION_FROM_SYSTEM_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * The two card request actions sit in the app's own namespace instead of under com.hebu, and
     * only the data request is public.
     */
    static final String ACTION_FROM_HEBU_CARD_REQUEST_CONNECT = "com.prirevan.gooddriver.hebu.action.REQUEST_CONNECT";
    public static final String ACTION_FROM_HEBU_CARD_REQUEST_DATA = "com.prirevan.gooddriver.hebu.action.REQUEST_DATA";
}
