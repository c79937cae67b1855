/*
 * Holds the card's screen state and vehicle figures, turns them into a compact JSON string and
 * broadcasts it under ACTION_DATA_UPDATE_FROM_GOODDRIVER. The outer object carries the state and,
 * in login or driving state only, a nested VehicleData, which in turn holds a list of TireData.
 * The vehicle part is stored under D as a string and parsed back from a string. Negative numbers
 * mean not known: VehicleData leaves negative time, mileage, fuel and left mileage out of its
 * JSON, while TireData writes every field. The setters return the object so callers can chain them
 * before notifyCardDataSetChanged.
 */
package com.prirevan.gooddriver.module.rearview.share;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.util.FormatUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车数据
 * <p>
 * 用于给卡片发送数据
 * <br>
 * 对于外部来说，除了类似{@linkplain VehicleData}、{@linkplain TireData}这种结构类需要外部实现设定外，其余请使用{@linkplain HebuCardHandler}来代用此类，实现功能。
 */
class HebuCardData extends BaseJson {

    private static final boolean DEBUG = false;

    /**
     * Action and extra key of the broadcast; a receiver needs both to read the JSON.
     */
    private static final String ACTION_DATA_UPDATE_FROM_GOODDRIVER = "com.prirevan.gooddriver.action.DATA_UPDATE";
    private static final String EXTRA_DATA = "com.prirevan.gooddriver.extra.DATA_UPDATE";

    /**
     * Which card screen the data is for; only LOGIN and DRIVING carry vehicle data.
     */
    static final int STATE_LOGOUT = 0;
    static final int STATE_LOGIN = 1;
    static final int STATE_DRIVING = 2;
    // 当前数据所展示的界面
    private int state = STATE_LOGOUT;

    private VehicleData vehicleData;

    /**
     * Serialises the current data and broadcasts it at once; nothing tracks changes, so each call
     * sends the full snapshot.
     */
    void notifyCardDataSetChanged(Context _context) {
        String mDataJson = toJson();
        _notifyCardDataSetChanged(_context, mDataJson);
    }

    /* ***********************************************************************************************
     *
     * protected
     *
     * ***********************************************************************************************/
    private void _notifyCardDataSetChanged(Context _context, String _dataJson) {
        // No target package is set, so every receiver registered for this action gets the data.
        Intent mIntent = new Intent(ACTION_DATA_UPDATE_FROM_GOODDRIVER);
        mIntent.putExtra(EXTRA_DATA, _dataJson);
        _context.sendBroadcast(mIntent);
    }

    @Override
    protected void fromJson(JSONObject _object) {
        // A missing S keeps the current state as the fallback. In logout state the old vehicleData
        // is left in place, but toJson does not write it.
        state = getInt(_object, "S", state);
        // 目前卡片暂时只用到登录＆驾驶状态信息
        // 即便STATE_LOGIN==state，也在重置VehicleData
        if (state == STATE_LOGIN || state == STATE_DRIVING) {
            vehicleData = VehicleData.parseObject(getString(_object, "D"), VehicleData.class);
        }
    }

