/*
 * Declares an empty public class named test with no members.
 */
package com.prirevan.gooddriver.sqlite.csp;

public class test {
}
