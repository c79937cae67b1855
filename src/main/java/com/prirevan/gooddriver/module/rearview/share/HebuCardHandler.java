/*
 * Builds HebuCardData snapshots from vehicle and route data and broadcasts them for login, logout
 * and a drive's start, updates and stop. The static methods send one-off snapshots. An instance
 * keeps one HebuCardData across a drive: onDrivingStart creates it, onDrivingUpdate refreshes it
 * in place and onDrivingStop drops it, so update and stop do nothing unless a start came first.
 * Diagnosis state comes from the last check report or the route's trouble record. Four tire slots
 * are filled from a tire result set when the device supports it.
 */
package com.prirevan.gooddriver.module.rearview.share;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;

import java.util.ArrayList;
import java.util.List;

/**
 * RearViewCard数据设置方法
 * <p>
 * 负责给外部提供发送数据的方法
 */
public class HebuCardHandler {

    // 当前数据
    private HebuCardData mHebuCardData;

    /**
     * 发送请求数据
     */
    public static void requestData(Context _context) {
        // Sends the bare request action with no extras and no target package.
        final Intent mIntent = new Intent("com.prirevan.gooddriver.hebu.action.REQUEST_DATA");
        _context.sendBroadcast(mIntent);
    }

    /**
     * 发送车辆登录事件
     *
     * @param _vehicle 用户车辆信息
     */
    public static void notifyLoginState(final Context _context, final USER_VEHICLE _vehicle) {
        if (_vehicle == null) {// 当用户没有选择车辆时，清除车辆信息
            // The logout snapshot is sent at once on the calling thread and carries only S.
            HebuCardData mHebuCardData = new HebuCardData();
            mHebuCardData.setState(HebuCardData.STATE_LOGOUT).notifyCardDataSetChanged(_context);
            return;
        }

        // Loading the report and tire results runs on a new thread, which broadcasts the snapshot
        // once it is filled.
        new Thread() {
            @Override
            public void run() {
                HebuCardData mHebuCardData = new HebuCardData();
                mHebuCardData.setState(HebuCardData.STATE_LOGIN);
                HebuCardData.VehicleData mVehicleData = new HebuCardData.VehicleData();
                // With the driving figures cleared, the login snapshot carries only the diagnosis
                // state and tire data.
                mHebuCardData.setVehicleData(mVehicleData.clearDrivingData());
                // 获取汽车所有数据
                setVehicleData(_context, _vehicle, mHebuCardData.getVehicleData());
                mHebuCardData.notifyCardDataSetChanged(_context);
            }
        }.start();
    }

