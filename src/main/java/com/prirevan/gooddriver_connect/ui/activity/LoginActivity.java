/*
 * Runs the login screen: password login, login from credentials passed in the launching Intent,
 * Weixin authorization, and login by token returned from an external authorise activity. Every
 * successful path ends in onLogin, which calls guideJump. guideJump is also checked first in
 * onCreate and onNewIntent. Whenever UserControler has a user, guideJump picks the next screen
 * (device binding, main screen or vehicle selection) and finishes this activity. A privacy
 * statement dialog blocks the screen on each resume until the user agrees.
 */
package com.prirevan.gooddriver_connect.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.share.weixin.WeixinAuth;
import com.prirevan.gooddriver.share.weixin.WeixinHandler;
import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.SoftKeyboardHelper;
import com.prirevan.gooddriver.ui.activity.BaseActivity;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver.util.PatternUtils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetProviderManager;
import com.prirevan.gooddriver_connect.task.WeixinAuthLoadTask;
import com.prirevan.gooddriver_connect.task.web.LoginByWeixinTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver_connect.task.web.UserAccountTypeLoadTask;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.dialog.StatementDialog;
import com.prirevan.gooddriver_connect.ui.fragment.CommonTextShowFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.LoginMobileFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.UserMobileCheckFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.WexinLoginMobileFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.select.VehicleBrandActivity;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 动态权限返回请求
     */
    private static final int REQUEST_CODE_PERMISSION = 10;

    /**
     * Request code for the storage permission check, kept apart from the location check so their
     * results can be told apart.
     */
    private static final int REQUEST_CODE_STORAGE = 11;

    /**
     * Request code for the external authorise activity; its result carries U_ID and U_ACCESS_TOKEN
     * and is read in onActivityResult.
     */
    private static final int REQUEST_AUTHORISE = 12;

    /**
     * Stays null when onCreate takes the auto-login path, because initPermission then never runs;
     * onRequestPermissionsResult checks for this.
     */
    private PermissionHandler mPermissionHandler;

    private EditText mAccountEditText = null;
    private View mAccountClearView = null;
    private View mForgotPswView = null;
    private EditText mPasswordEditText = null;
    private View mPasswordClearView = null;
    private View mRegisterView = null;
    private View mLoginButton = null;
    private View mLoginMobileButton = null;

    private View mWechatButton = null;

    private View mUserRule = null;

    private View mPrivacy = null;

    /**
     * Created lazily on the first Weixin button tap and reused afterwards, so its result listener
     * is registered only once.
     */
    private WeixinAuth mWeixinAuth = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so a user who is already logged in is sent on without this
        // layout ever being inflated.
        if (guideJump()) return;

        LogHelper.write("LoginActivity start");

        setContentView(R.layout.activity_login_black);

        initView();

        // autoLogin writes into mAccountEditText, so it must run after initView. Permissions are
        // requested only when no credentials arrived in the Intent.
        if (!autoLogin(getIntent())) {
            initPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Placed in onResume rather than onCreate, so the statement dialog comes back on every
        // return to this screen until agreement is saved.
        showPrivacyDialog();
    }

    /**
     * Binds the views and listeners. The two text watchers drive the clear icons, and the
     * keyboard's Go action on the password field submits like the login button.
     */
    private void initView() {
        mAccountEditText = findViewById(R.id.login_account_et);
        mPasswordEditText = findViewById(R.id.login_password_et);
        mAccountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyAccount(s.toString());
            }
        });
        // notifyPassword also looks up the account type when the password is emptied and the
        // account is a mobile number.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyPassword(s.toString());
            }
        });
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onLoginClick();
                    return true;
                }
                return false;
            }
        });

        mLoginButton = findViewById(R.id.login_login_bt);
        mLoginButton.setOnClickListener(this);
        mAccountClearView = findViewById(R.id.login_account_clear_iv);
        mAccountClearView.setVisibility(View.GONE);
        mAccountClearView.setOnClickListener(this);
        mPasswordClearView = findViewById(R.id.login_password_clear_iv);
        mPasswordClearView.setVisibility(View.GONE);
        mPasswordClearView.setOnClickListener(this);
        mForgotPswView = findViewById(R.id.login_forgot_psw_tv);
        mForgotPswView.setOnClickListener(this);
        mRegisterView = findViewById(R.id.login_register_bt);
        mRegisterView.setOnClickListener(this);

        mWechatButton = findViewById(R.id.login_button_wechat);
        mWechatButton.setOnClickListener(this);

        mUserRule = findViewById(R.id.login_user_rule_tv);
        mUserRule.setOnClickListener(this);

        mPrivacy = findViewById(R.id.login_privacy_tv);
        mPrivacy.setOnClickListener(this);

        // This uses the same view id as mRegisterView, so both fields refer to one view. A tap on
        // it reaches the mLoginMobileButton branch in onClick.
        mLoginMobileButton = findViewById(R.id.login_register_bt);
        mLoginMobileButton.setOnClickListener(this);

        // Opens an activity in another package through an explicit component. The resolveActivity
        // check means the tap does nothing when no such activity is installed.
        findViewById(R.id.login_authorise_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentName componentName = new ComponentName("com.prirevan.gooddriver", "com.prirevan.gooddriver.ui.activity.main.AuthoriseActivity");
                Intent it = new Intent();
                it.setComponent(componentName);
                if (it.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(it, REQUEST_AUTHORISE);
                }
            }
        });
    }

    /**
     * Wraps the permission flow in a PermissionHandler that opens settings screens and requests
     * permissions through this activity. It then checks location and storage separately, each with
     * one label per permission and its own request code.
     */
    private void initPermission() {
        mPermissionHandler = new PermissionHandler() {
            @Override
            protected boolean toPermissionSetting(Context context, Intent intent, int requestCode) {
                ActivityHelper.startActivityForResult(getActivity(), intent, requestCode);
                return true;
            }
        };
        mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
            @Override
            public void onRequestPermission(String[] permissions, int requestCode) {
                PermissionAgent.requestPermissions(getActivity(), permissions, requestCode);
            }

            @Override
            public void onPermissionsGranted(String[] permissions, int requestCode) {

            }
        });
        mPermissionHandler.checkPermissions(getContext(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new String[]{"定位", "定位"},
                REQUEST_CODE_PERMISSION);
        mPermissionHandler.checkPermissions(getContext(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new String[]{"存储", "存储"},
                REQUEST_CODE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the handler can match it against REQUEST_CODE_PERMISSION or
        // REQUEST_CODE_STORAGE. It is skipped when initPermission never ran.
        if (mPermissionHandler != null) mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Follows onCreate for a reused instance: leave at once if a user exists, otherwise try the
     * Intent credentials. Permissions are not requested again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (guideJump()) return;

        autoLogin(intent);
    }

    /**
     * Needs both U_ACCOUNT and U_PASSWORD_MD5. The password extra is passed to login as it is,
     * without hashing, so it must already be the hash. It returns true only when a login request
     * was started.
     */
    private boolean autoLogin(Intent intent) {
        String uAccount = intent.getStringExtra("U_ACCOUNT");
        String uPasswordMD5 = intent.getStringExtra("U_PASSWORD_MD5");
        if (uAccount != null && uPasswordMD5 != null) {
            mAccountEditText.setText(uAccount);
            login(uAccount, uPasswordMD5);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clears any validation errors left on either field before handling the tap.
        mAccountEditText.setError(null);
        mPasswordEditText.setError(null);

        if (v == mLoginButton) {
            onLoginClick();
        } else if (v == mLoginMobileButton) {
            ActivityHelper.startActivityForResult(getActivity(), LoginMobileFragment.getIntent(getContext()), 1001);
        } else if (v == mAccountClearView) {
            clearAccountInput();
        } else if (v == mPasswordClearView) {
            clearPasswordInput();
        } else if (v == mForgotPswView) {
            ActivityHelper.startActivityForResult(getActivity(), UserMobileCheckFragment.getIntent(getContext()), 1002);
        } else if (v == mWechatButton) {
            requestAuth();
        } else if (v == mUserRule) {
            CommonTextShowFragment.start(getContext(), 6);
        } else if (v == mPrivacy) {
            CommonTextShowFragment.start(getContext(), 7);
        }
    }

    private void clearAccountInput() {
        mAccountEditText.setText(null);
        mAccountClearView.setVisibility(View.GONE);
    }

    private void clearPasswordInput() {
        mPasswordEditText.setText(null);
        mPasswordClearView.setVisibility(View.GONE);
    }

    /**
     * Returns false only when UserControler has no user. Otherwise it chooses the current vehicle:
     * the first one marked default, else the first in the list, else none when the list is null or
     * empty. It reports that choice to the widget manager, opens one of three screens and
     * finishes. For example, with vehicles [A, B(default)], where only A has a DEVICE, B is
     * current; the device search still finds A's device, so the main screen opens.
     */
    private boolean guideJump() {
        USER user = UserControler.getUser();
        if (user == null) return false;

        List<USER_VEHICLE> vehicles = user.getUSER_VEHICLEs();
        USER_VEHICLE current = null;
        if (vehicles != null && !vehicles.isEmpty()) {
            for (USER_VEHICLE vehicle : vehicles) {
                if (vehicle.isDefault()) {
                    current = vehicle;
                    break;
                }
            }
            if (current == null) {
                current = vehicles.get(0);
            }
        }

        VehicleRoadWidgetProviderManager.onVehicleChanged(current);

        if (current != null) {
            DEVICE device = null;
            // This loop runs only when current is non-null, which means vehicles is non-empty. It
            // looks for a device on any vehicle, not only the current one.
            for (USER_VEHICLE vehicle : vehicles) {
                if ((device = vehicle.getDEVICE()) != null) {
                    break;
                }
            }
            if (device == null) {
                DeviceBoxBindScanFragment.start(getContext(), current.getUV_ID(), true);
            } else {
                //首页
                startActivity(new Intent(this, MainFragmentActivity.class));
            }
        } else {
            //添加车辆
            VehicleBrandActivity.start(getContext(), true, 0);
        }
        finish();

        return true;
    }

    /**
     * An emptied password with a mobile-number account triggers an account-type lookup. The clear
     * icon is then hidden by the lookup's result instead of right here.
     */
    private void notifyPassword(String text) {
        if (text.length() == 0) {
            if (PatternUtils.isMobile(mAccountEditText.getText().toString())) {
                loadAccountType(mAccountEditText.getText().toString());
            } else {
                mPasswordClearView.setVisibility(View.GONE);
            }
        } else {
            mPasswordClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both result branches hide the password clear icon. Account types 2 and 3 change the hint to
     * accept a password or a verification code; any other value resets it to password only.
     */
    private void loadAccountType(final String account) {
        new UserAccountTypeLoadTask(account).start(new WebRequestListenerAdapter() {
            @Override
            public void onSucceed(Object object) {
                int accountType = (int) object;
                if (accountType == 2 || accountType == 3) {
                    mPasswordClearView.setVisibility(View.GONE);
                    mPasswordEditText.setHint("密码/验证码");
                } else {
                    mPasswordClearView.setVisibility(View.GONE);
                    mPasswordEditText.setHint("密码");
                }
            }

            @Override
            public boolean isCancel() {
                // Reports the request as cancelled once this activity is finishing.
                return isFinishing();
            }
        });
    }

    private void notifyAccount(String text) {
        if (text.length() == 0) {
            mAccountClearView.setVisibility(View.GONE);
        } else {
            mAccountClearView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.onBackPressed(this);
    }

    /**
     * The account is trimmed but the password is not, so a password made only of spaces still
     * passes the empty check. The plain password is hashed with MD5Utils before login, matching
     * the hashed form autoLogin passes.
     */
    private void onLoginClick() {
        String account = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        if (account.equals("")) {
            String errorMsg = getString(R.string.login_account_hint);
            mAccountEditText.setError(errorMsg, null);
            SoftKeyboardHelper.showKeyboard(mAccountEditText);
        } else if (password.equals("")) {
            String errorMsg = getString(R.string.login_password_hint);
            mPasswordEditText.setError(errorMsg, null);
            SoftKeyboardHelper.showKeyboard(mPasswordEditText);
        } else {
            login(account, MD5Utils.MD5(password));
        }
    }

    /**
     * Sends the account and password hash. A progress prompt appears through
     * CommonWebRequestListener; on success a toast is shown and onLogin runs.
     */
    private void login(String account, String passwordMD5) {
        new LoginTask(account, passwordMD5).start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
            @Override
            public void onSucceed(Object object) {
                ShowHelper.toast("登录成功");
                onLogin();
            }
        });
    }

    /**
     * Logs in with a user id and access token from the authorise activity. The task is marked as a
     * first login before it starts.
     */
    private void loginByAuthorise(int u_id, String u_access_token) {
        LoginLoadTask task = new LoginLoadTask(u_id, u_access_token);
        task.setFirstLogin(true);
        task.start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
            @Override
            public void onSucceed(Object object) {
                ShowHelper.toast("登录成功");
                onLogin();
            }
        });
    }

    /**
     * Each tap starts a new Weixin authorization. The result listener sends a non-null code on to
     * auth. A toast appears for a null code, a denied authorization or any error code not listed;
     * a user cancel stays silent.
     */
    private void requestAuth() {
        if (mWeixinAuth == null) {
            mWeixinAuth = new WeixinAuth(getContext());
            mWeixinAuth.setWeixinResultListener(new WeixinHandler.WeixinResultListener() {
                @Override
                public void onResult(BaseResp resp) {
                    boolean isError = true;
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            String code = ((SendAuth.Resp) resp).code;//即为所需的code
                            if (code != null) {
                                auth(code);
                                isError = false;
                            }
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            isError = false;
                            break;
                    }
                    if (isError) ShowHelper.toast("授权失败");
                }
            });
        }
        mWeixinAuth.auth();
    }

    /**
     * Exchanges the Weixin code for a UserAuth. A positive U_ID logs in at once. Zero or less
     * opens the mobile-number screen with the UserAuth, and a null result shows a failure toast.
     */
    private void auth(final String weixinCode) {
        new WeixinAuthLoadTask(weixinCode).start(new CommonWebRequestListener(getContext(), "微信授权中\n请稍候...") {
            @Override
            public void onSucceed(Object object) {
                if (object != null) {
                    UserAuth userAuth = (UserAuth) object;
                    if (userAuth.getU_ID() > 0) {
                        loginByWeixin(userAuth);
                    } else {
                        WexinLoginMobileFragment.start(getContext(), userAuth);
                    }
                } else {
                    ShowHelper.toast("授权失败");
                }
            }
        });
    }

    /**
     * Unlike the other login paths, success here shows no toast before onLogin.
     */
    private void loginByWeixin(UserAuth userAuth) {
        new LoginByWeixinTask(userAuth).start(new CommonWebRequestListener(getContext(), R.string.login_prompt) {
            @Override
            public void onSucceed(Object object) {
                onLogin();
            }
        });
    }

    /**
     * guideJump runs last because it reads the user through UserControler.getUser. If that user is
     * still null, guideJump returns false and this activity stays open.
     */
    private void onLogin() {
        VehicleRoadWidgetProviderManager.onLogin();

        UserControler.onLogin(getContext());
        guideJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result without an Intent is ignored, including request 1001, so this screen stays
        // open when that screen returns no data.
        if (data == null) return;

        if (requestCode == 1001) {
            finish();
        } else if (requestCode == 1002) {
            String account = data.getStringExtra("U_ACCOUNT");
            String password = data.getStringExtra("U_PASSWORD");
            if (account != null && password != null) {
                mAccountEditText.setText(account);
                mPasswordEditText.setText(password);
                mAccountEditText.setError(null);
                mPasswordEditText.setError(null);

                // The returned password is plain text, so it goes through onLoginClick to be
                // validated and hashed like a typed password.
                onLoginClick();
            }
        } else if (requestCode == REQUEST_AUTHORISE) {
            // A missing U_ID reads as 0 and fails the u_id > 0 check, so no login is attempted
            // without both an id and a token.
            int u_id = data.getIntExtra("U_ID", 0);
            String u_access_token = data.getStringExtra("U_ACCESS_TOKEN");
            if (u_id > 0 && u_access_token != null) {
                loginByAuthorise(u_id, u_access_token);
            }
        }
    }

    /**
     * Returns early once agreement has been saved. Otherwise it shows a dialog that cannot be
     * cancelled or dismissed by an outside touch.
     */
    private void showPrivacyDialog() {
        if (CommonConfig.getPrivacyRead(getContext())) {
            return;
        }

        StatementDialog.Builder builder = new StatementDialog.Builder(getContext());
        builder.setCancelable(false);
        StatementDialog dialog = builder.build();
        dialog.setOnClickListener(new StatementDialog.OnClickListener() {
            @Override
            public void onClick(StatementDialog dialog, int which) {
                // 1: disagree, 2: agree, 3: user rule, 4: privacy
                switch (which) {
                    // Refusing closes this activity; only choice 2 saves agreement, which stops
                    // the dialog on later resumes. Choices 3 and 4 open the same screens as the
                    // user rule and privacy links.
                    case 1:
                        finish();
                        break;
                    case 2:
                        CommonConfig.setPrivacyRead(getContext(), true);
                        break;
                    case 3:
                        CommonTextShowFragment.start(getContext(), 6);
                        break;
                    case 4:
                        CommonTextShowFragment.start(getContext(), 7);
                        break;
                }
            }
        });
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
