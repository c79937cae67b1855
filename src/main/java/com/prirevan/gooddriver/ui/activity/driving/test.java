/*
 * Declares an empty public class with no members in the driving activity package.
 */
package com.prirevan.gooddriver.ui.activity.driving;

public class test {

}