    /**
     * No last report counts as NORMAL, and a report with one or more trouble codes as ERROR. Tire
     * slots are added only when isDeviceTypeContainAtt accepts the device version and a result set
     * exists; otherwise the tire list stays as it was.
     */
    private static void setVehicleData(Context _context, USER_VEHICLE _vehicle, HebuCardData.VehicleData _data) {
        VehicleCheckReport mReport = VehicleDataControler.getLastReport(_context, _vehicle);
        if (mReport == null) {
            _data.setState(HebuCardData.VehicleData.VEHICLE_STATE_NORMAL);
        } else {
            if (mReport.getTroubleCodeCount() > 0) {
                _data.setState(HebuCardData.VehicleData.VEHICLE_STATE_ERROR);
            } else {
                _data.setState(HebuCardData.VehicleData.VEHICLE_STATE_NORMAL);
            }
        }

        // 胎压
        if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(_vehicle.getDEVICE()))) {
            VehicleTireResultSet mTireResults = VehicleDataControler.getVehicleTireResultSet(_context, _vehicle);
            if (mTireResults != null) {
                List<HebuCardData.VehicleData.TireData> mTireDataArray = new ArrayList<>();
                mTireDataArray.add(new HebuCardData.VehicleData.TireData(0));
                mTireDataArray.add(new HebuCardData.VehicleData.TireData(1));
                mTireDataArray.add(new HebuCardData.VehicleData.TireData(2));
                mTireDataArray.add(new HebuCardData.VehicleData.TireData(3));
                // The list is attached before it is filled; the slots are the same objects, so
                // filling them afterwards updates the attached data.
                _data.setTireDataList(mTireDataArray);
                for (HebuCardData.VehicleData.TireData mTireData : mTireDataArray)
                    mTireData.setTireResult(mTireResults);
            }

        }
    }

    /**
     * 开始记录
     */
    public void onDrivingStart(Context _context, USER_VEHICLE _vehicle) {
        // A drive already in progress keeps its data, so a second start is ignored.
        if (mHebuCardData != null) return;

        mHebuCardData = new HebuCardData();
        mHebuCardData.setState(HebuCardData.STATE_DRIVING);// 状态切换
        HebuCardData.VehicleData mVehicleData = new HebuCardData.VehicleData();
        mHebuCardData.setVehicleData(mVehicleData.initDrivingData());
        // 获取胎压+故障码数量
        setVehicleData(_context, _vehicle, mHebuCardData.getVehicleData());
        mHebuCardData.notifyCardDataSetChanged(_context);
    }

    /**
     * 保存记录
     */
    public void onDrivingStop(Context _context, USER_VEHICLE _vehicle) {
        if (mHebuCardData != null) {
            HebuCardData.VehicleData mVehicleData = mHebuCardData.getVehicleData();
            // The driving figures go to -1 so the login snapshot no longer shows them.
            if (mVehicleData != null) mVehicleData.clearDrivingData();
            // 驾驶状态切换成登录状态
            mHebuCardData.setState(HebuCardData.STATE_LOGIN).notifyCardDataSetChanged(_context);
            // Dropped so the next onDrivingStart can begin a new drive.
            this.mHebuCardData = null;
        }
    }

    public void onDrivingUpdate(Context _context, LocalRoute _LocalRoute_obj) {
        if (mHebuCardData != null) {
            HebuCardData.VehicleData mVehicleData = mHebuCardData.getVehicleData();
            // Recreates the vehicle data if it is missing, so an update always has somewhere to
            // write.
            if (mVehicleData == null) {
                mVehicleData = new HebuCardData.VehicleData();
                mHebuCardData.setVehicleData(mVehicleData);
            }
            setDrivingData(_LocalRoute_obj, mVehicleData);
            setDrivingTireData(_LocalRoute_obj, mVehicleData);
            mHebuCardData.notifyCardDataSetChanged(_context);
        }
    }

    /**
     * If a trouble record is present, the state is ERROR when its code count is above zero and
     * NORMAL otherwise; with no record it is UNKNOWN. Time and mileage are truncated to int.
     * Example: mileage 12.3456 times 1000 is 12345.6, stored as 12345.
     */
    private static void setDrivingData(LocalRoute _LocalRoute_obj, HebuCardData.VehicleData _data) {
        VEHICLE_ROUTE_TROUBLE mVEHICLE_ROUTE_TROUBLE = _LocalRoute_obj.getLocalRouteTrouble().getRouteTrouble();
        if (mVEHICLE_ROUTE_TROUBLE != null) {
            _data.setState(mVEHICLE_ROUTE_TROUBLE.getVRT_CODE_COUNT() > 0 ? HebuCardData.VehicleData.VEHICLE_STATE_ERROR : HebuCardData.VehicleData.VEHICLE_STATE_NORMAL);
        } else {
            _data.setState(HebuCardData.VehicleData.VEHICLE_STATE_UNKNOWN);
        }

        _data.setTime((int) _LocalRoute_obj.getLocalRouteCal().getTimeLength());
        _data.setMileage((int) (_LocalRoute_obj.getLocalRouteCal().getMileage() * 1000));
        _data.setFuel(_LocalRoute_obj.getLocalRouteCal().getFuel());
        // Left mileage is set only when isCommandSupport(303) holds and the reading is positive;
        // otherwise the previous value remains, which is -1 after initDrivingData.
        if (_LocalRoute_obj.getLocalRouteObd().isCommandSupport(303)) {
            float mFLIMileage = _LocalRoute_obj.getLocalRouteCal().getFLIMileage();
            if (mFLIMileage > 0) _data.setLeftMileage((int) mFLIMileage);
        }
    }

    /**
     * Reuses the existing tire list so the slots are updated in place, creating slots 0 to 3 only
     * on the first reading; without tire support or a result set nothing changes.
     */
    private static void setDrivingTireData(LocalRoute _LocalRoute_obj, HebuCardData.VehicleData _data) {
        if (_LocalRoute_obj.getLocalRouteDevice().isDeviceSupportAtt()) {
            VehicleTireResultSet mTireResults = _LocalRoute_obj.getLocalRouteTire().getVehicleTireResultSet();
            if (mTireResults != null) {
                List<HebuCardData.VehicleData.TireData> mTireDataArray = _data.getTireDataList();
                if (mTireDataArray == null) {
                    mTireDataArray = new ArrayList<>();
                    mTireDataArray.add(new HebuCardData.VehicleData.TireData(0));
                    mTireDataArray.add(new HebuCardData.VehicleData.TireData(1));
                    mTireDataArray.add(new HebuCardData.VehicleData.TireData(2));
                    mTireDataArray.add(new HebuCardData.VehicleData.TireData(3));
                    _data.setTireDataList(mTireDataArray);
                }
                for (HebuCardData.VehicleData.TireData mTireData : mTireDataArray)
                    mTireData.setTireResult(mTireResults);
            }
        }
    }
}
