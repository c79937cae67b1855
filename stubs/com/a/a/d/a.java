// Replacement (own code) for the obfuscated BLE library's error com.a.a.d.a: a code and a
// description of a failed scan, connection, notify or write.
package com.a.a.d;

public class a {

    public static final int ERROR_TIMEOUT = 100;
    public static final int ERROR_GATT = 101;
    public static final int ERROR_OTHER = 102;
    public static final int ERROR_NOT_CONNECTED = 103;

    private final int code;
    private final String description;

    public a(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String b() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
