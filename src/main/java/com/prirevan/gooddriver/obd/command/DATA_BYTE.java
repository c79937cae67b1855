package com.prirevan.gooddriver.obd.command;

/**
 * byte
 */
public abstract class DATA_BYTE extends DATA_ALL {

    DATA_BYTE(byte[] bytes) {
        // The bytes become the command text through the platform default charset.
        super(new String(bytes));
    }

    @Override
    public final String getCommand() {
        return super.getSetCommand();
    }

}
