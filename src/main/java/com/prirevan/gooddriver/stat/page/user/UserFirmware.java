/*
 * User-page custom-function click stat with page value 6 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 定制功能
 */
public class UserFirmware extends BaseUserStat {

    public UserFirmware() {
        super("定制功能", 6);
    }

}
