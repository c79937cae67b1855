/*
 * Builds the blue mirror driving page from an inflated layout and switches its top area between a
 * trip summary and a navigation prompt. setNavi shows the prompt only for a non-null address,
 * while setRoute updates the summary and always brings it back, so whichever of the two is called
 * last decides what is visible. startGif plays the centre animation while the tyre, fault and
 * route areas are hidden for a few seconds, then slides those areas back in. stopGif cancels the
 * playback and the side animations.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.ui_.CenterLayout;
import com.prirevan.gooddriver.ui_.v2.DtcView;
import com.prirevan.gooddriver.ui_.v2.MirrorBottomTextView;
import com.prirevan.gooddriver.ui_.v2.MirrorRouteTextView;
import com.prirevan.gooddriver.ui_.v2.TireLayout;

/**
 * 驾驶页面 蓝色 反射镜
 */
public class PageBlueMirror extends FrameLayout {

    /**
     * Values for setNavi's direct argument; any other value shows the straight icon with no
     * direction text.
     */
    public static final int DIRECT_STRAIGHT = 1; // 直行
    public static final int DIRECT_LEFT_TURN = 2; // 左转
    public static final int DIRECT_RIGHT_TURN = 3; // 右转
    public static final int DIRECT_LEFT_BACK = 4; // 掉头

    public PageBlueMirror(@NonNull Context context) {
        super(context);
        initView();
    }

