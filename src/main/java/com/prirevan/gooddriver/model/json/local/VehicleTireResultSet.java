/*
 * Collects the latest readings for four tire positions and judges them through per-tire tire-state
 * and device-state codes, and through the pressure gap within the front pair (0, 1) and the rear
 * pair (2, 3) against a balance threshold. Instances come only from the nested Builder, which
 * checks each tire's own index against its slot and takes the threshold from the tire settings.
 * When no tire was ever set the array stays null, so counts are zero, checks are false and the
 * check time is null. The count, single-error and message methods all build on the same
 * per-position checks, so their answers agree.
 */
package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;

import java.util.Date;

/**
 * 胎压测试结果的结果集合
 */
public class VehicleTireResultSet {
    /**
     * Four slots indexed by position; a slot may stay null when no reading was supplied for it.
     */
    private VehicleLastTire[] mTire;
    /**
     * Largest allowed pressure difference within an axle pair; a value of zero or less turns the
     * balance check off.
     */
    private float balancePressure;

    public boolean isError() {
        // True if any tire or device state is non-zero, or if either axle pair is unbalanced.
        return getTireStateErrorCount() > 0 || isUnbalance() || getDeviceStateErrorCount() > 0;
    }

    /**
     * 判断对应位置是否有错误
     *
     * @param index 位置
     * @return 有错误则返回true 否则false
     */
    public boolean isError(int index) {
        VehicleLastTire lastTire = getLastTire(index);
        if (lastTire == null) {
            return false;
        }
        // A per-tire fault marks this position on its own, before the axle-pair check is
        // consulted.
        if (lastTire.getTireState() != 0 || lastTire.getDeviceState() != 0) {
            return true;
        }
        //前轮 后轮
        switch (index) {
            // Both tires of an unbalanced pair are flagged, so one pressure gap makes two
            // positions report an error.
            case 0:
            case 1:
                return isTopUnbalance();
            case 2:
            case 3:
                return isBottomUnbalance();
        }
        return false;
    }

