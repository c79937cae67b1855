/*
 * Declares an empty public class named test in the setting package, with no members.
 */
package com.prirevan.gooddriver.model.json.setting;

public class test {
}
