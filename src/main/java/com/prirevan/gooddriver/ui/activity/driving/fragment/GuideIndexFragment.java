/*
 * Draws a black dashboard page, PageBlack, from the live route. It shows time, DTC count, speed,
 * ECT, fuel level, current consumption, RPM, tire pressures or trip totals, and vehicle mileage.
 * On each show it picks the vehicle, turns the tire layout on when the device type contains ATT,
 * sets the vehicle mileage, and can start a background lookup of the maintenance recommendation.
 * After that, both show and refresh go through setData. Without a route only the time is updated.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_RECOMMEND;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainRecommendOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.ui_.PageBlack;

import java.util.Date;

public class GuideIndexFragment extends BaseChildFragment {
    public static Fragment newInstance() {
        return new GuideIndexFragment();
    }

    private class FragmentView extends DrivingChildFragmentView {
        private PageBlack mPageBlack;

        FragmentView(Context context) {
            // The page is built directly from the context, with 1 as its second argument, rather
            // than inflated from a layout.
            super(new PageBlack(context, 1));
            initView();
        }

        private void initView() {
            mPageBlack = (PageBlack) getView();
            // Zeroed and hidden so the page shows no values before the first show.
            mPageBlack.setRpmValue(0);
            mPageBlack.setDtcCount(0);
            mPageBlack.setShowTireLayout(false);
        }

        @Override
        protected void onShow() {
            super.onShow();
            initView(getLocalRoute());
        }

        private void initView(LocalRoute localRoute) {
            USER_VEHICLE uvInfo;
            // With no route, the vehicle comes from the connected device's uvId. It is null when
            // no device is connected.
            if (localRoute == null) {
                DeviceConnect deviceConnect = ConnectManager.getInstance().getDeviceConnect();
                if (deviceConnect == null) {
                    uvInfo = null;
                } else {
                    uvInfo = VehicleControler.getVehicleById(deviceConnect.getVehicleParams().getUvId());
                }
            } else {
                uvInfo = localRoute.getVehicle();
            }
            // A missing vehicle passes a null device to getDeviceVersion.
            if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(uvInfo == null ? null : uvInfo.getDEVICE()))) {
                mPageBlack.setShowTireLayout(true);
                // The tire unit is only set when there is a route. Otherwise the layout keeps its
                // current unit.
                if (localRoute != null)
                    mPageBlack.getTireLayout().setUnit(localRoute.getVehicleSetting().getUvsTire().getUnit());
            } else {
                mPageBlack.setShowTireLayout(false);
            }

            if (uvInfo != null) {
                float vehicleMileage = VehicleDataControler.getVehicleMileage(getContext(), uvInfo);
                // A zero mileage skips both the mileage and the lookup. The lookup runs only while
                // the maintenance mileage has not been set yet.
                if (vehicleMileage != 0) {
                    mPageBlack.getMileageView().setVehicleMileage(vehicleMileage);
                    if (!mPageBlack.getMileageView().isSetMaintainMileage()) {
                        setMaintainMileage(uvInfo.getUV_ID(), vehicleMileage);
                    }
                }
            }
            setData(localRoute);
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            setData(localRoute);
        }

        private void setData(LocalRoute localRoute) {
            // The time is set before the route check, so it updates even when there is no route.
            mPageBlack.setNowTime(new Date());
            if (localRoute == null) {
                return;
            }
            VEHICLE_ROUTE_TROUBLE trouble = localRoute.getLocalRouteTrouble().getRouteTrouble();
            int dtcCount;
            // The count comes from the trouble record if one exists. Otherwise it is 0 when
            // command 257 is supported and -1 when it is not.
            if (trouble != null) {
                dtcCount = trouble.getVRT_CODE_COUNT();
            } else {
                if (localRoute.getLocalRouteObd().isCommandSupport(257)) {
                    dtcCount = 0;
                } else {
                    dtcCount = -1;
                }
            }
            mPageBlack.setDtcCount(dtcCount);

            mPageBlack.setTimeLength(localRoute.getLocalRouteCal().getTimeLength());
            float vssValue = localRoute.getLocalRouteObd().getValue(-269);
            // The speed reading is cut to an int for display, and it also picks the consumption
            // unit further down.
            mPageBlack.getLeftLayout().setVssValue((int) vssValue);

            // ECT is shown only when command 261 is supported.
            if (localRoute.getLocalRouteObd().isCommandSupport(261)) {
                mPageBlack.getLeftLayout().setEctValue(localRoute.getLocalRouteObd().getValue(261));
            }

            if (localRoute.getLocalRouteObd().isCommandSupport(303)) {
                float fliPercent = localRoute.getLocalRouteObd().getValue(303);
                float oilVolume = localRoute.getVehicle().getUV_OIL_VOLUME();
                // With a known tank volume, the litres left are volume times percent over 100; for
                // example, 50 L at 40 gives 20 L. Without one, only the percent is shown.
                if (oilVolume > 0) {
                    mPageBlack.getLeftLayout().setFliValue(fliPercent, oilVolume * fliPercent / 100, localRoute.getLocalRouteCal().getFLIMileage());
                } else {
                    mPageBlack.getLeftLayout().setFliPercent(fliPercent);
                }
            }

            // The fuel percent is scaled to three quarters, so 80 becomes 60.
            float nowFuelPercent = localRoute.getLocalRouteCal().getNowFuelPercent() * 3 / 4;
            // At zero speed consumption is shown per hour. While moving it is shown per 100 km.
            if (vssValue == 0) {
                mPageBlack.setNowFuel(nowFuelPercent, localRoute.getLocalRouteCal().getNowFuel_lph(), "L/h");
            } else {
                mPageBlack.setNowFuel(nowFuelPercent, localRoute.getLocalRouteCal().getNowFuel_lp100km(), "L/100km");
            }

            mPageBlack.setRpmValue(localRoute.getLocalRouteObd().getValue(268));

            // When the tire layout is visible it takes the place of the trip mileage, fuel and
            // cost.
            if (mPageBlack.getTireLayout().getVisibility() == View.VISIBLE) {
                VehicleTireResultSet vehicleTireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
                if (vehicleTireResultSet != null) {
                    // Covers tire slots 0 to 3. A missing or error reading is skipped, which
                    // leaves that tire's last value on screen. A nonzero pressure state sets the
                    // warning flag.
                    for (int i = 0; i < 4; i++) {
                        VehicleLastTire lastTire = vehicleTireResultSet.getLastTire(i);
                        if (lastTire != null && !lastTire.isErrorData()) {
                            mPageBlack.getTireLayout().setTireResult(lastTire.getIndex(), lastTire.getTirePressureByUnit(), lastTire.getPressureState() != 0);
                        }
                    }
                }
            } else {
                mPageBlack.setRouteData(localRoute.getLocalRouteCal().getMileage(), localRoute.getLocalRouteCal().getFuel(), localRoute.getLocalRouteCal().getCost());
            }

            // The vehicle mileage is the last mileage in the route config plus the current trip
            // mileage. It is set only when the view already shows vehicle mileage or command 4096
            // is supported.
            if (mPageBlack.getMileageView().isShowVehicleMileage() || localRoute.getLocalRouteObd().isCommandSupport(4096)) {
                mPageBlack.getMileageView().setVehicleMileage(localRoute.getLocalRouteConfig().getLastMileage() + localRoute.getLocalRouteCal().getCurrentMileage());
            }
        }

        private void setMaintainMileage(final int UV_ID, final float currentMileage) {
            // The database lookup runs off the main thread, and the result is applied in
            // onPostExecute.
            new CommonAsyncTask<USER_MAINTAIN_RECOMMEND>() {
                @Override
                protected USER_MAINTAIN_RECOMMEND doInBackground() {
                    return VehicleMaintainRecommendOperation.getMaintainRecommend(UV_ID);
                }

                @Override
                protected void onPostExecute(USER_MAINTAIN_RECOMMEND userMaintainRecommend) {
                    // A view that is finishing ignores the late result.
                    if (FragmentView.this.isFinishing()) {
                        return;
                    }
                    // With no recommendation, -1 is passed with the flag false.
                    if (userMaintainRecommend == null) {
                        mPageBlack.getMileageView().setMaintainMileage(-1, false);
                    } else {
                        // Remaining distance is the estimate minus the current mileage. An
                        // estimate of 10000 at 9500 gives 500, flagged false. At 10300 it gives
                        // -300, which is passed as 300, flagged true.
                        float estimateMileage = userMaintainRecommend.getUMR_ESTIMATE_MILEAGE() - currentMileage;
                        if (estimateMileage >= 0) {
                            mPageBlack.getMileageView().setMaintainMileage(estimateMileage, false);
                        } else {
                            mPageBlack.getMileageView().setMaintainMileage(-estimateMileage, true);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    protected FragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflater's context is used, because the page is not inflated.
        return new FragmentView(inflater.getContext());
    }
}
