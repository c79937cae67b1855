/*
 * User-page personal-info click stat with page value 3 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 个人信息
 */
public class UserInfo extends BaseUserStat {

    public UserInfo() {
        super("个人信息", 3);
    }

}
