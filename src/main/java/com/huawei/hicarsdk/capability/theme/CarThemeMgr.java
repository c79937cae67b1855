/*
 * Singleton that reads and watches the HiCar car theme through the CAR_THEME capability. A
 * one-time query, a change listener and its removal all send the same empty params object. Query
 * results and change events share the private conversion, which turns a result Bundle into a
 * ThemeResponse. A nonzero "errorCode" becomes an error response carrying "errorDes"; otherwise
 * the "themeConfig" integer is mapped through ThemeConfig.getEnum.
 */
package com.huawei.hicarsdk.capability.theme;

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

public class CarThemeMgr extends CapabilityService {
    private static final String TAG = "CarThemeMgr ";

    private static final String THEME_CONFIG = "themeConfig";

    private static CarThemeMgr sCarThemeMgr = null;

    /**
     * Shared by all requests and carries no data; the CAR_THEME capability alone identifies what
     * is asked.
     */
    private AbstractParams mParams = new AbstractParams() {
        @Override
        public Bundle getData() {
            return new Bundle();
        }
    };

    public static synchronized CarThemeMgr getInstance() {
        if (sCarThemeMgr == null) {
            sCarThemeMgr = new CarThemeMgr();
        }
        return sCarThemeMgr;
    }

    /**
     * 获取HiCar主题
     *
     * @param context  上下文
     * @param callBack 回调
     */
    public void getThemeConfig(final Context context, RequestCallBack<ThemeResponse> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query theme failed!");
            return;
        }

        // The anonymous callback delegates to conversion, so query results and change events are
        // decoded the same way.
        queryToHiCar(context, mParams, new AbstractEventCallback<ThemeResponse>(callBack) {
            @Override
            public ThemeResponse conversionResponse(Bundle bundle) {
                return CarThemeMgr.this.conversion(bundle);
            }
        }, CapabilityEnum.CAR_THEME);
    }

    private ThemeResponse conversion(Bundle data) {
        // For example, errorCode 0 with themeConfig 1 yields
        // ThemeResponse(ThemeConfig.getEnum(1)), while errorCode 500 yields ThemeResponse(500,
        // errorDes).
        int code = BundleUtils.getInt(data, "errorCode");
        if (code != 0) {
            // When "errorDes" is absent, the message falls back to an empty string.
            String msg = BundleUtils.getString(data, "errorDes", "");
            return new ThemeResponse(code, msg);
        }

        int themeConfig = BundleUtils.getInt(data, THEME_CONFIG);
        return new ThemeResponse(ThemeConfig.getEnum(themeConfig));
    }

    /**
     * 监听HiCar主题改变
     *
     * @param context  上下文
     * @param response 回调
     * @param listener 监听器
     */
    public void listenThemeConfigChange(Context context, RequestCallBack<Response> response, CarEventListener<ThemeResponse> listener) {
        if (context == null || response == null || listener == null) {
            LogUtils.w(TAG, "listen theme failed!");
            return;
        }

        // response reports whether registration succeeded; listener then receives each later theme
        // change after conversion.
        registerListenerToHiCar(context, mParams, new CommonEventCallback(response), new AbstractListener<ThemeResponse>(listener) {
            @Override
            public ThemeResponse conversionCarEvent(Bundle bundle) {
                return CarThemeMgr.this.conversion(bundle);
            }
        }, CapabilityEnum.CAR_THEME);
    }

    /**
     * 取消监听事件
     *
     * @param context  上下文
     * @param response 回调
     */
    public void unListenThemeConfigChange(Context context, RequestCallBack<Response> response) {
        if (context == null || response == null) {
            LogUtils.w(TAG, "cancel listen theme failed!");
            return;
        }

        // No listener is passed; unregistering is identified only by the CAR_THEME capability and
        // the shared params.
        unregisterListenerToHiCar(context, mParams, new CommonEventCallback(response), CapabilityEnum.CAR_THEME);
    }
}
