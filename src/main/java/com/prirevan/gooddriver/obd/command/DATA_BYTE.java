package com.prirevan.gooddriver.obd.command;

import java.nio.charset.StandardCharsets;

/**
 * byte
 */
public abstract class DATA_BYTE extends DATA_ALL {

    DATA_BYTE(byte[] bytes) {
        // The bytes become the command text through ISO-8859-1, one char per byte.
        super(new String(bytes, StandardCharsets.ISO_8859_1));
    }

    @Override
    public final String getCommand() {
        return super.getSetCommand();
    }

}
