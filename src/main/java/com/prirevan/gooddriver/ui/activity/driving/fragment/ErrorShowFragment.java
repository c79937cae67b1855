/*
 * Shows the compact prompt for a driving error: an icon and, for coolant temperature (type 1), the
 * reading in whichever of two text views matches the current screen orientation. It also offers a
 * button to open the detailed guide and one to dismiss the error. The type is kept both in the
 * arguments and in the view's mType. updateType changes both, and onShow redraws from mType.
 * MainErrorFragment is the direct parent, which provides the temperature and the navigation.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;

/**
 * 详情
 *
 */
public class ErrorShowFragment extends BaseErrorFragment {

    public static ErrorShowFragment newInstance(int type) {
        ErrorShowFragment fragment = new ErrorShowFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The new type is written to the arguments so that a view built later reads it. An existing
     * view redraws only when the type actually changed.
     */
    public void updateType(int type) {
        getArguments().putInt("TYPE", type);

        FragmentView commonFragmentView = (FragmentView) getCommonFragmentView();
        if (commonFragmentView != null)
            commonFragmentView.updateType(type);
    }

    @Override
    protected ErrorFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends ErrorFragmentView implements View.OnClickListener {

        private View mGuideView = null;

        private ImageView mTypeImageView;
        private TextView mPortraitValueTextView;
        private TextView mLandscapeValueTextView;
        private View mIgnoreView;

        /**
         * Read from the arguments in the constructor, but drawing waits until onShow, when a route
         * may be available.
         */
        private int mType;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_error_show);

            initView();

            mType = getArguments().getInt("TYPE");
        }

        @Override
        protected void onShow() {
            super.onShow();

            // Redraws every time the view is shown, so the temperature reflects the parent's
            // current reading.
            showType(mType);
        }

        @Override
        protected void onResetView() {
        }

        public void updateType(int type) {
            if (mType != type) {
                mType = type;

                showType(type);
            }
        }

        private void showType(int type) {
            showView(getLocalRoute(), type);
        }

        private void showView(LocalRoute localRoute, int type) {
            // With no route nothing is drawn and the views keep their previous state.
            if (localRoute == null)
                return;
            switch (type) {
                case 1: // 水温过高
                    mTypeImageView.setImageResource(R.drawable.driving_error_show_ect);

                    Spannable ect = null;
                    // Here MainErrorFragment is the direct parent. The number is drawn at 40 dip
                    // and the unit at 16 dip, the same way the detail page splits them.
                    if (DATA_VALUE.isSupport(((MainErrorFragment) getParentFragment()).getEct())) {
                        String ectString = DataFormatControler.formatCommon0(((MainErrorFragment) getParentFragment()).getEct());
                        ect = new SpannableString(ectString + " " + getString(R.string.unit_c));
                        ect.setSpan(new AbsoluteSizeSpan(40, true), 0, ectString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ect.setSpan(new AbsoluteSizeSpan(16, true), ectString.length(), ect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mPortraitValueTextView.setText(ect);
                    mLandscapeValueTextView.setText(ect);

                    // Reveals only the text view that matches the current orientation. Until then,
                    // both stay hidden as initView set them.
                    switchOrientation(getResources().getConfiguration().orientation);
                    break;
                case 2: // 故障码
                    mTypeImageView.setImageResource(R.drawable.driving_error_show_dtc);
                    // Trouble codes show no value, so both text views are hidden.
                    mPortraitValueTextView.setVisibility(View.GONE);
                    mLandscapeValueTextView.setVisibility(View.GONE);
                    break;
            }
        }

        private void initView() {
            mGuideView = findViewById(R.id.fragment_driving_error_show_guide_tv);
            mGuideView.setOnClickListener(this);

            mTypeImageView = (ImageView) findViewById(R.id.fragment_driving_error_show_type_iv);
            mPortraitValueTextView = (TextView) findViewById(R.id.fragment_driving_error_show_value_portrait_tv);
            // Both value views start hidden, and switchOrientation later makes exactly one of them
            // visible for type 1.
            mPortraitValueTextView.setVisibility(View.GONE);
            mLandscapeValueTextView = (TextView) findViewById(R.id.fragment_driving_error_show_value_landscape_tv);
            mLandscapeValueTextView.setVisibility(View.GONE);
            mIgnoreView = findViewById(R.id.fragment_driving_error_show_ignore_tv);
            mIgnoreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mGuideView)
                ((MainErrorFragment) getParentFragment()).toGuide();
            else if (v == mIgnoreView) {
                LocalRoute localRoute = getLocalRoute();
                if (localRoute != null) {
                    // Type 1 dismisses the temperature error. Type 2 dismisses the trouble codes
                    // and may then switch the prompt to temperature instead of leaving.
                    switch (mType) {
                        case 1:
                            localRoute.getLocalRouteUIConfig().ignoreEctError();
                            break;
                        case 2:
                            localRoute.getLocalRouteUIConfig().ignoreDtcError();
                            // 忽略故障码后，若水温异常仍未忽略则切换到水温提示
                            if (DATA_VALUE.isSupport(((MainErrorFragment) getParentFragment()).getEct()) && !localRoute.getLocalRouteUIConfig().isIgnoreEctError()) {
                                ((MainErrorFragment) getParentFragment()).updateType(1, true);
                                // Returning here skips back(), so the prompt stays open with the
                                // temperature error.
                                return;
                            }
                            break;
                    }

                    ((MainErrorFragment) getParentFragment()).back();
                }
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Only the temperature view has separate portrait and landscape views, so only type 1
            // reacts to a rotation. A hidden fragment ignores it.
            if (isHidden())
                return;
            switch (mType) {
                case 1:
                    switchOrientation(newConfig.orientation);
                    break;
            }
        }

        /**
         * Any orientation value other than portrait or landscape leaves both visibilities
         * unchanged.
         */
        private void switchOrientation(int orientation) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    mPortraitValueTextView.setVisibility(View.VISIBLE);
                    mLandscapeValueTextView.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    mPortraitValueTextView.setVisibility(View.GONE);
                    mLandscapeValueTextView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

}
