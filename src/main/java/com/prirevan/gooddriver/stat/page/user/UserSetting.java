/*
 * User-page settings click stat with page value 8 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 设置
 */
public class UserSetting extends BaseUserStat {

    public UserSetting() {
        super("设置", 8);
    }

}
