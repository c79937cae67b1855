/*
 * Reads oil, battery and tp status values and the car type from the remote car service, either on
 * request or as pushed events, and can cancel that subscription. getCarStatus and listenCarStatus
 * both send an empty parameter Bundle for the car status capability. Both route the returned
 * Bundle through the shared conversion method, so a query reply and an event are decoded the same
 * way. Calls with a null argument are logged and dropped without invoking any callback, and
 * register and unregister outcomes reach the caller as a plain Response.
 */
package com.huawei.hicarsdk.capability.status;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * Car status manager.
 *
 */
public class CarStatusMgr extends CapabilityService {
    private static final String TAG = "CarStatusMgr ";

    /**
     * These are the Bundle keys that conversion reads; they must match the keys the remote side
     * writes into its reply.
     */
    private static final String OIL_STATUS = "oilStatus";

    private static final String BATTERY_STATUS = "batteryStatus";

    private static final String TP_STATUS = "tpStatus";

    private static final String CAR_TYPE = "carType";

    /**
     * Default used when one of the four status keys is missing from the Bundle; it is then passed
     * to getEnum like any other value.
     */
    private static final int INIT_STATUS = -1;

    private static CarStatusMgr sInstance;

    /**
     * Obtain sInstance instance.
     *
     * @return CarStatusMgr
     */
    public static synchronized CarStatusMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarStatusMgr();
        }
        return sInstance;
    }

    private CarStatusMgr() {

    }

    /**
     * get car status.
     *
     * @param context  context.
     * @param callBack request result call back
     */
    public void getCarStatus(Context context, RequestCallBack<CarStatus> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query car status failed! params is null");
            return;
        }
        // The reply Bundle is decoded by conversion, the same method that decodes pushed events in
        // listenCarStatus.
        queryToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new AbstractEventCallback<CarStatus>(callBack) {
            @Override
            public CarStatus conversionResponse(Bundle resultData) {
                return conversion(resultData);
            }
        }, CapabilityEnum.CAR_STATUS);
    }

    /**
     * Turns one reply or event Bundle into a CarStatus. Any nonzero errorCode, including the
     * default used when the key is absent, yields an error CarStatus that carries the code and
     * errorDes, and the status keys are not read. Only a code of 0 leads on to the four status
     * fields.
     */
    private CarStatus conversion(Bundle resultData) {
        // 501 is the default error code when the result carries none
        int callBackCode = BundleUtils.getInt(resultData, "errorCode", 501);
        if (callBackCode != 0) {
            return new CarStatus(callBackCode,
                    BundleUtils.getString(resultData, "errorDes", ""));
        }
        // Each field is read on its own, so a Bundle that has some keys and lacks others still
        // builds a CarStatus. For example, errorCode 0 with no oilStatus key gives getEnum(-1) for
        // oil.
        CarStatus.StatusEnum oilStatus = CarStatus.StatusEnum.getEnum(
                BundleUtils.getInt(resultData, OIL_STATUS, INIT_STATUS));
        CarStatus.StatusEnum batteryStatus = CarStatus.StatusEnum.getEnum(
                BundleUtils.getInt(resultData, BATTERY_STATUS, INIT_STATUS));
        CarStatus.StatusEnum tpStatus = CarStatus.StatusEnum.getEnum(
                BundleUtils.getInt(resultData, TP_STATUS, INIT_STATUS));
        CarStatus.CarTypeEnum carTypeEnum = CarStatus.CarTypeEnum.getEnum(
                BundleUtils.getInt(resultData, CAR_TYPE, INIT_STATUS));
        return new CarStatus(oilStatus, batteryStatus, tpStatus, carTypeEnum);
    }

    /**
     * listen car status.
     *
     * @param context  context.
     * @param callBack request result call back
     * @param listener listen result
     */
    public void listenCarStatus(Context context, RequestCallBack<Response> callBack,
            CarEventListener<CarStatus> listener) {
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen car status failed! params is null");
            return;
        }

        // callBack gets the registration result. Each later event Bundle is decoded by conversion
        // and delivered to listener, so an event that carries a nonzero errorCode reaches listener
        // as an error CarStatus.
        registerListenerToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(callBack), new AbstractListener<CarStatus>(listener) {
            @Override
            public CarStatus conversionCarEvent(Bundle resultData) {
                return conversion(resultData);
            }
        }, CapabilityEnum.CAR_STATUS);
    }

    /**
     * cancel listen car status acknowledgement.
     *
     * @param context  context.
     * @param callBack request result call back
     */
    public void unListenCarStatus(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen car status failed! params is null");
            return;
        }

        // The car status capability id alone names the subscription to cancel; no listener is
        // passed.
        unregisterListenerToHiCar(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_STATUS);
    }
}
