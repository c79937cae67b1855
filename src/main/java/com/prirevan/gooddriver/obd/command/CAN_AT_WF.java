package com.prirevan.gooddriver.obd.command;

/**
 * 写控制标志
 */
public class CAN_AT_WF extends CAN_AT_COMMAND {

    private CAN_AT_WF(boolean xWindowUpWhileLock, boolean yWindowDownWhileUnlock, boolean zWindowUpWhileFireOff, boolean jCloseRearViewWhileLock) {
        // Digit order matches the positions CAN_AT_CF reads. For example, only
        // window-up-while-lock gives "ATWF1000".
        super("WF" + (xWindowUpWhileLock ? 1 : 0) + (yWindowDownWhileUnlock ? 1 : 0) + (zWindowUpWhileFireOff ? 1 : 0) + (jCloseRearViewWhileLock ? 1 : 0));
    }

    /**
     * Flags left unset default to false, which writes 0.
     */
    public static class Builder {

        private boolean flag0;
        private boolean flag1;
        private boolean flag2;
        private boolean flag3;

        public CAN_AT_WF build() {
            return new CAN_AT_WF(flag0, flag1, flag2, flag3);
        }

        public Builder setWindowUpWhileLock(boolean flag) {
            flag0 = flag;
            return this;
        }

        public Builder setWindowDownWhileUnlock(boolean flag) {
            flag1 = flag;
            return this;
        }

        // 熄火时关闭车窗
        public Builder setWindowUpWhileFireOff(boolean flag) {
            flag2 = flag;
            return this;
        }

        // 锁车自动收起后视镜
        public Builder setCloseRearViewWhileLock(boolean flag) {
            flag3 = flag;
            return this;
        }
    }
}
