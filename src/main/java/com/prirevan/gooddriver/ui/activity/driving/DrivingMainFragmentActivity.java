/*
 * Hosts the driving screen: it closes itself unless ConnectManager reports a connection, keeps the
 * screen on, and binds to the driving service. While bound, mDrivingService is set and the
 * service's driving, navigation and voice events go to a ListenerAgent, while DrivingUIAgent
 * handles lifecycle steps, back presses, the tool view and wakeup. FragmentManagerOfMain switches
 * the main fragments, and FragmentManagerOfError is built on the first showError. The toHud,
 * toNavi and toTire methods return false until the service has connected, and onDestroy detaches
 * this activity's listeners before unbinding.
 */
package com.prirevan.gooddriver.ui.activity.driving;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.model.DrivingServiceBinder;
import com.prirevan.gooddriver.module.rearview.RearviewServiceAppManager;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.task.web.AppVersionManager;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.ui.ClassConfig;
import com.prirevan.gooddriver.ui.activity.base.BaseFragmentActivity;
import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseDrivingFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.FragmentManagerOfError;
import com.prirevan.gooddriver.ui.activity.driving.fragment.FragmentManagerOfMain;
import com.prirevan.gooddriver.ui.activity.driving.fragment.ToolView;

public class DrivingMainFragmentActivity extends BaseFragmentActivity {
	private DrivingService mDrivingService = null;
	private DrivingUIAgent mUIAgent;

	private FragmentManagerOfMain mFragmentManager = null;
	private FragmentManagerOfError mFragmentManagerOfError = null;

	private ServiceConnection mServiceConnection;

	private boolean isShow = false;

	private static final String TAG = "DrivingMainFragmentActivity";
	private static void _WriteLog(String msg) {
		LogHelper.write(TAG + " " + msg);
	}

