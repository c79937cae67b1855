/*
 * Base for all click statistics: it passes the name and page value up to the stat action and marks
 * the stat type as 1.
 */
package com.prirevan.gooddriver.stat.page;

import com.prirevan.gooddriver.stat.BaseStatAction;

/**
 * 点击事件
 */
public abstract class BaseClickStat extends BaseStatAction {

    public BaseClickStat(String name, int page) {
        super(name, page);
        setStatType(1);
    }

}
