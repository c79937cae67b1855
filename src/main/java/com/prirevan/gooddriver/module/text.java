/*
 * Declares an empty public class named text, with no fields or methods.
 */
package com.prirevan.gooddriver.module;

public class text
{
}
