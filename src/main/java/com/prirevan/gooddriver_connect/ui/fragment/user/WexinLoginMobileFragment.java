/*
 * Lets a user whose authorisation is not yet linked log in or register with a mobile number and
 * SMS code, passing the authorised openid along. start serialises the UserAuth to JSON in the
 * intent, and FragmentView parses it back. The code link requests a code, disables itself and runs
 * a one-second countdown. The login button or the keyboard's Go action checks both fields and
 * sends mobile, code and openid. On success the widget manager and UserControler are told first,
 * then LoginActivity restarts in a fresh task and this screen closes.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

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
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.SoftKeyboardHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.PatternUtils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetProviderManager;
import com.prirevan.gooddriver_connect.task.web.LoginByMobileTask;
import com.prirevan.gooddriver_connect.task.web.MobileCodeByTypeLoadTask;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;
import com.prirevan.gooddriver_connect.ui.fragment.CommonTextShowFragment;

/**
 * 微信新用户绑定手机号：a WeChat account the server does not know yet logs in (or registers) with a
 * mobile number and SMS code, and the WeChat openid is bound to that user.
 */
public class WexinLoginMobileFragment extends UserCommonActivity.BaseUserFragment {

    public static void start(Context context, UserAuth userAuth) {
        Intent intent = UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, WexinLoginMobileFragment.class));
        // The JSON is stored under the class's full name, the key the FragmentView constructor
        // reads back. userAuth is dereferenced here, so it must not be null.
        intent.putExtra(UserAuth.class.getName(), userAuth.toJson());
        startFragment(context, intent);
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater,
                                                                     ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the parsed authorisation and the form's views. The constructor calls initView once the
     * layout is inflated, and initView wires every listener.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private UserAuth mUserAuth = null;

        private EditText mMobileEditText = null;
        private View mMobileClearView = null;
        private EditText mCodeEditText = null;
        private View mCodeClearView = null;
        private TextView mCheckCodeTextView = null;
        private View mLoginButton = null;
        private View mUserRule = null;
        private View mPrivacy = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_login_mobile);
            setTopView("绑定手机号");
            Bundle arguments = WexinLoginMobileFragment.this.getArguments();
            // Without arguments mUserAuth stays null, and login then sends a null openid.
            mUserAuth = arguments == null ? null : BaseJson.parseObject(arguments.getString(UserAuth.class.getName()), UserAuth.class);
            initView();
        }

        private void initView() {
            mMobileEditText = (EditText) findViewById(R.id.login_mobile_et);
            mCodeEditText = (EditText) findViewById(R.id.login_code_et);
            mMobileClearView = findViewById(R.id.login_mobile_clear_iv);
            // Clear icons start hidden; the text watchers below show each one only while its field
            // has text.
            mMobileClearView.setVisibility(View.GONE);
            mMobileClearView.setOnClickListener(this);
            mCodeClearView = findViewById(R.id.login_code_clear_iv);
            mCodeClearView.setVisibility(View.GONE);
            mCodeClearView.setOnClickListener(this);
            mLoginButton = findViewById(R.id.login_bt);
            mLoginButton.setOnClickListener(this);
            // 已经是微信授权流程，不再显示微信登录
            findViewById(R.id.login_button_wechat).setVisibility(View.GONE);
            mUserRule = findViewById(R.id.login_user_rule_tv);
            mUserRule.setOnClickListener(this);
            mPrivacy = findViewById(R.id.login_privacy_tv);
            mPrivacy.setOnClickListener(this);
            mCheckCodeTextView = (TextView) findViewById(R.id.login_check_code_tv);
            mCheckCodeTextView.setOnClickListener(this);
            // The code link starts enabled, and loadCode disables it for the request and the
            // countdown.
            setCheckCodeClickable(true);

            mMobileEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This runs after every edit, including the setText(null) from the clear icon,
                    // which hides the icon again.
                    mMobileClearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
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
                    mCodeClearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            });

            mCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Go on the code field's keyboard submits just like the login button; other
                    // actions fall through to default handling.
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
                // Taps are ignored while a code request or its countdown runs.
                // setCheckCodeClickable also disables the view during that time.
                if (!isWaitCode) {
                    onCodeClick();
                }
            } else if (v == mMobileClearView) {
                mMobileEditText.setText(null);
            } else if (v == mCodeClearView) {
                mCodeEditText.setText(null);
            } else if (v == mUserRule) {
                CommonTextShowFragment.start(getContext(), 6);
            } else if (v == mPrivacy) {
                CommonTextShowFragment.start(getContext(), 7);
            }
        }

        private void onCodeClick() {
            String mobile = mMobileEditText.getText().toString().trim();
            // A malformed number shows the error on the field and opens the keyboard on it, and no
            // request goes out.
            if (!PatternUtils.isMobile(mobile)) {
                mMobileEditText.setError("请输入正确的手机号码", null);
                SoftKeyboardHelper.showKeyboard(mMobileEditText);
                return;
            }
            loadCode(mobile);
        }

        private void onLoginClick() {
            String mobile_s = mMobileEditText.getText().toString().trim();
            String code_s = mCodeEditText.getText().toString().trim();
            // Only emptiness is checked here, not the number's format. An empty mobile is reported
            // first even when the code is empty too.
            if (mobile_s.equals("")) {
                mMobileEditText.setError("请输入手机号码", null);
                SoftKeyboardHelper.showKeyboard(mMobileEditText);
            } else if (code_s.equals("")) {
                mCodeEditText.setError("请输入验证码", null);
                SoftKeyboardHelper.showKeyboard(mCodeEditText);
            } else {
                login(mobile_s, code_s);
            }
        }

        private void login(String mobile, String code) {
            // 验证码登录（注册），同时绑定微信 openid
            String openid = mUserAuth == null ? null : mUserAuth.getUA_OPENID();
            // CommonWebRequestListener shows the login prompt. Only success is handled here, and
            // it moves on to onLogin.
            new LoginByMobileTask(mobile, code, openid).start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
                @Override
                public void onSucceed(Object result) {
                    ShowHelper.toast("登录成功");
                    onLogin();
                }
            });
        }

        /**
         * True from the moment the code request starts until the countdown finishes or the request
         * fails or errors.
         */
        private boolean isWaitCode = false;

        // 加载验证码
        private void loadCode(String mobile) {
            new MobileCodeByTypeLoadTask(mobile, MobileCodeByTypeLoadTask.TYPE_LOGIN_OR_REGISTER).start(new WebRequestListener() {

                @Override
                public void onPreExecute() {
                    // The flag is set before the request runs, so a second tap during the request
                    // is ignored.
                    isWaitCode = true;
                    setCheckCodeClickable(false);
                }

                @Override
                public void onSucceed(Object result) {
                    // 倒计时60秒后可重新获取
                    mCheckCodeTextView.post(new Runnable() {
                        // The countdown state belongs to this runnable. The first run shows 60,
                        // and each run posts itself again one second later. After 0 is shown, the
                        // next run restores the link, about 61 seconds after success.
                        int count = 60;

                        @Override
                        public void run() {
                            // Once the screen is finishing, the chain stops without restoring the
                            // link.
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
                    // Failure and error both re-enable the link at once and toast the message
                    // taken from their result.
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
                    // This uses the same isFinishing test that stops the countdown.
                    return isFinishing();
                }
            });
        }

        private void setCheckCodeClickable(boolean clickable) {
            // Called with false when a request starts, and with true after a failure or when the
            // countdown runs out. Selected and enabled always change together.
            mCheckCodeTextView.setSelected(clickable);
            mCheckCodeTextView.setEnabled(clickable);
        }

        /**
         * The login screen routes a logged-in user on (add a vehicle, bind the box, or the main
         * screen), so it is started afresh over a cleared task.
         */
        private void onLogin() {
            // The login hooks run first, before LoginActivity is restarted to do its routing.
            VehicleRoadWidgetProviderManager.onLogin();
            UserControler.onLogin(getContext());

            Intent intent = new Intent(getContext(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops the activities already in the task, so back cannot
            // return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityHelper.startActivity(getContext(), intent);
            finish();
        }
    }
}
