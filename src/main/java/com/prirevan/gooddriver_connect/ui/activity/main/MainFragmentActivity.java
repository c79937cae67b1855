/*
 * Runs the app's main screen. After a login check it passes the shown vehicle to
 * MainApp.handleAlarm and builds a three-tab bar whose views drive a CommonFragmentManager, which
 * swaps Home, Instrument and More fragments into one container. It then checks storage and
 * location permissions, attaches the driving controller, schedules a route upload and starts
 * ServiceMgr. A statement dialog has to be accepted on first use. switchTab lets callers pick a
 * tab by index.
 */
package com.prirevan.gooddriver_connect.ui.activity.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.rearview.DelayBroadcastReceiver;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.ui.activity.base.BaseFragmentActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragmentManager;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.components.service.hicar.ServiceMgr;
import com.prirevan.gooddriver_connect.controler.ActionHandler;
import com.prirevan.gooddriver_connect.ui.dialog.StatementDialog;
import com.prirevan.gooddriver_connect.ui.fragment.BaseMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.CommonTextShowFragment;
import com.prirevan.gooddriver_connect.ui.fragment.HomeMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.MoreMainFragment;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;

public class MainFragmentActivity extends BaseFragmentActivity {
    /**
     * Public tab indexes accepted by switchTab; INDEX_NONE and any other value fall through the
     * switch and make it return false.
     */
    public static final int INDEX_NONE = -1;
    public static final int INDEX_HOME = 0;
    public static final int INDEX_INS = 1;
    public static final int INDEX_MORE = 2;

    private View mHomeView = null;
    private View mInsView = null;
    private View mMoreView = null;

    private CommonFragmentManager mCommonFragmentManager = null;

    /**
     * Tags passed to the fragment manager; getFragment and getIndicatorView map only these three
     * and throw IllegalArgumentException for any other tag.
     */
    private static final String TAB_HOME = "MAIN_TAB_HOME";
    private static final String TAB_INS = "MAIN_TAB_INS";
    private static final String TAB_MORE = "MAIN_TAB_MORE";

    private PermissionHandler mPermissionHandler;
    /**
     * Separate request codes give the two permission groups checked in getPermission distinct
     * codes.
     */
    private static final int REQUEST_CODE_STORAGE = 1;

    private static final int REQUEST_CODE_LOCATION = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the login check fails, onCreate stops here after super.onCreate, so no layout,
        // tabs, permissions, dialog or service are set up.
        if (!ActionHandler.checkLogin(this))
            return;
        LogHelper.write("main fragment activity onCreate");

        MainApp.mApp.handleAlarm(VehicleControler.getShowVehicle());

        // initView needs the layout inflated first, since it looks up the tab views and the
        // fragment container by id.
        setContentView(R.layout.activity_main_fragment);

        initView();

        // initPermission must run before getPermission, which calls checkPermissions on
        // mPermissionHandler without a null check.
        initPermission();
        getPermission();
        DrivingControler.getInstance().setActivity(this);
        // Binding to the driving service starts only when the controller reports that it is
        // waiting.
        if (DrivingControler.getInstance().getIsWaiting())
            DrivingControler.getInstance().startBindDrivingService();
        // 30 * 1000 is 30,000 ms, so the route upload is posted to run about 30 seconds after the
        // main screen is created.
        DelayBroadcastReceiver.postUploadRoute(this, null, 30 * 1000);

