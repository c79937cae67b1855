/*
 * Package-private base for home-page click stats; it only forwards the name and page value upward.
 */
package com.prirevan.gooddriver.stat.page.index;

import com.prirevan.gooddriver.stat.page.BaseClickStat;

/**
 * 首页统计基类
 */
abstract class BaseIndexStat extends BaseClickStat {

    BaseIndexStat(String name, int page) {
        super(name, page);
    }

}
