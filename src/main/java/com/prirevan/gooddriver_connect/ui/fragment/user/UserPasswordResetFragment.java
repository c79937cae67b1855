/*
 * Sets a new password after the phone has been verified, using the U_MOBILE and U_CODE extras
 * passed in through start. The save button is enabled only while both password fields have text. A
 * tap then checks that the password has 6 to 12 characters and matches the repeat field. The
 * password is sent as its lowercased MD5Utils digest along with the mobile and code. On success
 * the activity returns RESULT_OK with U_ACCOUNT set to the mobile and U_PASSWORD set to the plain
 * password, then finishes.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.web.UserPasswordResetTask;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

public class UserPasswordResetFragment extends UserCommonActivity.BaseUserFragment {

    /**
     * The extra keys must match the ones getDataFromIntent reads.
     */
    public static void start(Context context, String phone, String code) {
        Intent intent = _getIntent(context);
        intent.putExtra("U_MOBILE", phone);
        intent.putExtra("U_CODE", code);
        ActivityHelper.startActivity(context, UserCommonActivity.setNoScrollView(intent));
    }

    private static Intent _getIntent(Context context) {
        Intent intent = UserCommonActivity.getUserIntent(context, UserPasswordResetFragment.class);
        // Because of this flag, the result set in onResult goes to the activity that started the
        // launching activity for a result, not to the launching activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        return intent;
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private View mSaveButton = null;
        private EditText mNewPasswordEditText = null;
        private EditText mDoublePasswordEditText = null;

        /**
         * Read from the host activity's intent in the constructor. They stay null if start was not
         * used.
         */
        private String U_MOBILE = null;
        private String U_CODE = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_reset_password);

            UserPasswordResetFragment.this.setTopView("设置新密码");
            initView();
            getDataFromIntent();
        }

        private void getDataFromIntent() {
            Intent intent = UserPasswordResetFragment.this.getActivity().getIntent();
            U_MOBILE = intent.getStringExtra("U_MOBILE");
            U_CODE = intent.getStringExtra("U_CODE");
        }

        private void initView() {
            mSaveButton = findViewById(R.id.reset_button);
            // Starts disabled because both fields start empty.
            mSaveButton.setSelected(false);
            mSaveButton.setEnabled(false);
            mSaveButton.setOnClickListener(this);

            mNewPasswordEditText = (EditText) findViewById(R.id.user_password_reset_password_et);
            mDoublePasswordEditText = (EditText) findViewById(R.id.user_password_reset_password_double_et);

            // One watcher serves both fields and checks both on every edit. For example, "abc" in
            // the first field and nothing in the second leaves the button disabled.
            TextWatcher tw = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (isEmpty()) {
                        mSaveButton.setSelected(false);
                        mSaveButton.setEnabled(false);
                    } else {
                        mSaveButton.setSelected(true);
                        mSaveButton.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mNewPasswordEditText.addTextChangedListener(tw);
            mDoublePasswordEditText.addTextChangedListener(tw);
        }

        private boolean isEmpty() {
            return mNewPasswordEditText.getText().toString().equals("") || mDoublePasswordEditText.getText().toString().equals("");
        }

        @Override
        public void onClick(View v) {
            if (v == mSaveButton) {
                String newPassword = mNewPasswordEditText.getText().toString();
                String doublePassword = mDoublePasswordEditText.getText().toString();

                if (newPassword.equals("")) {
                    mNewPasswordEditText.requestFocus();
                    ShowHelper.toast("请输入密码");
                } else if (doublePassword.equals("")) {
                    mDoublePasswordEditText.requestFocus();
                    ShowHelper.toast("请重复输入密码");
                } else if (newPassword.length() < 6 || newPassword.length() > 12) {
                    mNewPasswordEditText.requestFocus();
                    ShowHelper.toast("新密码的长度为6-12个字符");
                } else if (!newPassword.equals(doublePassword)) {
                    mDoublePasswordEditText.requestFocus();
                    ShowHelper.toast("重复密码错误");
                } else {
                    resetPassword(newPassword);
                }
            }
        }

        /**
         * 重置密码
         */
        private void resetPassword(String password) {
            resetByPhone(password);
        }

        //通过手机重置密码
        private void resetByPhone(final String newPassword) {
            // Only the lowercased digest is sent to the server. The plain newPassword is kept for
            // the result intent.
            new UserPasswordResetTask(MD5Utils.MD5(newPassword).toLowerCase(), U_MOBILE, U_CODE).start(
                    new CommonWebRequestListener(getContext(), R.string.common_submiting) {
                        @Override
                        public void onSucceed(Object result) {
                            ShowHelper.toast("重置密码成功");
                            // Passes the plain password back, so the receiving screen gets the
                            // account and the password as typed.
                            FragmentView.this.onResult(U_MOBILE, newPassword);
                        }

                    });
        }

        /**
         * 返回结果
         */
        private void onResult(String u_account, String U_PASSWORD) {
            Intent intent = new Intent();
            intent.putExtra("U_ACCOUNT", u_account);
            intent.putExtra("U_PASSWORD", U_PASSWORD);
            // The result has to be set before finish, or the caller would not receive it.
            UserPasswordResetFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            UserPasswordResetFragment.this.finish();
        }
    }
}
