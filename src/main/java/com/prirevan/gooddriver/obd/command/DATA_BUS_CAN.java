/*
 * Base for CAN requests built on DATA_BUS: it can carry a hex CAN header, links back to its
 * CONFIG_DATA_COMMAND for name and code, and parses answers itself. analyzeBUSResult joins a
 * multi-frame answer with toOneLine, looks for the text from getResultHead, records the result
 * code and hands the hex after it to the subclass's analyzeCAN. An answer starting with "7F" is
 * stored as a negative result. analyzeBUS is left empty because the answer is handled as a whole.
 */
package com.prirevan.gooddriver.obd.command;

import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND;

/**
 * CAN 数据命令（厂家扩展的服务，如 21xx、22xxxx）
 * <p>
 * A positive answer starts with the request's first digit plus 4 ("2101" answers "6101..."), a
 * negative one with "7F". Multi-frame answers ("0:", "1:" …) are joined first.
 */
public abstract class DATA_BUS_CAN extends DATA_BUS {

    public static final String RESULT_NEGATIVE = "7F";

    /**
     * Used only by isSameCommand; the mask is checked but not stored.
     */
    private final String mCanHeaderID;

    private CONFIG_DATA_COMMAND mConfigCommand = null;
    /**
     * When set, getCommand appends " 1" to the request, so "2101" is sent as "2101 1".
     */
    private boolean withOne = false;
    private String mResultCode = null;

    public DATA_BUS_CAN(String command) {
        super(command, false);
        mCanHeaderID = null;
    }

    /**
     * @param canHeaderID   CAN 报文头（十六进制，3 或 8 位）
     * @param canHeaderMask 接收过滤掩码（十六进制）
     */
    public DATA_BUS_CAN(String command, String canHeaderID, String canHeaderMask) throws Exception {
        super(command, false);
        // The header must be non-empty hex; the mask may be null but must be hex when it is given.
        if (!isHex(canHeaderID) || (canHeaderMask != null && !isHex(canHeaderMask))) {
            throw new Exception("illegal can header " + canHeaderID + "/" + canHeaderMask);
        }
        mCanHeaderID = canHeaderID;
    }

    static boolean isHex(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            // Character.digit accepts hex letters in either case, so "7e0" passes; any character
            // it rejects in base 16 fails.
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    @Override
    public String getCommand() {
        return withOne ? getSetCommand() + " 1" : getSetCommand();
    }

    public final void setWithOne(boolean withOne) {
        this.withOne = withOne;
    }

    public final CONFIG_DATA_COMMAND getConfigCommand() {
        return mConfigCommand;
    }

    public final void setConfigCommand(CONFIG_DATA_COMMAND configCommand) {
        mConfigCommand = configCommand;
    }

    private DICT_DATA_COMMAND getDict() {
        return mConfigCommand == null ? null : mConfigCommand.getDICT_DATA_COMMAND();
    }

    public final String getDataName() {
        DICT_DATA_COMMAND dict = getDict();
        return dict == null ? getSetCommand() : dict.getDDC_NAME();
    }

    public final String getDataCode() {
        return getDDC_CODE();
    }

    public final String getDDC_CODE() {
        // A configured code takes priority over the dictionary's, the same rule as
        // CONFIG_DATA_COMMAND.getDccCode.
        if (mConfigCommand != null && mConfigCommand.getDDC_CODE() != null) return mConfigCommand.getDDC_CODE();
        DICT_DATA_COMMAND dict = getDict();
        return dict == null ? null : dict.getDDC_CODE();
    }

    /**
     * 应答的第一个字节（十六进制），无应答为 null
     */
    public final String getResultCode() {
        return mResultCode;
    }

    /**
     * 肯定应答
     */
    public final boolean isResultNormal() {
        return mResultCode != null && !RESULT_NEGATIVE.equals(mResultCode);
    }

    public boolean isSameCommand(DATA_BUS_CAN other) {
        if (other == null) return false;
        if (!getSetCommand().equals(other.getSetCommand())) return false;
        // Headers compare case-insensitively, so "7E0" equals "7e0"; two headerless commands with
        // the same request text count as the same.
        return mCanHeaderID == null ? other.mCanHeaderID == null : mCanHeaderID.equalsIgnoreCase(other.mCanHeaderID);
    }

    @Override
    protected final void analyzeBUS(String bytes, String header) {
        // not used: CAN answers are analysed from the whole text
    }

    @Override
    protected final void analyzeBUSResult(String format, String formatNoSpace) {
        // Cleared first so an empty or unmatched answer keeps no result code from an earlier read.
        mResultCode = null;
        if (formatNoSpace == null) return;
        // Upper-cased so the head also matches answers printed in lower-case hex.
        String line = toOneLine(formatNoSpace).toUpperCase();
        String head = getResultHead();
        int index = line.indexOf(head);
        if (index >= 0) {
            // The result code is the head's first two characters, e.g. "61" for the head "6101".
            mResultCode = head.substring(0, 2);
            // The value is set to the error marker before parsing, so it stays there when
            // analyzeCAN finds too few bytes.
            setValue(DATA_VALUE.ERROR_VALUE);
            analyzeCAN(line.substring(index + head.length()));
        } else if (line.startsWith(RESULT_NEGATIVE)) {
            mResultCode = RESULT_NEGATIVE;
        }
    }

    /**
     * 分析肯定应答中报文头之后的数据（十六进制）
     */
    protected abstract void analyzeCAN(String data);

    /**
     * 模拟应答：肯定应答头加8个字节的0
     */
    public String getResultStringSample() {
        return getResultHead() + "0000000000000000\r\r>";
    }

    /**
     * 多帧应答合为一行：去掉第一帧前的长度和每帧的 "n:" 序号
     */
    public static String toOneLine(String resultString) {
        if (resultString == null) return null;
        String s = resultString.replace("\r", "").replace("\n", "").replace(" ", "");
        // Text without ':' is a single frame and is returned with whitespace removed. Otherwise
        // everything before the first ':' is dropped, and any character followed by ':' is skipped
        // together with that colon, so "014 0:6101AA 1:BBCC" gives "6101AABBCC".
        int first = s.indexOf(':');
        if (first < 0) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = first + 1; i < s.length(); i++) {
            if (i + 1 < s.length() && s.charAt(i + 1) == ':') {
                i++;
                continue;
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }
}
