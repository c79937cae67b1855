/*
 * Voice commands that change the screen or end the session, recognised only when the whole
 * utterance equals one of a set of fixed phrases. analyzeSettingUI maps the phrase to a type
 * constant, getAnswerText and getPlayEnqueue build the spoken reply from that type, and isKeyword
 * excludes the cancel and exit words.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

/**
 * 界面设置类事件
 */
public class EventSettingUI extends AbsEventSetting {

    public static final String CANCEL = "取消";

    public static final String OUT = "退出";

    public static final String GOODBYE = "再见";

    public static final int TYPE_OUT_DRIVING = 1; // 退出驾驶模式

    public static final int TYPE_TO_INDEX = 2; // 切换到"驾驶屏"

    public static final int TYPE_TO_HUD = 3; // 切换到"HUD"

    public static final int TYPE_TO_ROAD = 4; // 切换到"路况"

    public static final int TYPE_TO_MODE_AIMLESS = 5; // 切换到"雷达模式"

    public static final int TYPE_RETURN = 6; //  返回结束本次会话

    public static final int TYPE_GOODBYE = 7; //  退出语音模式结束本次会话

    private final int type;

    EventSettingUI(String rawText, int type) {
        super(rawText);
        this.type = type;
    }

    public final String getQuestionText() {
        return getRawText();
    }

    @Override
    public final String getAnswerText() {
        // Every type set by analyzeSettingUI has a reply; any other type throws
        // UnsupportedEventException, also when reached through getPlayEnqueue.
        switch (getType()) {
            case TYPE_OUT_DRIVING:
            case TYPE_TO_INDEX:
            case TYPE_TO_HUD:
            case TYPE_TO_ROAD:
            case TYPE_TO_MODE_AIMLESS:
            case TYPE_RETURN:
                return "好的";
            case TYPE_GOODBYE:
                // A null raw text selects the 小U line instead of the farewell.
                return getRawText() == null ? "小U先退下" : "再见，随时为您服务";
            default:
                throw new UnsupportedEventException(this);
        }
    }

    @Override
    public final PlayEnqueue getPlayEnqueue() {
        // The letter U is spoken as 优, and a full stop is appended.
        return PlayEnqueue.getSpeechEnqueue(getAnswerText().replace("U", "优") + "。");
    }

    @Override
    public final boolean isKeyword() {
        // 取消 and 退出 are the only phrases reported as non-keywords; a null raw text counts as a
        // keyword.
        if (CANCEL.equals(getRawText()) || OUT.equals(getRawText())) {
            return false;
        }
        return true;
    }

    public final int getType() {
        return type;
    }

    /**
     * Comparison is exact and case-sensitive: 切换到hud matches but 切换到HUD returns null, as does any
     * phrase with extra words. 取消 maps to TYPE_RETURN and 退出 to TYPE_GOODBYE.
     */
    static EventSettingUI analyzeSettingUI(String rawText) {
        if ("退出驾驶模式".equals(rawText) || "退出驾驶".equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_OUT_DRIVING);
        } else if ("切换到驾驶".equals(rawText) || "切换到驾驶屏".equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_TO_INDEX);
        } else if ("切换到仪表".equals(rawText) || "切换到仪表屏".equals(rawText) || "切换到hud".equals(rawText) || "切换到hud屏".equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_TO_HUD);
        } else if ("切换到路况".equals(rawText) || "切换到路况屏".equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_TO_ROAD);
        } else if ("雷达模式".equals(rawText) || "切换到雷达模式".equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_TO_MODE_AIMLESS);
        } else if ("返回".equals(rawText) || CANCEL.equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_RETURN);
        } else if ("拜拜".equals(rawText) || GOODBYE.equals(rawText) || OUT.equals(rawText)) {
            return new EventSettingUI(rawText, TYPE_GOODBYE);
        }
        return null;
    }
}
