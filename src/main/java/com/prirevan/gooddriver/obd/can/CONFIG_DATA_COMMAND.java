/*
 * A vehicle's configured CAN data command: it pairs a DICT_DATA_COMMAND dictionary entry with
 * per-vehicle protocol, code override, wait, retry and flag values, and turns them into the ELM327
 * protocol command, the ATSH/ATCRA addressing commands and a DATA_BUS_CAN request that parses the
 * answer. Subclasses supply the JSON mapping through _fromJson and _toJson, which the final
 * BaseJson hooks forward to. The static helpers prepare a command list: removeInvalidCommand drops
 * entries without a protocol or data command, singleCode removes duplicates within a system, merge
 * folds same-code commands into the first one, and the two sorts order the list by code or by
 * system and then code.
 */
package com.prirevan.gooddriver.obd.can;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.obd.command.DATA_AT_CONFIG;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DATA;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DATA_VALUE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_TEXT_OTHER;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_TEXT_VIN;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 车辆配置的数据命令：协议、字典命令、等待时间、重试次数和标志
 * <p>
 * DDC code "000" is the VIN. The system level's hundreds digit is the module (system).
 */
public abstract class CONFIG_DATA_COMMAND extends BaseJson {

    /**
     * 行驶中读取的命令
     */
    public static final int FLAG_DRIVING = 1;

    private String VDC_PROTOCOL;
    private String DDC_CODE;
    /**
     * -1 marks an unset value; getRetryCount turns the -1 retry default into 0, while the wait is
     * returned as stored.
     */
    private int VDC_WAIT_MS = -1;
    private int VDC_RETRY = -1;
    /**
     * Bit flags; bit FLAG_DRIVING (1) marks a command read while driving, which isDrivingCommand
     * tests.
     */
    private int VDC_FLAG = 0;
    private DICT_DATA_COMMAND DICT_DATA_COMMAND;

    /**
     * Set only by merge, holding the commands it removed from the list for sharing this one's
     * code; null when there are none.
     */
    private List<CONFIG_DATA_COMMAND> mOtherSameSystemCommands = null;

    /**
     * Subclass JSON mapping; fromJson and toJson are final, so every subclass is read and written
     * through these two.
     */
    abstract void _fromJson(JSONObject jsonObject);

    abstract void _toJson(JSONObject jsonObject);

    @Override
    protected final void fromJson(JSONObject json) {
        _fromJson(json);
    }

    @Override
    protected final void toJson(JSONObject json) {
        _toJson(json);
    }

    /**
     * JSON 的 null 返回 null
     */
    static String filterNull(JSONObject jsonObject, String key) throws JSONException {
        // isNull is true both for a JSON null and for a missing key, so has() tells them apart: a
        // missing key throws, an explicit null gives null, and any other value goes through
        // getString.
        if (jsonObject.isNull(key)) {
            if (!jsonObject.has(key)) throw new JSONException("no value for " + key);
            return null;
        }
        return jsonObject.getString(key);
    }

    public String getVDC_PROTOCOL() {
        return VDC_PROTOCOL;
    }

    public void setVDC_PROTOCOL(String VDC_PROTOCOL) {
        this.VDC_PROTOCOL = VDC_PROTOCOL;
    }

    public String getDDC_CODE() {
        return DDC_CODE;
    }

    public void setDDC_CODE(String DDC_CODE) {
        this.DDC_CODE = DDC_CODE;
    }

    public int getVDC_WAIT_MS() {
        return VDC_WAIT_MS;
    }

    public void setVDC_WAIT_MS(int VDC_WAIT_MS) {
        this.VDC_WAIT_MS = VDC_WAIT_MS;
    }

    public int getVDC_RETRY() {
        return VDC_RETRY;
    }

    public void setVDC_RETRY(int VDC_RETRY) {
        this.VDC_RETRY = VDC_RETRY;
    }

    public int getVDC_FLAG() {
        return VDC_FLAG;
    }

    public void setVDC_FLAG(int VDC_FLAG) {
        this.VDC_FLAG = VDC_FLAG;
    }

    public DICT_DATA_COMMAND getDICT_DATA_COMMAND() {
        return DICT_DATA_COMMAND;
    }

