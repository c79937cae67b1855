/*
 * Base for OBD service commands, with constants for service numbers 1 to A. The package-private
 * constructor passes type and sub-type to DATA_BUS_OBD, so only classes in this package can extend
 * it.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * OBD模块抽象类
 * 
 *
 */
public abstract class OBD_MODE extends DATA_BUS_OBD
{
    /** 模式1 用于监控数据 */
    public static final int TYPE_MODE1 = 0x01;

    /** 冻结数据 */
    public static final int TYPE_MODE2 = 0x02;

    /** 异常代码 */
    public static final int TYPE_MODE3 = 0x03;

    /** 清除代码 */
    public static final int TYPE_MODE4 = 0x04;

    public static final int TYPE_MODE5 = 0x05;

    public static final int TYPE_MODE6 = 0x06;

    public static final int TYPE_MODE7 = 0x07;

    /** 控制动作 */
    public static final int TYPE_MODE8 = 0x08;

    /** 请求数据 */
    public static final int TYPE_MODE9 = 0x09;

    public static final int TYPE_MODEA = 0x0A;

    /**
     * The type is one of the TYPE_MODE values, and the sub-type selects the item within that
     * service.
     */
    OBD_MODE(int type, int subType)
    {
	super(type, subType);
    }
}
