package com.prirevan.gooddriver.obd.acc;

/**
 * 判断刹车变道时使用的结构
 *
 */
class BrakeItem
{
    /**
     * 记录看到刹车信号时的车速
     */
    public double curAccl;
    /**
     * 记录看到刹车信号时的车状态 0降级，过程在降级，不能使用
     * 1稳定，不能使用（防止踩定速打轮，抖动不能使用） 2速度0档位0，加速度稳定，可以使用
     * 3速度0档位0，加速度不稳定，暂不能使用，看能不能识别转弯 4不能识别
     */
    public int VEHICLE_status_beginTimeSpan;
    /**
     * Holds the 0 to 4 codes listed in the comment above.
     */
    public int vehicle_status;
    public boolean isFollowCL;

    /**
     * 记录看到刹车信号时的加速度状态 0专心驾驶 1.跟踪 2.准备变道
     */
    public int acc_status_beginTimeSpan;
    /**
     * Holds the 0 to 2 codes listed in the comment above.
     */
    public int acc_status;

    // 当前车速下的最小can时间和天平值
    public double UV_MIN_TP;
    public double UV_MIN_APP;

    BrakeItem()
    {

    }
}
