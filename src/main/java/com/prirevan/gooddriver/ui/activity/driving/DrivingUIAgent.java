/*
 * Connects the driving activity to its DrivingService. It picks the page to show (HUD or
 * navigation) once the guide is hidden or the service connects, builds the tool bar and routes its
 * clicks, and handles back, configuration, new-intent, start and voice-wakeup callbacks. Most
 * methods fetch the service from the activity on each call and return early, or finish the
 * activity, when it is null or not driving. The tool bar is inflated lazily from a ViewStub, in
 * mirror or orientation layout depending on isRearview. Tool items are integer ids in which a
 * negated id shows the opposite state of a toggle. The toNaviPause flag links quick navigation
 * with onStart and onNewIntent.
 */
package com.prirevan.gooddriver.ui.activity.driving;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewStub;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserNaviContorler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.voice.VoiceEngine;
import com.prirevan.gooddriver.obd.connect.ChannelSimulation;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseDrivingFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainHudFragmentNew;
import com.prirevan.gooddriver.ui.activity.driving.fragment.MainIndexFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.NaviRoadFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.ToolOrientationView;
import com.prirevan.gooddriver.ui.activity.driving.fragment.ToolView;
import com.prirevan.gooddriver.ui.activity.driving.fragment.ToolViewOfMirror;
import com.prirevan.gooddriver.ui.fragment.UIFragment;
import com.prirevan.gooddriver.voice.speech.AbsSpeechWakeup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DrivingUIAgent
{

    /**
     * Prefixes every entry with the activity name, so agent logs sit beside the activity's own
     * entries.
     */
    private static void _WriteLog(String s)
    {
        LogHelper.write("DrivingMainFragmentActivity " + s);
    }

    final void showLoading(String text)
    {
        mActivity.showLoading(text);
    }

    final void hideLoading()
    {
        mActivity.hideLoading();
    }

    /**
     * 当前Activity
     */
    private DrivingMainFragmentActivity mActivity = null;
    /**
     * 工具类控件
     */
    private ToolView mToolView = null;

    /**
     * Keeps only the activity; the service is always fetched through
     * mActivity.getDrivingService(), which can return null, for example before binding.
     */
    DrivingUIAgent(DrivingMainFragmentActivity activity)
    {
        this.mActivity = activity;
    }

    void firstShow()
    {
        this.mActivity.getDrivingFragmentManager().toIndex();
    }

    /**
     * Returns true for the first three calls, counted in persisted config, and raises the stored
     * count each time. Example: a stored 2 becomes 3 and returns true, and the next call sees 3
     * and returns false. On Samsung phones it returns false without touching the counter.
     */
    private boolean isPlayGuideAnimation()
    { // 是否播放动画
        if (PhoneHelper.isSamsung)
            return false;
        int count = CommonConfig.getGuideDrivingAnimationCount(mActivity);
        if (count < 3)
        {
            CommonConfig.setGuideDrivingAnimationCount(mActivity, count + 1);
            return true;
        }
        return false;
    }

    /**
     * 隐藏指导
     */
    public void hideGuide()
    {
        // After the guide is hidden, this uses the same page choice as onServiceConnected, because
        // that method skips the choice while the guide is showing.
        mActivity.getDrivingFragmentManager().hideGuide();

        DrivingService mService = mActivity.getDrivingService();
        // With no service or route the guide is only hidden and the current page stays.
        LocalRoute localRoute = (mService == null ? null : mService.getLocalRoute());
        if (localRoute != null)
        {
            // Start page -1 means HUD and 1 means navigation; any other value leaves the page
            // unchanged.
            int startPage = localRoute.getVehicleSetting().getUvsDriving().getStartPage();
            if (startPage != -1)
            {
                switch (startPage)
                {
                    case 1: // 导航
                        mActivity.getDrivingFragmentManager().toNavi();
                        break;
                }
            }
            else
                mActivity.getDrivingFragmentManager().toHud();

            // 如果是 导航模式 自动跳到导航页面
            if (localRoute.getLocalRouteNavi().isModeNavi())
            {
                // Navigation mode overrides the start page, so toNavi can run twice here.
                mActivity.getDrivingFragmentManager().toNavi();
            }
        }
    }

    /**
     * 确认退出驾驶
     */
    private void showOut()
    {
        // With no service there is nothing to stop, so the activity simply finishes; with a
        // service that is not driving, nothing happens.
        DrivingService mService = mActivity.getDrivingService();
        if (mService == null)
        {
            mActivity.finish();
            return;
        }

        if (mService.isDriving())
        {
            ShowHelper.showDialog(mActivity, "停止", "汽车熄火后会自动停止采集数据！\r\n确定停止采集数据?", new ShowHelper.DialogCallBack()
            {
                @Override
                public void onCallback(int index)
                {
                    // Index 1 is the confirm button; stopping is left to the service rather than
                    // finishing here.
                    if (index == 1)
                    {
                        _WriteLog("用户手动点击结束按钮");
                        // Fetched again because the service may have gone away while the dialog
                        // was open.
                        DrivingService mService = mActivity.getDrivingService();
                        if (mService != null)
                            mService.stopDriving();
                    }
                }
            });
        }
    }

    /**
     * 显示工具控件
     */
    public void showToolView(BaseDrivingFragment fragment, ToolView.OnDrivingToolItemInterceptClickListener listener)
    {
        // The bar is shown only while driving.
        DrivingService mService = mActivity.getDrivingService();
        if (mService == null || !mService.isDriving())
            return;
        // 判断是否存在
        if (mToolView == null)
            initToolView(mService.getLocalRoute().isRearview());
        LocalRoute localRoute = mService.getLocalRoute();

        // Item ids are collected in display order; in orientation mode an unsupported fragment
        // type throws UnsupportedOperationException.
        List<Integer> itemList = new ArrayList<>();
        if (mToolView.isMirror())
        { // 如果是镜像模式
            // The sign shows the current state: while silent, -3 is shown and tapping it restores
            // sound, otherwise 3 mutes.
            itemList.add(localRoute.getVehicleSetting().isSilence() ? -3 : 3); // 静音功能
            itemList.add(localRoute.getLocalRouteConfig().isAllowRoad() ? 2 : -2); // 本地数据查询功能
        }
        else
        { // 否则，正向模式
            itemList.add(2); // 快速导航
            itemList.add(localRoute.getVehicleSetting().isSilence() ? -6 : 6); // 静音功能，正向模式放到第2个

            // 根据Fragment不同 而改变不同的部分
            if (fragment instanceof MainIndexFragment)
            {
                itemList.add(5); // 更多功能
            }
            else if (fragment instanceof MainHudFragmentNew)
            {
                itemList.add(1); // HUD模式
            }
            else if (fragment instanceof NaviRoadFragment)
            {
                // The road-query item appears only for navigation modes -1, 1 and 2; other modes
                // omit it.
                int mode = localRoute.getLocalRouteNavi().getMode();
                if (mode == -1 || mode == 1 || mode == 2)
                {
                    itemList.add(localRoute.getLocalRouteConfig().isAllowRoad() ? 4 : -4);
                }
            }
            else
                throw new UnsupportedOperationException("showTool no support fragment " + fragment.getClass());

            // Exit is always last, so for MainIndexFragment with sound on the list is [2, 6, 5,
            // 3].
            itemList.add(3); // 退出
            // The intercept listener is replaced on each call so it belongs to the fragment that
            // opened the bar; mirror mode does not set it.
            mToolView.setOnDrivingToolItemInterceptClickListener(listener);
        }
        mToolView.showTool(itemList);
    }

    /**
     * 隐藏工具栏
     */
    public boolean hideToolView()
    {
        // True only when the bar exists and hideTool reports it hid something; onBackPressed uses
        // this to consume the back press.
        return (this.mToolView != null && this.mToolView.hideTool());
    }

    /**
     * 初始化工具栏
     */
    private void initToolView(boolean isRearview)
    {
        // A ViewStub can be inflated only once, which is why showToolView calls this only while
        // mToolView is null.
        ViewStub vs = (ViewStub) mActivity.findViewById(R.id.driving_main_tool_vs);
        ToolView.OnDrivingToolItemClickListener listener = null;
        if (isRearview)
        {
            vs.setLayoutResource(R.layout.fragment_driving_main_tool_mirror);
            mToolView = new ToolViewOfMirror(vs.inflate());
            listener = new ToolView.OnDrivingToolItemClickListener()
            {
                @Override
                public void onToolItemClick(int id)
                {
                    // Driving state is checked again at click time because the service can stop
                    // while the bar is visible.
                    DrivingService mService = mActivity.getDrivingService();
                    if (mService == null || !mService.isDriving())
                        return;
                    switch (id)
                    {
                        // Mirror ids: 1 exit, 2 and -2 turn road query off and on, 3 and -3 mute
                        // and unmute.
                        case 1:
                            showOut();
                            break;
                        case 2: // 关闭本地数据查询模式
                            // Turning road query off also sets the UvsDriving silence flag and
                            // cuts any speech in progress; turning it on clears the flag.
                            mService.getLocalRoute().getLocalRouteConfig().setAllowRoad(false);
                            stopPlay(mService); // 需要停掉语音

                            mService.getLocalRoute().getVehicleSetting().getUvsDriving().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), true);
                            break;
                        case 3:
                            mService.getLocalRoute().getVehicleSetting().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), true);
                            stopPlay(mService); // 需要停掉语音
                            break;
                        case -2: // 允许本地数据查询
                            mService.getLocalRoute().getLocalRouteConfig().setAllowRoad(true);
                            mService.getLocalRoute().getVehicleSetting().getUvsDriving().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), false);
                            break;
                        case -3: // 静音功能
                            mService.getLocalRoute().getVehicleSetting().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), false);
                            break;
                    }
                }
            };
        }
        else
        { // 正向模式的固定Tool
            vs.setLayoutResource(R.layout.fragment_driving_main_tool_orientation);
            mToolView = new ToolOrientationView(vs.inflate());
            listener = new ToolView.OnDrivingToolItemClickListener()
            {
                @Override
                public void onToolItemClick(int id)
                {
                    DrivingService mService = mActivity.getDrivingService();
                    if (mService == null || !mService.isDriving())
                        return;

                    switch (id)
                    {
                        case 2: // 快速导航
                            // In navigation mode 3 the app goes straight to the navigation page;
                            // otherwise UserNaviContorler decides whether the vehicle may open the
                            // navigation entry.
                            if (mService.getLocalRoute().getLocalRouteNavi().getMode() == 3)
                                mActivity.toNavi();
                            else if (UserNaviContorler.showNaviEntry(mService.getLocalRoute().getVehicle()))
                            {
                                // 暂停掉其他服务
                                if (mService.getDrivingRoadRecommend() != null)
                                    mService.getDrivingRoadRecommend().pause();
                                // Records whether the navi update service actually paused, so
                                // onStart knows to resume it and the road recommender on return.
                                toNaviPause = mService.getDrivingNaviUpdate().pause();

                                try
                                {
                                    // The navigation screen is started by reflection through its
                                    // static start(Context) method; any reflection failure is only
                                    // printed, so the services stay paused until the next onStart
                                    // sees toNaviPause.
                                    Class<?> clazz = Class.forName("com.prirevan.gooddriver.ui.activity.navi.fragment.UserNaviMainFragment_02");

                                    Method method = clazz.getMethod("start", Context.class);
                                    method.invoke(null, (Object) mActivity.getContext());

                                } catch (ClassNotFoundException e)
                                {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e)
                                {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e)
                                {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                                ShowHelper.showMessage(mActivity, "提示", "请绑定优驾标准版或以上版本盒子，再使用此功能。");
                            break;
                        case 3: // 退出
                            showOut();
                            break;
                        // Same effect as mirror id 2: road query off, silence flag on and speech
                        // stopped.
                        case 4: // 关闭本地查询数据
                            mService.getLocalRoute().getLocalRouteConfig().setAllowRoad(false);
                            stopPlay(mService); // 需要停掉语音

                            mService.getLocalRoute().getVehicleSetting().getUvsDriving().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), true);
                            break;
                        case 5: // 更多功能
                            mActivity.getDrivingFragmentManager().toMore();
                            break;
                        // Muting writes the vehicle setting and stops speech at once; unmuting
                        // (-6) only writes the setting.
                        case 6: // 静音功能
                            mService.getLocalRoute().getVehicleSetting().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), true);
                            stopPlay(mService); // 需要停掉语音
                            break;
                        case -6: // 取消静音
                            mService.getLocalRoute().getVehicleSetting().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), false);
                            break;
                        case -4: // 允许通途查询
                            mService.getLocalRoute().getLocalRouteConfig().setAllowRoad(true);

                            mService.getLocalRoute().getVehicleSetting().getUvsDriving().updateDrivingSilence(mActivity, mService.getLocalRoute().getVehicle(), false);
                            break;
                        case 7: // 语音助理
                            // Opens the speech page with no wakeup text, unlike the wakeup
                            // listener, which passes its remark.
                            mActivity.getDrivingFragmentManager().toSpeech(null);
                            break;
                    }
                }
            };
        }
        // The single listener chosen above stays attached for the life of this bar.
        mToolView.setOnDrivingToolItemClickListener(listener);
    }

    /**
     * Does nothing when the service has no voice engine.
     */
    private static void stopPlay(DrivingService mService)
    {
        VoiceEngine mVoiceEngine = mService.getVoiceEngine();
        if (mVoiceEngine != null)
            mVoiceEngine.stopPlay(); // 需要停掉语音
    }

    /**
     * 返回键被点击
     */
    public void onBackPressed()
    {
        // Back first closes the tool bar, then lets the current fragment consume it, and only then
        // asks to stop driving.
        if (hideToolView())
            return;

        UIFragment mFragment = mActivity.getDrivingFragmentManager().getCurrentFragment();
        if (mFragment != null && mFragment.onBackPressed())
            return;

        showOut();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // Forwarded only once the bar has been inflated.
        if (mToolView != null)
            mToolView.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent)
    {
        // The navigation target arrives as a serialized extra keyed by the USER_NAVI class name;
        // intents without it are ignored.
        USER_NAVI mUserNavi = (USER_NAVI) intent.getSerializableExtra(USER_NAVI.class.getName());
        if (mUserNavi != null)
        {
            mUserNavi.setUN_TYPE(USER_NAVI.UN_TYPE_NORMAL);

            DrivingService mService = mActivity.getDrivingService();
            if (mService != null)
            {
                // Cleared so the next onStart does not resume the services paused by quick
                // navigation, since navigation now starts from this target.
                toNaviPause = false;
                mService.startNaviCal(mUserNavi);
            }
        }
    }

    /**
     * True only between a successful quick-navigation pause and the next onStart or new navigation
     * intent.
     */
    private boolean toNaviPause = false;

    public void onStart()
    {
        // Runs once per pause: the flag is cleared before resuming, so later onStart calls do
        // nothing.
        if (toNaviPause)
        {
            toNaviPause = false;
            DrivingService mService = mActivity.getDrivingService();
            if (mService != null)
            {
                if (mService.getDrivingRoadRecommend() != null)
                    mService.getDrivingRoadRecommend().resume();
                mService.getDrivingNaviUpdate().resume();
            }
        }
    }

    /**
     * 开始唤醒
     */
    public void startWakeup()
    {
        // Wakeup is skipped entirely in rearview (mirror) mode and when there is no voice engine.
        DrivingService mService = mActivity.getDrivingService();
        if (mService == null)
            return;
        if (mService.getLocalRoute().isRearview())
            return;

        VoiceEngine mVoiceEngine = mService.getVoiceEngine();
        if (mVoiceEngine == null)
            return;
        // The engine is told the app is visible before the listener is set; stopWakeup undoes both
        // in the same order.
        mVoiceEngine.onAppShow(); // 需要通知到
        mVoiceEngine.setOnWakeupListener(new AbsSpeechWakeup.OnWakeupListener()
        {
            @Override
            public void onStart(AbsSpeechWakeup mWakeup)
            {

            }

            @Override
            public void onStop(AbsSpeechWakeup mWakeup)
            {

            }

            @Override
            public void onWakeup(AbsSpeechWakeup mWakeup, String Remark)
            {
                // The wakeup remark goes to the speech page, which can use it as the first input.
                mActivity.getDrivingFragmentManager().toSpeech(Remark);
            }
        });
    }

    /**
     * 停止唤醒
     */
    public void stopWakeup()
    {
        DrivingService mService = mActivity.getDrivingService();
        if (mService == null)
            return;
        if (mService.getLocalRoute().isRearview())
            return;

        VoiceEngine mVoiceEngine = mService.getVoiceEngine();
        if (mVoiceEngine == null)
            return;
        mVoiceEngine.onAppHide(); // 需要通知到
        // Removing the listener keeps later wakeups from opening the speech page while the app is
        // hidden.
        mVoiceEngine.setOnWakeupListener(null);
    }

    public void onServiceConnected(DrivingService mService)
    {
        // The getChannel cast expects a simulation device to use a ChannelSimulation channel.
        DeviceConnect mDeviceConnect = mService.getLocalRoute().getDeviceConnect();
        if (mDeviceConnect.isTypeSimulation())
        {
            ((ChannelSimulation) mDeviceConnect.getChannel()).setOffDelayTime(10 * 60 * 1000L);
            ShowHelper.showDialog(mActivity, "体验账号", "\u00a0\u00a0\u00a0\u00a0该账号为体验账号。\n" +
                    "\u00a0\u00a0\u00a0\u00a0驾驶模式下的数据都为模拟数据，10分钟后会自动退出驾驶模式，你也可以手动点击停止按钮,退出驾驶模式。", (ShowHelper.DialogCallBack) null);
        }

        // 启动，如果在引导播放那； 则不处理
        if (mActivity.getDrivingFragmentManager().isShowingGuide())
            return;

        // Start page -1 shows the HUD, 1 shows navigation, and other values keep the current page.
        int startPage = mService.getLocalRoute().getVehicleSetting().getUvsDriving().getStartPage();
        if (startPage != -1)
        {
            switch (startPage)
            {
                case 1: // 导航
                    mActivity.getDrivingFragmentManager().toNavi();
                    break;
            }
        }
        else
            mActivity.getDrivingFragmentManager().toHud();

        // 如果是 导航模式 自动跳到导航页面
        if (mService.getLocalRoute().getLocalRouteNavi().isModeNavi())
        {
            // Navigation mode overrides the start page choice above.
            mActivity.getDrivingFragmentManager().toNavi();
        }
    }

}
