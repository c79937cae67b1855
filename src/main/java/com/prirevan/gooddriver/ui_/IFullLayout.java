package com.prirevan.gooddriver.ui_;

/**
 * 全屏
 */
public interface IFullLayout {
}
