/*
 * Builds one driving dashboard page for a given screen orientation and keeps it filled with live
 * route data. The static factories store the orientation in the arguments. onCreateFragmentView
 * reads the shown vehicle's settings to pick one of four page classes, and the inner FragmentView
 * records that choice as curTheme, which initView and setData branch on. Tap listeners are wired
 * once when the view is built, and each one ends by asking the driving activity to show its tool
 * strip. onShow, onRefreshView and onResetView then feed setData either the current LocalRoute or
 * null. For the default page, trip totals from the last route stay cached for five minutes after
 * the route goes away.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui_.AbsIndexLayout;
import com.prirevan.gooddriver.ui_.PageBlue;
import com.prirevan.gooddriver.ui_.v3.PageCoolBlack;
import com.prirevan.gooddriver.ui_.v3.PagePurple;
import com.prirevan.gooddriver.ui_.v3.PageRed;

import java.util.Date;

public class IndexOrientationFragmentV2 extends BaseChildFragment
{
    public static Fragment portrait()
    {
        // Orientation 0 is handed to the page's constructor through the arguments bundle;
        // landscape() passes 1 the same way.
        return newInstance(0);
    }

    public static Fragment landscape()
    {
        return newInstance(1);
    }

    /**
     * Shared by both factories. The orientation is stored under the key "orientation", which
     * onCreateFragmentView reads back through getArguments(), so the value is still there when the
     * system re-creates the fragment.
     */
    private static Fragment newInstance(int orientation)
    {
        Fragment fragment = new IndexOrientationFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // The page follows the shown vehicle's driving theme (UVS_DRIVING TH), numbered as curTheme;
        // without a vehicle it is PageBlue.
        int orientation = getArguments().getInt("orientation");
        UVS uvs = UVS.getUvs(inflater.getContext(), VehicleControler.getShowVehicle());
        // Theme 1 maps to PageCoolBlack, 2 to PageRed and 3 to PagePurple. Any other value falls
        // to PageBlue, including the 0 used for a null UVS; for example, a theme of 5 also gives
        // PageBlue.
        switch (uvs == null ? 0 : UVS.getTheme(uvs))
        {
            case 1:
                return new FragmentView(new PageCoolBlack(inflater.getContext(), orientation));
            case 2:
                return new FragmentView(new PageRed(inflater.getContext(), orientation));
            case 3:
                return new FragmentView(new PagePurple(inflater.getContext(), orientation));
            default:
                return new FragmentView(new PageBlue(inflater.getContext(), orientation));
        }
    }

    /**
     * Wraps one page and dispatches on curTheme. Only the page field matching the constructor that
     * was used is set, and the other three stay null, so each branch must touch only its own
     * field.
     */
    private class FragmentView extends DrivingChildFragmentView
    {
        private PageBlue mIndexPage;
        private PageCoolBlack mPageBlack;
        private PageRed mPageRed;
        private PagePurple mPagePurple;

        /**
         * Set once in each constructor before initView runs and never changed afterwards.
         */
        private int curTheme = 0; // 0 正常 1黑色 2红色 3紫色

        public FragmentView(PageBlue v)
        {
            super(v);
            curTheme = 0;
            mIndexPage = v;
            // initView must come after the page field is assigned, because it dereferences that
            // field right away.
            initView();
        }

        public FragmentView(PageCoolBlack v)
        {
            super(v);

            curTheme = 1;
            mPageBlack = v;
            initView();
        }

        public FragmentView(PageRed v)
        {
            super(v);
            curTheme = 2;
            mPageRed = v;
            initView();
        }

        public FragmentView(PagePurple v)
        {
            super(v);
            curTheme = 3;
            mPagePurple = v;
            initView();
        }

        /**
         * On the default page the temperature, tire, fault-code, gauge and trip views each get
         * their own handler. The other three themes put a single listener on the whole page.
         */
        private void initView()
        {
            if (curTheme == 0)
            {
                mIndexPage.getEctView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        LocalRoute localRoute = getLocalRoute();
                        // The value for command 261 is read only after the OBD side reports that
                        // command as supported, so no reading is taken for an unsupported command.
                        if (localRoute != null && localRoute.getLocalRouteObd().isCommandSupport(261))
                        {
                            float ect = localRoute.getLocalRouteObd().getValue(261);
                            localRoute.getLocalRouteConfig().isWaterHigh(ect);
                        }
                        showTool();
                    }
                });
                mIndexPage.getTireLayout().setOnRectClickListener(new AbsIndexLayout.OnRectClickListener()
                {
                    @Override
                    public boolean onRectClick(int index)
                    {
                        // Taps on the tire area only open the tool strip until setShowTire(true)
                        // has been called in initView(LocalRoute).
                        if (mIndexPage.getTireLayout().isShowTire())
                        {
                            LocalRoute localRoute = getLocalRoute();
                            if (localRoute != null)
                            {
                                // toIndex passes 0 to 3 through unchanged and turns any other rect
                                // index into -1, which the check below skips. For example, index 4
                                // gives -1, and the tire result set is not touched.
                                int i = toIndex(index);
                                if (i >= 0)
                                {
                                    VehicleTireResultSet vrts = localRoute.getLocalRouteTire()
                                            .getVehicleTireResultSet();
                                    if (vrts != null)
                                    {
                                        vrts.isError(i);
                                    }
                                }
                            }
                        }

                        // Returns showTool's result, which is true only when the driving activity
                        // was available and the tool view was requested.
                        return showTool();
                    }

                    private int toIndex(int index)
                    {
                        switch (index)
                        {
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
                mIndexPage.getDtcLayout().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        LocalRoute localRoute = getLocalRoute();
                        // With no route, for example when not driving, only the tool strip opens.
                        if (localRoute != null)
                        {
                            VEHICLE_ROUTE_TROUBLE rt = localRoute.getLocalRouteTrouble().getRouteTrouble();
                            if (rt != null)
                            {
                                rt.getVRT_CODE_COUNT();
                            }
                        }
                        showTool();
                    }
                });
                // The gauge and the trip view take taps too (PageBlue makes them clickable): they
                // open the tool strip as the other views do.
                View.OnClickListener toolListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTool();
                    }
                };
                mIndexPage.getCenterLayout().setOnClickListener(toolListener);
                mIndexPage.findViewById(R.id.driving_index_v2_route_view).setOnClickListener(toolListener);

            } else if (curTheme == 1)
            {

                mPageBlack.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTool();
                    }
                });
            } else if (curTheme == 2)
            {
                mPageRed.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTool();
                    }
                });
            } else if (curTheme == 3)
            {
                mPagePurple.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTool();
                    }
                });
            }
        }

        /**
         * Asks the hosting DrivingMainFragmentActivity to show its tool view for the parent
         * fragment. The cast expects the parent to be a MainIndexFragment; a parent of any other
         * type throws ClassCastException. When the activity is unavailable nothing is shown and
         * false is returned.
         */
        private boolean showTool()
        {
            DrivingMainFragmentActivity activity = IndexOrientationFragmentV2.this.getDrivingActivity();
            if (activity != null)
            {
                activity.showToolView((MainIndexFragment) IndexOrientationFragmentV2.this.getParentFragment(), null);
                return true;
            }
            return false;
        }

        /**
         * Each time the page is shown, the tire panel settings and all values are refreshed,
         * either from the current route or from stored vehicle data when there is no route.
         */
        @Override
        protected void onShow()
        {
            super.onShow();
            initView(getLocalRoute());
        }

        /**
         * Prepares the page and then fills it through setData. For the default theme it decides
         * whether the tire panel is shown. While driving, that follows the route's device support;
         * otherwise it follows the shown vehicle's device version. In both cases the unit comes
         * from the vehicle's tire settings.
         */
        private void initView(LocalRoute localRoute)
        {

            if (curTheme == 0)
            {
                if (localRoute != null)
                {

                    // Within this class setShowTire is only ever called with true, so once the
                    // tire panel is turned on it stays on for the life of this view.
                    if (LocalRoute.LocalRouteDevice.isSupportTire(localRoute))
                    {
                        mIndexPage.getTireLayout().setShowTire(true);

                        if (localRoute != null)
                            mIndexPage.getTireLayout().setUnit(localRoute.getVehicleSetting().getUvsTire().getUnit());
                    }

                    setData(localRoute);

                } else
                {

                    // Not driving: the vehicle picked for display decides instead. With no such
                    // vehicle the tire panel keeps its current state, and setData(null) still
                    // clears the gauges.
                    if (VehicleControler.getShowVehicle() != null)
                    {
                        int deviceVersion = DeviceControler.getDeviceVersion(VehicleControler.getShowVehicle().getDEVICE());
                        if (DeviceControler.isDeviceTypeContainAtt(deviceVersion))
                        {
                            mIndexPage.getTireLayout().setShowTire(true);
                            UVS_TIRE mytire = UVS_TIRE.getUvsTire(getContext(), VehicleControler.getShowVehicle());
                            mIndexPage.getTireLayout().setUnit(mytire.getUnit());
                        }
                    }

                    setData(null);
                }
            } else if (curTheme == 1)
            {
                setData(localRoute);
            } else if (curTheme == 2)
            {
                setData(localRoute);
                if (localRoute != null)
                {
                    localRoute.getLocalRouteUIConfig().hasShowIndexAnimation();
                }
            } else if (curTheme == 3)
            {
                setData(localRoute);
                if (localRoute != null)
                {
                    localRoute.getLocalRouteUIConfig().hasShowIndexAnimation();
                }
            }

        }

        /**
         * Called with fresh route data. Unlike onShow, it does not revisit the tire panel
         * settings; it only pushes values.
         */
        @Override
        protected void onRefreshView(LocalRoute localRoute)
        {
            setData(localRoute);
        }

        /**
         * A reset is handled like a show with no route. The default page clears its live gauges
         * and falls back to cached or stored data, while the other three pages only update their
         * clock.
         */
        @Override
        protected void onResetView()
        {
            initView(null);
        }

        private boolean isPlayedAnimation = false;

        /**
         * Trip totals from the last setData call that had a route. They let the default page keep
         * showing them for up to five minutes after the route disappears. -999999 marks "no value"
         * and is also what the gauges receive when there is no route.
         */
        private long lastTimeLength = -999999;
        private float lastMileage = -999999;
        private float lastFuel = -999999;
        private float lastCost = -999999;
        /**
         * Time in milliseconds when the totals were cached; 0 means nothing is cached.
         */
        private long cacheTime = 0;

        /**
         * Pushes values onto whichever page curTheme names. Each branch first sets the page clock
         * to now, and then, when a route exists, reads live OBD values and the route's trip
         * calculations. Only the default page also has a path for a null route, which uses cached
         * and stored data.
         */
        private void setData(LocalRoute localRoute)
        {
            if (curTheme == 0)
            {

                mIndexPage.setTime(new Date());
                if (localRoute != null)
                {

                    // The value for command -269 is kept in vss. When it equals exactly 0, the
                    // per-hour figure getNowFuel_lph is shown through setFuelValueWhileIdle; any
                    // other value shows getNowFuel_lp100km.
                    float vss = localRoute.getLocalRouteObd().getValue(-269);
                    mIndexPage.getCenterLayout().setVssValue(vss);
                    mIndexPage.getCenterLayout()
                            .setRpmValue(localRoute.getLocalRouteObd().getValue(268));
                    if (vss == 0)
                    {
                        mIndexPage.getCenterLayout().setFuelValueWhileIdle(localRoute.getLocalRouteCal().getNowFuel_lph());
                    } else
                    {
                        mIndexPage.getCenterLayout().setFuelValue(localRoute.getLocalRouteCal().getNowFuel_lp100km());
                    }
                    mIndexPage.getCenterLayout().setAvgFuel(localRoute.getLocalRouteCal().getAvgFuel_lp100km());

                    // The fuel figure is set only when command 303 is supported and the vehicle's
                    // volume is above 0. For example, a volume of 50 and a reading of 40 give 50 *
                    // 40 / 100 = 20. With a volume of 0, setFli is not called at all.
                    if (localRoute.getLocalRouteObd().isCommandSupport(303))
                    {
                        float fuelVolumn = localRoute.getVehicle().getUV_OIL_VOLUME();
                        if (fuelVolumn > 0)
                            mIndexPage.setFli((fuelVolumn * localRoute.getLocalRouteObd().getValue(303)) / 100, localRoute.getLocalRouteCal().getFLIMileage());

                    }

                    if (localRoute.getLocalRouteObd().isCommandSupport(261))
                    {
                        float ect = localRoute.getLocalRouteObd().getValue(261);
                        mIndexPage.setEctValue(ect);
                    }

                    // Up to four tires, indexes 0 to 3, are handled. Null entries and entries
                    // flagged by isErrorData get no setTireResult call. The last argument is true
                    // for any pressure state other than 0.
                    if (mIndexPage.getTireLayout().isShowTire())
                    {
                        VehicleTireResultSet vrts = localRoute.getLocalRouteTire().getVehicleTireResultSet();
                        if (vrts != null)
                        {
                            for (int tireIndex = 0; tireIndex < 4; tireIndex++)
                            {

                                VehicleLastTire tire = vrts.getLastTire(tireIndex);
                                if (tire != null)
                                {
                                    if (!tire.isErrorData())
                                    {
                                        mIndexPage.getTireLayout().setTireResult(tire.getIndex(), tire.getTirePressureByUnit(), tire.getPressureState() != 0);
                                    }
                                }
                            }
                        }
                    }
                    mIndexPage.setDtcCount(localRoute.getLocalRouteTrouble().getDtcCount());

                    // The totals and the current time are cached before they are drawn, so a later
                    // call with a null route can redraw the same numbers.
                    lastTimeLength = localRoute.getLocalRouteCal().getTimeLength();
                    lastMileage = localRoute.getLocalRouteCal().getMileage();
                    lastFuel = localRoute.getLocalRouteCal().getFuel();
                    lastCost = localRoute.getLocalRouteCal().getCost();
                    cacheTime = System.currentTimeMillis();
                    mIndexPage.setRoute(localRoute.getLocalRouteCal().getTimeLength(),
                            localRoute.getLocalRouteCal().getMileage(),
                            localRoute.getLocalRouteCal().getFuel(),
                            localRoute.getLocalRouteCal().getCost());
                } else
                {

                    // No route: the speed, rpm, current fuel and average fuel gauges all get
                    // -999999.
                    mIndexPage.getCenterLayout().setVssValue(-999999);
                    mIndexPage.getCenterLayout().setRpmValue(-999999);
                    mIndexPage.getCenterLayout().setFuelValue(-999999);
                    mIndexPage.getCenterLayout().setAvgFuel(-999999);
                    long now = System.currentTimeMillis();
                    // Cached totals are reused while they are less than 300000 ms (five minutes)
                    // old. For example, cached at t and checked at t + 120000, they are shown. At
                    // t + 300000 the test 300000 < 300000 fails, so the route view gets -999999
                    // and the cache is cleared.
                    if (cacheTime > 0 && now - cacheTime < 300000)
                        mIndexPage.setRoute(lastTimeLength, lastMileage, lastFuel, lastCost);
                    else
                    {
                        mIndexPage.setRoute(-999999, -999999, -999999, -999999);
                        lastTimeLength = -999999;
                        lastMileage = -999999;
                        lastFuel = -999999;
                        lastCost = -999999;
                        cacheTime = 0;
                    }
                    mIndexPage.setEctValue(-999999);

                    // With no shown vehicle, the fuel, tire and fault-count views are left as they
                    // were.
                    if (VehicleControler.getShowVehicle() != null)
                    {
                        // Stored data for the shown vehicle stands in for live values. The fuel
                        // figure is set only when a stored record exists and reports support.
                        VehicleFLI_OBD_CAN mFli = VehicleDataControler.getVehicleFli(getContext(), VehicleControler.getShowVehicle());
                        if (mFli != null && mFli.isSupport())
                        {
                            mIndexPage.setFli(mFli.getVolume(), mFli.getLeftMileage());
                        }

                        if (mIndexPage.getTireLayout().isShowTire())
                        {
                            VehicleTireResultSet vrts = VehicleDataControler.getVehicleTireResultSet(getContext(), VehicleControler.getShowVehicle());

                            if (vrts != null)
                            {
                                for (int tireIndex = 0; tireIndex < 4; tireIndex++)
                                {

                                    VehicleLastTire tire = vrts.getLastTire(tireIndex);
                                    if (tire != null)
                                    {
                                        if (!tire.isErrorData())
                                        {
                                            mIndexPage.getTireLayout().setTireResult(tire.getIndex(), tire.getTirePressureByUnit(), tire.getPressureState() != 0);
                                        }
                                    }
                                }
                            }
                        }

                        // The last simple check report is looked up by the shown vehicle's UV_ID,
                        // and the same id is used for the stored route trouble fallback.
                        VehicleCheckReport mCheckSimpleReport = CheckDatabaseAgent.getLastSimpleReport(VehicleControler.getShowVehicle().getUV_ID());
                        if (mCheckSimpleReport == null)
                        { // 如果检测报告没有就看OBD报告
                            VEHICLE_ROUTE_TROUBLE rtt = TroubleDatabaseAgent.getLastTrouble(VehicleControler.getShowVehicle().getUV_ID());
                            mCheckSimpleReport = VehicleDataControler.toVehicleCheckReport(getContext(), VehicleControler.getShowVehicle(), rtt);
                        }
                        if (mCheckSimpleReport != null)
                        {
                            mIndexPage.setDtcCount(mCheckSimpleReport.getTroubleCodeCount());
                        } else
                        {
                            // 如果还没有就默认是0
                            mIndexPage.setDtcCount(0);
                        }
                    }
                }

            } else if (curTheme == 1)
            {
                // The cool-black page takes speed and rpm as ints. The casts drop any fraction, so
                // for example 59.8 becomes 59.
                mPageBlack.setCurrentTime(new Date());
                if (localRoute != null)
                {

                    float vss = localRoute.getLocalRouteObd().getValue(-269);
                    mPageBlack.setVss((int) vss);

                    float rpm = localRoute.getLocalRouteObd().getValue(268);
                    mPageBlack.setRpm((int) rpm);

                    if (localRoute.getLocalRouteObd().isCommandSupport(261))
                    {

                        float ect = localRoute.getLocalRouteObd().getValue(261);

                        // The temperature is passed together with isWaterHigh's result for that
                        // same reading.
                        mPageBlack.setEct(ect, localRoute.getLocalRouteConfig().isWaterHigh(ect));
                    }
                    // Same zero-speed rule as the default page: per-hour figure at 0, per-100 km
                    // otherwise. isNowFuelTooHigh is passed in both cases.
                    if (vss == 0)
                    {
                        mPageBlack.setNowFuel(localRoute.getLocalRouteCal().getNowFuel_lph(), localRoute.getLocalRouteCal().isNowFuelTooHigh());
                    } else
                    {

                        mPageBlack.setNowFuel(localRoute.getLocalRouteCal().getNowFuel_lp100km(), localRoute.getLocalRouteCal().isNowFuelTooHigh());
                    }
                    mPageBlack.setMileage(localRoute.getLocalRouteCal().getMileage());
                    mPageBlack.setAvgSpeed(localRoute.getLocalRouteCal().getAvgSpeed());
                    // Trip time is formatted by TimeHelper.getIntervalTimeHHMMSS before the page
                    // receives it.
                    mPageBlack.setTimeLength(TimeHelper.getIntervalTimeHHMMSS(localRoute.getLocalRouteCal().getTimeLength()));

                    if (localRoute.getLocalRouteObd().isCommandSupport(303))
                    {
                        // This page gets the raw command 303 value, not the volume-scaled figure
                        // that the default page computes.
                        float fli = localRoute.getLocalRouteObd().getValue(303);
                        mPageBlack.setFli(fli);
                    }
                    mPageBlack.setDirect(localRoute.getLocalRouteLocation().getDirect());

                    mPageBlack.setFuel(localRoute.getLocalRouteCal().getFuel());
                    mPageBlack.setAvgFuel(localRoute.getLocalRouteCal().getAvgFuel_lp100km());
                }
            } else if (curTheme == 2)
            {
                mPageRed.setCurrentTime(new Date());
                if (localRoute != null)
                {
                    float vss = localRoute.getLocalRouteObd().getValue(-269);
                    mPageRed.setVssValue(vss);
                    mPageRed.setRpmValue(localRoute.getLocalRouteObd().getValue(268));
                    // When command 261 is unsupported, -1 goes in place of the reading and the red
                    // text view is told ect is unsupported. In both branches the trip time is
                    // narrowed from long to int.
                    if (localRoute.getLocalRouteObd().isCommandSupport(261))
                    {
                        mPageRed.getRedTextView().setIsSupportEct(true);
                        mPageRed.setRouteData
                                (
                                        localRoute.getLocalRouteObd().getValue(261),
                                        localRoute.getLocalRouteCal().getAvgFuel_lp100km(),
                                        localRoute.getLocalRouteCal().getNowFuel_lp100km(),
                                        (int) localRoute.getLocalRouteCal().getTimeLength()
                                );
                    } else
                    {
                        mPageRed.getRedTextView().setIsSupportEct(false);
                        mPageRed.setRouteData
                                (
                                        -1,
                                        localRoute.getLocalRouteCal().getAvgFuel_lp100km(),
                                        localRoute.getLocalRouteCal().getNowFuel_lp100km(),
                                        (int) localRoute.getLocalRouteCal().getTimeLength()
                                );
                    }
                }
            } else if (curTheme == 3)
            {
                mPagePurple.setCurrentTime(new Date());
                if (localRoute != null)
                {
                    float vss = localRoute.getLocalRouteObd().getValue(-269);
                    mPagePurple.setVssValue(vss);
                    mPagePurple.setRpmValue(localRoute.getLocalRouteObd().getValue(268));
                    mPagePurple.setMileage(localRoute.getLocalRouteCal().getMileage());
                    // Same zero-speed rule for the purple page, but with no too-high flag passed.
                    if (vss == 0)
                    {
                        mPagePurple.setNowFuel(localRoute.getLocalRouteCal().getNowFuel_lph());
                    } else
                    {
                        mPagePurple.setNowFuel(localRoute.getLocalRouteCal().getNowFuel_lp100km());
                    }
                }
            }
        }


    }
}
