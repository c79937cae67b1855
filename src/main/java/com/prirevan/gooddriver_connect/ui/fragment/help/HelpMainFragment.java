/*
 * Shows a help screen inside UserCommonActivity with the user's name, account, app version, and a
 * number and firmware line for each vehicle that has a device. The view fills these fields once,
 * at construction, from UserControler's current user. Two buttons start web tasks: one uploads the
 * app log and the other reloads all user data. Each task reports success through a
 * CommonWebRequestListener dialog message.
 */
package com.prirevan.gooddriver_connect.ui.fragment.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.AppLogUploadTask;
import com.prirevan.gooddriver.task.web.UserDataAllLoadTaskStack;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

import java.util.List;

public class HelpMainFragment extends UserCommonActivity.BaseUserFragment
{
    /**
     * Builds the user-activity intent for this fragment, marks it as having no scroll view, and
     * starts it.
     */
    public static void start(Context context)
    {
        startFragment(context, UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, HelpMainFragment.class)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener
    {
        private TextView mNicknameTextView = null;
        private TextView mAccountTextView = null;
        private TextView mAppVersionTextView = null;
        private TextView mDeviceNumberTextView = null;
        private TextView mDeviceVersionTextView = null;
        private View mUploadLogView = null;
        private View mSyncSettingView = null;

        private boolean isLimitLogSize = false;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_help_main);
            HelpMainFragment.this.setTopView("咨询帮助");
            // initView must run before loadUserData, which writes into the text views that
            // initView finds.
            initView();
            loadUserData();
        }

        private void initView()
        {
            mNicknameTextView = (TextView) findViewById(R.id.setting_help_nickname_tv);
            mAccountTextView = (TextView) findViewById(R.id.setting_help_account_tv);
            mAppVersionTextView = (TextView) findViewById(R.id.setting_help_version_tv);
            mDeviceNumberTextView = (TextView) findViewById(R.id.setting_help_device_tv);
            mDeviceVersionTextView = (TextView) findViewById(R.id.setting_help_firmware_tv);

            mUploadLogView = findViewById(R.id.setting_help_log_tv);
            mSyncSettingView = findViewById(R.id.setting_help_sync_tv);

            mUploadLogView.setOnClickListener(this);
            mSyncSettingView.setOnClickListener(this);
        }

        private void loadUserData()
        {
            USER user = UserControler.getUser();
            // With no logged-in user, the text views keep whatever the layout shows.
            if (user == null)
                return;

            StringBuilder stringBuilder;

            mNicknameTextView.setText("Hi，" + user.getName());

            String tmpString = user.getShowAccount();
            // A null account is shown as "未设置" instead of being left blank.
            if (tmpString == null)
                mAccountTextView.setText("账号：未设置");
            else
                mAccountTextView.setText("账号：" + tmpString);

            mAppVersionTextView.setText("APP版本：V" + AppTool.getVersionName(getContext()));

            stringBuilder = null;
            StringBuilder stringBuilderVersion = null;
            List<USER_VEHICLE> user_VEHICLEList = user.getUSER_VEHICLEs();
            if (user_VEHICLEList != null)
            {
                for (USER_VEHICLE user_VEHICLE : user_VEHICLEList)
                {
                    DEVICE device = user_VEHICLE.getDEVICE();
                    if (device == null)
                        continue;
                    // The two builders are created on the first device, so if no vehicle has a
                    // device both stay null. TextView treats setText(null) as empty text.
                    if (stringBuilder == null)
                    {
                        stringBuilder = new StringBuilder();
                        stringBuilderVersion = new StringBuilder();
                    }
                    else
                    {
                        // Every device after the first adds a newline to both builders, which
                        // keeps line n of each view about the same device.
                        stringBuilder.append("\n");
                        stringBuilderVersion.append("\n");
                    }

                    stringBuilder.append("盒子编号：");
                    stringBuilder.append(device.getD_NUMBER());

                    tmpString = device.getD_ATI_VERSION();
                    // When a device has no firmware version, its version line stays empty but the
                    // newline is still written. For example, devices A (no version) and B (version
                    // x) give "盒子编号：A\n盒子编号：B" and "\n固件：x".
                    if (tmpString != null)
                    {
                        stringBuilderVersion.append("固件：");
                        stringBuilderVersion.append(tmpString);
                    }
                }
            }
            mDeviceNumberTextView.setText(stringBuilder);
            mDeviceVersionTextView.setText(stringBuilderVersion);
        }

        @Override
        public void onClick(View v)
        {
            // Dispatches by comparing view identity against the two click targets.
            if (v == mUploadLogView)
                uploadLog();
            else if (v == mSyncSettingView)
                syncSetting();
        }

        /**
         * Every message uses the title "提示".
         */
        private void showMessage(String message)
        {
            ShowHelper.showMessage(getContext(), "提示", message);
        }

        private void uploadLog()
        {
            // The first upload in this view passes false to setLimitSize. Later uploads pass
            // whatever the last success left in isLimitLogSize.
            new AppLogUploadTask().setLimitSize(isLimitLogSize).start(new CommonWebRequestListener(getContext(), R.string.common_submiting)
            {
                @Override
                public void onSucceed(Object result)
                {
                    // Set on any success, including the case where there was nothing to upload, so
                    // every later upload from this view passes true.
                    isLimitLogSize = true;

                    // A null result is treated as there being no log to upload.
                    if (result != null)
                    {
                        showMessage("日志上传成功");
                    }
                    else
                    {
                        showMessage("没有更多日志，无需上传");
                    }
                }
            });
        }

        private void syncSetting()
        {
            // Reloads data for the user current at click time, with the given text passed to the
            // listener as its message.
            new UserDataAllLoadTaskStack(UserControler.getUser()).start(new CommonWebRequestListener(getContext(), "正在同步设置信息\n请稍候...")
            {
                @Override
                public void onSucceed(Object result)
                {
                    // Only the success callback is overridden here.
                    showMessage("同步设置信息成功");
                }
            });
        }
    }
}
