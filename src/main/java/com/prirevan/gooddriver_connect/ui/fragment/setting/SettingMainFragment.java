/*
 * Builds the settings screen: entries for voice settings, version check and about, plus a logout
 * button. The FragmentView runs a silent version check as soon as it is built, and that check only
 * toggles the new-version badge. A tapped check goes through the same checkAppVersion path with
 * isClick true, so it also opens the update dialog or reports that no update exists. The newer
 * version found is kept in mAppVersion, which startUpdateVersion reads. Logout asks for
 * confirmation first, then logs out and closes the hosting activity.
 */
package com.prirevan.gooddriver_connect.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.task.web.AppVersionCheckTask;
import com.prirevan.gooddriver.task.web.AppVersionUpdateManager;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.controler.UserLogout;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

public class SettingMainFragment extends UserCommonActivity.BaseUserFragment {
    public static void start(Context context) {
        startFragment(context, UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, SettingMainFragment.class)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private View mVoiceSettingView;
        private View mCheckVersionView;
        private Button mLogoutButton;
        private View mVersionNewView;
        private View mAboutView;
        /**
         * The newer version found by the last successful check, or null when that check found
         * none; startUpdateVersion returns early while it is null.
         */
        private AppVersion mAppVersion;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_setting);
            setTopView("设置");
            initView();

            // Silent check on open: only the badge and mAppVersion can change, and no dialog or
            // toast appears.
            checkAppVersion(false);
        }

        private void initView() {
            mVoiceSettingView = findViewById(R.id.voice_setting_fl);
            mCheckVersionView = findViewById(R.id.check_version_fl);
            mAboutView = findViewById(R.id.about_fl);
            mLogoutButton = (Button) findViewById(R.id.logout_btn);
            mVersionNewView = findViewById(R.id.version_update_tv);

            // Starts hidden; only a successful check that finds a newer version makes it visible.
            mVersionNewView.setVisibility(View.GONE);

            mVoiceSettingView.setOnClickListener(this);
            mCheckVersionView.setOnClickListener(this);
            mAboutView.setOnClickListener(this);
            mLogoutButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == mVoiceSettingView) {
                SettingVoiceFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (view == mCheckVersionView) {
                checkAppVersion(true);
            } else if (view == mAboutView) {
                AboutFragment.start(getContext());
            } else if (view == mLogoutButton) {
                ShowHelper.showDialog(getContext(), "温馨提示", "确定退出当前账号？", new ShowHelper.DialogCallBack() {
                    @Override
                    public void onCallback(int callBackType) {
                        // Only callback type 1 logs out and closes the activity; any other value
                        // leaves the session as it is.
                        if (callBackType == 1) {
                            UserLogout.logout(getContext());
                            // Closing the hosting activity takes the settings screen away once the
                            // account has been logged out.
                            getActivity().finish();
                        }
                    }
                });
            }
        }

        /**
         * Each call starts a fresh AppVersionCheckTask. With isClick false, a result only updates
         * the badge and mAppVersion. With isClick true, it also opens the update dialog or shows
         * the already-latest toast.
         */
        private void checkAppVersion(final boolean isClick) {
            AppVersionCheckTask mCheckTask = new AppVersionCheckTask();
            mCheckTask.start(new WebRequestListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSucceed(Object result) {
                    AppVersion appVersion = (AppVersion) result;
                    // A null result is handled the same as an up-to-date one: mAppVersion is
                    // cleared and the badge hidden.
                    if (appVersion != null && appVersion.isVersionNew(getContext())) {
                        mVersionNewView.setVisibility(View.VISIBLE);
                        mAppVersion = appVersion;

                        if (isClick) {
                            startUpdateVersion();
                        }
                    } else {
                        mAppVersion = null;
                        mVersionNewView.setVisibility(View.GONE);

                        if (isClick) {
                            ShowHelper.toast("当前版本已经是最新版本");
                        }
                    }
                }

                // Failures and errors are ignored, so a tapped check that fails shows the user no
                // message and keeps the earlier badge state.
                @Override
                public void onFailed(WebResponseMessage result) {

                }

                @Override
                public void onError(AbsWebResponseResult result) {

                }

                @Override
                public void onPostExecute() {

                }

                @Override
                public boolean isCancel() {
                    // The task's cancel state is simply whether the hosting screen is finishing.
                    return isFinishing();
                }
            });
        }

        private void startUpdateVersion() {
            // This guard matters only for direct calls, since checkAppVersion calls
            // startUpdateVersion just after storing a non-null version.
            if (mAppVersion == null) {
                return;
            }

            AppVersionUpdateManager.showUpdateDialogWhileLogin(getContext(), mAppVersion, false, null);
        }
    }
}
