/*
 * Settings screen that shows one block of text chosen by a type code. start puts the type into the
 * launching intent under TYPE_KEY. When FragmentView is built, it reads the type back from the
 * host activity's intent, sets the matching title and loads the matching asset text. An unknown or
 * missing type closes the activity.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.config.FileConfig;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.setting.SettingCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;

public class CommonTextShowFragment extends SettingCommonActivity.BaseSettingFragment {

    public static final int TYPE_RULE = 6;
    public static final int TYPE_PRIVACY = 7;
    public static final int TYPE_ABOUT_US = 8;
    public static final int TYPE_CONTACT_US = 9;
    public static final int TYPE_VEHICLE_STATE = 10;

    private static final int TYPE_NONE = 0;
    /**
     * The start method and getDataFromIntent must use the same key to pass the type.
     */
    private static final String TYPE_KEY = "show_text_type";

    /**
     * Opens the settings host activity for this fragment class through ActivityHelper, with the
     * type attached as an int extra.
     */
    public static void start(Context context, int type) {
        Intent intent = SettingCommonActivity.getSettingIntent(context, CommonTextShowFragment.class);
        intent.putExtra(TYPE_KEY, type);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * Creates the fragment with no arguments; the type still comes from the host activity's
     * intent.
     */
    public static Fragment newInstance() {
        return new CommonTextShowFragment();
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets an empty title here because the type is not known yet; initView then sets the title
        // for the type.
        setTopView("");
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {

        private int mType = TYPE_NONE;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.activity_common_text_show);

            // The type must be read before initView, which switches on it.
            getDataFromIntent();
            initView();
        }

        private void getDataFromIntent() {
            // Falls back to TYPE_NONE when the extra is absent, which leads initView to finish the
            // activity.
            mType = CommonTextShowFragment.this.getActivity().getIntent().getIntExtra(TYPE_KEY, TYPE_NONE);
        }

        private void initView() {
            String dataContent = null;
            String title = null;
            // Each of the types 6 to 10 sets a Chinese title and reads its text through
            // FileConfig. Any other value leaves title null.
            switch (mType) {
                case TYPE_ABOUT_US:
                    title = "关于我们";
                    dataContent = FileConfig.getAboutUsDataFromAssets(getContext());
                    break;
                case TYPE_CONTACT_US:
                    title = "联系我们";
                    dataContent = FileConfig.getContactUsDataFromAssets(getContext());
                    break;
                case TYPE_RULE:
                    title = "使用协议";
                    dataContent = FileConfig.getRuleDataFromAssets(getContext());
                    break;
                case TYPE_PRIVACY:
                    title = "隐私政策";
                    dataContent = FileConfig.getPrivacyDataFromAssets(getContext());
                    break;
                case TYPE_VEHICLE_STATE:
                    title = "声明";
                    dataContent = FileConfig.getVehicleStateAboutDataFromAssets(getContext());
                    break;
            }
            // A null title means the type had no match, so the host activity is finished instead
            // of showing an empty page.
            if (title != null) {
                CommonTextShowFragment.this.setTopView(title);
                TextView textView = (TextView) findViewById(R.id.common_text_show_tv);
                textView.setText(dataContent);
            } else
                CommonTextShowFragment.this.getActivity().finish();
        }

    }

}
