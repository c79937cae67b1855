/*
 * Defines integer codes for route detail groups (safety, fuel, skill, green) and their sub-items,
 * plus a plain record of a type, a count and a score.
 */
package com.prirevan.gooddriver.model.local;

public class RouteDetailOperation {

    /**
     * Group codes and sub-item codes reuse the same small integers: TYPE_SAFE and TYPE_SAFE_SMS
     * are both 1. A stored value therefore only has meaning once its group is known.
     */
    public static final int TYPE_SAFE = 1;
    public static final int TYPE_SAFE_SMS = 1;// 玩手机——短信
    public static final int TYPE_SAFE_PHONE = 2;// 玩手机——电话
    public static final int TYPE_SAFE_TURN = 3;// 转向不打灯
    public static final int TYPE_SAFE_ACC = 4;// 急加速
    public static final int TYPE_SAFE_DEX = 5;// 急减速
    public static final int TYPE_SAFE_VSS = 6;// 超速
    public static final int TYPE_SAFE_LONG = 7;// 疲劳驾驶
    public static final int TYPE_SAFE_KDHX = 8;// 空档滑行

    public static final int TYPE_FUEL = 2;
    public static final int TYPE_FUEL_WAVE_BREAK = 1;
    public static final int TYPE_FUEL_WAVE_ADD = 2;
    public static final int TYPE_FUEL_WAVE_SLIDE = 3;
    public static final int TYPE_FUEL_WAVE_LINGYOUHAO = 4;// 零油耗滑行
    public static final int TYPE_FUEL_WAVE_XUNHANG = 5;// 经济巡航车速

    public static final int TYPE_SKILL = 3;
    /**
     * Skill sub-items use negative values for the bad cases and positive values for the good ones,
     * so the sign alone separates them.
     */
    public static final int TYPE_SKILL_BAD_ADD = -1;
    public static final int TYPE_SKILL_BAD_BREAK = -2;
    public static final int TYPE_SKILL_BAD_WAVE = -3;
    public static final int TYPE_SKILL_BAD_GEAR = -4;
    public static final int TYPE_SKILL_GOOD_PINGWEN = 1;
    public static final int TYPE_SKILL_GOOD_SLIDE = 2;// 滑行
    public static final int TYPE_SKILL_GOOD_BREAK = 3;// 滑行减速

    public static final int TYPE_GREEN = 4;

    public static final int TYPE_GREEN_STOP = 3;
    /**
     * Derived from TYPE_GREEN_STOP, giving 3 + 1 = 4, which is also the value of TYPE_GREEN.
     */
    public static final int TYPE_GREEN_ZZTT = TYPE_GREEN_STOP + 1;// 走走停停

    public static final int TYPE_FEATURES_QITING = 1;
    public static final int TYPE_FEATURES_DIANDONG = 2;

    private int type;
    private int count;
    private float score;

    /**
     * Stores the three values as given; nothing checks type against the constants above.
     */
    public RouteDetailOperation(final int type, final int count, final float score) {
        this.type = type;
        this.count = count;
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
