/*
 * Keeps the gauge text sizes for numbers and titles, and derives a base text size as width over
 * 200, so a width of 400 gives 2.
 */
package com.prirevan.gooddriver.ui_;

/**
 * 汽车仪表文字配置类
 */
public class TextConfigUtil
{
    private static final float TEXT_SIZE_SCALE = 1.0f;

    public static final int VALUE_TEXT_SIZE = 50;//仪表中数字textSize
    public static final int TITLE_TEXT_SIZE = 20;//仪表中文字textSize

    public static float getBaseTextSize(float width)
    {
        return width / 200.0f * TEXT_SIZE_SCALE;
    }
}
