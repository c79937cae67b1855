/*
 * Asset path constants; PaintUtils loads its typeface from the one shown.
 */
package com.prirevan.gooddriver.ui_;

public class PathConfig {
    /**
     * 数值字体
     */
    public static final String ASSETS_FRONT_PATH_NUMBER = "fonts/number.ttf";
}
