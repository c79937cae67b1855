/*
 * Describes one item of audio to play, either a list of resource ids or a text, with a priority
 * level from 0 to 100 and its creation time. The static getEnqueue factories return null for null
 * or empty input instead of building an item, and build ResEnqueue or TxtEnqueue otherwise.
 * isBefore orders items by level first and creation time second. An optional listener receives
 * start, stop and cancel callbacks, which a player fires through the final onPlay methods.
 */
package com.prirevan.gooddriver.voice.play.enqueue;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

public abstract class PlayEnqueue {

    public static final int TYPE_RES = 1;

    public static final int TYPE_TXT = 2;

    public final int type;

    public final int getType() {
        return type;
    }

    // #############################################################################################

    public static final int MIN_LEVEL = 0;

    public static final int MAX_LEVEL = 100;

    public static final int LEVEL_SPEECH = 90;

    public static final int LEVEL_TROUBLE_ATT = 88;

    public static final int LEVEL_TROUBLE_DTC = 89;

    /**
     * Trouble levels span 80 to 89 inclusive, so LEVEL_TROUBLE_ATT and LEVEL_TROUBLE_DTC count as
     * trouble while LEVEL_SPEECH at 90 does not.
     */
    private static final int LEVEL_TROUBLE_MIN = 80;

    private static final int LEVEL_TROUBLE_MAX = 89;

    public static final int LEVEL_TROUBLE_ECT = 82;

    public static final int LEVEL_TROUBLE_VOLTAGE = 81;

    public static final int LEVEL_NORMAL = 20;

    public static final int LEVEL_MIN = MIN_LEVEL;

    public static final int LEVEL_MAX = MAX_LEVEL;

    public final int level;

    public final int getLevel() {
        return level;
    }

    public final boolean isLevelTrouble() {
        return level >= LEVEL_TROUBLE_MIN && level <= LEVEL_TROUBLE_MAX;
    }

    /**
     * Milliseconds since boot at construction, taken from SystemClock.elapsedRealtime, so the
     * ordering does not move when the wall clock is changed.
     */
    private final long time;

    /**
     * True when this item should play ahead of pe: a higher level wins, and on equal levels the
     * earlier item wins. Example: levels 90 and 89 give true whatever the times; two level-20
     * items made at 1000 ms and 1500 ms give true only for the first. Equal level and equal time
     * give false both ways.
     */
    public final boolean isBefore(PlayEnqueue pe) {
        if (level > pe.level) {
            return true;
        } else {
            if (level == pe.level) {
                return time < pe.time;
            } else {
                return false;
            }
        }
    }

    /**
     * Package-private, so only classes in this package can subclass it; throws
     * IllegalArgumentException for a type other than TYPE_RES or TYPE_TXT, or for a level outside
     * 0..100.
     */
    PlayEnqueue(int type, int level) {
        checkType(type);
        checkLevel(level);
        this.type = type;
        this.level = level;
        this.time = SystemClock.elapsedRealtime();
    }

    private static void checkType(int type) {
        if (type != TYPE_RES && type != TYPE_TXT) {
            throw new IllegalArgumentException("illegal type:" + type);
        }
    }

    private static void checkLevel(int level) {
        if (level < MIN_LEVEL || level > MAX_LEVEL) {
            throw new IllegalArgumentException("illegal level:" + level);
        }
    }

    /**
     * Null or empty text gives null, not an item, while an out-of-range level still throws from
     * the constructor.
     */
    public static PlayEnqueue getEnqueue(int level, String txt) {
        if (TextUtils.isEmpty(txt)) {
            return null;
        } else {
            return new TxtEnqueue(level, txt);
        }
    }

    public static PlayEnqueue getEnqueue(int level, List<Integer> resList) {
        if (resList == null || resList.isEmpty()) {
            return null;
        } else {
            return new ResEnqueue(level, resList);
        }
    }

    public static PlayEnqueue getEnqueue(String txt) {
        return getEnqueue(LEVEL_NORMAL, txt);
    }

    public static PlayEnqueue getEnqueue(List<Integer> resList) {
        return getEnqueue(LEVEL_NORMAL, resList);
    }

    /**
     * Speech replies use level 90, which comes ahead of LEVEL_NORMAL and of every trouble level
     * under isBefore.
     */
    public static PlayEnqueue getSpeechEnqueue(String txt) {
        return getEnqueue(LEVEL_SPEECH, txt);
    }

    // #############################################################################################

    public interface OnPlayListener {

        void onPlayStart(PlayEnqueue pe);

        void onPlayStop(PlayEnqueue pe);

        void onPlayCancel(PlayEnqueue pe);
    }

    /**
     * Only one listener is held: setting another replaces it, and null turns the callbacks off.
     */
    private OnPlayListener mListener = null;

    public void setOnPlayListener(OnPlayListener listener) {
        this.mListener = listener;
    }

    public final void onPlayStart() {
        if (mListener != null) {
            mListener.onPlayStart(this);
        }
    }

    public final void onPlayStop() {
        if (mListener != null) {
            mListener.onPlayStop(this);
        }
    }

    public final void onPlayCancel() {
        if (mListener != null) {
            mListener.onPlayCancel(this);
        }
    }
}
