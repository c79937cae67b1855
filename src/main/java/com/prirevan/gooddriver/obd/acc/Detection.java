/*
 * Tracks sensor-health counters over a stream of samples fed one at a time through insertData.
 * Each call compares the sample with the previous one and counts repeats, timing gaps, off-range
 * acceleration magnitudes and large angular-rate spikes. On every 300th sample from the 600th on,
 * it checks the counters and returns the code of the first failed test; otherwise it returns 0.
 * insertData never resets its counters, so each check covers the whole stream so far.
 */
package com.prirevan.gooddriver.obd.acc;

class Detection
{

    public int[] grpstats = new int[4];
    public double previousSample[] = new double[6];
    public int dataCount = 0;
    public int diffDataCount = 0;
    public int preTimeSpan = 0;
    public boolean isSame = false;
    public int sameDataLength = 0;
    public int diffXYZCount = 0;
    public int ThreXYZCount = 0;

    public int graDataDiffCount = 0;
    public int jiaozhunDiffCount = 0;

    /**
     * 检测传感器数据是否有问题
     * 
     * @param accl_x
     * @param accl_y
     * @param accl_z
     * @param gyro_x
     * @param gyro_y
     * @param gyro_z
     * @param timeSpan
     * @return 0 正常，1 数据间隔或重复异常，2 陀螺仪数据异常，3 加速度数据异常
     */
    public int insertData(double accl_x, double accl_y, double accl_z,
            double gyro_x, double gyro_y, double gyro_z, int timeSpan)
    {

        dataCount++;
        if (dataCount > 1)
        {
            if (previousSample[0] == accl_x && previousSample[1] == accl_y && previousSample[2] == accl_z
                    && previousSample[3] == gyro_x && previousSample[4] == gyro_y
                    && previousSample[5] == gyro_z)
            {
                // The first repeat only sets isSame, and sameDataLength counts from the second, so
                // three equal samples in a row give 1.
                if (isSame)
                {
                    sameDataLength++;
                }
                isSame = true;
            }
            else
            {
                isSame = false;
                sameDataLength = 0;
                diffDataCount++;
            }
            // Bins the gap in steps of 200, modulo 4: a gap of 650 gives 3 and 900 gives 0; a gap
            // of -250 gives -1 and throws an index exception.
            int idx = (timeSpan - preTimeSpan) / 200 % 4;
            grpstats[idx]++;
        }
        // 判断加速度数据是否正确
        if (Math.abs(accl_x * accl_x + accl_y * accl_y + accl_z
                * accl_z - 1) > 1.05)
        {
            graDataDiffCount++;
        }
        // 陀螺仪数据首先判断z轴是否存在很大的突变
        if (Math.abs(gyro_z) > 60)
        {
            ThreXYZCount++;
            if (Math.abs(gyro_x) + Math.abs(gyro_y) > 100)
            {
                diffXYZCount++;
            }
        }

        previousSample[0] = accl_x;
        previousSample[1] = accl_y;
        previousSample[2] = accl_z;
        previousSample[3] = gyro_x;
        previousSample[4] = gyro_y;
        previousSample[5] = gyro_z;
        preTimeSpan = timeSpan;

        // First true at dataCount 600; the tests run in order, and the first one that fails
        // decides the code.
        if (dataCount > 300 && dataCount % 300 == 0)
        {

            // Measured against all samples so far; e.g. 61 hits at 600 give about 0.102, which
            // exceeds 0.1.
            if (1.0 * grpstats[3] / dataCount > 0.1)
            {
                return 1;
            }

            if (sameDataLength > 20)
            {
                return 1;
            }

            if (ThreXYZCount > 20 && 1.0 * diffXYZCount / ThreXYZCount > 0.5)
            {
                return 2;
            }

            if (graDataDiffCount > 10)
            {
                return 3;
            }

        }

        // Counted only when the periodic check above did not return early.
        if (Math.abs(Math.abs(accl_z) - 1) > 0.08)
        {
            jiaozhunDiffCount++;
        }

        return 0;

    }

}
