/*
 * Base for bus data queries that turn a reply into a value stored through setValue. The reply is
 * handled either by finding the expected response head or by passing the whole reply to the
 * subclass.
 */
package com.prirevan.gooddriver.obd.command;

public abstract class DATA_BUS extends DATA_VALUE {

    /**
     * When true, replies go to analyzeBUS; when false, the raw and formatted replies go to
     * analyzeBUSResult.
     */
    private final boolean format;

    DATA_BUS(String command, boolean format) {
        super(command);
        this.format = format;
    }

    @Override
    protected final void doAnalyze(String resultString, String formatResultString) {
        // -999999 marks no usable reply. Once the head is found the value becomes -989999, so a
        // subclass that throws or sets nothing leaves that mark. Exceptions are swallowed, keeping
        // whichever mark was set last.
        setValue(-999999.0F);
        if (formatResultString == null)
            return;
        try {
            if (format) {
                String resultHead = getResultHead();
                int index = formatResultString.indexOf(resultHead);
                if (index < 0)
                    return;
                setValue(-989999.0F);
                // The substring starts at the head itself, so analyzeBUS receives the head as its
                // first characters.
                analyzeBUS(formatResultString.substring(index), resultHead);
            } else
                analyzeBUSResult(resultString, formatResultString);
        } catch (Exception e) {
        }
    }

    // 如 0100：返回 4100
    final String getResultHead() {
        String command = getSetCommand();
        // Adds 4 to the first hex digit and keeps the rest; for example, 010C gives 410C.
        String result = formatHex(Integer.parseInt(command.substring(0, 1), 16) + 4);
        result = result + command.substring(1);
        return result;
    }

    // 将10-15转成16进制的大写字母，其余数字原样返回
    static String formatHex(int num) {
        switch (num) {
            case 10:
                return "A";
            case 11:
                return "B";
            case 12:
                return "C";
            case 13:
                return "D";
            case 14:
                return "E";
            case 15:
                return "F";
            default:
                return num + "";
        }
    }

    /**
     * 分析BUS数据
     *
     * @param bytes  字节组
     * @param header 结果头
     */
    protected abstract void analyzeBUS(String bytes, String header);

    /**
     * @param format         原始字符串
     * @param formatNoSpace  无空格字符串
     */
    protected abstract void analyzeBUSResult(String format, String formatNoSpace);
}
