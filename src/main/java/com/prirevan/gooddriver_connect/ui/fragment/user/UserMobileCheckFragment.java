/*
 * Runs the phone-verification step of password recovery. The user types a mobile number, asks for
 * a code (type 3), and types that code. Next sends both to UserMobileCheckTask, and on success
 * opens UserPasswordResetFragment with the number and code, then finishes this activity. The
 * isWaitCode flag, together with disabling the code button, blocks repeated code requests from the
 * moment a request starts. After a successful request, a countdown re-enables the button. Text
 * watchers on both fields show each clear button only while its field has text.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.web.MobileCodeByTypeLoadTask;
import com.prirevan.gooddriver_connect.task.web.UserMobileCheckTask;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

public class UserMobileCheckFragment extends UserCommonActivity.BaseUserFragment {
    /**
     * Public request code exposed for callers of this screen.
     */
    public final static int REQUEST_FOTGOT_PSW = 1002;

    /**
     * Returns the intent instead of starting it, so the caller chooses how to launch it. The reset
     * screen forwards its result back through the caller that started this activity.
     */
    public static Intent getIntent(Context context) {
        Intent intent = UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, UserMobileCheckFragment.class));
        return intent;
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Owns the two input rows with their clear buttons, the code button, the Next button and the
     * waiting flag.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {

        private EditText mMobileEditText = null;
        private View mMobileClearView = null;
        private EditText mCodeEditText = null;
        private View mCodeClearView = null;
        private TextView mCheckCodeTextView = null;
        private View mNextButton = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_mobile_check);

            UserMobileCheckFragment.this.setTopView("验证手机号");
            initView();
        }

        private void initView() {
            mMobileEditText = (EditText) findViewById(R.id.check_mobile_et);
            mCodeEditText = (EditText) findViewById(R.id.check_code_et);

            mMobileClearView = findViewById(R.id.check_mobile_clear_iv);
            // Clear buttons start hidden because both fields start empty. The text watchers toggle
            // them from then on.
            mMobileClearView.setVisibility(View.GONE);
            mMobileClearView.setOnClickListener(this);

            mCodeClearView = findViewById(R.id.check_code_clear_iv);
            mCodeClearView.setVisibility(View.GONE);
            mCodeClearView.setOnClickListener(this);

            mCheckCodeTextView = (TextView) findViewById(R.id.check_code_tv);
            mCheckCodeTextView.setOnClickListener(this);
            // The code button starts selected and enabled. setCheckCodeClickable keeps these two
            // states in step from then on.
            mCheckCodeTextView.setSelected(true);
            mCheckCodeTextView.setEnabled(true);

            mNextButton = findViewById(R.id.next_button);
            mNextButton.setOnClickListener(this);


            mMobileEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed after every edit, so the clear button tracks whether the field is
                    // empty.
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
        }

        @Override
        public void onClick(View v) {
            if (v == mMobileClearView) {
                clearMobileInput();
            } else if (v == mCodeClearView) {
                clearCodeInput();
            } else if (v == mCheckCodeTextView) {
                // Ignored while a request or countdown is running. Whatever number is typed is
                // sent as is.
                if (!isWaitCode) loadCode(mMobileEditText.getText().toString());
            } else if (v == mNextButton) {
                String mobile = mMobileEditText.getText().toString();
                String code = mCodeEditText.getText().toString();

                // Only emptiness is checked here. The code's validity is decided by
                // UserMobileCheckTask.
                if (mobile.equals("")) {
                    ShowHelper.toast("请输入手机号");
                } else if (code.equals("")) {
                    ShowHelper.toast("请输入验证码");
                } else {
                    onNextClick(mobile, code);
                }
            }
        }

        private void notifyMobile(String mobile) {
            if (mobile.length() == 0) {
                mMobileClearView.setVisibility(View.GONE);
            } else {
                mMobileClearView.setVisibility(View.VISIBLE);
            }
        }

        private void notifyCode(String pwd) {
            if (pwd.length() == 0) {
                mCodeClearView.setVisibility(View.GONE);
            } else {
                mCodeClearView.setVisibility(View.VISIBLE);
            }
        }

        private void clearMobileInput() {
            // The watcher also fires on this change and would hide the button anyway. The explicit
            // call keeps this path independent of it.
            mMobileEditText.setText(null);
            mMobileClearView.setVisibility(View.GONE);
        }

        private void clearCodeInput() {
            mCodeEditText.setText(null);
            mCodeClearView.setVisibility(View.GONE);
        }

        //获取验证码
        private void loadCode(final String mobile) {
            // code type 3: forgotten password
            new MobileCodeByTypeLoadTask(mobile, 3).start(new WebRequestListener() {
                @Override
                public void onPreExecute() {
                    // Blocks further taps as soon as the request starts, before any answer
                    // arrives.
                    isWaitCode = true;
                    setCheckCodeClickable(false);
                }

                @Override
                public void onSucceed(Object result) {
                    isWaitCode = true;
                    setCheckCodeClickable(false);
                    mCheckCodeTextView.post(new Runnable() {
                        // The countdown shows 60 down to 0, one step per second, which is 61
                        // ticks. On the next run mI is -1, and the button is re-enabled and
                        // relabelled. The first run is posted without delay.
                        int mI = 60;

                        @Override
                        public void run() {
                            // Stops the loop once the view is finishing, so no more delayed runs
                            // are queued.
                            if (isFinishing()) return;
                            if (mI >= 0) {
                                mCheckCodeTextView.setText("已获取(" + (mI--) + ")");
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
                public void onFailed(WebResponseMessage wrm) {
                    // On failure or error the button is released at once, so the user can retry
                    // without waiting.
                    isWaitCode = false;
                    setCheckCodeClickable(true);
                    ShowHelper.toast(WebResponseMessage.getMessage(wrm));
                }

                @Override
                public void onError(AbsWebResponseResult error) {
                    isWaitCode = false;
                    setCheckCodeClickable(true);
                    ShowHelper.toast(AbsWebResponseResult.getMessage(error));
                }

                @Override
                public boolean isCancel() {
                    return isFinishing();
                }

                @Override
                public void onPostExecute() {
                }

            });
        }

        /**
         * True from request start until the countdown ends or the request fails. While true, the
         * code button's click is ignored.
         */
        private boolean isWaitCode = false;

        private void setCheckCodeClickable(boolean clickable) {
            mCheckCodeTextView.setSelected(clickable);
            mCheckCodeTextView.setEnabled(clickable);
        }

        private void onNextClick(final String phoneNumber, final String code) {
            //验证验证码
            new UserMobileCheckTask(phoneNumber, code).start(new CommonWebRequestListener(getContext()) {

                @Override
                public void onSucceed(Object o) {
                    UserPasswordResetFragment.start(FragmentView.this.getContext(), phoneNumber, code);
                    // Finishes this activity right after starting the reset screen. That screen
                    // adds FLAG_ACTIVITY_FORWARD_RESULT, so its result reaches whoever started
                    // this activity for a result.
                    UserMobileCheckFragment.this.getActivity().finish();
                }
            });
        }
    }

}