    public void setDICT_DATA_COMMAND(DICT_DATA_COMMAND DICT_DATA_COMMAND) {
        this.DICT_DATA_COMMAND = DICT_DATA_COMMAND;
    }

    /**
     * 功能码：配置的优先，其次是字典的
     */
    public String getDccCode() {
        // Null when neither the configuration nor a dictionary entry has a code; compareCode sorts
        // such commands last and merge skips them.
        if (DDC_CODE != null) return DDC_CODE;
        return DICT_DATA_COMMAND == null ? null : DICT_DATA_COMMAND.getDDC_CODE();
    }

    public int getRetryCount() {
        // Unset (-1) or negative retry values count as 0 retries.
        return Math.max(VDC_RETRY, 0);
    }

    public int getSystemLevel() {
        return DICT_DATA_COMMAND == null ? 0 : DICT_DATA_COMMAND.getDDC_LEVEL();
    }

    /**
     * 系统（模块）：级别的百位
     */
    public int getSystemLevelMode() {
        // Integer division: level 101 gives system 1 and level 99 gives 0, the same as a command
        // without a dictionary entry.
        return getSystemLevel() / 100;
    }

    /**
     * 读取间隔秒数
     */
    public int getLevelSecond() {
        return DICT_DATA_COMMAND == null ? 0 : DICT_DATA_COMMAND.getDDC_SECOND();
    }

    /**
     * 高频读取（每秒）
     */
    public boolean isLevelHigh() {
        int second = getLevelSecond();
        // For an int this means an interval of exactly 1 second; 0 (read once) and negative values
        // are not high.
        return second > 0 && second <= 1;
    }

    public boolean isDrivingCommand() {
        // Example: VDC_FLAG 3 has bit 1 set, so it is a driving command; VDC_FLAG 2 is not.
        return (VDC_FLAG & FLAG_DRIVING) != 0;
    }

    public boolean isTroubleCode() {
        if (DICT_DATA_COMMAND == null) return false;
        int type = DICT_DATA_COMMAND.getDDC_TYPE();
        // The full class name is needed because the field DICT_DATA_COMMAND obscures the type name
        // inside expressions.
        return type == com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DTC
                || type == com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DTC_HISTORY;
    }

    public List<CONFIG_DATA_COMMAND> getOtherSameSystemCommands() {
        return mOtherSameSystemCommands;
    }

    public ELM327_AT_SP getProtocolCommand() {
        // Null when no protocol is configured; otherwise whatever ELM327_AT_SP.getProtocol returns
        // for the stored string.
        return VDC_PROTOCOL == null ? null : ELM327_AT_SP.getProtocol(VDC_PROTOCOL);
    }

    /**
     * 寻址命令：设置报文头（ATSH）和接收过滤（ATCRA）
     */
    public List<DATA_AT_CONFIG> getAddressingCommandList() {
        List<DATA_AT_CONFIG> list = new ArrayList<>();
        if (DICT_DATA_COMMAND == null) return list;
        // Header and mask are appended without a space, so header 7E0 gives ATSH7E0; each missing
        // part adds no command, so the list may be empty.
        if (DICT_DATA_COMMAND.getDDC_HEADER() != null) list.add(new DATA_AT_CONFIG("ATSH" + DICT_DATA_COMMAND.getDDC_HEADER()));
        if (DICT_DATA_COMMAND.getDDC_MASK() != null) list.add(new DATA_AT_CONFIG("ATCRA" + DICT_DATA_COMMAND.getDDC_MASK()));
        return list;
    }

