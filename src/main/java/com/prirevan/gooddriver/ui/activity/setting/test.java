/*
 * Declares an empty public class in the settings package.
 */
package com.prirevan.gooddriver.ui.activity.setting;

public class test {
}
