/*
 * User-page ranking click stat with page value 7 and no label.
 */
package com.prirevan.gooddriver.stat.page.user;

/**
 * 排行榜
 */
public class UserRank extends BaseUserStat {

    public UserRank() {
        super("排行榜", 7);
    }

}
