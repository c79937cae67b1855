/*
 * Numeric CAN reading: analyzeCAN takes length bytes from byte start of the data after the answer
 * head, reads them as one big-endian unsigned number and stores raw * scale + offset formatted by
 * OBD_MODE1.formatN3.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 数值类 CAN 数据：取报文头后第 start 个字节起 length 个字节（大端），value = raw * scale + offset
 */
public class DATA_BUS_CAN_DATA extends DATA_BUS_CAN {

    private final int mStart;
    private final int mLength;
    private final float mScale;
    private final float mOffset;

    public DATA_BUS_CAN_DATA(String command, int start, int length, float scale, float offset) {
        super(command);
        mStart = start;
        mLength = length;
        mScale = scale;
        mOffset = offset;
    }

    public DATA_BUS_CAN_DATA(String command, String canHeaderID, String canHeaderMask, int start, int length, float scale, float offset) throws Exception {
        super(command, canHeaderID, canHeaderMask);
        mStart = start;
        mLength = length;
        mScale = scale;
        mOffset = offset;
    }

    @Override
    protected void analyzeCAN(String data) {
        // Byte positions become hex character positions: start 2 with length 2 reads characters 4
        // to 8, e.g. "0A1B" gives raw 2587, which with scale 0.1 becomes 258.7.
        int from = mStart * 2;
        int to = from + mLength * 2;
        // A length outside 1 to 4 or an answer that is too short leaves the error marker set by
        // analyzeBUSResult.
        if (mLength <= 0 || mLength > 4 || to > data.length()) return;
        long raw = Long.parseLong(data.substring(from, to), 16);
        setValue(OBD_MODE1.formatN3(raw * mScale + mOffset));
    }

    @Override
    public String getResultStringSample() {
        StringBuilder sb = new StringBuilder(getResultHead());
        // The sample holds start + length zero bytes after the head, enough for analyzeCAN to
        // parse.
        for (int i = 0; i < mStart + Math.max(mLength, 0); i++) sb.append("00");
        return sb.append("\r\r>").toString();
    }
}
