/*
 * Reads trouble codes from an H1 device's answer: analyzeAT removes an echoed command, collects
 * each distinct code matching CODE in order, and keeps the list only when the answer has codes,
 * contains "NODTC" or passes isOK. isSupport reports whether a list was kept.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取H1设备扫描到的故障码（先发送 H1_AT_SCAN）
 * <p>
 * The device lists codes such as "P0133,U0158", or "NODTC" when there is none.
 */
public class H1_AT_RDTC extends H1_AT_ {

    /**
     * P, C, B or U, then a digit 0 to 3 and three hex digits, matched anywhere in the text, so
     * "P0133,U0158" yields both codes.
     */
    private static final Pattern CODE = Pattern.compile("[PCBU][0-3][0-9A-F]{3}");

    private List<String> mCodes = null;

    public H1_AT_RDTC() {
        this("RDTC");
    }

    H1_AT_RDTC(String command) {
        super(command);
    }

    @Override
    protected void analyzeAT(String formatResultString) {
        super.analyzeAT(formatResultString);
        mCodes = null;
        // A "?" or an error answer leaves mCodes null, so isSupport is false.
        if (formatResultString == null || formatResultString.contains("?") || isError(formatResultString)) return;
        String body = formatResultString.startsWith(getCommand()) ? formatResultString.substring(getCommand().length()) : formatResultString;
        List<String> codes = new ArrayList<>();
        Matcher matcher = CODE.matcher(body.toUpperCase());
        while (matcher.find()) {
            if (!codes.contains(matcher.group())) codes.add(matcher.group());
        }
        if (codes.isEmpty() && !body.contains("NODTC") && !isOK(body)) return;
        mCodes = codes;
    }

    @Override
    public boolean isSupport() {
        return mCodes != null;
    }

    /**
     * 故障码；不支持时为空列表
     */
    public List<String> getTroubleCodes() {
        return mCodes == null ? new ArrayList<String>() : mCodes;
    }
}
