package com.prirevan.gooddriver.obd.can;

/**
 * 品牌数据命令字典，字段与 DICT_DATA_COMMAND 相同
 */
public class DICT_BRAND_DATA_COMMAND extends DICT_DATA_COMMAND {
}
