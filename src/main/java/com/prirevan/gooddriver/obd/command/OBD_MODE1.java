/*
 * Base for mode 1 live-data commands: it builds the command text, splits a formatted answer into
 * one data piece per ECU for subclasses to parse, and turns a sample number into a fake answer for
 * simulation. getCommand makes a command from a type of 0x100 plus the PID, getCommandList lists
 * commands for a support scan, and copyCommand copies one without its result. Subclasses parse the
 * pieces from split() in analyzeOBD and map a sample value back to data bytes in
 * formatSampleValue, and the rounding helpers and ObdFormat keep readings to a fixed number of
 * decimals.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模式1：读取实时数据
 * <p>
 * The command is "01" plus the two-digit PID, e.g. "010C". With "with one" set, " 1" is added so
 * the adapter returns after the first answer.
 */
public abstract class OBD_MODE1 extends OBD_MODE {

    /**
     * Off by default, so the plain command waits for every ECU, and copyCommand carries the
     * setting over to copies.
     */
    private boolean withOne = false;

    OBD_MODE1(int pid) {
        super(TYPE_MODE1, pid);
    }

    /**
     * 是否在命令后加" 1"（只等待一个ECU的应答）
     */
    public final void setWithOne(boolean withOne) {
        // getCommand reads this flag each time, so it must be set before the command text is
        // taken.
        this.withOne = withOne;
    }

    public final boolean isWithOne() {
        return withOne;
    }

    @Override
    public final String getCommand() {
        // With withOne set, " 1" is appended to getSetCommand's text, so "010C" becomes "010C 1".
        return withOne ? getSetCommand() + " 1" : getSetCommand();
    }

    /**
     * 两位十六进制的PID，如 "0C"
     */
    public String getPid() {
        // getName builds on this, so the default name for PID 12 is "PID 0C" unless a subclass
        // overrides it.
        return formatPidType(getPidType());
    }

    public String getName() {
        return "PID " + getPid();
    }

    /**
     * Empty by default; subclasses whose reading has a physical unit override it.
     */
    public String getUnit() {
        return "";
    }

    /**
     * 重新把应答按报文头分成各ECU的数据（不含报文头），无应答或没有报文头时为 null
     */
    protected final String[] split() {
        // Returns null when there is no formatted answer or the head never appears. Text before
        // the first head is dropped, and the rest is cut at each further head, so with head H the
        // answer "xxH1AF8H1B00" gives "1AF8" and "1B00". Adjacent heads produce an empty piece and
        // String.split drops trailing empty ones, which is why parsers check the length of each
        // piece.
        String formatResultString = getFormatResultString();
        if (formatResultString == null) return null;
        String head = getResultHead();
        int index = formatResultString.indexOf(head);
        if (index < 0) return null;
        return formatResultString.substring(index + head.length()).split(head);
    }

    /**
     * 模拟值的数据字节（十六进制），null 表示无数据
     */
    protected String formatSampleValue(float value) {
        // Null by default, so a PID without its own sample mapping simulates as no data.
        return null;
    }

    @Override
    protected String toResultStringSample(float value) {
        // A non-null sample becomes the answer head followed by the data bytes, the same shape
        // that split() takes apart.
        String data = formatSampleValue(value);
        if (data == null) return DATA_VALUE.RESULT_NODATA;
        return getResultHead() + data;
    }

    /**
     * 大写并在左边补0到指定长度，超长时取末尾的 length 位
     */
    static String toHex(String hex, int length) {
        // For example, ("7b", 2) gives "7B", ("a", 2) gives "0A", and ("ffffffd8", 2) gives "D8",
        // the low byte of a negative int's hex form.
        String result = hex.toUpperCase(Locale.US);
        if (result.length() > length) return result.substring(result.length() - length);
        StringBuilder sb = new StringBuilder();
        for (int i = result.length(); i < length; i++) sb.append('0');
        return sb.append(result).toString();
    }

    private static float formatN(float value, int n) {
        // NaN and infinities pass through unchanged, since Math.round would turn them into 0 or
        // the long limits.
        if (Float.isNaN(value) || Float.isInfinite(value)) return value;
        double scale = Math.pow(10, n);
        // Scales, rounds to a long and scales back, so formatN(50.196f, 1) is round(501.96) = 502,
        // which becomes 50.2.
        return (float) (Math.round(value * scale) / scale);
    }

    /**
     * formatN0 to formatN3 keep 0 to 3 decimals by passing that count to formatN.
     */
    public static float formatN0(float value) {
        return formatN(value, 0);
    }

    public static float formatN1(float value) {
        return formatN(value, 1);
    }

    public static float formatN2(float value) {
        return formatN(value, 2);
    }

    public static float formatN3(float value) {
        return formatN(value, 3);
    }

    /**
     * 保留小数位
     */
    public static final class ObdFormat {
        /**
         * The private constructor means the class only forwards to OBD_MODE1's rounding methods.
         */
        private ObdFormat() {
        }

        public static float formatN1(float value) {
            return OBD_MODE1.formatN1(value);
        }

        public static float formatN2(float value) {
            return OBD_MODE1.formatN2(value);
        }

