/*
 * Drives a route-condition card that shows exactly one of three child panels (scanning, none,
 * result), each with its own background, and animates a cursor image only while scanning. The
 * constructor looks up the child views and starts in the scanning state. Two refreshView overloads
 * feed it: the HomeRoad one shows either the none panel or a result filled from the road's
 * AmapPath, and the LocalRoute one shows a result for navigation modes 2 and 3 and scanning
 * otherwise. Both fill paths round the duration to whole minutes and format it as hours and
 * minutes.
 */
package com.prirevan.gooddriver_connect.ui.fragment.view;

import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.gaode.model.AmapStep;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.AnimationAgent;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.model.HomeRoad;

public class HomeRouteConditionView extends HomeItemView {

    public static final int TEXT_SIZE = 24;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_SCANNING = 1;
    private static final int TYPE_RESULT = 2;

    /**
     * The three alternative panels; setShowType keeps exactly one of them VISIBLE and the other
     * two GONE.
     */
    private View mScanningView, mNoneView, mResultView;

    private ImageView mRorateImageView;
    private TextView mDestionationTextView;
    private TextView mDurationTextView;
    private TextView mStatusTextView;

    public HomeRouteConditionView(View mainView) {
        super(mainView);
        initView();
    }

    private void initView() {
        mScanningView = findViewById(R.id.home_route_condition_scanning);
        mNoneView = findViewById(R.id.home_route_condition_none);
        mResultView = findViewById(R.id.home_route_condition_result);

        mRorateImageView = (ImageView) findViewById(R.id.home_route_condition_cusor_iv);
        // The cursor must start INVISIBLE because startAnimation treats visibility as its "already
        // running" flag; if it started visible, the initial switch to scanning would skip starting
        // the animation.
        mRorateImageView.setVisibility(View.INVISIBLE);
        mDestionationTextView = (TextView) findViewById(R.id.home_route_condition_destination_tv);
        mDurationTextView = (TextView) findViewById(R.id.home_route_condition_duration_tv);
        mStatusTextView = (TextView) findViewById(R.id.home_route_condition_status_tv);

        mDurationTextView.setText("");
        mStatusTextView.setText("");

        setShowType(TYPE_SCANNING);
    }

    /**
     * Each known type sets the card background, shows its panel, hides the other two, and starts
     * or stops the cursor animation; an unknown type value changes nothing.
     */
    private void setShowType(int type) {
        switch (type) {
            case TYPE_NONE:
                getView().setBackgroundResource(R.drawable.home_bg_red);
                mScanningView.setVisibility(View.GONE);
                mNoneView.setVisibility(View.VISIBLE);
                mResultView.setVisibility(View.GONE);

                stopAnimation();
                break;
            case TYPE_SCANNING:
                getView().setBackgroundResource(R.drawable.home_bg_green);
                mScanningView.setVisibility(View.VISIBLE);
                mNoneView.setVisibility(View.GONE);
                mResultView.setVisibility(View.GONE);

                startAnimation();
                break;
            case TYPE_RESULT:
                getView().setBackgroundResource(R.drawable.home_bg_blue);
                mScanningView.setVisibility(View.GONE);
                mNoneView.setVisibility(View.GONE);
                mResultView.setVisibility(View.VISIBLE);

                stopAnimation();
                break;
        }
    }

    /**
     * Created lazily on the first start and dropped on every stop, so each new scanning phase
     * builds a fresh animation.
     */
    private Animation mAimlessAnimation;

    /**
     * The visibility check makes repeated calls while already scanning a no-op, so the running
     * animation is not restarted.
     */
    private void startAnimation() {
        if (mRorateImageView.getVisibility() != View.VISIBLE) {
            mRorateImageView.setVisibility(View.VISIBLE);
            if (mAimlessAnimation == null)
                mAimlessAnimation = AnimationAgent.getLoadingAnimation(3000L);
            mRorateImageView.startAnimation(mAimlessAnimation);
        }
    }

    /**
     * Acts only while the cursor is visible: it hides the cursor, clears and cancels the
     * animation, and releases it.
     */
    private void stopAnimation() {
        if (mRorateImageView.getVisibility() == View.VISIBLE) {
            mRorateImageView.setVisibility(View.INVISIBLE);
            mRorateImageView.clearAnimation();

            if (mAimlessAnimation != null) {
                mAimlessAnimation.cancel();
                mAimlessAnimation = null;
            }
        }
    }

