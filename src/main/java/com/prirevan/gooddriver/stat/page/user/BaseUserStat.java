/*
 * Package-private base for user-page click stats; it only forwards the name and page value upward.
 */
package com.prirevan.gooddriver.stat.page.user;

import com.prirevan.gooddriver.stat.page.BaseClickStat;

/**
 * 用户页统计基类
 */
abstract class BaseUserStat extends BaseClickStat {

    BaseUserStat(String name, int page) {
        super(name, page);
    }

}
