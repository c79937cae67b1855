/*
 * Voice commands that toggle sound, camera alerts, road-condition alerts, windows, sunroof and
 * door lock, recognised by an exact whole-phrase match in analyzeSettingVoice. Each result holds a
 * target type and an on flag read through isOpen; it produces no answer text and no speech queue.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

/**
 * 声音设置类事件
 */
public class EventSettingVoice extends AbsEventSetting {

    /**
     * Each close constant has the same value as the matching open constant, so the type names only
     * the target and the on flag gives the direction.
     */
    private static final int TYPE_CLOSE_ALL = 0X01; //关闭所有

    private static final int TYPE_CLOSE_CAMERA = 0X02;  //关闭电子眼提示

    private static final int TYPE_CLOSE_ROAD = 0X03;   //关闭路况提示

    private static final int TYPE_CLOSE_CHECHUANG = 0X04;// 关闭车窗

    private static final int TYPE_CLOSE_TIANCHUANG = 0X05;// 关闭天窗

    private static final int TYPE_CLOSE_MENSUO = 0X06;// 关闭门锁

    public static final int TYPE_OPEN_ALL = 0X01; //打开所有

    public static final int TYPE_OPEN_CAMERA = 0X02;  //打开电子眼提示

    public static final int TYPE_OPEN_ROAD = 0X03;   //打开路况提示

    public static final int TYPE_OPEN_CHECHUANG = 0X04;// 打开车窗

    public static final int TYPE_OPEN_TIANCHUANG = 0X05;// 打开天窗

    public static final int TYPE_OPEN_MENSUO = 0X06;// 打开门锁

    private final int type;

    /**
     * True for open or enable commands, false for close or mute ones.
     */
    private final boolean on;

    /**
     * 是否开启
     *
     * @return true表示开启，false表示关闭
     */
    public final boolean isOpen() {
        return on;
    }

    /**
     * Private, so analyzeSettingVoice is the only way to create one.
     */
    private EventSettingVoice(String rawText, int type, boolean on) {
        super(rawText);
        this.type = type;
        this.on = on;
    }

    public final String getQuestionText() {
        return getRawText();
    }

    /**
     * The null answer and null play queue mean this event yields no spoken reply.
     */
    public final String getAnswerText() {
        return null;
    }

    public final PlayEnqueue getPlayEnqueue() {
        return null;
    }

    public final boolean isKeyword() {
        return true;
    }

    public final int getType() {
        return type;
    }

    /**
     * rawText must not be null, because the first branch calls rawText.equals, which throws
     * NullPointerException on null; other unmatched text returns null. The open and close variants
     * of a target share one type: 打开车窗 gives TYPE_OPEN_CHECHUANG with on true, and 关闭车窗 gives the
     * same type with on false.
     */
    static EventSettingVoice analyzeSettingVoice(String rawText) {
        if ("打开声音".equals(rawText) || rawText.equals("取消静音")) {
            return new EventSettingVoice(rawText, TYPE_OPEN_ALL, true);
        } else if ("关闭声音".equals(rawText) || rawText.equals("优驾静音")) {
            return new EventSettingVoice(rawText, TYPE_OPEN_ALL, false);
        } else if ("打开电子眼".equals(rawText) || rawText.equals("开启电子眼")) {
            return new EventSettingVoice(rawText, TYPE_OPEN_CAMERA, true);
        } else if ("关闭电子眼".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_CAMERA, false);
        } else if ("取消路况静音".equals(rawText) || rawText.equals("打开路况声音")) {
            return new EventSettingVoice(rawText, TYPE_OPEN_ROAD, true);
        } else if ("路况静音".equals(rawText) || rawText.equals("关闭路况声音")) {
            return new EventSettingVoice(rawText, TYPE_OPEN_ROAD, false);
        } else if ("打开车窗".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_CHECHUANG, true);
        } else if ("关闭车窗".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_CHECHUANG, false);
        } else if ("打开天窗".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_TIANCHUANG, true);
        } else if ("关闭天窗".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_TIANCHUANG, false);
        } else if ("打开门锁".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_MENSUO, true);
        } else if ("关闭门锁".equals(rawText)) {
            return new EventSettingVoice(rawText, TYPE_OPEN_MENSUO, false);
        }
        return null;
    }
}
