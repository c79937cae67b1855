/*
 * User-page help click stat with page value 1 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 客服帮助
 */
public class UserHelp extends BaseUserStat {

    public UserHelp() {
        super("客服帮助", 1);
    }

}