    /**
     * A null road or a road of type 0 shows the none panel, and any other type shows the result
     * panel filled by setData.
     */
    public void refreshView(HomeRoad drivingRoad) {
        if (drivingRoad != null) {
            if (drivingRoad.getType() == 0) {
                if (drivingRoad.isStudyFinish()) {
                    setShowType(TYPE_NONE);
                } else {
                    setShowType(TYPE_NONE);
                }
            } else {
                setShowType(TYPE_RESULT);
                setData(drivingRoad);
            }
        } else {
            setShowType(TYPE_NONE);
        }

    }

    /**
     * The path returned by getAmapPath is dereferenced directly, so this expects a road whose path
     * is set.
     */
    private void setData(HomeRoad drivingRoad) {
        AmapPath data = drivingRoad.getAmapPath();

        AmapStep highStep = data.getMaxCongestionStep();

        mDestionationTextView.setText(data.getAddress());

        // Adding 30 before dividing by 60 rounds the seconds to the nearest minute, e.g. 3690
        // gives 62 minutes, so h = 1 and m = 2, shown as "1小时2分钟"; 29 gives 0 minutes.
        int time = (data.getDuration() + 30) / 60;
        int h = time / 60;
        int m = time % 60;
        SpannableString time_h;
        // Exact hours omit the minutes part, and anything under an hour shows only minutes,
        // including "0分钟".
        if (h > 0) {
            if (m == 0) {
                time_h = new SpannableString(h + "小时");
            } else {
                String _t = h + "小时";
                time_h = new SpannableString(_t + m + "分钟");
            }
        } else {
            time_h = new SpannableString(m + "分钟");
        }
        mDurationTextView.setText(time_h);

        // Without a most-congested step a fixed "smooth overall" text is shown; otherwise the
        // step's road name is joined to its merged congestion message with a full-width comma.
        mStatusTextView.setText(highStep == null ? "推荐路线，整体畅通" : highStep.getRoad() + "，" + highStep.getMergeCongestionTrafficMessage());
    }

    /**
     * A null route leaves the card unchanged; only modes 2 and 3 show a result, and every other
     * mode returns the card to scanning.
     */
    public void refreshView(LocalRoute localRoute) {
        if (localRoute != null) {
            int mode = localRoute.getLocalRouteNavi().getMode();
            if (mode == 2 || mode == 3) {
                setShowType(TYPE_RESULT);
                setDrivingRoad(localRoute);
            } else {
                setShowType(TYPE_SCANNING);
            }
        }

    }

    /**
     * A missing destination address is shown as "--".
     */
    private void setDrivingRoad(LocalRoute localRoute) {
        String address = localRoute.getLocalRouteNavi().getAddress();
        if (address != null) {
            mDestionationTextView.setText(address);
        } else {
            mDestionationTextView.setText("--");
        }

        // Uses the same nearest-minute rounding and hour/minute text as setData, here applied to
        // the route's total time.
        int time = (localRoute.getLocalRouteNavi().getAllTime() + 30) / 60;
        int h = time / 60;
        int m = time % 60;
        SpannableString time_h;
        if (h > 0) {
            if (m == 0) {
                time_h = new SpannableString(h + "小时");
            } else {
                String _t = h + "小时";
                time_h = new SpannableString(_t + m + "分钟");
            }
        } else {
            time_h = new SpannableString(m + "分钟");
        }
        mDurationTextView.setText(time_h);

        UserNaviRoad userNaviRoad = localRoute.getLocalRouteNavi().getUserNaviRoad();
        // A missing road or road name falls back to the same fixed "smooth overall" text used when
        // the length is not positive.
        if (userNaviRoad != null && userNaviRoad.getName() != null) {
            //拥堵距离为0，代表前方路段整体畅通哦~
            if (userNaviRoad.getLength() <= 0)
                mStatusTextView.setText("推荐路线，整体畅通");
            else
                mStatusTextView.setText(userNaviRoad.getName() + "，" + userNaviRoad.formatMergeResult());
        } else {
            mStatusTextView.setText("推荐路线，整体畅通");
        }
    }

}
