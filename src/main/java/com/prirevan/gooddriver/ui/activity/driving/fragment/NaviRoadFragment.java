/*
 * Shows the navigation-road panel of the driving screen: a map view plus a text panel whose
 * content depends on the current local route. The inner FragmentView owns all widgets. onShow,
 * onConfigurationChanged, onRefreshView and onResetView all lead into setData, which first hands
 * the route to the map view. setData then shows one of three things: the route summary (modes 2
 * and 3), up to three cached recommended destinations (mode -1), or the current road segment, with
 * a rotating placeholder when none of these can be shown. The text panel sits in a left container
 * in landscape or a bottom container in portrait, and setOrientation must run before setData
 * because it rebinds every text field to the container in use.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.driving.DrivingRoadRecommend;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.AnimationAgent;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;
import java.util.List;

public class NaviRoadFragment extends NaviRoadFragment_
{
    /**
     * Factory with no arguments; the fragment takes all its data from the driving service and
     * local route that the base class supplies.
     */
    public static NaviRoadFragment newInstance()
    {
        return new NaviRoadFragment();
    }

    /**
     * Inflates the panel through FragmentView, which passes the fragment_driving_navi_road layout
     * to the base view class.
     */
    @Override
    protected RoadFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds every widget of the panel and all display logic; the text fields point into whichever
     * of the map view's two containers matches the current orientation.
     */
    private class FragmentView extends RoadFragmentView
    {
        /**
         * Landscape container taken from the map view; its visibility is also read later to tell
         * whether the layout is landscape.
         */
        private View mLeftView = null;
        /**
         * Portrait container taken from the map view; it is hidden whenever the left container is
         * in use.
         */
        private View mBottomView = null;

        /**
         * The next three fields are rebound by setView on each orientation change, so they always
         * belong to the visible container.
         */
        private TextView mAdressTextView;
        private TextView mTimeTextView;
        private TextView mDistanceTextView;

        /**
         * Placeholder panel shown while there is nothing to display; startAnimation and
         * stopAnimation toggle it together with the spinner.
         */
        private View mAimlessView;
        private ImageView mAimlessRotateImageView;
        private TextView mAimlessEnd1AddressTextView;
        private TextView mAimlessEnd1TimeTextView;
        private TextView mAimlessEnd2AddressTextView;
        private TextView mAimlessEnd2TimeTextView;
        private TextView mAimlessEnd3AddressTextView;
        private TextView mAimlessEnd3TimeTextView;

        /**
         * Index markers for the three recommended-destination slots; each is visible only while
         * its slot holds a road.
         */
        private View mAimlessEnd1IndexView;
        private View mAimlessEnd2IndexView;
        private View mAimlessEnd3IndexView;

        private DrivingRoadMapView mDrivingMapView;

        /**
         * textColor is read only after initView, which is fine because setView only clears texts
         * and never builds coloured spans.
         */
        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_navi_road);
            initView();
            textColor = getContext().getResources().getColor(R.color.driving_navi_road_textcolor);
        }

        private void initView()
        {
            // The anonymous subclass links the map view back to this fragment, giving it the
            // finishing state, the driving service, the local route and the main-tool and
            // slide-back actions.
            mDrivingMapView = new DrivingRoadMapView(getView(), false)
            {
                @Override
                protected boolean isFinishing()
                {
                    return FragmentView.this.isFinishing();
                }

                @Override
                protected DrivingService getDrivingService()
                {
                    return NaviRoadFragment.this.getDrivingService();
                }

                @Override
                protected LocalRoute getLocalRoute()
                {
                    return NaviRoadFragment.this.getLocalRoute();
                }

                @Override
                protected void onShowMainTool()
                {
                    FragmentView.this.showMainTool();
                }

                @Override
                protected boolean handleSlideBack()
                {
                    // A slide-back gesture counts as handled only when the hosting driving
                    // activity exists; it then returns to the index screen.
                    DrivingMainFragmentActivity drivingActivity = NaviRoadFragment.this.getDrivingActivity();
                    if (drivingActivity != null)
                    {
                        drivingActivity.toIndex();
                        return true;
                    }
                    return false;
                }
            };

            mLeftView = mDrivingMapView.getLeftView();
            mBottomView = mDrivingMapView.getBottomView();

            // Runs before any field has been bound, so setOrientation skips stopAnimation because
            // the spinner image is still null.
            setOrientation(NaviRoadFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        /**
         * Binds all text fields to the given container and makes it visible. It resets the panel
         * to a blank state: all three slots hidden and cleared, the placeholder panel gone and the
         * spinner invisible.
         */
        private void setView(View view)
        {
            view.setVisibility(View.VISIBLE);
            mAdressTextView = (TextView) view.findViewById(R.id.driving_navi_road_address_tv);
            mTimeTextView = (TextView) view.findViewById(R.id.driving_navi_road_time_tv);
            mDistanceTextView = (TextView) view.findViewById(R.id.driving_navi_road_distance_tv);

            mAimlessEnd1IndexView = view.findViewById(R.id.driving_navi_road_aimless_end1_index_tv);
            mAimlessEnd1IndexView.setVisibility(View.GONE);
            mAimlessEnd1AddressTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end1_address_tv);
            mAimlessEnd1AddressTextView.setText("");
            mAimlessEnd1TimeTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end1_time_tv);
            mAimlessEnd1TimeTextView.setText("");

            mAimlessEnd2IndexView = view.findViewById(R.id.driving_navi_road_aimless_end2_index_tv);
            mAimlessEnd2IndexView.setVisibility(View.GONE);
            mAimlessEnd2AddressTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end2_address_tv);
            mAimlessEnd2AddressTextView.setText("");
            mAimlessEnd2TimeTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end2_time_tv);
            mAimlessEnd2TimeTextView.setText("");

            mAimlessEnd3IndexView = view.findViewById(R.id.driving_navi_road_aimless_end3_index_tv);
            mAimlessEnd3IndexView.setVisibility(View.GONE);
            mAimlessEnd3AddressTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end3_address_tv);
            mAimlessEnd3AddressTextView.setText("");
            mAimlessEnd3TimeTextView = (TextView) view.findViewById(R.id.driving_navi_road_aimless_end3_time_tv);
            mAimlessEnd3TimeTextView.setText("");

            mAimlessView = view.findViewById(R.id.driving_navi_road_aimless_ll);
            mAimlessView.setVisibility(View.GONE);
            mAimlessRotateImageView = (ImageView) view.findViewById(R.id.driving_navi_road_aimless_iv);
            mAimlessRotateImageView.setVisibility(View.INVISIBLE);
        }

        /**
         * Stops the spinner on the old container before rebinding. setView marks the new spinner
         * invisible, so stopAnimation could no longer reach the old spinner's running animation
         * afterwards.
         */
        private void setOrientation(boolean isVertical)
        {
            if (mAimlessRotateImageView != null)
                stopAnimation();
            if (isVertical)
            {
                mLeftView.setVisibility(View.GONE);
                setView(mBottomView);
            } else
            {
                mBottomView.setVisibility(View.GONE);
                setView(mLeftView);
            }
        }

        @Override
        protected void onShow()
        {
            // The orientation is applied again before setData because it may have changed while
            // the fragment was hidden.
            super.onShow();
            setOrientation(NaviRoadFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            setData(NaviRoadFragment.this.getLocalRoute());
            mDrivingMapView.onShow();
        }

        @Override
        protected void onHide()
        {
            super.onHide();
            // Stopping the spinner keeps the loading animation from running while the panel cannot
            // be seen.
            stopAnimation();
            mDrivingMapView.onHide();
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);
            // A hidden fragment ignores the change; onShow applies the current orientation when it
            // becomes visible again.
            if (NaviRoadFragment.this.isHidden())
                return;
            // Any orientation value other than portrait or landscape leaves the panel and map view
            // unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                setOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
                setData(NaviRoadFragment.this.getLocalRoute());
                mDrivingMapView.onConfigurationChanged(newConfig);
            }
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute)
        {
            setData(localRoute);
        }

        @Override
        protected void onResetView()
        {
            // A null route leads setData to setAimlessView, which blanks all texts and starts the
            // spinner.
            setData(null);
        }

        /**
         * The map view always receives the route, even null, before the panel decides what to
         * show.
         */
        private void setData(LocalRoute localRoute)
        {
            mDrivingMapView.setData(localRoute);
            if (localRoute != null)
                switch (localRoute.getLocalRouteNavi().getMode())
                {
                    // Mode -1 shows recommended destinations when the cache has any; otherwise it
                    // falls through to the segment view below.
                    case -1:
                        if (setAimlessRoadView())
                        {
                            stopAnimation();
                            return;
                        }
                        break;
                    // Modes 2 and 3 show the full route summary.
                    case 2:
                    case 3:
                        setRoadView(localRoute);
                        return;
                }
            // Reached for a null route, for any other mode, and for mode -1 when no cached
            // destination is available.
            setAimlessView(localRoute);
        }

        /**
         * Returns true only when a first recommended road was found and shown; the caller then
         * stops the spinner and skips the segment view.
         */
        private boolean setAimlessRoadView()
        {
            DrivingService drivingService = NaviRoadFragment.this.getDrivingService();
            if (drivingService != null)
            {
                DrivingRoadRecommend roadRecommend = drivingService.getDrivingRoadRecommend();
                if (roadRecommend != null)
                {
                    List<USER_COMMON_LINE> list = roadRecommend.getCacheLines();
                    if (list != null && !list.isEmpty())
                    {
                        NaviRoad naviRoad1 = null, naviRoad2 = null, naviRoad3 = null;
                        // The first road fills slot 1 and the second fills slot 2, while each
                        // later line overwrites slot 3. With five lines, slot 3 ends up holding
                        // the fifth. A line whose getNaviRoad is null leaves its slot empty, so
                        // the next line tries the same slot again.
                        for (USER_COMMON_LINE s : list)
                        {
                            if (naviRoad1 == null)
                                naviRoad1 = s.getNaviRoad();
                            else if (naviRoad2 == null)
                                naviRoad2 = s.getNaviRoad();
                            else
                                naviRoad3 = s.getNaviRoad();
                        }
                        if (naviRoad1 != null)
                        {
                            setAimlessRoadView(1, naviRoad1);
                            // Slots 2 and 3 may be null here; setAimlessRoadView then hides and
                            // clears them.
                            setAimlessRoadView(2, naviRoad2);
                            setAimlessRoadView(3, naviRoad3);

                            // The main address, time and distance texts are blanked so only the
                            // destination slots carry content.
                            mAdressTextView.setText("");
                            mTimeTextView.setText("");
                            mDistanceTextView.setText("");

                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Fills slot i (1 to 3) with the road's end address and arrival clock time; a null road
         * hides the slot instead. Any other index builds the texts but changes nothing.
         */
        private void setAimlessRoadView(int i, NaviRoad naviRoad)
        {
            if (naviRoad != null)
            {
                // A missing end address is shown as "--".
                String endAddress = naviRoad.getEndAddress() == null ? "--" : naviRoad.getEndAddress();
                SpannableString address = new SpannableString(endAddress);
                address.setSpan(new ForegroundColorSpan(textColor), 0, address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // getTime is treated as seconds and added to the current time. For example, 1800
                // at 14:10 gives "14:40", formatted HH:mm in a 24 dip font.
                SpannableString time = new SpannableString(TimeUtils.date2String(new Date(System.currentTimeMillis() + naviRoad.getTime() * 1000), "HH:mm"));
                time.setSpan(new ForegroundColorSpan(textColor), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setSpan(new AbsoluteSizeSpan(24, true), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                switch (i)
                {
                    case 1:
                        if (mAimlessEnd1IndexView.getVisibility() != View.VISIBLE)
                            mAimlessEnd1IndexView.setVisibility(View.VISIBLE);
                        mAimlessEnd1AddressTextView.setText(address);
                        mAimlessEnd1TimeTextView.setText(time);
                        break;
                    case 2:
                        if (mAimlessEnd2IndexView.getVisibility() != View.VISIBLE)
                            mAimlessEnd2IndexView.setVisibility(View.VISIBLE);
                        mAimlessEnd2AddressTextView.setText(address);
                        mAimlessEnd2TimeTextView.setText(time);
                        break;
                    case 3:
                        if (mAimlessEnd3IndexView.getVisibility() != View.VISIBLE)
                            mAimlessEnd3IndexView.setVisibility(View.VISIBLE);
                        mAimlessEnd3AddressTextView.setText(address);
                        mAimlessEnd3TimeTextView.setText(time);
                        break;
                }
            } else
                hideAimlessRoadView(i);
        }

        /**
         * Indexes 1 to 3 clear a single slot; any other value, such as the 0 passed by
         * setAimlessView and setRoadView, clears all three.
         */
        private void hideAimlessRoadView(int i)
        {
            switch (i)
            {
                case 1:
                    if (mAimlessEnd1IndexView.getVisibility() != View.GONE)
                        mAimlessEnd1IndexView.setVisibility(View.GONE);
                    mAimlessEnd1AddressTextView.setText("");
                    mAimlessEnd1TimeTextView.setText("");
                    break;
                case 2:
                    if (mAimlessEnd2IndexView.getVisibility() != View.GONE)
                        mAimlessEnd2IndexView.setVisibility(View.GONE);
                    mAimlessEnd2AddressTextView.setText("");
                    mAimlessEnd2TimeTextView.setText("");
                    break;
                case 3:
                    if (mAimlessEnd3IndexView.getVisibility() != View.GONE)
                        mAimlessEnd3IndexView.setVisibility(View.GONE);
                    mAimlessEnd3AddressTextView.setText("");
                    mAimlessEnd3TimeTextView.setText("");
                    break;
                default:
                    if (mAimlessEnd1IndexView.getVisibility() != View.GONE)
                        mAimlessEnd1IndexView.setVisibility(View.GONE);
                    mAimlessEnd1AddressTextView.setText("");
                    mAimlessEnd1TimeTextView.setText("");
                    if (mAimlessEnd2IndexView.getVisibility() != View.GONE)
                        mAimlessEnd2IndexView.setVisibility(View.GONE);
                    mAimlessEnd2AddressTextView.setText("");
                    mAimlessEnd2TimeTextView.setText("");
                    if (mAimlessEnd3IndexView.getVisibility() != View.GONE)
                        mAimlessEnd3IndexView.setVisibility(View.GONE);
                    mAimlessEnd3AddressTextView.setText("");
                    mAimlessEnd3TimeTextView.setText("");
                    break;
            }
        }

        /**
         * Shows the current road segment of the user's route. It falls back to blank texts with
         * the spinner when there is no route, no UserNaviRoad, or no segment name.
         */
        private void setAimlessView(LocalRoute localRoute)
        {
            // Recommended-destination slots never stay visible together with the segment view.
            hideAimlessRoadView(0);
            if (localRoute == null)
            {
                mAdressTextView.setText("");
                mTimeTextView.setText("");
                mDistanceTextView.setText("");
                startAnimation();
                return;
            }

            UserNaviRoad userNaviRoad = localRoute.getLocalRouteNavi().getUserNaviRoad();
            if (userNaviRoad != null)
            {
                if (userNaviRoad.getName() != null)
                {
                    stopAnimation(); // 有数据
                    SpannableString name = new SpannableString(userNaviRoad.getName());
                    name.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setSpan(new AbsoluteSizeSpan(20, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The segment name is always white at 20 dip, unlike the other texts, which
                    // use textColor.
                    mAdressTextView.setText(name);
                    int userNaviRouteLen = userNaviRoad.getLength(); // 路段长度
                    // Despite the field names, mTimeTextView receives the segment length and
                    // mDistanceTextView receives the passing time in both layouts.
                    if (mLeftView.getVisibility() == View.VISIBLE)
                    {
                        // A length of zero or less leaves the text blank.
                        if (userNaviRouteLen <= 0)
                            mTimeTextView.setText("");
                        else
                        {
                            int lenWord = 32;
                            // In landscape the segment state title is the first line and the
                            // formatted length follows on the next line.
                            mTimeTextView.setText(userNaviRoad.getStateTitle() + "\n");
                            SpannableString lenMessage = new SpannableString(USER_NAVI.formatDistance(userNaviRouteLen));
                            lenMessage.setSpan(new ForegroundColorSpan(textColor), 0, lenMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            lenMessage.setSpan(new AbsoluteSizeSpan(lenWord, true), 0, lenMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTimeTextView.append(lenMessage);
                        }

                        int userNaviRouteTime = userNaviRoad.getTime(); // 路段时间
                        // A passing time of zero or less blanks the text; otherwise a fixed label
                        // sits above the formatted time.
                        if (userNaviRouteTime <= 0)
                            mDistanceTextView.setText("");
                        else
                        {
                            int timeWord = 32;
                            mDistanceTextView.setText("通过\n");
                            SpannableString timeMessage = new SpannableString(USER_NAVI.formatShowTime(userNaviRouteTime));
                            timeMessage.setSpan(new ForegroundColorSpan(textColor), 0, timeMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            timeMessage.setSpan(new AbsoluteSizeSpan(timeWord, true), 0, timeMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mDistanceTextView.append(timeMessage);
                        }
                    } else
                    {
                        // In portrait a fixed label and the formatted length share one line,
                        // separated by a space instead of the state title and a newline.
                        if (userNaviRouteLen <= 0)
                            mTimeTextView.setText("");
                        else
                        {
                            int lenWord = 32;
                            mTimeTextView.setText("拥堵 ");
                            SpannableString lenMessage = new SpannableString(USER_NAVI.formatDistance(userNaviRouteLen));
                            lenMessage.setSpan(new ForegroundColorSpan(textColor), 0, lenMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            lenMessage.setSpan(new AbsoluteSizeSpan(lenWord, true), 0, lenMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTimeTextView.append(lenMessage);
                        }

                        int userNaviRouteTime = userNaviRoad.getTime(); // 路段时间
                        if (userNaviRouteTime <= 0)
                            mDistanceTextView.setText("");
                        else
                        {
                            int timeWord = 32;
                            mDistanceTextView.setText("通过 ");
                            SpannableString timeMessage = new SpannableString(USER_NAVI.formatShowTime(userNaviRouteTime));
                            timeMessage.setSpan(new ForegroundColorSpan(textColor), 0, timeMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            timeMessage.setSpan(new AbsoluteSizeSpan(timeWord, true), 0, timeMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mDistanceTextView.append(timeMessage);
                        }
                    }
                    // The spinner was stopped above, so returning here keeps the placeholder
                    // hidden.
                    return;
                }
            }
            mAdressTextView.setText("");
            mTimeTextView.setText("");
            mDistanceTextView.setText("");
            startAnimation();
        }

        /**
         * Shows the whole route: destination, arrival clock time and total distance, each with a
         * fixed label. Only modes 2 and 3 reach here, and localRoute is non-null.
         */
        private void setRoadView(LocalRoute localRoute)
        {
            stopAnimation();
            // Clears all three recommended slots.
            hideAimlessRoadView(0);

            String tag;
            int textSize, adressTextSize;
            // In landscape the labels sit on their own line at 40 dip; in portrait they share the
            // line at 32 dip. Both size variables always hold the same value.
            if (mLeftView.getVisibility() == View.VISIBLE)
            {
                tag = "\n";
                textSize = adressTextSize = 40;
            } else
            {
                tag = " ";
                textSize = adressTextSize = 32;
            }

            mAdressTextView.setText("前往" + tag);
            String address = localRoute.getLocalRouteNavi().getAddress();
            // Only in landscape, an address longer than 12 characters is cut to its first 10 plus
            // "...". A 15-character address therefore becomes 13 characters, while 11 or 12
            // characters stay whole.
            if (address == null)
                address = "--";
            else if (mLeftView.getVisibility() == View.VISIBLE && address.length() > 12)
                address = address.substring(0, 10) + "...";
            SpannableString adress = new SpannableString(address);
            adress.setSpan(new ForegroundColorSpan(textColor), 0, adress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            adress.setSpan(new AbsoluteSizeSpan(24, true), 0, adress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAdressTextView.append(adress);

            int time = localRoute.getLocalRouteNavi().getAllTime();
            // -1 marks an unknown total time and shows "--". Otherwise the seconds are added to
            // now; for example, 3600 at 09:05 shows "10:05".
            String timeStr = time == -1 ? "--" : TimeUtils.date2String(new Date(System.currentTimeMillis() + time * 1000), "HH:mm");
            SpannableString timeSpan = new SpannableString(timeStr);
            timeSpan.setSpan(new ForegroundColorSpan(textColor), 0, timeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeSpan.setSpan(new AbsoluteSizeSpan(textSize, true), 0, timeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTimeTextView.setText(timeSpan);
            mTimeTextView.append(tag + "到达");

            // The time variable is reused for the total length; -1 again shows "--".
            time = localRoute.getLocalRouteNavi().getAllLength();
            // The length is divided by 1000 before formatting, so 12345 is passed on as 12.345.
            timeStr = time == -1 ? "--" : DataFormatControler.formatCommonN1(((float) time) / 1000);
            timeSpan = new SpannableString(timeStr);
            timeSpan.setSpan(new ForegroundColorSpan(textColor), 0, timeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeSpan.setSpan(new AbsoluteSizeSpan(adressTextSize, true), 0, timeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDistanceTextView.setText(timeSpan);
            mDistanceTextView.append(tag + "公里");
        }

        /**
         * Loading animation cached between startAnimation calls and dropped by stopAnimation and
         * onDestroyView.
         */
        private Animation mAimlessAnimation;

        /**
         * Does nothing to the spinner unless it is visible, so calling it repeatedly or before any
         * start is harmless. Nulling the animation makes the next start create a fresh one.
         */
        private void stopAnimation()
        {
            if (mAimlessRotateImageView.getVisibility() == View.VISIBLE)
            {
                mAimlessRotateImageView.setVisibility(View.INVISIBLE);
                mAimlessRotateImageView.clearAnimation();
                if (mAimlessAnimation != null)
                {
                    mAimlessAnimation.cancel();
                    mAimlessAnimation = null;
                }
            }
            // The placeholder panel is always hidden, whether or not the spinner was running.
            if (mAimlessView.getVisibility() != View.GONE)
                mAimlessView.setVisibility(View.GONE);
        }

        /**
         * Starts only when the spinner is not already visible, so repeated calls during refreshes
         * do not restart the rotation.
         */
        private void startAnimation()
        {
            if (mAimlessRotateImageView.getVisibility() != View.VISIBLE)
            {
                mAimlessRotateImageView.setVisibility(View.VISIBLE);
                if (mAimlessAnimation == null)
                {
                    // The animation is created lazily with the argument 3000 and reused while it
                    // stays cached.
                    mAimlessAnimation = AnimationAgent.getLoadingAnimation(3000);
                }
                mAimlessRotateImageView.startAnimation(mAimlessAnimation);
            }
            if (mAimlessView.getVisibility() != View.VISIBLE)
                mAimlessView.setVisibility(View.VISIBLE);
        }

        // -- 地图生命周期 --
        @Override
        protected void onActivityCreated(Bundle savedInstanceState)
        {
            // The next six callbacks forward the host lifecycle to the map view after the base
            // class has handled it.
            super.onActivityCreated(savedInstanceState);
            mDrivingMapView.onActivityCreated(savedInstanceState);
        }

        @Override
        protected void onSaveInstanceState(Bundle outState)
        {
            super.onSaveInstanceState(outState);
            mDrivingMapView.onSaveInstanceState(outState);
        }

        @Override
        protected void onResume()
        {
            super.onResume();
            mDrivingMapView.onResume();
        }

        @Override
        protected void onDestroyView()
        {
            super.onDestroyView();
            // Only the cached spinner animation is released here; the map view gets its teardown
            // in onDestroy.
            if (mAimlessAnimation != null)
            {
                mAimlessAnimation.cancel();
                mAimlessAnimation = null;
            }
        }

        @Override
        protected void onPause()
        {
            super.onPause();
            mDrivingMapView.onPause();
        }

        @Override
        protected void onDestroy()
        {
            super.onDestroy();
            mDrivingMapView.onDestroy();
        }
        // -- 地图生命周期 --

        // -- 自定义 --
        private void showMainTool()
        {
            // Asks the driving activity to show its tool view for this fragment; it does nothing
            // when no activity is attached.
            DrivingMainFragmentActivity drivingActivity = NaviRoadFragment.this.getDrivingActivity();
            if (drivingActivity != null) drivingActivity.showToolView(NaviRoadFragment.this, null);
        }

        /**
         * Colour from the driving_navi_road_textcolor resource, used by every coloured span except
         * the white segment name.
         */
        private int textColor;
        // -- 自定义 --
    }
}