    @Override
    protected void toJson(JSONObject _object) {
        // Only S is written in logout state; in the other two states D is added only when vehicle
        // data exists. A JSONException is printed and the partly filled object is kept.
        try {
            _object.put("S", state);
            if (state == STATE_LOGIN || state == STATE_DRIVING) {
                if (vehicleData != null) _object.put("D", vehicleData.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* ***********************************************************************************************
     *
     * protected - SET
     *
     * ***********************************************************************************************/
    HebuCardData setState(int state) {
        this.state = state;
        return this;
    }

    void setVehicleData(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    /* ***********************************************************************************************
     *
     * public - GET
     *
     * ***********************************************************************************************/
    public int getState() {
        return state;
    }

    /* ***********************************************************************************************
     *
     * protected - GET
     *
     * ***********************************************************************************************/
    VehicleData getVehicleData() {
        return vehicleData;
    }

    /**
     * 汽车数据
     */
    public static class VehicleData extends BaseJson {

        /**
         * Diagnosis result: ERROR when trouble codes were found, UNKNOWN until set.
         */
        static final int VEHICLE_STATE_NORMAL = 0;
        static final int VEHICLE_STATE_ERROR = 1;
        static final int VEHICLE_STATE_UNKNOWN = -1;

        // 诊断状态
        private int state = VEHICLE_STATE_UNKNOWN;
        // 驾驶时长
        private int time = -1;
        // 行驶里程
        private int mileage = -1;
        // 油耗
        private float fuel = -1;
        // 剩余公里
        private int leftMileage = -1;

        /**
         * Null means no tire data, and Ts is then left out of the JSON.
         */
        private List<TireData> tireDataList = null;

        /**
         * CLEAR驾驶数据
         */
        VehicleData clearDrivingData() {
            // Sets the four driving figures to -1 so toJson omits them; the state and the tire
            // list are not touched.
            time = -1;
            mileage = -1;
            fuel = -1;
            leftMileage = -1;
            return this;
        }

        /**
         * 初始化驾驶数据
         */
        VehicleData initDrivingData() {
            // Zeros for time, mileage and fuel so the card shows them from the start of a drive;
            // left mileage stays -1 until a real reading arrives.
            time = 0;
            mileage = 0;
            fuel = 0;
            leftMileage = -1;
            return this;
        }

        /* ***********************************************************************************************
         *
         * protected
         *
         * ***********************************************************************************************/
        @Override
        protected void fromJson(JSONObject _object) {
            // Each number falls back to its current value when its key is missing; the tire list
            // is replaced by whatever parseList makes of the Ts string.
            state = getInt(_object, "S", state);
            time = getInt(_object, "T", time);
            mileage = getInt(_object, "M", mileage);
            fuel = getFloat(_object, "F", fuel);
            leftMileage = getInt(_object, "LM", leftMileage);
            String mTiresJson = getString(_object, "Ts");
            tireDataList = parseList(mTiresJson, TireData.class);
        }

        @Override
        protected void toJson(JSONObject _object) {
            try {
                // S is always written, even as -1. Example: after initDrivingData with state 0 the
                // object holds S=0, T=0, M=0 and F, with LM left out.
                _object.put("S", state);
                if (time >= 0) _object.put("T", time);
                if (mileage >= 0) _object.put("M", mileage);
                // Fuel is written as the result of FormatUtils.formatN2, not as the raw float.
                if (fuel >= 0) _object.put("F", FormatUtils.formatN2(fuel));
                if (leftMileage >= 0) _object.put("LM", leftMileage);
                if (tireDataList != null) _object.put("Ts", toJsonArray(tireDataList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /* ***********************************************************************************************
         *
         * protected - SET
         *
         * ***********************************************************************************************/
        VehicleData setState(int state) {
            this.state = state;
            return this;
        }

        VehicleData setTime(int time) {
            this.time = time;
            return this;
        }

        VehicleData setMileage(int mileage) {
            this.mileage = mileage;
            return this;
        }

        VehicleData setFuel(float fuel) {
            this.fuel = fuel;
            return this;
        }

        VehicleData setLeftMileage(int leftMileage) {
            this.leftMileage = leftMileage;
            return this;
        }

        VehicleData setTireDataList(List<TireData> tireDataList) {
            this.tireDataList = tireDataList;
            return this;
        }

        /* ***********************************************************************************************
         *
         * protected - GET
         *
         * ***********************************************************************************************/
        List<TireData> getTireDataList() {
            return tireDataList;
        }

        public static class TireData extends BaseJson {
            /**
             * Tire state: ERROR when the result set flags the tire, NORMAL otherwise, UNKNOWN when
             * no reading exists.
             */
            static final int TIRE_STATE_NORMAL = 0;
            static final int TIRE_STATE_ERROR = 1;
            static final int TIRE_STATE_UNKNOWN = -1;

            public TireData() {
            }

            /**
             * Creates the slot for one tire position; HebuCardHandler uses 0 to 3.
             */
            TireData(int index) {
                this.setIndex(index);
            }

            // 胎号
            private int index = -1;
            // 胎压
            private float pressure = -1;
            // 胎温
            private float temp = -1;
            // 状态
            private int state = TIRE_STATE_UNKNOWN;
            // 单位
            private int unit = 0;

            /* ***********************************************************************************************
             *
             * protected
             *
             * ***********************************************************************************************/
            @Override
            protected void fromJson(JSONObject _object) {
                // Reads the same keys toJson writes; absent keys keep the current values.
                index = getInt(_object, "I", index);
                pressure = getFloat(_object, "P", pressure);
                state = getInt(_object, "S", state);
                unit = getInt(_object, "U", unit);
                temp = getFloat(_object, "T", temp);
            }

            @Override
            protected void toJson(JSONObject _object) {
                try {
                    // Every field is written, so an unknown reading appears as -1 instead of being
                    // left out.
                    _object.put("I", index);
                    _object.put("P", pressure);
                    _object.put("S", state);
                    _object.put("U", unit);
                    _object.put("T", temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /* ***********************************************************************************************
             *
             * protected - SET
             *
             * ***********************************************************************************************/
            TireData setIndex(int index) {
                this.index = index;
                return this;
            }

            TireData setPressure(float pressure) {
                this.pressure = pressure;
                return this;
            }

            TireData setState(int state) {
                this.state = state;
                return this;
            }

            TireData setTemp(float temp) {
                this.temp = temp;
                return this;
            }

            /* ***********************************************************************************************
             *
             * protected - GET
             *
             * ***********************************************************************************************/
            int getIndex() {
                return index;
            }

            /**
             * Refreshes this tire from the result set by its index: pressure from
             * getPressureAfterAdjust(0), the temperature, and ERROR or NORMAL from isError. With
             * no last reading for the index, pressure, temperature and state all become -1. The
             * unit is never changed here.
             */
            void setTireResult(VehicleTireResultSet tireResults) {
                VehicleLastTire lastTire = tireResults.getLastTire(getIndex());
                if (lastTire != null) {
                    setPressure(lastTire.getPressureAfterAdjust(0))
                            .setTemp(lastTire.getTemperature())
                            .setState(tireResults.isError(lastTire.getIndex()) ? TIRE_STATE_ERROR : TIRE_STATE_NORMAL);
                } else {
                    setPressure(-1).setTemp(-1).setState(-1);
                }
            }
        }
    }

}