        // Called after the tabs are built; it returns at once if the privacy flag is already
        // stored.
        showPrivacyDialog();
        startService(new Intent(getContext(), ServiceMgr.class));
    }

    private void initView() {
        mHomeView = findViewById(R.id.layout_main_tab_home_fl);
        mInsView = findViewById(R.id.layout_main_tab_ins_fl);
        mMoreView = findViewById(R.id.layout_main_tab_more_fl);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A view already marked selected is ignored, so tapping the current tab does not
                // show its fragment again.
                if (v.isSelected()) return;
                if (v == mHomeView) {
                    mCommonFragmentManager.showFragment(TAB_HOME);
                } else if (v == mInsView) {
                    mCommonFragmentManager.showFragment(TAB_INS);
                } else if (v == mMoreView) {
                    mCommonFragmentManager.showFragment(TAB_MORE);
                }
            }
        };
        mHomeView.setOnClickListener(clickListener);
        mInsView.setOnClickListener(clickListener);
        mMoreView.setOnClickListener(clickListener);

        // The anonymous manager creates the three tab fragments on demand, maps each tag to its
        // indicator view, and notifies BaseMainFragment instances after each switch, all within
        // the main_fragment_fl container.
        mCommonFragmentManager = new CommonFragmentManager(getSupportFragmentManager(), R.id.main_fragment_fl) {
            @Override
            protected Fragment getFragment(String tag) {
                if (tag.equals(TAB_HOME)) {
                    return HomeMainFragment.newInstance();
                } else if (tag.equals(TAB_INS)) {
                    return InstrumentMainFragment.newInstance();
                } else if (tag.equals(TAB_MORE)) {
                    return MoreMainFragment.newInstance();
                }
                throw new IllegalArgumentException("illegal tag=" + tag);
            }

            @Override
            protected void onAfterFragmentChanged(android.support.v4.app.Fragment oldFragment, android.support.v4.app.Fragment newFragment, String tag) {
                super.onAfterFragmentChanged(oldFragment, newFragment, tag);
                // Only fragments extending BaseMainFragment get onFragmentShow; it is called after
                // the change, so the new fragment is already in place.
                if (newFragment instanceof BaseMainFragment)
                    ((BaseMainFragment) newFragment).onFragmentShow();
            }

            @Override
            protected View getIndicatorView(android.support.v4.app.Fragment fragment, String tag) {
                if (tag.equals(TAB_HOME)) {
                    return mHomeView;
                } else if (tag.equals(TAB_INS)) {
                    return mInsView;
                } else if (tag.equals(TAB_MORE)) {
                    return mMoreView;
                } else {
                    throw new IllegalArgumentException("tag " + tag + " no support");
                }
            }
        };
        // Must come after the manager is constructed; it opens the Home tab as the starting
        // screen.
        switchTab(INDEX_HOME);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to ActivityHelper, and super.onBackPressed is not called here.
        ActivityHelper.onBackPressed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shown vehicle is read again each time the activity starts; with a null vehicle
        // nothing is updated.
        USER_VEHICLE vehicle = VehicleControler.getShowVehicle();
        if (vehicle != null) {
            VehicleControler.setOperationVehicle(this, vehicle);
            MainApp.mApp.handleAlarm(vehicle);
        }
    }

    /**
     * Maps an index to its tab tag and shows it. For example, switchTab(INDEX_INS) shows TAB_INS
     * and returns true, while switchTab(INDEX_NONE) changes nothing and returns false. Unlike a
     * tab click, it does not skip an already selected tab.
     */
    public boolean switchTab(int index) {
        switch (index) {
            case INDEX_HOME:
                mCommonFragmentManager.showFragment(TAB_HOME);
                return true;
            case INDEX_INS:
                mCommonFragmentManager.showFragment(TAB_INS);
                return true;
            case INDEX_MORE:
                mCommonFragmentManager.showFragment(TAB_MORE);
                return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The login check is repeated for each new intent delivered to this activity; its result
        // is not used here.
        ActionHandler.checkLogin(this);
    }

    /**
     * Creates the handler once; its request callback forwards each permission request to
     * PermissionAgent with this activity and the request code given to checkPermissions.
     */
    private void initPermission() {
        if (mPermissionHandler == null) {
            mPermissionHandler = new PermissionHandler();
            mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
                @Override
                public void onRequestPermission(String[] permissions, int requestCode) {
                    PermissionAgent.requestPermissions(getActivity(), permissions, requestCode);
                }

                @Override
                public void onPermissionsGranted(String[] permissions, int requestCode) {
                }
            });
        }
    }

    /**
     * 存储权限和位置信息权限
     */
    private void getPermission() {
        // Each permission is paired by position with the label in the second array; the two groups
        // are checked one after the other, each with its own request code.
        mPermissionHandler.checkPermissions(getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"存储", "存储"}, REQUEST_CODE_STORAGE);
        mPermissionHandler.checkPermissions(getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new String[]{"定位", "定位"}, REQUEST_CODE_LOCATION);
    }

    /**
     * 使用条款 显示
     */
    private void showPrivacyDialog() {
        // Once the accept button has stored the flag, later launches skip the dialog entirely.
        if (CommonConfig.getPrivacyRead(getContext()))
            return;

        StatementDialog.Builder builder = new StatementDialog.Builder(getContext());
        // The dialog is not cancelable, and below it is also not cancelable by an outside touch,
        // so the user must pick one of its actions.
        builder.setCancelable(false);
        StatementDialog statementDialog = builder.build();

        statementDialog.setOnClickListener(new StatementDialog.OnClickListener() {
            @Override
            public void onClick(StatementDialog dialog, int index) {
                switch (index) {
                    // Declining finishes the main activity, and accepting only stores the flag so
                    // the dialog is not shown again. The two text links open
                    // CommonTextShowFragment, with 6 for the rule link and 7 for the privacy link.
                    case StatementDialog.INDEX_LEFT:
                        finish();
                        break;
                    case StatementDialog.INDEX_RIGHT:
                        CommonConfig.setPrivacyRead(getContext(), true);

                        break;
                    case StatementDialog.INDEX_RULE:
                        CommonTextShowFragment.start(getContext(), 6);
                        break;
                    case StatementDialog.INDEX_PRIVACY:
                        CommonTextShowFragment.start(getContext(), 7);
                        break;
                }
            }
        });
        if (statementDialog != null) {
            statementDialog.setCanceledOnTouchOutside(false);
            statementDialog.show();
        }
    }

}
