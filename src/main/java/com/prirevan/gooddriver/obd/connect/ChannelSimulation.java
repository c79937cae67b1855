/*
 * Answers commands without any device by producing sample replies. OBD bus commands get values
 * that climb per call or are random within fixed ranges, remembered per command type in a
 * SparseIntArray. Tire commands get random pressure and temperature, and other AT and CAN commands
 * get their own sample text. setOffDelayTime can make OBD commands answer "NODATA\r\n>" after a
 * set time, and release() forgets the remembered values.
 */
package com.prirevan.gooddriver.obd.connect;

import android.os.SystemClock;
import android.util.SparseIntArray;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_AT;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;

/**
 * 模拟通道
 *
 */
public class ChannelSimulation extends Channel {

    private SparseIntArray mArray = new SparseIntArray();

    private long offAtTime = 0;

    /**
     * 创建
     */
    ChannelSimulation(DeviceConnect deviceConnect) {
        super(deviceConnect);
    }

    public void setOffDelayTime(long delayTime) {
        if (delayTime < 0) {
            offAtTime = 0;
        } else {
            // The cutoff is stored as an absolute elapsedRealtime time, and a negative delay
            // clears it. A delay of 0 makes OBD commands answer NODATA from the next millisecond
            // on, since the check is strictly greater-than.
            offAtTime = SystemClock.elapsedRealtime() + delayTime;
        }
    }

    @Override
    public void sendCommand(DATA_ALL data_ALL) {
        try {
            Thread.sleep(40);// 模拟命令发送时间
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // Sending never throws here: a 40 ms pause, then the same reply readResult gives.
        data_ALL.setResultString(readResult(data_ALL));
    }

    @Override
    public String readResult(DATA_ALL data_ALL) {
        if (data_ALL instanceof DATA_BUS_OBD) {
            if (offAtTime > 0 && SystemClock.elapsedRealtime() > offAtTime) {
                return "NODATA\r\n>";
            }
            return getResultString((DATA_BUS_OBD) data_ALL);
        } else if (data_ALL instanceof DATA_AT) {
            // The tire check sits inside the DATA_AT branch, so it applies only to tire commands
            // that are also DATA_AT. Commands matching no branch get null.
            if (data_ALL instanceof TIRE_AT_T) {
                return getTireResult((TIRE_AT_T) data_ALL);
            }
            return ((DATA_AT) data_ALL).getResultStringSample();
        } else if (data_ALL instanceof DATA_BUS_CAN) {
            return ((DATA_BUS_CAN) data_ALL).getResultStringSample();
        }
        return null;
    }

    @Override
    public void release() {
        mArray.clear();
    }

    // 按命令类型生成递增或随机的模拟值，并记录上一次的值
    private String getResultString(DATA_BUS_OBD dataBusOBD) {
        int cmdType = dataBusOBD.getType();

        // SparseIntArray.get returns 0 for a type never seen, so 0 is the starting state of every
        // sequence.
        int value = mArray.get(cmdType);

        switch (cmdType) {
            case 3:
            case 7:
            case 257:
                // 交替返回支持与不支持
                if (value == 0) {
                    mArray.put(cmdType, -1);
                } else {
                    if (value == -1)
                        value = 0;
                    mArray.put(cmdType, 1);
                }
                return dataBusOBD.getResultStringSample(value);
            case 256:
                value = 0;
                break;
            case 261:
                // Rises 25, 30, ..., 90. The next step, 95, becomes a random 80 to 89, and
                // climbing in fives resumes from there.
                if (value == 0) {
                    value = 25;
                } else {
                    value += 5;
                }
                if (value > 90) {
                    value = (int) (Math.random() * 10) + 80;
                }
                break;
            case 268:
                // Climbs in steps of 100 to 2400. After that every call stores a random 2400 to
                // 2499, since adding 100 always passes the cap.
                value += 100;
                if (value > 2400) {
                    value = (int) (Math.random() * 100) + 2400;
                }
                break;
            case 269:
                value += 2;
                if (value > 40) {
                    value = (int) (Math.random() * 10) + 40;
                }
                break;
            case 270:
                // A random value from -20 to 19, independent of the stored one.
                value = (int) (Math.random() * 40) - 20;
                break;
            case 271:
            case 326:
                // Runs 30, 31, ..., 40, then a random 30 to 39, and counts up again from there.
                if (value == 0) {
                    value = 30;
                } else {
                    value++;
                }
                if (value > 40) {
                    value = (int) (Math.random() * 10) + 30;
                }
                break;
            case 272:
                value += 2;
                if (value > 10) {
                    value = (int) (Math.random() * 10) + 10;
                }
                break;
            case 273:
                value += 2;
                if (value > 12) {
                    value = (int) (Math.random() * 10) + 12;
                }
                break;
            case 303:
                value = (int) (Math.random() * 2) + 78;
                break;
            case 322:
                value = (int) (Math.random() * 4) + 11;
                break;
            case 329:
                value += 5;
                if (value > 20) {
                    value = (int) (Math.random() * 10) + 20;
                }
                break;
            default:
                break;
        }
        // The default case stores the value back unchanged, so other types keep reporting 0.
        mArray.put(cmdType, value);

        return dataBusOBD.getResultStringSample(value);
    }

    private static int getTirePressure() {
        // Truncation of 32.5 plus up to 6 gives 32 to 38; the temperature below gives 54 or 55.
        return (int) (32.5d + Math.random() * 6);
    }

    private static int getTireTemperature() {
        return (int) (54d + Math.random() * 2);
    }

    private static String getTireResult(TIRE_AT_T tire_AT) {
        int index = tire_AT.getIndex();
        // Only indexes 0 to 3 get a reading; any other index yields null.
        if (index == 0 || index == 1 || index == 2 || index == 3) {
            return tire_AT.getSimulationResultString(getTirePressure(), getTireTemperature());
        }
        return null;
    }
}
