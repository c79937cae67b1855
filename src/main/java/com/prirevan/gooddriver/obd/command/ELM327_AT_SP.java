/*
 * Builds ELM327 SP protocol-select commands and parses "ATSP" strings back into them; protocols 0
 * to F are valid, and equality compares only the protocol number.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ELM327_AT_SP extends ELM327_AT_COMMAND {

    public static final int MIN_PROTOCOL = 0x0;
    public static final int MAX_PROTOCOL = 0xf;

    public static final int SP0 = 0x0;
    public static final int SP1 = 0x1;
    public static final int SP2 = 0x2;
    public static final int SP3 = 0x3;
    public static final int SP4 = 0x4;
    public static final int SP5 = 0x5;
    public static final int SP6 = 0x6;
    public static final int SP7 = 0x7;
    public static final int SP8 = 0x8;
    public static final int SP9 = 0x9;
    public static final int SPA = 0xA;
    public static final int SPB = 0xB;
    public static final int SPC = 0xC;
    public static final int SPD = 0xD;
    public static final int SPE = 0xE;
    public static final int SPF = 0xF;

    private final int mProtocol;

    ELM327_AT_SP(int protocol) {
        // Radix 32 writes 0 to 9 as digits and 10 to 15 as A to F, e.g. 10 gives "SPA". The
        // constructor does not check the range; getProtocol(int) does.
        super("SP" + Integer.toString(protocol, 0x20).toUpperCase(Locale.US)); //0x20: 32进制
        this.mProtocol = protocol;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ELM327_AT_SP && ((ELM327_AT_SP) object).getProtocol() == getProtocol();
    }

    public int getProtocol() {
        return mProtocol;
    }

    /**
     * Returns a new list on every call.
     */
    public static List<ELM327_AT_SP> getObdProtocols() {//不含0，所以 1~9
        List<ELM327_AT_SP> protocols = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            protocols.add(new ELM327_AT_SP(i));
        }
        return protocols;
    }

    public static ELM327_AT_SP getProtocol(int protocol) {
        if (checkProtocol(protocol)) {
            return new ELM327_AT_SP(protocol);
        } else {
            return null;
        }
    }

    /**
     * Accepts forms like "ATSP6" or "at sp 6": when the length is not 5, spaces are removed and
     * letters upper-cased. A 5-character string is used as given, so "atsp6" fails the ATSP check.
     * null, any other form or an unparseable last character give null.
     */
    public static ELM327_AT_SP getProtocol(String protocolCommand) {
        String command = protocolCommand;
        if (command != null) {
            if (command.length() != 5) {//已经是5个长度就不再处理
                command = command.replace(" ", "").toUpperCase().trim();
            }
            if (command.length() != 5 || !command.startsWith("ATSP")) {
                return null;
            }
            try {
                // e.g. "ATSPA" gives protocol 10.
                int protocol = Integer.parseInt(command.substring(4, 5), 0x20); //按32进制解析指令的最后一位
                return new ELM327_AT_SP(protocol);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * True only when the numbers are equal and within MIN_PROTOCOL to MAX_PROTOCOL.
     */
    public static boolean isSameProtocol(int protocol1, int protocol2) {
        return protocol1 == protocol2 && checkProtocol(protocol1);
    }

    public static boolean isSameProtocol(ELM327_AT_SP protocol1, ELM327_AT_SP protocol2) {
        // Either argument being null gives false.
        return protocol1 != null && protocol2 != null && isSameProtocol(protocol1.getProtocol(), protocol2.getProtocol());
    }

    public static boolean checkProtocol(int protocol) {
        return protocol >= MIN_PROTOCOL && protocol <= MAX_PROTOCOL;
    }

}
