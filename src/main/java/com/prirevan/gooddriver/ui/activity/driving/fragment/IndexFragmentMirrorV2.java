/*
 * Builds the mirror-style index page on a PageBlueMirror and keeps it filled from the current
 * LocalRoute. The constructor wires the click handlers: a tire tap opens the detail for an
 * erroring tire or else the tire screen, a DTC tap opens the error screen when codes exist, and
 * otherwise both fall back to the tool view. Each onShow turns tire display on if the device
 * supports it, fills the data, and plays the intro animation until the route records that it has
 * been shown. onRefreshView repeats only the data fill.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.AutoNaviBroadcastHandler;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment.VehicleTireDetailFragment_;
import com.prirevan.gooddriver.ui_.AbsIndexLayout;
import com.prirevan.gooddriver.ui_.v3.PageBlueMirror;

public class IndexFragmentMirrorV2 extends BaseChildFragment {

    public static Fragment newInstance() {
        return new IndexFragmentMirrorV2();
    }

    @Override
    protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same PageBlueMirror becomes the base view and is also kept as mIndexPage for direct
        // access.
        return new FragmentView(new PageBlueMirror(inflater.getContext()));
    }

    private class FragmentView extends DrivingChildFragmentView {

        private PageBlueMirror mIndexPage;

        public FragmentView(PageBlueMirror page) {
            super(page);
            mIndexPage = page;
            initView();
        }

        private void initView() {
            //轮胎 的点击事件
            mIndexPage.getTireLayout().setOnRectClickListener(new AbsIndexLayout.OnRectClickListener() {
                @Override
                public boolean onRectClick(int index) {
                    // Tire display is turned on only in initView(LocalRoute) and only when the
                    // device supports tires; until then, any tap on this area opens the tool view.
                    if (!mIndexPage.getTireLayout().isShowTire()) {
                        return showTool();
                    }
                    LocalRoute localRoute = IndexFragmentMirrorV2.this.getLocalRoute();
                    if (localRoute != null) {
                        // Only rect indices 0 to 3 map to tire positions; any other index gives
                        // -1, which skips the detail and goes to the general tire screen.
                        int tireIndex = toIndex(index);
                        if (tireIndex >= 0) { // 需要显示胎压详情
                            VehicleTireResultSet tireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
                            // The detail is shown only for a tire that the result set flags as an
                            // error; that record gets the vehicle's UV_ID before it is passed to
                            // the detail fragment.
                            if (tireResultSet != null && tireResultSet.isError(tireIndex)) {
                                VehicleLastTire errorVehicleLastTire = tireResultSet.getLastTire(tireIndex);
                                errorVehicleLastTire.setUV_ID(localRoute.getVehicle().getUV_ID());
                                VehicleTireDetailFragment_.startVehicleTireDetailFragment(getContext(), errorVehicleLastTire);
                                return true;
                            }
                        }

                        // 跳转到胎压检测
                        DrivingMainFragmentActivity activity = IndexFragmentMirrorV2.this.getDrivingActivity();
                        if (activity != null) {
                            activity.toTire();
                        }
                        return true;
                    }
                    // With no route, the tap falls back to the tool view.
                    return showTool();
                }

                //坐标位置
                private int toIndex(int index) {
                    switch (index) {
                        case 0:
                            return 0;
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        case 3:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            // 监控故障代码的点击事件
            mIndexPage.getDtcLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalRoute localRoute = IndexFragmentMirrorV2.this.getLocalRoute();
                    if (localRoute != null) {
                        VEHICLE_ROUTE_TROUBLE routeTrouble = localRoute.getLocalRouteTrouble().getRouteTrouble();
                        // The error screen opens only when the route trouble exists, has at least
                        // one code and an activity is present; every other path ends in showTool.
                        if (routeTrouble != null && routeTrouble.getVRT_CODE_COUNT() > 0) { // 需要显示故障详情
                            DrivingMainFragmentActivity activity = IndexFragmentMirrorV2.this.getDrivingActivity();
                            if (activity != null) {
                                activity.toError(2);
                                return;
                            }
                        }
                    }
                    showTool();
                }
            });
        }

        /**
         * Reports whether the tool view was shown; the parent fragment must be a MainIndexFragment
         * or the cast throws.
         */
        private boolean showTool() {
            DrivingMainFragmentActivity activity = IndexFragmentMirrorV2.this.getDrivingActivity();
            if (activity != null) {
                activity.showToolView((MainIndexFragment) IndexFragmentMirrorV2.this.getParentFragment(), null);
                return true;
            }
            return false;
        }

        protected void onShow() {
            super.onShow();
            // Runs on every show, so tire setup, data fill and the animation check all repeat each
            // time the page appears.
            initView(IndexFragmentMirrorV2.this.getLocalRoute());
        }

        private void initView(LocalRoute localRoute) {
            // isSupportTire receives the route even when it is null, but the unit is set only when
            // a route exists.
            if (LocalRoute.LocalRouteDevice.isSupportTire(localRoute)) {
                mIndexPage.getTireLayout().setShowTire(true);
                if (localRoute != null) {
                    mIndexPage.getTireLayout().setUnit(localRoute.getVehicleSetting().getUvsTire().getUnit());
                }
            }
            setData(localRoute);
            // The animation plays when there is no route or the flag is unset. The callback
            // fetches the route again and sets the flag only on a true result, so an animation
            // that reports false plays again on the next show.
            if (localRoute == null || !localRoute.getLocalRouteUIConfig().hasShowIndexAnimation()) {
                mIndexPage.startGif(new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean result) {
                        if (result) {
                            final LocalRoute localRoute = IndexFragmentMirrorV2.this.getLocalRoute();
                            if (localRoute != null) {
                                localRoute.getLocalRouteUIConfig().setShowIndexAnimation(true);
                            }
                        }
                    }
                });
            }
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            setData(localRoute);
        }

        private void setData(LocalRoute localRoute) {
            if (localRoute == null) {
                return;
            }
            // Navigation info takes priority, and the trip time, mileage and fuel summary is shown
            // only when no navigation is active.
            AutoNaviBroadcastHandler.NaviInfo naviInfo = localRoute.getLocalRouteNavi().getNaviInfo();
            if (naviInfo != null) {
                setNaviData(naviInfo);
            } else {
                mIndexPage.setRoute(localRoute.getLocalRouteCal().getTimeLength(), localRoute.getLocalRouteCal().getMileage(), localRoute.getLocalRouteCal().getFuel());
            }
            // The same speed reading feeds both the display and the idle check below.
            float speed = localRoute.getLocalRouteObd().getValue(-269);
            mIndexPage.getCenterLayout().setVssValue(speed);
            mIndexPage.getCenterLayout().setRpmValue(localRoute.getLocalRouteObd().getValue(268));

            // Exactly 0 counts as idling and shows hourly consumption; any other speed shows
            // consumption per 100 km.
            if (speed == 0F) {// 处于怠速时显示
                mIndexPage.getCenterLayout().setFuelValueWhileIdle(localRoute.getLocalRouteCal().getNowFuel_lph());
            } else { // 否则显示油耗
                mIndexPage.getCenterLayout().setFuelValue(localRoute.getLocalRouteCal().getNowFuel_lp100km());
            }
            mIndexPage.getCenterLayout().setAvgFuel(localRoute.getLocalRouteCal().getAvgFuel_lp100km());
            //胎压
            if (mIndexPage.getTireLayout().isShowTire()) {
                // 四个位置的胎压和状态
                VehicleTireResultSet tireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
                if (tireResultSet != null) {
                    // Four fixed positions are read, and entries that are null or error data are
                    // skipped, so their slots keep the last shown value. Each tire is placed by
                    // its own getIndex(), and a non-zero pressure state marks it abnormal.
                    for (int i = 0; i < 4; i++) {
                        VehicleLastTire tire = tireResultSet.getLastTire(i);
                        if (tire != null && !tire.isErrorData())
                            mIndexPage.getTireLayout().setTireResult(tire.getIndex(), tire.getTirePressureByUnit(), tire.getPressureState() != 0);
                    }
                }
            }
            //故障码
            mIndexPage.setDtcCount(localRoute.getLocalRouteTrouble().getDtcCount());
            // 水温
            if (localRoute.getLocalRouteObd().isCommandSupport(261)) {
                // Coolant temperature and remaining fuel are updated only when the device reports
                // support for the command; otherwise the bottom text keeps its earlier value.
                mIndexPage.getMirrorBottomTextView().setEctValue(localRoute.getLocalRouteObd().getValue(261));
            }
            // 剩余油量
            if (localRoute.getLocalRouteObd().isCommandSupport(303)) {
                float vol = localRoute.getVehicle().getUV_OIL_VOLUME();
                if (vol > 0) {
                    // The reading is treated as a percentage of the tank volume, for example a
                    // volume of 50 with a reading of 40 gives 50*40/100 = 20; a volume of 0 or
                    // less skips the update.
                    float fli = vol * localRoute.getLocalRouteObd().getValue(303) / 100F;
                    mIndexPage.getMirrorBottomTextView().setFli(fli, localRoute.getLocalRouteCal().getFLIMileage());
                }
            }
            mIndexPage.getMirrorBottomTextView().setCost(localRoute.getLocalRouteCal().getCost());
        }

        // 将导航图标映射为显示的方向类型
        private void setNaviData(AutoNaviBroadcastHandler.NaviInfo naviInfo) {
            // Any icon outside 2 to 8 keeps type 1; for example, icon 5 gives type 3 and icon 8
            // gives type 4.
            int type = 1;
            switch (naviInfo.getIcon()) {
                case 2:
                case 4:
                case 6:
                    type = 2;
                    break;
                case 3:
                case 5:
                case 7:
                    type = 3;
                    break;
                case 8:
                    type = 4;
                    break;
            }
            mIndexPage.setNavi(type, naviInfo.getSeg_remain_dis(), naviInfo.getNext_road_name());
        }

        /**
         * Empty, so a reset leaves the last displayed values on the page.
         */
        protected void onResetView() {
        }

    }

}
