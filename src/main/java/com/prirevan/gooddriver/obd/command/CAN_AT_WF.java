/*
 * Builds the ATWF command, which writes four control flags as 1 or 0 digits in the same order that
 * CAN_AT_CF reads them back. The constructor is private, so instances come only from Builder.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 写控制标志
 */
public class CAN_AT_WF extends CAN_AT_COMMAND {

    private CAN_AT_WF(boolean windowUpWhileLock, boolean windowDownWhileUnlock, boolean windowUpWhileFireOff, boolean closeRearViewWhileLock) {
        // Setting only windowUpWhileLock and closeRearViewWhileLock gives ATWF1001.
        super("WF" + (windowUpWhileLock ? 1 : 0) + (windowDownWhileUnlock ? 1 : 0) + (windowUpWhileFireOff ? 1 : 0) + (closeRearViewWhileLock ? 1 : 0));
    }

    /**
     * Flags left unset stay false and are written as 0; each setter returns the builder so calls
     * can be chained.
     */
    public static class Builder {

        private boolean windowUpWhileLock;
        private boolean windowDownWhileUnlock;
        private boolean windowUpWhileFireOff;
        private boolean closeRearViewWhileLock;

        public CAN_AT_WF build() {
            return new CAN_AT_WF(windowUpWhileLock, windowDownWhileUnlock, windowUpWhileFireOff, closeRearViewWhileLock);
        }

        public Builder setWindowUpWhileLock(boolean flag) {
            windowUpWhileLock = flag;
            return this;
        }

        public Builder setWindowDownWhileUnlock(boolean flag) {
            windowDownWhileUnlock = flag;
            return this;
        }

        // 熄火时关闭车窗
        public Builder setWindowUpWhileFireOff(boolean flag) {
            windowUpWhileFireOff = flag;
            return this;
        }

        // 锁车自动收起后视镜
        public Builder setCloseRearViewWhileLock(boolean flag) {
            closeRearViewWhileLock = flag;
            return this;
        }
    }
}
