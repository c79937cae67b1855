/*
 * Holds tunable thresholds for lane-change and turn recognition. The constructor fills three speed
 * bands with their z angular-rate limits and stores the two per-vehicle values. It then calls
 * changeConfig(1), which sets seven lane-change thresholds to their basic_ counterparts times one
 * coefficient. All other fields keep their declared defaults.
 */
package com.prirevan.gooddriver.obd.acc;

public class CL_RecogConfig
{
    public double USER_VEHICLE_UV_MIN_TP;
    public double USER_VEHICLE_UV_MIN_APP;

    // 变道使用
    public double basic_maxGyroValThre = 2.0;
    public double basic_gyroZThre = 1.0;
    public double basic_sumValThre = 200;
    public double basic_preDrivingSumValThre = 2000;
    public double basic_isCLDriving_1 = 4000;
    public double basic_isCLDriving_2 = 3000;
    public double basic_isCLDriving_3 = 12000;


    /**
     * Working values; changeConfig(1) in the constructor overwrites these initializers with the
     * same numbers.
     */
    public double maxGyroValThre = 2.0;
    public double gyroZThre = 1.0;
    public double sumValThre = 200;
    public double brakeItem_limitTimeLength = 5000;
    public double f_b_DrivingTimeLength = 5000;
    public double angleChangeThre = 40;
    public int valCountThre = 13;
    public double wheel_maxGyroValThre = 15.0;

    public double p_c_D_sumValThre = 12000;
    public double p_c_S_sumValThre = 20000;
    public int minSumValCountThre = 5;
    public double minSpeedThre = 5;

    public double preDrivingSumValThre = 2000;
    public double isCLDriving_1 = 4000;
    public double isCLDriving_2 = 3000;
    public double isCLDriving_3 = 12000;


    // 转弯使用
    public double turnMinSpeedThre = 5;
    public double turnMinValCount = 2;
    public double betPreTurnDistThre = 50;


    public double turnGyroMinSumVal = 6000;
    public double turnMaxGyroVal = 15;
    public double turnMinLRAngleThre = 5;

    public double turn_angleChange_minThre = 25;
    public double turn_maxGyroVal_minThre = 20;
    public double turn_sumVal_minThre = 20000;

    public double con_speed_minThre = 28;
    public double con_time_maxThre = 1500;

    public double sLine_speed_minThre = 28;
    public double sLine_time_maxThre = 4000;


    /**
     * Parallel arrays read by the same index: speeds 80, 60 and 40 pair with limits 4, 5 and 6.
     */
    public double speedThres[] = new double[3];
    public double maxGyroZThres[] = new double[3];

    public CL_RecogConfig(double uv_min_APP, double uv_min_TP)
    {
        speedThres[0] = 80;
        maxGyroZThres[0] = 4;
        speedThres[1] = 60;
        maxGyroZThres[1] = 5;
        speedThres[2] = 40;
        maxGyroZThres[2] = 6;
        USER_VEHICLE_UV_MIN_APP = uv_min_APP;
        USER_VEHICLE_UV_MIN_TP = uv_min_TP;
        changeConfig(1);

    }

    public void changeConfig(double S_coffient)
    {

        // Each value is derived from its basic_ field, not its current value, so calls don't
        // compound: changeConfig(2) then changeConfig(1) restores the defaults, and 1.5 makes
        // sumValThre 300.
        maxGyroValThre = basic_maxGyroValThre * S_coffient;
        gyroZThre = basic_gyroZThre * S_coffient;
        sumValThre = basic_sumValThre * S_coffient;
        preDrivingSumValThre = basic_preDrivingSumValThre * S_coffient;
        isCLDriving_1 = basic_isCLDriving_1 * S_coffient;
        isCLDriving_2 = basic_isCLDriving_2 * S_coffient;
        isCLDriving_3 = basic_isCLDriving_3 * S_coffient;

    }


}