        public static float formatN3(float value) {
            return OBD_MODE1.formatN3(value);
        }
    }

    /**
     * 按类型（0x100 到 0x187）创建命令；没有专门解析类的PID只记录是否有数据
     */
    public static OBD_MODE1 getCommand(int type) {
        // The type is 0x100 plus the PID, so 0x10C builds the PID 0C command; every type from
        // 0x100 to 0x187 has its own case, and each call returns a new object.
        switch (type) {
            case 0x100:
                return new MODE1_00_INIT();
            case 0x101:
                return new MODE1_01_DTC();
            case 0x103:
                return new MODE1_03_FSS();
            case 0x104:
                return new MODE1_04_LOAD_PCT();
            case 0x105:
                return new MODE1_05_ECT();
            case 0x106:
                return new MODE1_06_SHORTFT1();
            case 0x107:
                return new MODE1_07_LONGFT1();
            case 0x108:
                return new MODE1_08_SHORTFT2();
            case 0x109:
                return new MODE1_09_LONGFT2();
            case 0x10A:
                return new MODE1_0A_FRP();
            case 0x10B:
                return new MODE1_0B_MAP();
            case 0x10C:
                return new MODE1_0C_RPM();
            case 0x10D:
                return new MODE1_0D_VSS();
            case 0x10E:
                return new MODE1_0E_SPARKADV();
            case 0x10F:
                return new MODE1_0F_IAT();
            case 0x110:
                return new MODE1_10_MAF();
            case 0x111:
                return new MODE1_11_TP();
            case 0x112:
                return new MODE1_12_();
            case 0x113:
                return new MODE1_13_O2SLOC();
            case 0x114:
                return new MODE1_14_O2S11();
            case 0x115:
                return new MODE1_15_O2S12();
            case 0x116:
                return new MODE1_16_O2S13();
            case 0x117:
                return new MODE1_17_O2S14();
            case 0x118:
                return new MODE1_18_O2S21();
            case 0x119:
                return new MODE1_19_O2S22();
            case 0x11A:
                return new MODE1_1A_O2S23();
            case 0x11B:
                return new MODE1_1B_O2S24();
            case 0x11C:
                return new MODE1_1C_OBDSUP();
            case 0x11D:
                return new MODE1_1D_O2SLOC();
            case 0x11E:
                return new MODE1_1E_();
            case 0x11F:
                return new MODE1_1F_RUNTM();
            case 0x120:
                return new MODE1_20_();
            case 0x121:
                return new MODE1_21_MIL_DIST();
            case 0x122:
                return new MODE1_22_FRP();
            case 0x123:
                return new MODE1_23_FRP();
            case 0x124:
                return new MODE1_24_EQ_RAT11();
            case 0x125:
                return new MODE1_25_EQ_RAT12();
            case 0x126:
                return new MODE1_26_EQ_RAT13();
            case 0x127:
                return new MODE1_27_EQ_RAT14();
            case 0x128:
                return new MODE1_28_EQ_RAT21();
            case 0x129:
                return new MODE1_29_EQ_RAT22();
            case 0x12A:
                return new MODE1_2A_EQ_RAT23();
            case 0x12B:
                return new MODE1_2B_EQ_RAT24();
            case 0x12C:
                return new MODE1_2C_EGR_PCT();
            case 0x12D:
                return new MODE1_2D_EGR_ERR();
            case 0x12E:
                return new MODE1_2E_EVAP_PCT();
            case 0x12F:
                return new MODE1_2F_FLI();
            case 0x130:
                return new MODE1_30_WARM_UPS();
            case 0x131:
                return new MODE1_31_CLR_DIST();
            case 0x132:
                return new MODE1_32_EVAP_VP();
            case 0x133:
                return new MODE1_33_BARO();
            case 0x134:
                return new MODE1_34_EQ_RAT11();
            case 0x135:
                return new MODE1_35_EQ_RAT12();
            case 0x136:
                return new MODE1_36_EQ_RAT13();
            case 0x137:
                return new MODE1_37_EQ_RAT14();
            case 0x138:
                return new MODE1_38_EQ_RAT21();
            case 0x139:
                return new MODE1_39_EQ_RAT22();
            case 0x13A:
                return new MODE1_3A_EQ_RAT23();
            case 0x13B:
                return new MODE1_3B_EQ_RAT24();
            case 0x13C:
                return new MODE1_3C_CATEMP11();
            case 0x13D:
                return new MODE1_3D_CATEMP21();
            case 0x13E:
                return new MODE1_3E_CATEMP12();
            case 0x13F:
                return new MODE1_3F_CATEMP22();
            case 0x140:
                return new MODE1_40_();
            case 0x141:
                return new MODE1_41_();
            case 0x142:
                return new MODE1_42_VPWR();
            case 0x143:
                return new MODE1_43_LOAD_ABS();
            case 0x144:
                return new MODE1_44_EQ_RAT();
            case 0x145:
                return new MODE1_45_TP_R();
            case 0x146:
                return new MODE1_46_AAT();
            case 0x147:
                return new MODE1_47_APP_B();
            case 0x148:
                return new MODE1_48_APP_C();
            case 0x149:
                return new MODE1_49_APP_D();
            case 0x14A:
                return new MODE1_4A_APP_E();
            case 0x14B:
                return new MODE1_4B_APP_F();
            case 0x14C:
                return new MODE1_4C_TAC_PCT();
            case 0x14D:
                return new MODE1_4D_MIL_TIME();
            case 0x14E:
                return new MODE1_4E_CLR_TIME();
            case 0x14F:
                return new MODE1_4F_();
            case 0x150:
                return new MODE1_50_();
            case 0x151:
                return new MODE1_51_FUEL_TYPE();
            case 0x152:
                return new MODE1_52_ALCH_PCT();
            case 0x153:
                return new MODE1_53_EVAP_VPA();
            case 0x154:
                return new MODE1_54_EVAP_VP();
            case 0x155:
                return new MODE1_55_STSO2FT13();
            case 0x156:
                return new MODE1_56_LGSO2FT13();
            case 0x157:
                return new MODE1_57_STSO2FT24();
            case 0x158:
                return new MODE1_58_LGSO2FT24();
            case 0x159:
                return new MODE1_59_FRP();
            case 0x15A:
                return new MODE1_5A_APP_R();
            case 0x15B:
                return new MODE1_5B_();
            case 0x15C:
                return new MODE1_5C_EOT();
            case 0x15D:
                return new MODE1_5D_FIT();
            case 0x15E:
                return new MODE1_5E_EFR();
            case 0x15F:
                return new MODE1_5F_();
            case 0x160:
                return new MODE1_60_();
            case 0x161:
                return new MODE1_61_();
            case 0x162:
                return new MODE1_62_();
            case 0x163:
                return new MODE1_63_();
            case 0x164:
                return new MODE1_64_();
            case 0x165:
                return new MODE1_65_();
            case 0x166:
                return new MODE1_66_();
            case 0x167:
                return new MODE1_67_();
            case 0x168:
                return new MODE1_68_IAT();
            case 0x169:
                return new MODE1_69_();
            case 0x16A:
                return new MODE1_6A_();
            case 0x16B:
                return new MODE1_6B_();
            case 0x16C:
                return new MODE1_6C_();
            case 0x16D:
                return new MODE1_6D_();
            case 0x16E:
                return new MODE1_6E_();
            case 0x16F:
                return new MODE1_6F_TCIP();
            case 0x170:
                return new MODE1_70_();
            case 0x171:
                return new MODE1_71_();
            case 0x172:
                return new MODE1_72_();
            case 0x173:
                return new MODE1_73_();
            case 0x174:
                return new MODE1_74_();
            case 0x175:
                return new MODE1_75_();
            case 0x176:
                return new MODE1_76_();
            case 0x177:
                return new MODE1_77_CACT();
            case 0x178:
                return new MODE1_78_();
            case 0x179:
                return new MODE1_79_();
            case 0x17A:
                return new MODE1_7A_();
            case 0x17B:
                return new MODE1_7B_();
            case 0x17C:
                return new MODE1_7C_();
            case 0x17D:
                return new MODE1_7D_();
            case 0x17E:
                return new MODE1_7E_();
            case 0x17F:
                return new MODE1_7F_();
            case 0x180:
                return new MODE1_80_();
            case 0x181:
                return new MODE1_81_();
            case 0x182:
                return new MODE1_82_();
            case 0x183:
                return new MODE1_83_();
            case 0x184:
                return new MODE1_84_();
            case 0x185:
                return new MODE1_85_();
            case 0x186:
                return new MODE1_86_();
            case 0x187:
                return new MODE1_87_();
            default:
                // A type outside 0x100 to 0x187 throws with the type in hex, so 0x200 gives
                // "illegal type 0x200".
                if (type < 0x100 || type > 0x187) {
                    throw new IllegalArgumentException("illegal type 0x" + Integer.toHexString(type));
                }
                return new MODE1_UNKNOWN(type - 0x100) {
                };
        }
    }

    /**
     * 需要扫描是否支持的数据命令：不含状态类PID（01、02、03）和支持位图PID（00、20、40、60、80）
     */
    public static List<OBD_MODE1> getCommandList() {
        // Each call builds a new list of new commands, so filling in results on one list does not
        // affect another.
        List<OBD_MODE1> list = new ArrayList<>();
        // Starting at 0x104 skips PIDs 00 to 03.
        for (int type = 0x104; type <= 0x187; type++) {
            // Low five bits of zero match 0x120, 0x140, 0x160 and 0x180, the support bitmap PIDs;
            // the 132 types minus these 4 give 128 commands.
            if ((type & 0x1F) == 0) continue;
            list.add(getCommand(type));
        }
        return list;
    }

    /**
     * 复制命令（新对象，不含结果）
     */
    public static OBD_MODE1 copyCommand(OBD_MODE1 command) {
        // The copy is built anew from the type, so it has no result, and only withOne is carried
        // over.
        OBD_MODE1 copy = getCommand(command.getType());
        copy.setWithOne(command.isWithOne());
        return copy;
    }
}