    /**
     * 按字典类型创建数据命令，字典无效时为 null
     */
    public DATA_BUS_CAN getDataCommand() {
        DICT_DATA_COMMAND dict = DICT_DATA_COMMAND;
        if (dict == null || dict.getDDC_COMMAND() == null) return null;
        // Spaces are stripped from the request, so "22 F1 90" is sent as "22F190".
        String command = dict.getDDC_COMMAND().replace(" ", "");
        String header = dict.getDDC_HEADER();
        String mask = dict.getDDC_MASK();
        DATA_BUS_CAN data;
        try {
            switch (dict.getDDC_TYPE()) {
                case com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DATA:
                    // Without a header the plain constructor is used and the mask is ignored; with
                    // one, the DATA_BUS_CAN constructor checks header and mask as hex and throws
                    // on bad text.
                    data = header == null ? new DATA_BUS_CAN_DATA(command, dict.getDDC_START(), dict.getDDC_LENGTH(), dict.getDDC_SCALE(), dict.getDDC_OFFSET())
                            : new DATA_BUS_CAN_DATA(command, header, mask, dict.getDDC_START(), dict.getDDC_LENGTH(), dict.getDDC_SCALE(), dict.getDDC_OFFSET());
                    break;
                case com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DATA_VALUE:
                    data = header == null ? new DATA_BUS_CAN_DATA_VALUE(command, dict.getDDC_START(), dict.getDDC_LENGTH(), dict.getDDC_SCALE(), dict.getDDC_OFFSET())
                            : new DATA_BUS_CAN_DATA_VALUE(command, header, mask, dict.getDDC_START(), dict.getDDC_LENGTH(), dict.getDDC_SCALE(), dict.getDDC_OFFSET());
                    break;
                case com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DTC:
                case com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DTC_HISTORY:
                    boolean history = dict.getDDC_TYPE() == com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_DTC_HISTORY;
                    // At least 2 bytes per code record, because each code is read from 2 bytes.
                    data = header == null ? new DATA_BUS_CAN_DTC(command, dict.getDDC_START(), Math.max(dict.getDDC_LENGTH(), 2), history)
                            : new DATA_BUS_CAN_DTC(command, header, mask, dict.getDDC_START(), Math.max(dict.getDDC_LENGTH(), 2), history);
                    break;
                case com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND.TYPE_TEXT:
                    // A text entry whose code is "000" becomes the VIN reader; every other text
                    // entry becomes the generic text reader.
                    if ("000".equals(getDccCode())) {
                        data = header == null ? new DATA_BUS_CAN_TEXT_VIN(command) {
                        } : new DATA_BUS_CAN_TEXT_VIN(command, header, mask) {
                        };
                    } else {
                        data = header == null ? new DATA_BUS_CAN_TEXT_OTHER(command) {
                        } : new DATA_BUS_CAN_TEXT_OTHER(command, header, mask) {
                        };
                    }
                    break;
                default:
                    // Unknown types, and any exception from a constructor such as a bad header,
                    // give null instead of propagating.
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
        // The back-reference lets the data command take its name and code from this configuration.
        data.setConfigCommand(this);
        return data;
    }

    /**
     * 第一个功能码相同的命令，没有时为 null
     */
    public static CONFIG_DATA_COMMAND findCommandByDccCode(List<CONFIG_DATA_COMMAND> commands, String code) {
        // Linear scan in list order; commands whose code is null never match.
        if (commands == null || code == null) return null;
        for (CONFIG_DATA_COMMAND command : commands) {
            if (code.equals(command.getDccCode())) return command;
        }
        return null;
    }

    /**
     * 取出功能码相同的命令（从原列表中移除）
     */
    public static List<CONFIG_DATA_COMMAND> findCommandListByDccCodeThenRemove(List<CONFIG_DATA_COMMAND> commands, String code) {
        List<CONFIG_DATA_COMMAND> result = new ArrayList<>();
        if (commands == null || code == null) return result;
        // Removal goes through the iterator so the scan stays valid; the caller's list shrinks and
        // must support removal.
        Iterator<CONFIG_DATA_COMMAND> iterator = commands.iterator();
        while (iterator.hasNext()) {
            CONFIG_DATA_COMMAND command = iterator.next();
            if (code.equals(command.getDccCode())) {
                result.add(command);
                iterator.remove();
            }
        }
        return result;
    }

    public static List<CONFIG_DATA_COMMAND> findCommandListByLevel(List<CONFIG_DATA_COMMAND> commands, int level) {
        List<CONFIG_DATA_COMMAND> result = new ArrayList<>();
        if (commands == null) return result;
        for (CONFIG_DATA_COMMAND command : commands) {
            // Compares the full level, e.g. 101, not only its system digit.
            if (command.getSystemLevel() == level) result.add(command);
        }
        return result;
    }

    private static int compareCode(CONFIG_DATA_COMMAND a, CONFIG_DATA_COMMAND b) {
        String ca = a.getDccCode();
        String cb = b.getDccCode();
        // Null codes sort after every non-null code and equal each other; non-null codes compare
        // as strings, so "10" sorts before "9".
        if (ca == null) return cb == null ? 0 : 1;
        if (cb == null) return -1;
        return ca.compareTo(cb);
    }

    public static void sortByCode(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) return;
        // Collections.sort is stable, so commands with equal codes keep their list order.
        Collections.sort(commands, new Comparator<CONFIG_DATA_COMMAND>() {
            @Override
            public int compare(CONFIG_DATA_COMMAND a, CONFIG_DATA_COMMAND b) {
                return compareCode(a, b);
            }
        });
    }

    public static void sortBySystem(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) return;
        Collections.sort(commands, new Comparator<CONFIG_DATA_COMMAND>() {
            @Override
            public int compare(CONFIG_DATA_COMMAND a, CONFIG_DATA_COMMAND b) {
                // System digit first, ties broken by code, so every system 1 command comes before
                // any system 2 command.
                int c = Integer.compare(a.getSystemLevelMode(), b.getSystemLevelMode());
                return c != 0 ? c : compareCode(a, b);
            }
        });
    }

