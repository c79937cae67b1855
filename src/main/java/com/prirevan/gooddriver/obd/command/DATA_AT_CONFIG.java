/*
 * Wraps an AT command given by the caller; its sample reply is OK, and it reports support for any
 * reply.
 */
package com.prirevan.gooddriver.obd.command;

// 部分配置类指令是否支持无法判断，只要不报错就是支持
public class DATA_AT_CONFIG extends DATA_AT {

    public DATA_AT_CONFIG(String command) {
        super(command);
    }

    @Override
    public final String getResultStringSample() {
        return RESULT_OK;
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
