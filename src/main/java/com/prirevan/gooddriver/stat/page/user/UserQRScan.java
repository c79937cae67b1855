/*
 * User-page scan click stat with page value 2 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 扫一扫
 */
public class UserQRScan extends BaseUserStat {

    public UserQRScan() {
        super("扫一扫", 2);
    }
}