    /**
     * 移除没有协议或无法创建数据命令的配置
     */
    public static void removeInvalidCommand(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) return;
        Iterator<CONFIG_DATA_COMMAND> iterator = commands.iterator();
        while (iterator.hasNext()) {
            CONFIG_DATA_COMMAND command = iterator.next();
            // The data command is built here only for the check and then discarded; a command
            // stays only if both it and the protocol resolve.
            if (command.getProtocolCommand() == null || command.getDataCommand() == null) iterator.remove();
        }
    }

    /**
     * 同一系统内功能码相同且命令相同的只保留一个
     */
    public static void singleCode(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) return;
        for (int i = 0; i < commands.size(); i++) {
            CONFIG_DATA_COMMAND a = commands.get(i);
            // j runs downward so removing index j shifts only elements already checked for this i;
            // the earliest command of each duplicate group survives.
            for (int j = commands.size() - 1; j > i; j--) {
                CONFIG_DATA_COMMAND b = commands.get(j);
                // A duplicate needs the same system digit, the same code (two null codes count as
                // equal) and sameCommand, which builds both data commands and compares request
                // text and header.
                if (a.getSystemLevelMode() == b.getSystemLevelMode() && compareCode(a, b) == 0 && sameCommand(a, b)) {
                    commands.remove(j);
                }
            }
        }
    }

    private static boolean sameCommand(CONFIG_DATA_COMMAND a, CONFIG_DATA_COMMAND b) {
        DATA_BUS_CAN ca = a.getDataCommand();
        DATA_BUS_CAN cb = b.getDataCommand();
        // False when a's data command cannot be built, so such commands are never treated as
        // duplicates.
        return ca != null && ca.isSameCommand(cb);
    }

    /**
     * 功能码相同的命令合并到第一个，其余放入 getOtherSameSystemCommands 并从列表移除
     */
    public static void merge(List<CONFIG_DATA_COMMAND> commands) {
        if (commands == null) return;
        for (int i = 0; i < commands.size(); i++) {
            CONFIG_DATA_COMMAND a = commands.get(i);
            // A command without a code collects nothing, and compareCode never makes it equal to a
            // non-null code, so it is never merged into another either.
            if (a.getDccCode() == null) continue;
            // j advances only when nothing was removed, because removing index j moves the next
            // command into that index.
            for (int j = i + 1; j < commands.size(); ) {
                CONFIG_DATA_COMMAND b = commands.get(j);
                // Only the code decides, so same-code commands of different systems are merged
                // too; the first in list order keeps its place.
                if (compareCode(a, b) == 0) {
                    if (a.mOtherSameSystemCommands == null) a.mOtherSameSystemCommands = new ArrayList<>();
                    a.mOtherSameSystemCommands.add(b);
                    commands.remove(j);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * 有数据的命令
     */
    public static List<DATA_BUS_CAN> selectSupportList(List<DATA_BUS_CAN> commands) {
        List<DATA_BUS_CAN> result = new ArrayList<>();
        if (commands == null) return result;
        for (DATA_BUS_CAN command : commands) {
            // Each command class decides isSupport; the input list is left unchanged.
            if (command.isSupport()) result.add(command);
        }
        return result;
    }
}
