/*
 * Hosts the driving error screen, switching between a show page and a guide page held in one child
 * container. The current type, TYPE_ECT or TYPE_DTC, lives in the arguments under "TYPE".
 * updateType only raises it unless forced, and the inner FragmentView swaps child fragments to
 * match. getEct and getDtc keep the last value that counted as an error, so callers still get it
 * after the live route stops reporting it. The public guide methods forward to the view only once
 * it exists.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;

/**
 * 错误展示页面
 */
public class MainErrorFragment extends BaseMainFragment
{
    /**
     * The type values are ordered. Without force, updateType only moves to a larger number, so
     * TYPE_DTC (2) can replace TYPE_ECT (1) but not the other way round.
     */
    public final static int TYPE_ECT = 1;
    public final static int TYPE_DTC = 2;

    public static MainErrorFragment newInstance(int position)
    {
        MainErrorFragment fragment = new MainErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept from the last time the route reported an error value; ect is -999999 and dtc is null
     * until then.
     */
    private float ect = -999999;
    private VEHICLE_ROUTE_TROUBLE dtc = null;

    /**
     * The stored value is replaced only when the current reading fails DATA_VALUE.isSupport or
     * isWaterHigh flags it. A normal supported reading leaves the old value in place, so a past
     * high value is returned until a new one replaces it. Without a route, the stored value comes
     * back unchanged.
     */
    public final float getEct()
    {
        LocalRoute localRoute = getLocalRoute();
        if (localRoute != null)
        {
            float ect = localRoute.getLocalRouteObd().getValue(261);
            if (!DATA_VALUE.isSupport(ect) || localRoute.getLocalRouteConfig().isWaterHigh(ect))
                this.ect = ect;
        }
        return this.ect;
    }

    /**
     * A route trouble is kept only when it has at least one code. A null trouble, or one with a
     * count of 0, leaves the previous value, which may still be null.
     */
    public final VEHICLE_ROUTE_TROUBLE getDtc()
    {
        LocalRoute localRoute = getLocalRoute();
        if (localRoute != null)
        {
            VEHICLE_ROUTE_TROUBLE routeTrouble = localRoute.getLocalRouteTrouble().getRouteTrouble();
            if (routeTrouble != null && routeTrouble.getVRT_CODE_COUNT() > 0)
                this.dtc = routeTrouble;
        }
        return this.dtc;
    }

    public void updateType(int type)
    {
        updateType(type, false);
    }

    /**
     * Example: with TYPE 1, updateType(2) stores 2 and updates the view, and a later updateType(1)
     * does nothing unless force is true. The argument is written even before the view exists, so
     * the view's constructor shows the new type.
     */
    void updateType(int type, boolean force)
    {
        if (force || type > getArguments().getInt("TYPE"))
        {
            getArguments().putInt("TYPE", type);

            FragmentView fragmentView = (FragmentView) getCommonFragmentView();
            if (fragmentView != null)
                fragmentView.update(type);
        }
    }

    public void onGuideBack()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.onGuideBack();
    }

    public void toGuide()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.toGuide();
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends DrivingMainFragmentView
    {
        private static final String TAG_SHOW = "DRIVING_ERROR_SHOW";
        private static final String TAG_GUIDE = "DRIVING_ERROR_GUIDE";

        /**
         * Created in initView, which the constructor calls before showType needs it.
         */
        private FragmentManagerOfChild mFragmentManager = null;

        /**
         * Decided once at construction from the route at that moment. It selects the mirror
         * variant of the show page and the matching cast in onUpdateFragment.
         */
        private final boolean isRearview;

        private int mType;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.common_fragment_main_root);

            // Order matters here. mFragmentManager must exist and isRearview must be set before
            // showType runs, because showType's getFragment reads isRearview.
            initView();

            LocalRoute localRoute = getLocalRoute();
            isRearview = localRoute != null && localRoute.isRearview();

            showType(getArguments().getInt("TYPE"));
        }

        @Override
        protected BaseChildFragment getCurrentChildFragment()
        {
            return mFragmentManager.getCurrentFragment();
        }

        /**
         * For the fault-code type, it first marks fault codes as ignored. It then switches to
         * temperature if a supported reading exists and temperature alerts are not ignored;
         * otherwise it leaves through back(). With no route nothing happens. Any other type goes
         * from the guide page back to the show page.
         */
        public void onGuideBack()
        {
            switch (mType)
            {
                case TYPE_DTC: {
                    LocalRoute localRoute = getLocalRoute();
                    if (localRoute != null)
                    {
                        localRoute.getLocalRouteUIConfig().ignoreDtcError();

                        if (DATA_VALUE.isSupport(getEct()))
                        { // 有温度支持就切换去显示温度
                            if (localRoute.getLocalRouteUIConfig().isIgnoreEctError())
                            { // 温度的提醒也被隐藏了就不显示错误页面了
                                back();
                                return;
                            }

                            // force is required because TYPE_ECT is lower than TYPE_DTC and would
                            // otherwise be refused.
                            updateType(TYPE_ECT, true);
                            return;
                        }
                        back();
                    }
                }
                break;
                default:
                    mFragmentManager.showFragment(TAG_SHOW, mType);
                    break;
            }
        }

        public void toGuide()
        {
            mFragmentManager.showFragment(TAG_GUIDE, mType);
        }

        public void update(int newType)
        {
            if (mType == newType)
                return;

            showType(newType);
        }

        @Override
        protected void onResetView()
        {

        }

        /**
         * TYPE_DTC opens directly on the guide page, while any other type, including TYPE_ECT,
         * opens on the show page.
         */
        private void showType(int type)
        {
            mType = type;

            switch (type)
            {
                case TYPE_DTC:
                    mFragmentManager.showFragment(TAG_GUIDE, type);
                    break;
                default:
                    mFragmentManager.showFragment(TAG_SHOW, type);
                    break;
            }
        }

        private void initView()
        {
            // Child fragments are built per tag, with the type as data, and the one-argument
            // getFragment always throws. onUpdateFragment hands a new type to a show page, cast by
            // isRearview to the mirror or the normal class.
            mFragmentManager = new FragmentManagerOfChild(MainErrorFragment.this, R.id.common_fragment_main_root_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    throw new IllegalArgumentException("tag is " + tag);
                }

                @Override
                protected Fragment getFragment(String tag, Object data)
                {
                    if (tag.equals(TAG_SHOW))
                        return isRearview ? ErrorShowFragmentMirror.newInstance((Integer) data) : ErrorShowFragment.newInstance((Integer) data);
                    if (tag.equals(TAG_GUIDE))
                        return ErrorDetailMainFragment.newInstance((Integer) data);

                    throw new IllegalArgumentException("tag is " + tag);
                }

                @Override
                protected void onUpdateFragment(String tag, Fragment fragment, Object data)
                {
                    if (tag.equals(TAG_SHOW))
                    {
                        if (isRearview)
                        {
                            ((ErrorShowFragmentMirror) fragment).updateType((Integer) data);
                        }
                        else
                        {
                            ((ErrorShowFragment) fragment).updateType((Integer) data);
                        }
                    }
                }
            };
        }
    }
}
