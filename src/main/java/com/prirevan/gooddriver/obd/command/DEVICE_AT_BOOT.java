/*
 * Device BOOT command plus static helpers for a block update: getData frames one data block,
 * getEnd gives the closing byte, and getResult maps a reply code.
 */
package com.prirevan.gooddriver.obd.command;

public class DEVICE_AT_BOOT extends DEVICE_AT_COMMAND {

    /**
     * Reply code, -1 until setResult is called; only 0x15 makes isSupport true. Reads and writes
     * are synchronized.
     */
    private int result = -1;

    public DEVICE_AT_BOOT() {
        super("BOOT");
    }

    public synchronized void setResult(int result) {
        this.result = result;
    }

    @Override
    public synchronized boolean isSupport() {
        return result == 0x15;
    }

    public static byte[] getData(int block, byte[] updateData) {
        // Frame of 261 bytes: 0x01, block high byte, block low byte, the complement of the low
        // byte, data from index 4, checksum at 260. updateData may hold at most 256 bytes, or the
        // copy throws; shorter data leaves zeros. The sum adds signed bytes and keeps the low 8
        // bits, e.g. 0xFF and 0x02 give 1.
        byte[] sendBuffer = new byte[261];
        int loop;
        sendBuffer[0] = 0x01;
        sendBuffer[1] = (byte) ((block >> 8) & 0xff);
        sendBuffer[2] = (byte) (block & 0xff);
        sendBuffer[3] = (byte) ~sendBuffer[2];
        int sum = 0;

        for (loop = 0; loop < updateData.length; loop++) {
            sendBuffer[4 + loop] = updateData[loop];
            sum += updateData[loop];
        }
        sendBuffer[260] = (byte) (sum & 0xff);
        return sendBuffer;
    }

    public static byte[] getEnd() {
        return new byte[]{0x04};
    }

    public static int getResult(int result) {
        switch (result) {
            case 6://校验和正确
                return 1;
            case 21://校验和错误
                return -1;
            default://未知
                return 0;
        }
    }

    public static boolean isUpdateResponse(int result) {
        return result == 6;
    }

}