    public PageBlueMirror(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageBlueMirror(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private MirrorRouteTextView mMirrorRouteTextView;
    private View mNaviView;
    private ImageView mNaviDirectImageView;
    private TextView mNaviDirectTextView;
    private TextView mNaviAddressTextView;
    private CenterLayout mCenterLayout;
    private TireLayout mTireLayout;
    private DtcView mDtcLayout;
    private MirrorBottomTextView mMirrorBottomTextView;

    /**
     * Each child is looked up once after inflating, so the fields are set for every later call;
     * the cast types must match the layout.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.page_driving_index_v2_mirror, this);
        mMirrorRouteTextView = (MirrorRouteTextView) findViewById(R.id.driving_index_v2_mirror_route_view);
        mMirrorRouteTextView.setVisibility(View.VISIBLE);
        mNaviView = findViewById(R.id.driving_index_v2_road_ll);
        mNaviView.setVisibility(GONE);
        mNaviDirectImageView = (ImageView) findViewById(R.id.driving_index_v2_direct_iv);
        mNaviDirectTextView = (TextView) findViewById(R.id.driving_index_v2_direct_tv);
        mNaviAddressTextView = (TextView) findViewById(R.id.driving_index_v2_address_tv);
        mCenterLayout = (CenterLayout) findViewById(R.id.driving_index_v2_center_layout);
        mTireLayout = (TireLayout) findViewById(R.id.driving_index_v2_tire_layout);
        mDtcLayout = (DtcView) findViewById(R.id.driving_index_v2_dtc_view);
        mMirrorBottomTextView = (MirrorBottomTextView) findViewById(R.id.driving_index_v2_mirror_bottom_view);
        // The page starts with navigation hidden and the route view showing zeroed trip values.
        setNavi(0, -1, null);
        setRoute(0, 0, 0);
    }

    /**
     * 设置导航信息
     *
     * @param direct  0=无效，1=直行，2=左转，3=右转，4=掉头
     * @param mileage 里程，-1无效
     * @param address 地址，null无效
     */
    public void setNavi(int direct, int mileage, String address) {
        // A null address is the only thing that hides navigation; direct and mileage are ignored
        // in that case.
        if (address == null) {
            if (mNaviView.getVisibility() != GONE) {
                mNaviView.setVisibility(GONE);
                mMirrorRouteTextView.setVisibility(VISIBLE);
            }
            return;
        }
        // Visibility changes only on a switch, so repeated calls with an address just refresh the
        // text.
        if (mNaviView.getVisibility() != VISIBLE) {
            mNaviView.setVisibility(VISIBLE);
            mMirrorRouteTextView.setVisibility(GONE);
        }
        // The span range 0 to 2 covers only the two-character word before the newline, drawing it
        // at 14 dp in grey above the address, which keeps the view's own size.
        final String mAdddress_sp = "进入\n";
        Spannable mSpannable = new SpannableString(mAdddress_sp + address);
        mSpannable.setSpan(new AbsoluteSizeSpan(14, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.driving_grey_v2)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNaviAddressTextView.setText(mSpannable);
        String mDirect_sp;
        // Maps the direction code to an arrow image and a label. Unknown codes, including 0, fall
        // to the default case with a null label, which clears the text.
        switch (direct) {
            case DIRECT_STRAIGHT:
                mNaviDirectImageView.setImageResource(R.drawable.index_v2_road_straight);
                mDirect_sp = "直行";
                break;
            case DIRECT_LEFT_TURN:
                mNaviDirectImageView.setImageResource(R.drawable.index_v2_road_turn_left);
                mDirect_sp = "向左转弯";
                break;
            case DIRECT_RIGHT_TURN:
                mNaviDirectImageView.setImageResource(R.drawable.index_v2_road_turn_right);
                mDirect_sp = "向右转弯";
                break;
            case DIRECT_LEFT_BACK:
                mNaviDirectImageView.setImageResource(R.drawable.index_v2_road_left_back);
                mDirect_sp = "掉头";
                break;
            default:
                mNaviDirectImageView.setImageResource(R.drawable.index_v2_road_straight);
                mDirect_sp = null;
                break;
        }
        if (mDirect_sp == null) {
            mNaviDirectTextView.setText(null);
        } else if (mileage > 0) {
            mSpannable = new SpannableString(mileage + " 米后\n" + mDirect_sp);
            mSpannable.setSpan(new AbsoluteSizeSpan(30, true), 0, String.valueOf(mileage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannable.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(mileage).length(), String.valueOf(mileage).length() + " 米后".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNaviDirectTextView.setText(mSpannable);
        } else {
            // A zero or negative distance, such as the documented -1, shows the label alone.
            mNaviDirectTextView.setText(mDirect_sp);
        }
    }

    /**
     * 设置行程信息
     *
     * @param timeMS  时间
     * @param mileage 里程
     * @param fuel    油耗
     */
    public void setRoute(long timeMS, float mileage, float fuel) {
        // Always makes the route view visible and hides navigation, even when setNavi has just
        // shown it.
        mMirrorRouteTextView.setRoute(timeMS, mileage, fuel);
        if (mMirrorRouteTextView.getVisibility() != VISIBLE) {
            mMirrorRouteTextView.setVisibility(VISIBLE);
            mNaviView.setVisibility(GONE);
        }
    }

    /**
     * 设置故障总数
     *
     * @param count 故障数
     */
    public void setDtcCount(int count) {
        mDtcLayout.setDtcCount(count);
    }

    public CenterLayout getCenterLayout() {
        return mCenterLayout;
    }

    public TireLayout getTireLayout() {
        return mTireLayout;
    }

    public MirrorBottomTextView getMirrorBottomTextView() {
        return mMirrorBottomTextView;
    }

    public View getDtcLayout() {
        return mDtcLayout;
    }

    /**
     * Resets any earlier playback and side animations before starting a new one.
     */
    public void startGif(final Callback<Boolean> mPlayGif_Callback) {
        stopGif();
        mCenterLayout.playGif(new Callback<Boolean>() {
            @Override
            public void callback(Boolean object) {
                // Only a true result clears the side animations, but the caller's callback, if
                // given, receives the result either way.
                if (object) _stopAnimation();
                if (mPlayGif_Callback != null) mPlayGif_Callback.callback(object);
            }
        });
        // The hide animation starts right after playback is requested, so the side areas disappear
        // as the centre animation begins.
        _hideAndWaitAnimation();
    }

    public void stopGif() {
        if (mCenterLayout.isPlayGif()) {
            mCenterLayout.cancelPlayGif();
        }
        _stopAnimation();
    }

    /**
     * An alpha animation from 0 to 0 keeps the three areas invisible for 4 seconds without
     * changing their visibility, and one instance is shared by all three. When it ends, the areas
     * slide back in only if the centre animation is still playing; otherwise they simply reappear.
     */
    private void _hideAndWaitAnimation() {
        final long mHide_duration = 4000;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.0f);
        alphaAnimation.setDuration(mHide_duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCenterLayout.isPlayGif()) _startAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTireLayout.startAnimation(alphaAnimation);
        mDtcLayout.startAnimation(alphaAnimation);
        ((View) mMirrorRouteTextView.getParent()).startAnimation(alphaAnimation);
    }

    private void _startAnimation() {
        final long mShow_duration = 1000;
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(mShow_duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(mAlphaAnimation);
        // RELATIVE_TO_PARENT -0.5 starts the route area half the parent's width to the left and
        // moves it to its own place over 1 second while it fades in.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTranslateAnimation.setDuration(mShow_duration);
        animationSet.addAnimation(mTranslateAnimation);
        ((View) mMirrorRouteTextView.getParent()).startAnimation(animationSet);
        // A second set reuses the same alpha animation and slides the tyre and fault areas in from
        // half the parent's width to the right.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(mAlphaAnimation);
        mTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTranslateAnimation.setDuration(mShow_duration);
        animationSet.addAnimation(mTranslateAnimation);
        mTireLayout.startAnimation(animationSet);
        mDtcLayout.startAnimation(animationSet);
    }

    private void _stopAnimation() {
        // The tyre layout's animation stands in for all three areas, so all three are cleared only
        // when it has one.
        if (mTireLayout.getAnimation() != null) {
            mTireLayout.clearAnimation();
            mDtcLayout.clearAnimation();
            ((View) mMirrorRouteTextView.getParent()).clearAnimation();
        }
    }

    /**
     * Fills the page with sample data, ending with a U-turn prompt 50 metres ahead at a sample
     * road name.
     */
    public void test() {
        setDtcCount(0);
        mCenterLayout.test();
        mTireLayout.test();
        mMirrorBottomTextView.test();
        setNavi(4, 50, "翰景路");
    }

}
