/*
 * Shows a static about screen: the app version, a text block read from assets, and two underlined
 * links that open CommonTextShowFragment. The nested FragmentView inflates fragment_about. Its
 * initView looks up the views and hooks up the links, loadData fills in the texts, and onClick
 * routes each link tap to its text page.
 */
package com.prirevan.gooddriver_connect.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.config.FileConfig;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;
import com.prirevan.gooddriver_connect.ui.fragment.CommonTextShowFragment;

public class AboutFragment extends UserCommonActivity.BaseUserFragment {
    /**
     * Opens this screen through the user container activity, with the no-scroll-view setting
     * applied to the intent before it starts.
     */
    public static void start(Context mContext) {
        startFragment(mContext, UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(mContext, AboutFragment.class)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private TextView mVersionNameTextView = null;
        private TextView mAppContentTextView = null;
        private TextView mRuleView = null;
        private TextView mPrivacyView = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_about);

            setTopView("关于iBox驾驶助手");

            initView();
            // loadData must follow initView, because it writes into the text views that initView
            // looks up; run earlier, those fields would still be null.
            loadData();
        }

        private void initView() {
            mVersionNameTextView = (TextView) findViewById(R.id.app_version_tv);
            mAppContentTextView = (TextView) findViewById(R.id.app_content_tv);
            mRuleView = (TextView) findViewById(R.id.setting_about_rule_tv);
            mPrivacyView = (TextView) findViewById(R.id.setting_about_privacy_tv);
            mRuleView.setOnClickListener(this);
            mPrivacyView.setOnClickListener(this);

            // Wraps the label text set in the layout in <u> tags and renders it with
            // Html.fromHtml, so both links show underlined while keeping their text from the
            // layout.
            mRuleView.setText(Html.fromHtml("<u>" + mRuleView.getText().toString() + "</u>"));
            mPrivacyView.setText(Html.fromHtml("<u>" + mPrivacyView.getText().toString() + "</u>"));
        }

        private void loadData() {
            // Prefixes the version name with V, so a version name of 2.1.0 reads V2.1.0.
            mVersionNameTextView.setText("V" + AppTool.getVersionName(getContext()));
            mAppContentTextView.setText(FileConfig.getAboutUsDataFromAssets(getContext()));
        }

        @Override
        public void onClick(View v) {
            if (v == mRuleView) {
                // Ids 6 and 7 choose which text CommonTextShowFragment shows; the login screen
                // passes the same pair for its rule and privacy links.
                CommonTextShowFragment.start(getContext(), 6);
            } else if (v == mPrivacyView) {
                CommonTextShowFragment.start(getContext(), 7);
            }
        }
    }
}
