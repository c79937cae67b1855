/*
 * Declares an empty public class named test, with no fields or methods.
 */
package com.prirevan.gooddriver.module.amap;

public class test
{
}
