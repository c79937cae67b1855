/*
 * Lists failure causes, each with a numeric code, a short title and a user-facing message. Codes
 * are grouped by thousands: 0 for cancel, 1xxx for connecting, 2xxx for vehicle state, 3xxx for
 * channel I/O, and 4xxx for speed checks, upgrades and tire learning. The static helpers accept
 * null and fall back to -1 or a fixed unknown-error text, so callers can pass a possibly absent
 * error straight through.
 */
package com.prirevan.gooddriver.obd.connect;

/**
 * 连接错误
 */
public enum ConnectError {
    /**
     * Code 0 marks cancellation. DeviceConnect.connect does not report this value as a connect
     * failure.
     */
    CanceledException(0, "已取消", "操作已取消"),
    ConnectFailed(1001, "连接失败", "连接优驾盒子失败，请确认盒子已插好并靠近手机"),
    ConnectPermissionDenied(1002, "连接失败", "没有蓝牙权限，请在设置中允许使用蓝牙"),
    ConnectBluetoothOff(1003, "连接失败", "蓝牙已关闭，请打开蓝牙后重试"),
    ConnectBluetoothError(1004, "连接失败", "手机蓝牙出错，请重启蓝牙后重试"),
    ConnectFailedNormal(1005, "连接失败", "没有找到优驾盒子，请确认盒子已通电"),
    ConnectServiceFailed(1006, "连接失败", "盒子服务连接失败，请重试"),
    ConnectScanFailed(1007, "搜索失败", "没有搜索到优驾盒子，请确认盒子已通电并靠近手机"),
    ConnectBLENoSupport(1008, "连接失败", "手机不支持该盒子的连接方式"),
    ConnectCannotOpenBluetooth(1009, "连接失败", "无法打开蓝牙，请手动打开蓝牙后重试"),
    VehicleVoltageLow(2001, "电压过低", "车辆电瓶电压过低，请启动车辆后再连接"),
    VehicleOff(2002, "车辆未点火", "没有读取到车辆数据，请点火后重试"),
    VehicleRPMZero(2003, "发动机未启动", "发动机转速为0，请启动发动机后重试"),
    VehicleNoSupport(2004, "车辆不支持", "没有读取到车辆支持的协议"),
    ChannelIOException(3001, "通讯中断", "与盒子的通讯中断，请重新连接"),
    ChannelTimeOutException(3002, "通讯超时", "盒子响应超时，请重新连接"),
    ChannelDataFormatException(3003, "数据错误", "盒子返回的数据格式错误"),
    ChannelFailedException(3004, "通讯失败", "与盒子的通讯失败"),
    CheckVSSNOZero(4001, "车速不为0", "请停车后再进行检测"),
    BootSafeException(4002, "升级失败", "盒子安全校验失败，无法升级"),
    BootDataException(4003, "升级失败", "升级数据错误，请重试"),
    TireLearnFailed(4004, "学习失败", "胎压传感器学习失败，请重试");

    private final int mErrorCode;
    private final String mTitle;
    private final String mMessage;

    ConnectError(int errorCode, String title, String message) {
        mErrorCode = errorCode;
        mTitle = title;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * null 返回 -1
     */
    public static int getErrorCode(ConnectError connectError) {
        // Lets callers log or compare codes without a null check. For example, getErrorCode(null)
        // gives -1 and getErrorCode(ConnectFailed) gives 1001.
        return connectError == null ? -1 : connectError.mErrorCode;
    }

    public static String getMessage(ConnectError connectError) {
        // For null, getMessage and getErrorTitle return the same fixed text.
        return connectError == null ? "未知错误" : connectError.mMessage;
    }

    public static String getErrorTitle(ConnectError connectError) {
        return connectError == null ? "未知错误" : connectError.mTitle;
    }
}
