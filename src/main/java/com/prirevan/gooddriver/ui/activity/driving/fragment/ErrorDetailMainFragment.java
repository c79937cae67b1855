/*
 * Shows the detail page of a driving error: a back icon plus a child area that holds one of two
 * ErrorDetailOrientationFragment variants, chosen by screen orientation. newInstance stores the
 * error type in the arguments under TYPE, and the child fragment manager reads it back each time
 * it builds a portrait or landscape child. Both the back icon and the system back press return to
 * the parent MainErrorFragment through onGuideBack, so this fragment must be nested in one.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;

public class ErrorDetailMainFragment extends BaseErrorFragment {

    /**
     * The type travels in the arguments Bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ErrorDetailMainFragment newInstance(int type) {
        ErrorDetailMainFragment fragment = new ErrorDetailMainFragment();

        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected ErrorFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends ErrorFragmentView implements View.OnClickListener {
        /**
         * Tags for the two orientation children. getFragment accepts only these two and throws
         * IllegalArgumentException for any other.
         */
        private static final String TAG_PORTRAIT = "DRIVING_ERROR_GUIDE_PORTRAIT";
        private static final String TAG_LANDSCAPE = "DRIVING_ERROR_GUIDE_LANDSCAPE";

        private View mBackView = null;

        private FragmentManagerOfChild mFragmentManager;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_error_detail);
            initView();
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Any orientation other than portrait, including undefined, shows the landscape child.
            switch (ErrorDetailMainFragment.this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    mFragmentManager.showFragment(TAG_PORTRAIT);
                    break;
                default:
                    mFragmentManager.showFragment(TAG_LANDSCAPE);
                    break;
            }
        }

        private void initView() {
            mBackView = findViewById(R.id.fragment_driving_error_detail_back_iv);
            mBackView.setOnClickListener(this);

            // Supplies the child for a tag inside this layout's container view, reading the type
            // from this fragment's arguments each time.
            mFragmentManager = new FragmentManagerOfChild(ErrorDetailMainFragment.this, R.id.fragment_driving_error_detail_fl) {
                @Override
                protected Fragment getFragment(String tag) {
                    if (tag.equals(TAG_LANDSCAPE)) {
                        return ErrorDetailOrientationFragment.landscape(ErrorDetailMainFragment.this.getArguments().getInt("TYPE"));
                    } else if (tag.equals(TAG_PORTRAIT)) {
                        return ErrorDetailOrientationFragment.portrait(ErrorDetailMainFragment.this.getArguments().getInt("TYPE"));
                    } else {
                        throw new IllegalArgumentException("tag is " + tag);
                    }
                }
            };
        }

        @Override
        public void onClick(View v) {
            if (v == mBackView) {
                ((MainErrorFragment) ErrorDetailMainFragment.this.getParentFragment()).onGuideBack();
            }
        }

        @Override
        protected boolean onBackPressed() {
            ((MainErrorFragment) ErrorDetailMainFragment.this.getParentFragment()).onGuideBack();
            // Always reports the back press as handled.
            return true;
        }

        @Override
        protected void onResetView() {

        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Skipped while the fragment is hidden; onShow picks the right child when it is shown
            // again. Unlike onShow, an orientation other than portrait or landscape changes
            // nothing here.
            if (!ErrorDetailMainFragment.this.isHidden()) {
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        mFragmentManager.showFragment(TAG_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        mFragmentManager.showFragment(TAG_LANDSCAPE);
                        break;
                }
            }
        }
    }
}
