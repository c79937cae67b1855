/*
 * Sends ATCF and reads back four control flags, one reply character each, packing them into the
 * bit mask WF that the four is-getters test. The characters come in the same order that CAN_AT_WF
 * writes its four digits.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 读取控制标志的状态
 */
public class CAN_AT_CF extends CAN_AT_COMMAND {

    /**
     * One bit for each reply character, in reply order: the first character maps to bit 0 and the
     * fourth to bit 3.
     */
    private static final int FLAG_WINDOW_UP_WHILE_LOCK = 1;
    private static final int FLAG_WINDOW_DOWN_WHILE_UNLOCK = 1 << 1;
    private static final int FLAG_WINDOW_UP_WHILE_FIRE_OFF = 1 << 2;
    private static final int FLAG_CLOSE_REARVIEW_WHILE_LOCK = 1 << 3;

    /**
     * Holds the packed flags, or -1 when the last reply was not parsed, which is the value
     * isSupport checks.
     */
    private int WF = -1;

    public CAN_AT_CF() {
        super("CF");
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);

        // Reset first so that a failed parse does not keep the mask from an earlier reply.
        WF = -1;
        boolean xWindowUpWhileLock;
        boolean yWindowDownWhileUnlock;
        boolean zWindowUpWhileFireOff;
        boolean jCloseRearViewWhileLock;
        try {
            // A reply containing '?' leaves WF at -1, so the command reads as unsupported.
            if (!formatResultString.contains("?")) {
                // Strips the command text if it was echoed, so ATCF1010 becomes 1010.
                formatResultString = formatResultString.replace(getCommand(), "");
                if (formatResultString.length() >= 4) {
                    int index = 0;
                    // Each character must be a decimal digit, or parseInt throws and WF stays -1.
                    // Only 1 counts as set, so 0 and 2 both mean off.
                    int x = Integer.parseInt(formatResultString.substring(index, index + 1));
                    xWindowUpWhileLock = x == 1;
                    index++;
                    int y = Integer.parseInt(formatResultString.substring(index, index + 1));
                    yWindowDownWhileUnlock = y == 1;
                    index++;
                    int z = Integer.parseInt(formatResultString.substring(index, index + 1));
                    zWindowUpWhileFireOff = z == 1;
                    index++;
                    int j = Integer.parseInt(formatResultString.substring(index, index + 1));
                    jCloseRearViewWhileLock = j == 1;

                    // Tracing 1010: bits 0 and 2 are set, so WF is 1 | 4 = 5.
                    WF = 0;
                    if (xWindowUpWhileLock) {
                        WF |= FLAG_WINDOW_UP_WHILE_LOCK;
                    }
                    if (yWindowDownWhileUnlock) {
                        WF |= FLAG_WINDOW_DOWN_WHILE_UNLOCK;
                    }
                    if (zWindowUpWhileFireOff) {
                        WF |= FLAG_WINDOW_UP_WHILE_FIRE_OFF;
                    }
                    if (jCloseRearViewWhileLock) {
                        WF |= FLAG_CLOSE_REARVIEW_WHILE_LOCK;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isSupport() {
        return WF != -1;
    }

    /**
     * Requires every bit of flag to be set, and gives false whenever the reply was not parsed.
     */
    private boolean _containFlags(int flag) {
        if (!isSupport())
            return false;
        return (WF & flag) == flag;
    }

    public boolean isWindowUpWhileLock() {
        return _containFlags(FLAG_WINDOW_UP_WHILE_LOCK);
    }

    public boolean isWindowDownWhileUnlock() {
        return _containFlags(FLAG_WINDOW_DOWN_WHILE_UNLOCK);
    }

    public boolean isWindowUpWhileFireOff() {
        return _containFlags(FLAG_WINDOW_UP_WHILE_FIRE_OFF);
    }

    public boolean isCloseRearViewWhileLock() {
        return _containFlags(FLAG_CLOSE_REARVIEW_WHILE_LOCK);
    }
}