	private static void _D(String msg) {
		LogHelper.d(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_WriteLog("onCreate");

		// Finishing here leaves mUIAgent and mServiceConnection null, which is why onDestroy
		// checks them for null.
		if (!ConnectManager.getInstance().isConnected()) {
			_WriteLog("finish onCreate");
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_driving_main2);

		// Must run before bindService, which needs the mServiceConnection created here.
		initView();

		RearviewServiceAppManager.onCreate(this);// 后视镜服务

		// Flags of 0 omit BIND_AUTO_CREATE, so this binding does not start the service itself. A
		// false return closes the activity; otherwise the first screen is shown before
		// onServiceConnected arrives.
		if (!bindService(new Intent(this, ClassConfig.getDrivingService()), mServiceConnection, 0)) {
			finish();
			_WriteLog("bindService failed");
		} else {
			mUIAgent.firstShow();
		}
	}

	/*
	 * 切回首页
	 */
	public void toIndex() {
		mFragmentManager.toIndex();
	}

	public boolean backFrom(String fragmentName) {
		return mFragmentManager.back(fragmentName);
	}

	/* 关闭向导界面 */
	public void hideGuide() {
		mUIAgent.hideGuide();
	}

	/*
	 * 故障数据切换
	 */
	public void toError(int position) {
		mFragmentManager.toError(position);
	}

	/*
	 * HUD界面切换
	 */
	public boolean toHud() {
		// Returns false without switching while no service is connected, as do toNavi and toTire.
		if (mDrivingService != null) {
			mFragmentManager.toHud();
			return true;
		}
		return false;
	}

	/**
	 * 导航fragment切换
	 * <p/>
	 * return true 服务初始化完成，false 服务没连接上
	 */
	public boolean toNavi() {
		if (mDrivingService != null) {
			mFragmentManager.toNavi();
			return true;
		}
		return false;
	}

	/*
	 * 外部胎压界面切换
	 */
	public boolean toTire() {
		if (mDrivingService != null) {
			mFragmentManager.toTire();
			return true;
		}
		return false;
	}

	/*
	 * 隐藏故障界面
	 */
	public void hideError() {
		// Does nothing unless a service is connected and reports a drive in progress.
		if (mDrivingService == null || !mDrivingService.isDriving())
			return;

		if (mFragmentManagerOfError != null)
			mFragmentManagerOfError.hideError();

		// 显示顶部fragment
		mFragmentManager.showTopFragment();
	}

	/*
	 * 显示故障界面
	 */
	public void showError() {
		// Built on first use and kept for later calls.
		if (mFragmentManagerOfError == null)
			mFragmentManagerOfError = new FragmentManagerOfError(getSupportFragmentManager());

		mFragmentManagerOfError.toError();

		// 显示顶部fragment
		mFragmentManager.showTopFragment();
	}

	@Override
	protected boolean isCheckOrientation() {
		return false;
	}

	public DrivingService getDrivingService() {
		return mDrivingService;
	}

	@Override
	protected void onStart() {
		_WriteLog("onStart");
		super.onStart();
		// isShow lets onServiceConnected start wakeup as well when the service connects while the
		// activity is visible.
		isShow = true;

		mUIAgent.onStart();

		mUIAgent.startWakeup();

		RearviewServiceAppManager.onStart(this);
	}

	@Override
	protected void onStop() {
		_WriteLog("onStop");
		super.onStop();
		isShow = false;

		mUIAgent.stopWakeup();

		RearviewServiceAppManager.onStop(this);
	}

	@Override
	protected void onDestroy() {
		_WriteLog("onDestroy");
		// A drive that goes on hands its events back to DrivingControler when it is bound to it,
		// since onServiceConnected replaced its listeners (it ends its binding on event 4).
		if (mDrivingService != null) {
			boolean toControler = DrivingControler.getInstance().getDrivingService() == mDrivingService;
			// The location and recommendation listeners are cleared whether or not the controller
			// owns the service.
			mDrivingService.setDrivingListener(toControler ? DrivingControler.getInstance().getDrivingListener() : null);
			mDrivingService.setLocationUpdateListener(null);
			mDrivingService.setDrivingRecommendListener(null);
			mDrivingService.setDrivingNaviListener(toControler ? DrivingControler.getInstance().getDrivingNaviListener() : null);
			if (mDrivingService.getHebuDrivingBroadcastHandler() != null) mDrivingService.getHebuDrivingBroadcastHandler().setOnHebuVoiceActionListener(null);
			// Cleared so the to* methods and hideError treat the service as gone.
			mDrivingService = null;
		}
		if (mServiceConnection != null) {
			// Skipped when onCreate finished before initView, as no connection object exists then.
			unbindService(mServiceConnection);
			mServiceConnection = null;
		}

		RearviewServiceAppManager.onDestroy(this);// 后视镜服务

		if (mAppVersionManager != null) {
			mAppVersionManager.destroy();
			mAppVersionManager = null;
		}

		hideToolView();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_D("onNewIntent");
		mUIAgent.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mUIAgent is null when onCreate finished before initView.
		if (mUIAgent != null)
			mUIAgent.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key closes nothing unless the agent does so.
		mUIAgent.onBackPressed();
	}

	/**************************************************
	 *
	 * 私有方法分割线
	 *
	 **************************************************/
	private void initView() {
		mUIAgent = new DrivingUIAgent(this);

		// Each fragment change first closes the top tool view.
		mFragmentManager = new FragmentManagerOfMain(getSupportFragmentManager()) {
			@Override
			protected void onBeforeFragmentChanged(Fragment from, Fragment to, String name) {
				// 关闭顶部tool
				DrivingMainFragmentActivity.this.hideToolView();
			}
		};

		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast throws if the binder is not a DrivingServiceBinder.
				mDrivingService = ((DrivingServiceBinder) service).getDrivingService();

				// 为驾驶服务实例设置监听器
				ListenerAgent listenerAgent = new ListenerAgent(DrivingMainFragmentActivity.this);
				mDrivingService.setDrivingListener(listenerAgent.getDrivingListener());
				mDrivingService.setDrivingNaviListener(listenerAgent.getDrivingNaviListener());

				if (mDrivingService.getHebuDrivingBroadcastHandler() != null) mDrivingService.getHebuDrivingBroadcastHandler().setOnHebuVoiceActionListener(listenerAgent.getHebuDrivingVoiceActionHandler());

				mUIAgent.onServiceConnected(mDrivingService);

				// 后视镜点火且行程时间小于30秒时检查版本更新
				if (mDrivingService.getLocalRoute().isRearview() && mDrivingService.getLocalRoute().getLocalRouteCal().getCurrentTimeLength() < 30000L) {
					mAppVersionManager = new AppVersionManager(getContext(), true);
					mAppVersionManager.checkVersionWhileDriving();
				}

				// Starts wakeup now only if onStart has run and onStop has not.
				if (isShow) mUIAgent.startWakeup();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				_D("onServiceDisconnected");
				// Clears every listener this activity set on the service, without handing any back
				// to DrivingControler as onDestroy does.
				if (mDrivingService != null) {
					mDrivingService.setDrivingListener(null);
					mDrivingService.setLocationUpdateListener(null);
					mDrivingService.setDrivingRecommendListener(null);
					mDrivingService.setDrivingNaviListener(null);
					if (mDrivingService.getHebuDrivingBroadcastHandler() != null) mDrivingService.getHebuDrivingBroadcastHandler().setOnHebuVoiceActionListener(null);
					mDrivingService = null;
				}

				finish();// 断开连接时直接关闭
			}
		};
	}

	final DrivingUIAgent getUIAgent() {
		return mUIAgent;
	}

	FragmentManagerOfMain getDrivingFragmentManager() {
		return mFragmentManager;
	}

	public void showToolView(BaseDrivingFragment drivingFragment, ToolView.OnDrivingToolItemInterceptClickListener listener) {
		mUIAgent.showToolView(drivingFragment, listener);
	}

	public boolean hideToolView() {
		// False while no agent exists, so onDestroy can call it after an early finish.
		return mUIAgent != null && mUIAgent.hideToolView();
	}

	/**
	 * Created only in onServiceConnected for a rearview trip under 30 seconds, and destroyed in
	 * onDestroy.
	 */
	private AppVersionManager mAppVersionManager;
}
