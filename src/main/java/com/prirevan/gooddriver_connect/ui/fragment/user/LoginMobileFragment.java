/*
 * Logs a user in either by mobile number plus SMS code or through Weixin authorization, then moves
 * on to the main activity. initView wires the inputs: text watchers toggle each field's clear
 * icon, and the keyboard GO action submits like the login button. The code button requests an SMS
 * code and then runs a countdown, with isWaitCode blocking repeat requests meanwhile. The Weixin
 * button runs requestAuth, then auth to exchange the returned code, then loginByWeixin. Both paths
 * end in onLogin, whose guideJump picks a vehicle, opens the main activity and finishes this
 * screen.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.share.weixin.WeixinAuth;
import com.prirevan.gooddriver.share.weixin.WeixinHandler;
import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.SoftKeyboardHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetProviderManager;
import com.prirevan.gooddriver_connect.task.WeixinAuthLoadTask;
import com.prirevan.gooddriver_connect.task.web.LoginByWeixinTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver_connect.task.web.MobileCodeByTypeLoadTask;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;
import com.prirevan.gooddriver_connect.ui.fragment.CommonTextShowFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

public class LoginMobileFragment extends UserCommonActivity.BaseUserFragment {
    /**
     * Request code a caller can pair with getIntent when starting this screen for a result;
     * guideJump reports RESULT_OK on success.
     */
    public static final int REQUEST_LOGIN = 1001;

    /**
     * Returns the intent instead of starting it, so callers can launch it themselves, for instance
     * for a result with REQUEST_LOGIN.
     */
    public static Intent getIntent(Context context) {
        return UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, LoginMobileFragment.class));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater,
                                                      ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private EditText mMobileEditText = null;
        private View mMobileClearView = null;
        private EditText mCodeEditText = null;
        private View mCodeClearView = null;
        private TextView mCheckCodeTextView = null;
        private View mLoginButton = null;
        private View mWechatButton = null;
        private View mUserRule = null;
        private View mPrivacy = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_login_mobile);
            setTopView("手机号码登录注册");
            initView();
        }

        private void initView() {
            mMobileEditText = (EditText) findViewById(R.id.login_mobile_et);
            mCodeEditText = (EditText) findViewById(R.id.login_code_et);
            mMobileClearView = findViewById(R.id.login_mobile_clear_iv);

            mMobileClearView.setVisibility(View.GONE);

            mMobileClearView.setOnClickListener(this);
            mCodeClearView = findViewById(R.id.login_code_clear_iv);
            mCodeClearView.setVisibility(View.GONE);
            mCodeClearView.setOnClickListener(this);
            mLoginButton = findViewById(R.id.login_bt);
            mLoginButton.setOnClickListener(this);
            mWechatButton = findViewById(R.id.login_button_wechat);
            mWechatButton.setOnClickListener(this);
            mUserRule = findViewById(R.id.login_user_rule_tv);
            mUserRule.setOnClickListener(this);
            mPrivacy = findViewById(R.id.login_privacy_tv);
            mPrivacy.setOnClickListener(this);
            mCheckCodeTextView = (TextView) findViewById(R.id.login_check_code_tv);
            mCheckCodeTextView.setOnClickListener(this);
            // The code button starts selected and enabled; setCheckCodeClickable keeps those two
            // states in step from then on.
            mCheckCodeTextView.setSelected(true);
            mCheckCodeTextView.setEnabled(true);

            mMobileEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon follows the field: hidden when the text is empty, shown
                    // otherwise.
                    notifyMobile(s.toString());
                }
            });

            mCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyCode(s.toString());
                }
            });

            mCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the GO action submits; returning false for other actions leaves them to
                    // the editor's default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        onLoginClick();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v == mLoginButton) {
                onLoginClick();
            } else if (v == mCheckCodeTextView) {
                // Taps are ignored while a request or countdown is pending; the mobile text is
                // sent as typed, untrimmed and unchecked.
                if (!isWaitCode) {
                    loadCode(mMobileEditText.getText().toString());
                }
            } else if (v == mMobileClearView) {
                clearMobileInput();
            } else if (v == mCodeClearView) {
                clearCodeInput();
            } else if (v == mUserRule) {
                CommonTextShowFragment.start(getContext(), 6);
            } else if (v == mPrivacy) {
                CommonTextShowFragment.start(getContext(), 7);
            } else if (v == mWechatButton) {
                requestAuth();
            }
        }

        private void notifyMobile(String mobile) {
            if (mobile.length() == 0) {
                mMobileClearView.setVisibility(View.GONE);
            } else {
                mMobileClearView.setVisibility(View.VISIBLE);
            }
        }

        private void notifyCode(String code) {
            if (code.length() == 0) {
                mCodeClearView.setVisibility(View.GONE);
            } else {
                mCodeClearView.setVisibility(View.VISIBLE);
            }
        }

        private void clearMobileInput() {
            // setText(null) also fires the text watcher, which hides the icon; hiding it here as
            // well keeps the icon state right on its own.
            mMobileEditText.setText(null);
            mMobileClearView.setVisibility(View.GONE);
        }

        private void clearCodeInput() {
            mCodeEditText.setText(null);
            mCodeClearView.setVisibility(View.GONE);
        }

        private void onLoginClick() {
            // The mobile number is trimmed but the code is taken as typed. The mobile check runs
            // first, so when both fields are empty only the mobile field gets the error and the
            // keyboard.
            String mobile_s = mMobileEditText.getText().toString().trim();
            String code_s = mCodeEditText.getText().toString();
            if (mobile_s.equals("")) {
                mMobileEditText.setError("请输入手机号码", null);
                SoftKeyboardHelper.showKeyboard(mMobileEditText);
            } else if (code_s.equals("")) {
                mCodeEditText.setError("请输入验证码", null);
                SoftKeyboardHelper.showKeyboard(mCodeEditText);
            } else {
                // The code is sent as its MD5 hash rather than as typed.
                login(mobile_s, MD5Utils.MD5(code_s));
            }
        }

        private void login(String mobile, String code) {
            LoginTask mTask = new LoginTask(mobile, code);
            // Only success is overridden here; all other outcomes are left to
            // CommonWebRequestListener, which receives the login prompt text.
            mTask.start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
                @Override
                public void onSucceed(Object result) {
                    onLogin();
                }
            });
        }

        /**
         * True from the moment a code request starts until it fails, errors or its countdown ends;
         * onClick skips new code requests while it is set.
         */
        private boolean isWaitCode = false;

        // 加载验证码
        private void loadCode(String mobile) {
            MobileCodeByTypeLoadTask mTask = new MobileCodeByTypeLoadTask(mobile, 4);
            mTask.start(new WebRequestListener() {

                @Override
                public void onPreExecute() {
                    isWaitCode = true;
                    setCheckCodeClickable(false);
                }

                @Override
                public void onSucceed(Object result) {
                    isWaitCode = true;
                    setCheckCodeClickable(false);
                    mCheckCodeTextView.post(new Runnable() {
                        // Countdown trace: the first run shows 60, then each run decrements and
                        // reposts itself after 1000 ms. Labels 60 down to 0 appear over about 61
                        // seconds; once count reaches -1, the button is re-enabled and its label
                        // reset.
                        int count = 60;

                        @Override
                        public void run() {
                            // Stops reposting once the screen is finishing, leaving isWaitCode and
                            // the label as they were.
                            if (isFinishing()) return;
                            if (count >= 0) {
                                mCheckCodeTextView.setText("已获取(" + count + ")");
                                count--;
                                mCheckCodeTextView.postDelayed(this, 1000);
                            } else {
                                isWaitCode = false;
                                setCheckCodeClickable(true);
                                mCheckCodeTextView.setText("获取验证码");
                            }
                        }
                    });
                }

                @Override
                public void onFailed(WebResponseMessage result) {
                    // Failure and error both free the button at once and toast the message, so the
                    // user can retry without waiting for a countdown.
                    isWaitCode = false;
                    setCheckCodeClickable(true);
                    ShowHelper.toast(WebResponseMessage.getMessage(result));
                }

                @Override
                public void onError(AbsWebResponseResult result) {
                    isWaitCode = false;
                    setCheckCodeClickable(true);
                    ShowHelper.toast(AbsWebResponseResult.getMessage(result));
                }

                @Override
                public void onPostExecute() {
                }

                @Override
                public boolean isCancel() {
                    return isFinishing();
                }
            });
        }

        /**
         * Selected and enabled always change together, matching the state initView sets at start.
         */
        private void setCheckCodeClickable(boolean clickable) {
            mCheckCodeTextView.setSelected(clickable);
            mCheckCodeTextView.setEnabled(clickable);
        }

        /**
         * Shared by both login paths; guideJump runs last, so it reads the user only after
         * UserControler.onLogin has run.
         */
        private void onLogin() {
            VehicleRoadWidgetProviderManager.onLogin();
            UserControler.onLogin(getContext());
            guideJump();
        }

        /**
         * Picks the vehicle to hand to the widget: the first one marked default, else the first in
         * the list, else null when the user has no vehicles. With vehicles A and B where B is
         * default, it picks B; with neither default, it picks A. It then opens
         * MainFragmentActivity, returns RESULT_OK and finishes. With no user, it returns false and
         * the screen stays open; onLogin ignores the return value.
         */
        private boolean guideJump() {
            USER user = UserControler.getUser();
            if (user == null) {
                return false;
            } else {
                List<USER_VEHICLE> vs = user.getUSER_VEHICLEs();
                USER_VEHICLE uv = null;
                if (vs != null && !vs.isEmpty()) {
                    for (USER_VEHICLE userVehicle : vs) {
                        if (userVehicle.isDefault()) {
                            uv = userVehicle;
                            break;
                        }
                    }
                    if (uv == null) uv = vs.get(0);
                }

                VehicleRoadWidgetProviderManager.onVehicleChanged(uv);
                startActivity(new Intent(getActivity(), MainFragmentActivity.class));
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            }
        }

        /**
         * Created on the first Weixin tap and reused afterwards, so its result listener is
         * registered only once.
         */
        private WeixinAuth mWeixinAuth = null;

        private void requestAuth() {
            if (mWeixinAuth == null) {
                mWeixinAuth = new WeixinAuth(getContext());
                mWeixinAuth.setWeixinResultListener(new WeixinHandler.WeixinResultListener() {
                    @Override
                    public void onResult(BaseResp baseResp) {
                        switch (baseResp.errCode) {
                            // A user cancel ends quietly, with no toast.
                            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                                break;
                            }
                            case BaseResp.ErrCode.ERR_OK: {
                                // The SendAuth code goes on to auth; if it is null, this case
                                // falls through to default and shows the failure toast.
                                String access_token = ((SendAuth.Resp) baseResp).code;
                                if (access_token != null) {
                                    auth(access_token);
                                    return;
                                }
                            }
                            default: {
                                ShowHelper.toast("授权失败");
                                break;
                            }
                        }
                    }
                });
            }
            mWeixinAuth.auth();
        }

        /**
         * Exchanges the Weixin code for a UserAuth. Only a result with a positive user id goes on
         * to loginByWeixin. A null result shows the failure toast, and a non-positive id does
         * nothing.
         */
        private void auth(String accessToken) {
            WeixinAuthLoadTask mTask = new WeixinAuthLoadTask(accessToken);
            mTask.start(new CommonWebRequestListener(getContext(), "微信授权中\n请稍候...") {
                @Override
                public void onSucceed(Object result) {
                    if (result != null) {
                        UserAuth userAuth = (UserAuth) result;
                        if (userAuth.getU_ID() > 0) {
                            loginByWeixin(userAuth);
                        }
                    } else {
                        ShowHelper.toast("授权失败");
                    }
                }
            });
        }

        /**
         * Completes the Weixin path through the same onLogin used by the mobile login.
         */
        private void loginByWeixin(UserAuth userAuth) {
            LoginByWeixinTask mTask = new LoginByWeixinTask(userAuth);
            mTask.start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
                @Override
                public void onSucceed(Object result) {
                    onLogin();
                }
            });
        }
    }
}
