/*
 * Shows one error card inside a parent MainErrorFragment. Type 1 shows the ECT image with the
 * parent's ECT reading and its unit. Type 2 shows the DTC image with no value text. The type is
 * kept in two places: the "TYPE" argument and the view's mType. updateType writes both, and the
 * card is redrawn when it is shown or when its type changes. The guide tap calls the parent's
 * toGuide. The ignore tap marks the current error as ignored in the route's UI config, then either
 * switches the parent to type 1 or calls the parent's back.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

public class ErrorShowFragmentMirror extends BaseErrorFragment {
    /**
     * The type goes into the arguments so the view constructor can read it back when the view is
     * built.
     */
    public static ErrorShowFragmentMirror newInstance(int type) {
        ErrorShowFragmentMirror fragment = new ErrorShowFragmentMirror();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateType(int type) {
        // The argument is written first so that a view built later starts with the new type. A
        // view that already exists is updated directly. getCommonFragmentView gives null when
        // there is no view yet.
        getArguments().putInt("TYPE", type);

        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null) {
            fragmentView.updateType(type);
        }
    }

    @Override
    protected ErrorFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends ErrorFragmentView implements View.OnClickListener {
        private View mGuideView = null;
        private View mIgnoreView = null;

        private ImageView mTypeImageView;
        private TextView mValueTextView;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_error_show_mirror);
            initView();

            // The type is only stored here, after initView. Drawing waits for onShow.
            mType = getArguments().getInt("TYPE");
        }

        @Override
        protected void onResetView() {

        }

        @Override
        protected void onShow() {
            super.onShow();
            // Redrawing on each show lets the ECT text take up the parent's current reading, even
            // when the type has not changed.
            showType(mType);
        }

        private int mType;

        public void updateType(int type) {
            // An unchanged type skips the redraw, so a new ECT reading appears only at the next
            // onShow.
            if (mType != type) {
                mType = type;
                showType(mType);
            }
        }

        private void showType(int type) {
            showView(getLocalRoute(), type);
        }

        private void showView(LocalRoute localRoute, int type) {
            // With no route nothing is drawn, and the value text stays as initView left it,
            // hidden.
            if (localRoute == null) {
                return;
            }
            switch (type) {
                case 1:
                    mTypeImageView.setImageResource(R.drawable.driving_error_show_ect);

                    // The text stays null when ECT is not supported. The view is then cleared but
                    // still made visible.
                    SpannableString valueString = null;
                    if (DATA_VALUE.isSupport(((MainErrorFragment) getParentFragment()).getEct())) {
                        String valueStr = DataFormatControler.formatCommon0(((MainErrorFragment) getParentFragment()).getEct());
                        valueString = new SpannableString(valueStr + " " + getString(R.string.unit_c));
                        // The number and the unit get different sizes, given in dip because the
                        // flag is true. For valueStr "92", characters 0 to 2 are drawn at 40, and
                        // from index 2 the space and unit are drawn at 16.
                        valueString.setSpan(new AbsoluteSizeSpan(40, true), 0, valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        valueString.setSpan(new AbsoluteSizeSpan(16, true), valueStr.length(), valueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mValueTextView.setText(valueString);
                    mValueTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Type 2 hides the value text. Any other type leaves the card unchanged.
                    mTypeImageView.setImageResource(R.drawable.driving_error_show_dtc);
                    mValueTextView.setText(null);
                    mValueTextView.setVisibility(View.GONE);
                    break;
            }
        }

        private void initView() {
            // Both tappable areas share this class as their listener, and onClick tells them apart
            // by comparing the views.
            mGuideView = findViewById(R.id.fragment_driving_error_show_guide_fl);
            mGuideView.setOnClickListener(this);
            mTypeImageView = (ImageView) findViewById(R.id.fragment_driving_error_show_type_iv);
            mValueTextView = (TextView) findViewById(R.id.fragment_driving_error_show_value_tv);
            // The text starts hidden until a type 1 card makes it visible.
            mValueTextView.setVisibility(View.GONE);
            mIgnoreView = findViewById(R.id.fragment_driving_error_show_ignore_fl);
            mIgnoreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mGuideView) {
                ((MainErrorFragment) getParentFragment()).toGuide();
            } else if (v == mIgnoreView) {
                // Ignoring needs the route's UI config. Without a route the tap does nothing, not
                // even back.
                LocalRoute localRoute = getLocalRoute();
                if (localRoute == null) {
                    return;
                }
                // Type 1, or a type that matches no case, goes on to the parent's back after the
                // switch.
                switch (mType) {
                    case 1:
                        localRoute.getLocalRouteUIConfig().ignoreEctError();
                        break;
                    case 2:
                        localRoute.getLocalRouteUIConfig().ignoreDtcError();

                        // After the DTC error is ignored, a supported ECT reading that is not yet
                        // ignored switches the parent to type 1, so the ECT card comes next. The
                        // return skips back.
                        if (DATA_VALUE.isSupport(((MainErrorFragment) getParentFragment()).getEct()) && !localRoute.getLocalRouteUIConfig().isIgnoreEctError()) {
                            ((MainErrorFragment) getParentFragment()).updateType(1, true);
                            return;
                        }
                        break;
                }
                ((MainErrorFragment) getParentFragment()).back();
            }
        }
    }
}