    /**
     * @return 返回胎压error的个数
     */
    public int getErrorCount() {
        // Counts positions, not faults: an unbalanced front pair plus a tire-state fault on tire 2
        // gives 3.
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (isError(i)) {
                count++;
            }
        }
        return count;
    }

    public int getTireStateErrorCount() {
        if (!isInit()) {
            return 0;
        }
        int stateErrorCount = 0;
        // Null slots are skipped, so the result ranges from 0 to 4.
        for (VehicleLastTire lastTire : mTire) {
            if (lastTire == null) {
                continue;
            }
            if (lastTire.getTireState() != 0) {
                stateErrorCount++;
            }
        }
        return stateErrorCount;
    }

    public int getDeviceStateErrorCount() {
        if (!isInit()) {
            return 0;
        }
        int stateErrorCount = 0;
        for (VehicleLastTire lastTire : mTire) {
            if (lastTire == null) {
                continue;
            }
            if (lastTire.getDeviceState() != 0) {
                stateErrorCount++;
            }
        }
        return stateErrorCount;
    }

    public Date getCheckTime() {
        if (!isInit()) {
            return null;
        }
        // Keeps the latest non-null check date across all tires and stays null if no tire carries
        // one.
        Date checkDate = null;
        for (VehicleLastTire lastTire : mTire) {
            if (lastTire == null) {
                continue;
            }
            if (lastTire.getCheckDate() == null) {
                continue;
            }
            if (checkDate == null) {
                checkDate = lastTire.getCheckDate();
            } else if (checkDate.getTime() < lastTire.getCheckDate().getTime()) {
                checkDate = lastTire.getCheckDate();
            }
        }
        return checkDate;
    }

    private boolean isInit() {
        return mTire != null;
    }

    private VehicleTireResultSet() {
    }

    /**
     * Allocates the array lazily, so an instance built without tires keeps mTire null and counts
     * as uninitialised.
     */
    private void setLastTire(int index, VehicleLastTire lastTire) {
        TIRE_AT_T.checkIndex(index);
        if (mTire == null) {
            mTire = new VehicleLastTire[4];
        }
        mTire[index] = lastTire;
    }

    /**
     * @param index 0-3
     */
    public VehicleLastTire getLastTire(int index) {
        TIRE_AT_T.checkIndex(index);    //检查是否有越界问题 有越界则报错
        // Returns null both for an empty slot and when no tire was ever set.
        return isInit() ? mTire[index] : null;
    }

    public boolean isUnbalance() {
        return isTopUnbalance() || isBottomUnbalance();
    }

    /**
     * 判断前轮气压差
     *
     * @return true则代表有问题
     */
    public boolean isTopUnbalance() {
        return isUnbalance(getLastTire(0), getLastTire(1), balancePressure);
    }

    /**
     * 判断后轮气压差
     *
     * @return true则代表有问题
     */
    public boolean isBottomUnbalance() {
        return isUnbalance(getLastTire(2), getLastTire(3), balancePressure);
    }

    public boolean isUnbalance(int leftIndex, int rightIndex) {
        return isUnbalance(getLastTire(leftIndex), getLastTire(rightIndex), balancePressure);
    }

    /**
     * Every guard below returns false, so missing, erroneous or invalid readings never count as
     * unbalance. E.g. threshold 30 with pressures 250 and 215: |250 - 215| = 35 > 30, so true; a
     * gap of exactly 30 gives false.
     */
    private static boolean isUnbalance(VehicleLastTire tireLeft, VehicleLastTire tireRight, float balancePressure) {
        if (balancePressure <= 0) {
            return false;
        }//判断平衡气压需设大于0 故等于或小于0都返回false
        if (tireLeft == null || tireRight == null) {
            return false;
        }//有一个为null 都返回false
        if (tireLeft.isErrorData() || tireRight.isErrorData()) {
            return false;
        }
        if (tireLeft.isInvalidData() || tireRight.isInvalidData()) {
            return false;
        }
        return Math.abs(tireLeft.getPressure() - tireRight.getPressure()) > balancePressure;
    }

    /**
     * 在只有一个状态错误的时候调用
     */
    public VehicleLastTire getTireStateErrorIndexWhileHasOneTireStateError() {
        // Scans positions 0 to 3 and returns the first tire with a non-zero tire state, so with
        // several such tires only the lowest index comes back; with none it throws.
        for (int i = 0; i < 4; i++) {
            VehicleLastTire tire = getLastTire(i);
            if (tire == null) {
                continue;
            }
            if (tire.getTireState() != 0) {
                return tire;
            }
        }
        throw new RuntimeException("call this method while getTireStateErrorCount()==1");
    }

    /**
     * 在只有一个状态错误的时候调用
     */
    public VehicleLastTire getDeviceStateErrorIndexWhileHasOneDeviceStateError() {
        // Same scan as the tire-state variant, but over device state.
        for (int i = 0; i < 4; i++) {
            VehicleLastTire tire = getLastTire(i);
            if (tire == null) {
                continue;
            }
            if (tire.getDeviceState() != 0) {
                return tire;
            }
        }
        throw new RuntimeException("call this method while getDeviceStateErrorCount()==1");
    }

    public VehicleLastTire getSingleErrorIndex() {
        // Returns the tire only when exactly one position reports an error; no error or a second
        // one gives null. Because an unbalanced pair always flags both of its tires, a lone error
        // can come only from a tire or device state.
        int leftUnbalanceIndex = -1;
        for (int i = 0; i < 4; i++) {
            if (isError(i)) {
                if (leftUnbalanceIndex == -1) {
                    leftUnbalanceIndex = i;
                } else {
                    return null;
                }
            }
        }
        return leftUnbalanceIndex != -1 ? getLastTire(leftUnbalanceIndex) : null;
    }

    public String getResultMessageSimple() {
        // Priority: a tire-state fault first, then unbalance, then the device-state text, which is
        // null when every device state is zero.
        if (getTireStateErrorCount() > 0) {
            return "异常";
        } else if (isUnbalance()) {
            return "不平衡";
        } else {
            return getDeviceStateErrorMessageSimple();
        }
    }

    public String getDeviceStateErrorMessageSimple() {
        switch (getDeviceState()) {
            case -1:
                return "数据失效";
            case -2:
                return "电量耗尽";
            case -3:
                return "电量低";
            default:
                return null;
        }
    }

    public int getDeviceState() {
        if (!isInit()) {
            return 0;
        }
        // E.g. states -3, 0, -1: -3 is taken first, then -1 > -3 replaces it, giving -1 and the
        // message 数据失效.
        int deviceState = 0;
        for (VehicleLastTire lastTire : mTire) {
            if (lastTire == null) {
                continue;
            }
            int lastTireDeviceState = lastTire.getDeviceState();
            /*
            -1表示数据失效
            -2表示电量耗尽
            -3表示电量低
             */
            //第一个非0值直接选择，之后和其他非0值比较，选择其中大的值。
            if (lastTireDeviceState != 0 && (deviceState == 0 || lastTireDeviceState > deviceState)) {
                deviceState = lastTireDeviceState;
            }
        }
        return deviceState;
    }

    /**
     * Gathers tires and the threshold; each build call creates a new result from the current
     * values.
     */
    public static class Builder {

        private VehicleLastTire[] tires;

        private float balancePressure;

        public Builder setLastTire(int index, VehicleLastTire lastTire) {
            TIRE_AT_T.checkIndex(index);    //检查是否有越界问题 有越界则报错
            // Rejects a tire whose own index differs from its slot; null is allowed and clears the
            // slot.
            if (lastTire != null && lastTire.getIndex() != index) {
                throw new IllegalArgumentException("tire.getIndex() != index");
            }
            if (tires == null) {
                tires = new VehicleLastTire[4];
            }
            tires[index] = lastTire;
            return this;
        }

        private Builder setBalancePressure(float balancePressure) {
            this.balancePressure = balancePressure;
            return this;
        }

        public Builder setParams(UVS_TIRE commonSet) {
            // commonSet must not be null; only its balance pressure is taken.
            return setBalancePressure(commonSet.getBalancePressure());
        }

        public VehicleTireResultSet build() {
            // Copies every slot, nulls included; if setLastTire was never called, the result holds
            // no array at all.
            VehicleTireResultSet result = new VehicleTireResultSet();
            if (tires != null) {
                for (int i = 0; i < tires.length; i++) {
                    result.setLastTire(i, tires[i]);
                }
            }
            result.balancePressure = balancePressure;
            return result;
        }
    }
}
