/*
 * Five fuel calculation modes, each tied to a set of mode 1 command types. getMode picks the best
 * mode the supported commands allow, checkMode tests one given mode, compareMode ranks two modes,
 * and findCommandListByMode keeps only the commands a chosen mode reads. All of them match on
 * command type, the hex number from DATA_BUS_OBD such as 0x10C; several checks write these types
 * in decimal.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;

public enum FUEL_CAL_MODE {
    FUEL_CAL_MODE1(1),
    FUEL_CAL_MODE2(2),
    FUEL_CAL_MODE3(3),
    FUEL_CAL_MODE4(4),
    FUEL_CAL_MODE5(5);

    /**
     * Number 1 to 5 that toString returns and getMode(int) maps back.
     */
    private int mode;

    FUEL_CAL_MODE(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }

    /**
     * Returns 1 when this mode ranks above the argument or the argument is null, 0 when both are
     * the same, and -1 when this ranks below, using the order 1, 4, 5, 3, 2. e.g.
     * FUEL_CAL_MODE5.compareMode(FUEL_CAL_MODE3) returns 1, and
     * FUEL_CAL_MODE4.compareMode(FUEL_CAL_MODE1) returns -1.
     */
    public int compareMode(FUEL_CAL_MODE mode) {//比较两者的好坏：1最好，其次4、5、3，2最差
        if (mode == null) {
            return 1;
        } else if (mode == this) {
            return 0;
        } else {
            switch (this) {
                case FUEL_CAL_MODE2://2最差
                    return -1;
                case FUEL_CAL_MODE3:
                    return mode == FUEL_CAL_MODE2 ? 1 : -1;
                case FUEL_CAL_MODE5:
                    return mode == FUEL_CAL_MODE1 || mode == FUEL_CAL_MODE4 ? -1 : 1;
                case FUEL_CAL_MODE4:
                    return mode == FUEL_CAL_MODE1 ? -1 : 1;
                case FUEL_CAL_MODE1://1最好
                    return 1;
            }
        }
        return 1;
    }

    /**
     * Decimal types here: 268 and 269 are 0x10C and 0x10D and are needed by every mode; 272 is
     * 0x110, 360 is 0x168, 367 is 0x16F, 267 is 0x10B, 271 is 0x10F and 323 is 0x143. Null, empty
     * or a list lacking either required type gives null.
     */
    public static FUEL_CAL_MODE getMode(List<OBD_MODE1> commands) {
        if (commands == null || commands.isEmpty()) {
            return null;
        }
        if (!contains(commands, 268)
                || !contains(commands, 269)) {
            return null;
        }
        // The checks run in rank order and the first match wins, e.g. a list with 0x10C, 0x10D,
        // 0x10B, 0x168 and 0x16F gives FUEL_CAL_MODE4, not 5.
        if (contains(commands, 272)) {
            return FUEL_CAL_MODE1;
        } else if (contains(commands, 360)
                && contains(commands, 367)) {
            return FUEL_CAL_MODE4;
        } else if (contains(commands, 267)
                && contains(commands, 360)) {
            return FUEL_CAL_MODE5;
        } else if (contains(commands, 267)
                && contains(commands, 271)) {
            return FUEL_CAL_MODE3;
        } else if (contains(commands, 323)) {
            return FUEL_CAL_MODE2;
        } else {
            return null;//未知标准
        }
    }

    /**
     * Linear scan on type; the first match returns, so duplicate commands make no difference.
     */
    private static boolean contains(List<OBD_MODE1> commands, int type) {
        for (OBD_MODE1 command : commands) {
            if (command.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same requirements as getMode, but for the given mode only, without asking whether a better
     * mode is also possible: a list that meets both mode 4 and mode 5 passes checkMode for either.
     */
    public static boolean checkMode(List<OBD_MODE1> commands, FUEL_CAL_MODE calMode) {
        if (calMode == null || commands == null || commands.isEmpty()) {
            return false;
        }
        if (!contains(commands, 268)
                || !contains(commands, 269)) {
            return false;
        }
        switch (calMode) {
            case FUEL_CAL_MODE1:
                return contains(commands, 272);
            case FUEL_CAL_MODE2:
                return contains(commands, 323);
            case FUEL_CAL_MODE3:
                return contains(commands, 267)
                        && contains(commands, 271);
            case FUEL_CAL_MODE4:
                return contains(commands, 360)
                        && contains(commands, 367);
            case FUEL_CAL_MODE5:
                return contains(commands, 267)
                        && contains(commands, 360);
        }
        return false;
    }

    /**
     * Inverse of toString: 1 to 5 give their constants and any other number gives null.
     */
    public static FUEL_CAL_MODE getMode(int calModeNumber) {
        switch (calModeNumber) {
            case 1:
                return FUEL_CAL_MODE1;
            case 2:
                return FUEL_CAL_MODE2;
            case 3:
                return FUEL_CAL_MODE3;
            case 4:
                return FUEL_CAL_MODE4;
            case 5:
                return FUEL_CAL_MODE5;
        }
        return null;
    }

    /**
     * calMode must not be null, since switching on null throws NullPointerException. All five
     * lists share 0x104, 0x106, 0x107, 0x10C, 0x10D, 0x111, 0x134, 0x13C, 0x143 and 0x149.
     */
    public static List<OBD_MODE1> findCommandListByMode(List<OBD_MODE1> commands, FUEL_CAL_MODE calMode) {//只查找该模式需要的指令
        switch (calMode) {
            // Mode 1 adds 0x110 to the shared set.
            case FUEL_CAL_MODE1:
                return findCommandList(commands,
                        new int[]{
                                0x104,
                                0x106,
                                0x107,
                                0x10C,
                                0x10D,
                                0x110,
                                0x111,
                                0x134,
                                0x13C,
                                0x143,
                                0x149,
                        });
            // Mode 2 reads only the shared set.
            case FUEL_CAL_MODE2:
                return findCommandList(commands,
                        new int[]{
                                0x104,
                                0x106,
                                0x107,
                                0x10C,
                                0x10D,
                                0x111,
                                0x134,
                                0x13C,
                                0x143,
                                0x149,
                        });
            // Mode 3 adds 0x10B and 0x10F to the shared set.
            case FUEL_CAL_MODE3:
                return findCommandList(commands,
                        new int[]{
                                0x104,
                                0x106,
                                0x107,
                                0x10B,
                                0x10C,
                                0x10D,
                                0x10F,
                                0x111,
                                0x134,
                                0x13C,
                                0x143,
                                0x149,
                        });
            // Mode 4 adds 0x168 and 0x16F to the shared set.
            case FUEL_CAL_MODE4:
                return findCommandList(commands,
                        new int[]{
                                0x104,
                                0x106,
                                0x107,
                                0x10C,
                                0x10D,
                                0x111,
                                0x134,
                                0x13C,
                                0x143,
                                0x149,
                                0x168,
                                0x16F,
                        });
            // Mode 5 adds 0x10B and 0x168; here 0x168 sits before 0x111, and the result keeps this
            // order.
            case FUEL_CAL_MODE5:
                return findCommandList(commands,
                        new int[]{
                                0x104,
                                0x106,
                                0x107,
                                0x10B,
                                0x10C,
                                0x10D,
                                0x168,
                                0x111,
                                0x134,
                                0x13C,
                                0x143,
                                0x149,
                        });
        }
        throw new IllegalArgumentException("illegal mode:" + calMode);
    }

    /**
     * The result follows the order of types, not of commands. A type with no matching command is
     * skipped and only the first command of each type is taken, so the result can be shorter than
     * types.
     */
    private static List<OBD_MODE1> findCommandList(List<OBD_MODE1> commands, int[] types) {
        List<OBD_MODE1> results = new ArrayList<>();
        for (int type : types) {
            for (int i = 0; i < commands.size(); i++) {
                if (commands.get(i).getType() == type) {
                    results.add(commands.get(i));
                    break;
                }
            }
        }
        return results;
    }

}
