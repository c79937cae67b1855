/*
 * Base for OBD request commands built from a mode and an optional PID. The constructor encodes bus
 * type, mode and PID into a hex command string, and that same string parsed as hex becomes the
 * numeric type used to tell commands apart. analyzeBUS first offers the whole reply to
 * analyzeOBD(String); when that declines, it splits the reply into frames on the bus code, blanks
 * this mode's negative-response frames and passes the frames to analyzeOBD(String[]). The static
 * analyze classifies a finished command as usable, not usable, or one of several exceptions, and
 * getAllCommands builds the list of commands to probe.
 */
package com.prirevan.gooddriver.obd.command;

import com.prirevan.gooddriver.obd.exception.DataFireOffException;
import com.prirevan.gooddriver.obd.exception.DataFireOffFlagException;
import com.prirevan.gooddriver.obd.exception.DataResetException;
import com.prirevan.gooddriver.obd.exception.DataUnknownException;
import com.prirevan.gooddriver.obd.log.LogAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DATA_BUS_OBD extends DATA_BUS {

    public static final int BUS_TYPE_OBD = 0; //0:OBD
    /**
     * Marks a command with no PID; formatPidType then appends nothing, and formatCommand accepts
     * no lower value.
     */
    static final int PID_TYPE_NONE = -1; //没有PidType

    private final int mModeType;
    private final int mPidType;

    /**
     * The command string is the hex form of bus type and mode followed by the two-digit PID. The
     * type parsed from it is what analyze compares with 3, 7 and 0x100, and what getAllCommands
     * ranges over.
     */
    DATA_BUS_OBD(int modeType, int pidType) {
        super(formatCommand(BUS_TYPE_OBD, modeType, pidType), true);
        this.mModeType = modeType;
        this.mPidType = pidType;
    }

    public final int getModeType() {
        return mModeType;
    }

    public final int getPidType() {
        return mPidType;
    }

    /**
     * Field initializers run after the super constructor has stored the command, so getSetCommand
     * already returns the formatted hex string here; a command that is not hex would throw
     * NumberFormatException during construction.
     */
    private final int mType = Integer.parseInt(getSetCommand(), 16);

    public final int getType() {
        return mType;
    }

    @Override
    protected final void analyzeBUS(String resultString, String busCode) {
        // If the whole-string parser accepts the reply, the frame split below is skipped.
        if (!analyzeOBD(resultString)) {
            // Expects the reply to begin with busCode; the prefix is dropped and the rest is split
            // into one string per frame. split treats busCode as a regular expression.
            String[] resultStrings = resultString.substring(busCode.length()).split(busCode);
            // A negative response for this mode starts with "7F0" and the mode's hex form; frames
            // of exactly six characters with that prefix are replaced by empty strings before
            // parsing.
            String error = "7F0" + formatHex(getModeType());
            for (int i = 0; i < resultStrings.length; i++) {
                if (resultStrings[i].length() == 6 && resultStrings[i].substring(0, 4).equals(error)) {
                    resultStrings[i] = "";
                }
            }
            analyzeOBD(resultStrings);
        }
    }

    /**
     * Default declines the whole reply; a subclass that can parse it in one piece overrides this
     * and returns true.
     */
    protected boolean analyzeOBD(String resultString) {
        return false;
    }

    /**
     * Final and empty, so OBD subclasses parse only through analyzeBUS and the analyzeOBD methods.
     */
    @Override
    protected final void analyzeBUSResult(String resultString, String busCode) {
        //do-nothing
    }

    /**
     * Gets one entry per frame, with this mode's negative-response frames already emptied.
     */
    protected abstract void analyzeOBD(String[] resultStrings);

    /**
     * Returns a sample reply for the value, or RESULT_NODATA when the value is NAN_VALUE or
     * ERROR_VALUE.
     */
    public final String getResultStringSample(float float0) {
        if (DATA_VALUE.isSupport(float0)) {
            return toResultStringSample(float0);
        } else {
            return DATA_VALUE.RESULT_NODATA;
        }
    }

    protected String toResultStringSample(float float0) {
        return DATA_VALUE.RESULT_NODATA;
    }

    private static String formatCommand(int busType, int modeType, int pidType) {
        // Bus type and mode must each lie in 0 to 0xf and the PID in PID_TYPE_NONE to 0xff;
        // anything else throws IllegalArgumentException.
        if (busType < 0 || busType > 0xf
                || modeType < 0 || modeType > 0xf || pidType > 0xff || pidType < PID_TYPE_NONE) {
            throw new IllegalArgumentException("busType=" + busType + ",modeType=" + modeType + ",pidType=" + pidType);
        }
        String str = "";
        str += formatHex(busType);
        str += formatHex(modeType);
        str += formatPidType(pidType);
        return str;
    }

    /**
     * Pads to two uppercase hex digits, e.g. 0x5 gives "05" and 0x4C gives "4C"; PID_TYPE_NONE and
     * anything below it give an empty string.
     */
    static String formatPidType(int pidType) {
        if (pidType <= PID_TYPE_NONE) {
            return "";
        }
        String pidTypeString = Integer.toHexString(pidType).toUpperCase(Locale.US);
        return pidTypeString.length() == 1 ? "0" + pidTypeString : pidTypeString;
    }

    public static List<DATA_BUS_OBD> getAllCommands() {
        List<DATA_BUS_OBD> results = new ArrayList<>();
        // Mode 1 types 0x100 through 0x187, which is 136 commands, followed by the VIN, mode 3 and
        // mode 7 commands.
        for (int type = 0x100; type <= 0x187; type++) {
            results.add(OBD_MODE1.getCommand(type));
        }
        results.add(new MODE9_02_VIN());
        results.add(new MODE3_MODE());
        results.add(new MODE7_MODE());
        return results;
    }

    /******************************************************************************************/
    private static boolean isErrorFlag(String resultString) {
        // null counts as no error; any reply containing ERROR or STOPPED counts as one.
        return resultString != null && (resultString.contains("ERROR") || resultString.contains("STOPPED"));
    }

    /**
     * Order matters: the fire-off reply, fire-off flag and reset checks come first and throw; then
     * error text returns false, the non-request types return false, and a supported command
     * returns true. A command that is not supported but holds data throws DataFireOffFlagException
     * with code 6; one without data throws DataUnknownException.
     */
    public static boolean analyze(DATA_BUS_OBD command) throws DataResetException, DataFireOffException, DataFireOffFlagException, DataUnknownException {
        final String resultString = command.getFormatResultString();
        if (DataFireOffException.isFireOff(resultString)) {//熄火命令
            throw new DataFireOffException(command);
        }
        if (DataFireOffFlagException.isFireOffFlag(command)) { //熄火
            throw new DataFireOffFlagException(command);
        }
        if (DataResetException.isResetFlag(resultString)) {//重连的返回
            throw new DataResetException(command);
        }
        if (isErrorFlag(resultString)) {//可能有ERROR的
            LogAgent.writeLog("analyze" + command.getMessage());
            return false;//直接返回失败
        }
        final int type = command.getType();//有的不是真实指令，例如：MODE3_MODE/MODE7_MODE/0x100,直接排除即可
        if (type == 3 || type == 7 || type == 0x100) {
            return false;
        }
        if (command.isSupport()) {//支持运行
            return true;
        }
        if (command.hasData()) {//有数据但是失败（明显是命令执行了）
            throw new DataFireOffFlagException(command, 6);
        } else {
            throw new DataUnknownException(command);
        }
    }
    /******************************************************************************************/
}
