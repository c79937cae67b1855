/*
 * Package-private base for the event stats, which sets the page index to 0 so that factories
 * supply only a name.
 */
package com.prirevan.gooddriver.stat.event;

import com.prirevan.gooddriver.stat.BaseStatAction;

abstract class BaseEventStat extends BaseStatAction {

    BaseEventStat(String name) {
        super(name, 0);
    }
}
