/*
 * Shows the mirror layout's route panel for the current LocalRoute, in one of four modes: arrival
 * details (address, arrival clock time and distance), a list of recommended cached routes, a
 * traffic summary for the road ahead, or a spinning placeholder while that road is still unknown.
 * The fragment only supplies the inner FragmentView. onShow and onRefreshView both pass a route to
 * setData, which first forwards it to the map view and then picks a panel from the navigation
 * mode. Each panel method sets all four panel visibilities itself, so exactly one stays visible,
 * and starts or stops the loading rotation to match. Lifecycle callbacks are forwarded to a
 * DrivingRoadMapView, which calls back into the fragment for the driving service, the route and
 * the host activity.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NaviRoadFragmentMirror extends NaviRoadFragment_ {

    /**
     * Plain factory with no arguments; the instance reads all of its data later through
     * getLocalRoute and getDrivingService.
     */
    public static NaviRoadFragmentMirror newInstance() {
        return new NaviRoadFragmentMirror();
    }

    @Override
    protected RoadFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the mirror-specific view holder, which inflates fragment_driving_navi_road_mirror
        // and wires up every panel in its constructor.
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the views of the four panels plus the map controller, and switches between the panels
     * each time the route is shown or refreshed.
     */
    private class FragmentView extends RoadFragmentView {
        //到达View
        private View mArrivalView = null;
        private TextView mAddressTextView = null;
        private TextView mDistanceTextView = null;
        private TextView mTimeTextView = null;
        //无目的地
        private View mAimlessRoadView = null;
        private ListView mAimlessRoadListView = null;
        private AimlessRoadListAdapter mAimlessRoadAdapter = null;
        /**
         * The same list instance is handed to the adapter, so setAimlessRoadList refills it in
         * place rather than replacing it; assigning a new list here would leave the adapter
         * showing stale rows.
         */
        private ArrayList<NaviRoad> mAimlessRoadList = null;
        //无目的地，正在获取数据
        private View mAimlessView = null;
        private ImageView mAimlessRotateImageView;
        /**
         * Created lazily by startAnimation and set back to null by stopAnimation, so each new
         * loading phase gets a fresh animation object.
         */
        private Animation mAimlessAnimation;
        //路况View
        private View mTrafficView = null;
        private TextView mTrafficLineTextView = null;
        private TextView mTrafficTimeTextView = null;
        private TextView mTrafficTimeInfoTextView = null;
        private TextView mTrafficDistanceTextView = null;
        private TextView mTrafficDistanceInfoTextView = null;
        //地图控制
        private DrivingRoadMapView mDrivingMapView;

        public FragmentView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_navi_road_mirror);
            // Must run after super has inflated the layout, because every findViewById below
            // depends on the inflated root.
            initView();
        }

        private void initView() {
            mArrivalView = findViewById(R.id.fragment_driving_road_location_ll);
            // Initial state: only the arrival panel is visible, and the list, traffic and loading
            // panels start hidden until setData chooses one.
            mArrivalView.setVisibility(View.VISIBLE);
            mAddressTextView = (TextView) findViewById(R.id.fragment_driving_road_location_address_tv);
            mDistanceTextView = (TextView) findViewById(R.id.fragment_driving_road_location_mileage_tv);
            mTimeTextView = (TextView) findViewById(R.id.fragment_driving_road_end_time_tv);
            mAimlessRoadView = findViewById(R.id.fragment_driving_road_list_ll);
            mAimlessRoadView.setVisibility(View.GONE);
            mAimlessRoadListView = (ListView) findViewById(R.id.fragment_driving_road_list_lv);
            mAimlessRoadList = new ArrayList<>();
            mAimlessRoadAdapter = new AimlessRoadListAdapter(getContext(), mAimlessRoadList);
            mAimlessRoadListView.setAdapter(mAimlessRoadAdapter);
            mTrafficView = findViewById(R.id.fragment_driving_rearview_road_line_ll);
            mTrafficView.setVisibility(View.GONE);
            mTrafficLineTextView = (TextView) findViewById(R.id.fragment_driving_rearview_road_line_tv);
            mTrafficDistanceTextView = (TextView) findViewById(R.id.fragment_driving_rearview_road_mileage_tv);
            mTrafficDistanceInfoTextView = (TextView) findViewById(R.id.fragment_driving_rearview_road_mileage_info_tv);
            mTrafficTimeTextView = (TextView) findViewById(R.id.fragment_driving_rearview_road_time_tv);
            mTrafficTimeInfoTextView = (TextView) findViewById(R.id.fragment_driving_rearview_road_time_info_tv);
            mAimlessView = findViewById(R.id.fragment_driving_road_aimless_ll);
            mAimlessView.setVisibility(View.GONE);
            mAimlessRotateImageView = (ImageView) findViewById(R.id.fragment_driving_road_aimless_iv);
            // Has an effect only if the layout declares the rotating image as visible; it hides
            // the image so the first startAnimation call is not skipped by its visibility guard.
            stopAnimation();
            // The second constructor argument is passed as true; the anonymous subclass delegates
            // finishing state, service and route lookups to the enclosing fragment so the map view
            // reads the same data as the panels.
            mDrivingMapView = new DrivingRoadMapView(getView(), true) {

                @Override
                protected boolean isFinishing() {
                    return FragmentView.this.isFinishing();
                }

                @Override
                protected DrivingService getDrivingService() {
                    return NaviRoadFragmentMirror.this.getDrivingService();
                }

                @Override
                protected LocalRoute getLocalRoute() {
                    return NaviRoadFragmentMirror.this.getLocalRoute();
                }

                @Override
                protected void onShowMainTool() {
                    // The main tool view is shown only while the recommended-route list is hidden,
                    // so that list cannot be covered by the tools.
                    if (mAimlessRoadView.getVisibility() == View.GONE) {
                        DrivingMainFragmentActivity drivingFragmentActivity = getDrivingActivity();
                        if (drivingFragmentActivity != null) {
                            drivingFragmentActivity.showToolView(NaviRoadFragmentMirror.this, null);
                        }
                    }
                }

                @Override
                protected boolean handleSlideBack() {
                    // Returns true only when a host activity exists and has been sent back to its
                    // index screen; false lets the map view handle the slide itself.
                    DrivingMainFragmentActivity drivingFragmentActivity = getDrivingActivity();
                    if (drivingFragmentActivity != null) {
                        drivingFragmentActivity.toIndex();
                        return true;
                    }
                    return false;
                }
            };
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Re-reads the route on each show, so the panel reflects anything that changed while
            // it was hidden.
            setData(getLocalRoute());
            mDrivingMapView.onShow();
        }

        @Override
        protected void onHide() {
            super.onHide();
            mDrivingMapView.onHide();
        }

        @Override
        protected void onResetView() {

        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            setData(localRoute);
        }

        /**
         * The map view receives the route even when it is null; the panels are updated only for a
         * non-null route, which means a null route leaves the previous panel on screen.
         */
        private void setData(LocalRoute localRoute) {
            mDrivingMapView.setData(localRoute);
            if (localRoute != null) {
                // Modes 2 and 3 show arrival details. Mode -1 tries the recommended-route list
                // first, and any other value shows the traffic or loading panel.
                switch (localRoute.getLocalRouteNavi().getMode()) {
                    case 2:
                    case 3: {
                        setRoadView(localRoute);
                    }
                    break;
                    // There is deliberately no break: if no recommended routes are available,
                    // control falls through to default and shows the traffic or loading panel
                    // instead.
                    case -1: {
                        if (setAimlessRoadData())
                            return;
                    }
                    default: {  //都不是
                        setAimlessData(localRoute);
                    }
                    break;
                }
            }
        }

        /**
         * Returns true only when the driving service, its recommender, a non-empty cached line
         * list and at least one non-null route all exist. Only in that case does it switch to the
         * list panel and refill the shared list. A false result leaves every view untouched so the
         * caller can fall back.
         */
        private boolean setAimlessRoadData() {
            DrivingService drivingService = getDrivingService();
            if (drivingService != null) {
                DrivingRoadRecommend drivingRoadRecommend = drivingService.getDrivingRoadRecommend();
                if (drivingRoadRecommend != null) {
                    List<USER_COMMON_LINE> lines = drivingRoadRecommend.getCacheLines();
                    if (lines != null && !lines.isEmpty()) {
                        NaviRoad roadA = null, roadB = null, roadC = null;
                        // Picks at most three routes: the first non-null route goes to roadA and
                        // the next to roadB, and roadC is overwritten by every later line. For
                        // five lines whose routes are r1 to r5, this gives r1, r2 and r5. If the
                        // last line's route is null, roadC ends null.
                        for (USER_COMMON_LINE line : lines) {
                            if (roadA == null)
                                roadA = line.getNaviRoad();
                            else if (roadB == null)
                                roadB = line.getNaviRoad();
                            else
                                roadC = line.getNaviRoad();
                        }
                        if (roadA != null) {
                            ArrayList<NaviRoad> roads = new ArrayList<>();
                            roads.add(roadA);
                            if (roadB != null)
                                roads.add(roadB);
                            if (roadC != null)
                                roads.add(roadC);

                            mArrivalView.setVisibility(View.GONE);
                            mTrafficView.setVisibility(View.GONE);
                            mAimlessView.setVisibility(View.GONE);
                            mAimlessRoadView.setVisibility(View.VISIBLE);
                            stopAnimation();
                            // Clearing and refilling the list the adapter already holds, followed
                            // by notifyDataSetChanged, is what makes the ListView redraw the new
                            // rows.
                            mAimlessRoadList.clear();
                            mAimlessRoadList.addAll(roads);
                            mAimlessRoadAdapter.notifyDataSetChanged();
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Fills the arrival panel from the navi data. A null address shows "- -", and so does a
         * negative time or length.
         */
        private void setRoadView(LocalRoute localRoute) {
            mArrivalView.setVisibility(View.VISIBLE);
            mTrafficView.setVisibility(View.GONE);
            mAimlessView.setVisibility(View.GONE);
            mAimlessRoadView.setVisibility(View.GONE);
            stopAnimation();
            //地址
            String address = localRoute.getLocalRouteNavi().getAddress();
            if (address == null) {
                mAddressTextView.setText("- -");
            } else {
                mAddressTextView.setText(address);
            }
            //时间
            int allTime = localRoute.getLocalRouteNavi().getAllTime();
            if (allTime < 0) {
                mTimeTextView.setText("- -");
            } else {
                // The arrival clock time is the current time plus allTime seconds, formatted
                // HH:mm. For example, 1800 seconds at 14:10 gives "14:40 到达".
                String string = TimeUtils.date2String(new Date(System.currentTimeMillis() + allTime * 1000), "HH:mm");
                SpannableString spannableString = new SpannableString(string + " 到达");
                // " 到达" is three characters (a space plus two), so the last three characters get
                // the grey colour and a 24dp size, which sets the suffix apart from the time
                // digits.
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(24, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeTextView.setText(spannableString);
            }
            //距离
            int allLength = localRoute.getLocalRouteNavi().getAllLength();
            if (allLength < 0) {
                mDistanceTextView.setText("- -");
            } else {
                // allLength is divided by 1000 before formatting because the suffix is kilometres;
                // 12345 becomes 12.345 before formatCommonN1 shapes it. The three-character " 公里"
                // tail is then styled like the time suffix.
                String string = DataFormatControler.formatCommonN1(allLength / 1000f);
                SpannableString spannableString = new SpannableString(string + " 公里");
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(24, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistanceTextView.setText(spannableString);
            }
        }

        /**
         * A route without a user navi road, or without a road name, is treated as still loading
         * and gets the spinner panel. Otherwise the traffic panel shows the road name, the
         * affected length and the expected delay.
         */
        private void setAimlessData(LocalRoute localRoute) {
            UserNaviRoad userNaviRoad = localRoute.getLocalRouteNavi().getUserNaviRoad();
            if (userNaviRoad == null || userNaviRoad.getName() == null) { //正在获取
                mArrivalView.setVisibility(View.GONE);
                mTrafficView.setVisibility(View.GONE);
                mAimlessRoadView.setVisibility(View.GONE);
                mAimlessView.setVisibility(View.VISIBLE);
                startAnimation();
            } else {
                mTrafficView.setVisibility(View.VISIBLE);
                mArrivalView.setVisibility(View.GONE);
                mAimlessView.setVisibility(View.GONE);
                mAimlessRoadView.setVisibility(View.GONE);
                stopAnimation();
                // Both ASCII and full-width commas, and semicolons, become line breaks, so a
                // multi-road name such as "A,B;C" is shown as three stacked lines.
                mTrafficLineTextView.setText(userNaviRoad.getName().replace(",", "\n").replace("，", "\n").replace(";", "\n"));
                // Despite its name, mTrafficTimeTextView shows the length here. A length of zero
                // or less shows "畅通" (clear) with "前方" (ahead) in place of the state title.
                if (userNaviRoad.getLength() <= 0) {
                    mTrafficTimeTextView.setText("畅通");
                    mTrafficTimeInfoTextView.setText("前方");
                } else {
                    // Whatever unit text formatDistance added is stripped and replaced with a
                    // fixed " 公里" or " 米" tail. This is needed because the spans below style
                    // exactly the last three or two characters.
                    String distance = USER_NAVI.formatDistance(userNaviRoad.getLength());
                    if (userNaviRoad.getLength() > 1000) {
                        distance = distance.replace("公里", "") + " 公里";
                        SpannableString spannableString = new SpannableString(distance);
                        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(20, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTrafficTimeTextView.setText(spannableString);
                    } else {
                        distance = distance.replace("米", "") + " 米";
                        SpannableString spannableString = new SpannableString(distance);
                        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(20, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTrafficTimeTextView.setText(spannableString);
                    }
                    mTrafficTimeInfoTextView.setText(userNaviRoad.getStateTitle());
                }
                // Despite its name, mTrafficDistanceTextView shows the duration. A value of zero
                // or less again shows the clear/ahead pair.
                if (userNaviRoad.getTime() <= 0) {
                    mTrafficDistanceTextView.setText("畅通");
                    mTrafficDistanceInfoTextView.setText("前方");
                } else {
                    SpannableString spannableString;
                    // Splits the seconds into hours, leftover minutes and seconds. For example,
                    // 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
                    int hour = userNaviRoad.getTime() / 3600;
                    int min = userNaviRoad.getTime() / 60 - hour * 60;
                    int sec = userNaviRoad.getTime() % 60;
                    // Rounds to the nearest minute at 30 seconds, carrying into the hour. For 3599
                    // seconds, 59 minutes becomes 60, which resets to 0 and gives "1 小时".
                    if (sec >= 30) {
                        min += 1;
                        if (min == 60) {
                            min = 0;
                            hour += 1;
                        }
                    }
                    if (hour > 0) {
                        if (min == 0) {
                            spannableString = new SpannableString(hour + " 小时");
                            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString = new SpannableString(hour + " 小时 " + min + " 分");
                            // In "H 小时 M 分", the " 小时" part starts right after the hour digits and
                            // is three characters long, and " 分" is the last two characters. Both
                            // unit parts get grey and 20dp, while the numbers keep the view's
                            // default style.
                            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), String.valueOf(hour).length(), String.valueOf(hour).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), String.valueOf(hour).length(), String.valueOf(hour).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        if (min == 0) {
                            if (sec == 0) {
                                spannableString = new SpannableString("0 分钟");
                                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Reached for delays under 30 seconds, which round down to zero
                                // minutes. The text means "less than 1 minute", and characters 0–2
                                // and 4–7 style the words around the "1".
                                spannableString = new SpannableString("小于 1 分钟");
                                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // For plain minutes the styled tail " 分钟" is three characters. For
                            // example, 45 minutes shows "45 分钟" with "45" in the default style.
                            spannableString = new SpannableString(min + " 分钟");
                            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_grey)), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    mTrafficDistanceTextView.setText(spannableString);
                    mTrafficDistanceInfoTextView.setText(userNaviRoad.getStateTitle());
                }
            }
        }

        /**
         * The visibility check stops a repeated call from restarting the rotation mid-spin. The
         * 1600 ms loading animation is built only when none is held.
         */
        private void startAnimation() {
            if (mAimlessRotateImageView.getVisibility() != View.VISIBLE) {
                if (mAimlessAnimation == null)
                    mAimlessAnimation = AnimationAgent.getLoadingAnimation(1600L);
                mAimlessRotateImageView.setVisibility(View.VISIBLE);
                mAimlessRotateImageView.startAnimation(mAimlessAnimation);
            }
        }

        /**
         * Hides the image with INVISIBLE rather than GONE, so it keeps its layout space. The
         * animation is cleared from the view, cancelled and dropped, so the next startAnimation
         * builds a new one.
         */
        private void stopAnimation() {
            if (mAimlessRotateImageView.getVisibility() == View.VISIBLE) {
                mAimlessRotateImageView.setVisibility(View.INVISIBLE);
                mAimlessRotateImageView.clearAnimation();
                if (mAimlessAnimation != null) {
                    mAimlessAnimation.cancel();
                    mAimlessAnimation = null;
                }
            }
        }

        @Override
        protected void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The map view is told about each lifecycle step right after the base class, so its
            // internal map follows the fragment's lifecycle.
            mDrivingMapView.onActivityCreated(savedInstanceState);
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mDrivingMapView.onSaveInstanceState(outState);
        }

        @Override
        protected void onResume() {
            super.onResume();
            mDrivingMapView.onResume();
        }

        @Override
        protected void onDestroyView() {
            super.onDestroyView();
            // Only the loading animation is released here; the map view is torn down later in
            // onDestroy.
            if (mAimlessAnimation != null) {
                mAimlessAnimation.cancel();
                mAimlessAnimation = null;
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            mDrivingMapView.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            mDrivingMapView.onDestroy();
        }

        /**
         * Binds the recommended routes to list rows. mList is the same list the view holder
         * refills, so row numbers follow the list's current order.
         */
        private class AimlessRoadListAdapter extends BaseCommonAdapter<NaviRoad> {

            private ArrayList<NaviRoad> mList = null;

            public AimlessRoadListAdapter(Context context, ArrayList<NaviRoad> list) {
                super(context, list);
                mList = list;
            }

            @Override
            public BaseCommonItemView findView() {
                return new ItemView();
            }

            private class ItemView extends BaseCommonItemView {

                private TextView mNumTextView = null;
                private TextView mAddressTextView = null;
                private TextView mTimeTextView = null;

                public ItemView() {
                    super(R.layout.item_driving_rearview_road_list);
                    initItemView();
                }

                private void initItemView() {
                    mNumTextView = (TextView) findViewById(R.id.item_driving_rearview_road_list_num_tv);
                    mAddressTextView = (TextView) findViewById(R.id.item_driving_rearview_road_list_address_tv);
                    mTimeTextView = (TextView) findViewById(R.id.item_driving_rearview_road_list_time_tv);
                }

                @Override
                public void setData(NaviRoad item, int position) {
                    // The row number is one plus the item's index in the shared list, found
                    // through indexOf rather than from the position argument, so the first route
                    // shows "1".
                    mNumTextView.setText(mList.indexOf(item) + 1 + "");
                    mAddressTextView.setText(item.getEndAddress());
                    // The row time is the current clock time plus the route's time in seconds,
                    // formatted HH:mm. For example, 600 seconds at 09:00 shows 09:10.
                    mTimeTextView.setText(TimeUtils.date2String(new Date(System.currentTimeMillis() + item.getTime() * 1000), "HH:mm"));
                }
            }

        }
    }
}
