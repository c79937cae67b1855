package com.prirevan.gooddriver.db;

/**
 * Base of the row models that a BaseTable reads and writes directly.
 */
public abstract class BaseTableModel {
}
