/*
 * Runs the in-car voice assistant screen while driving. When shown, it registers listeners on the
 * driving service's voice engine, shows live and final recognition in a chat list, and passes each
 * final event by its code to a handler. Handlers restart listening, close the screen, start
 * navigation, switch activity views, change voice settings or send OBD window commands. Address
 * requests go through the inner AmapSearch helper, which finds the current position and runs
 * keyword or nearby POI searches; taps on the result list post select-index events back to the
 * engine. Listeners are set in onShow and cleared in onHide, and AmapSearch is created on first
 * use and destroyed in onDestroy.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.gaode.model.AmapPOI;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.navi.NaviLocation;
import com.prirevan.gooddriver.module.amap.navi.UserNaviLocation;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdSend;
import com.prirevan.gooddriver.module.phone.call.CallingStateListener;
import com.prirevan.gooddriver.module.voice.VoiceEngine;
import com.prirevan.gooddriver.module.voice.speech.event.PlayHandler;
import com.prirevan.gooddriver.obd.command.CAN_AT_COMMAND;
import com.prirevan.gooddriver.obd.command.CAN_AT_CSR;
import com.prirevan.gooddriver.obd.command.CAN_AT_CW;
import com.prirevan.gooddriver.obd.command.CAN_AT_RD;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.sqlite.gooddriver.UserNaviOperation;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.AmapPOILoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.voice.speech.AbsSpeechRecognition;
import com.prirevan.gooddriver.voice.speech.event.AbsEvent;
import com.prirevan.gooddriver.voice.speech.event.AbsEventError;
import com.prirevan.gooddriver.voice.speech.event.AbsEventNavi;
import com.prirevan.gooddriver.voice.speech.event.AbsEventPlay;
import com.prirevan.gooddriver.voice.speech.event.AbsEventResult;
import com.prirevan.gooddriver.voice.speech.event.EventNaviAddress;
import com.prirevan.gooddriver.voice.speech.event.EventNaviCompany;
import com.prirevan.gooddriver.voice.speech.event.EventNaviHome;
import com.prirevan.gooddriver.voice.speech.event.EventSelectIndex;
import com.prirevan.gooddriver.voice.speech.event.EventSettingUI;
import com.prirevan.gooddriver.voice.speech.event.EventSettingVoice;
import com.prirevan.gooddriver.voice.speech.event.EventTempResult;
import com.prirevan.gooddriver.voice.speech.event.EventVoiceResult;
import com.prirevan.gooddriver.voice.speech.event.UnsupportedEventException;

import java.util.ArrayList;
import java.util.List;

public class MainSpeechFragment2 extends BaseMainFragment {

    /**
     * Used as the prefix on every OBD result line that is logged from the window-control commands.
     */
    private static final String TAG = "MainSpeechFragment";

    /**
     * Stores the wake word under the "word" key; onShow reads it back each time the view is shown
     * to post the wakeup event, so every instance must be made here or given that argument some
     * other way.
     */
    public static MainSpeechFragment2 newInstance(String wakeWord) {
        MainSpeechFragment2 fragment = new MainSpeechFragment2();
        Bundle args = new Bundle();
        args.putString("word", wakeWord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All UI and voice handling lives in the inner FragmentView, which is built once per created
     * view.
     */
    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Inner, non-static view holder, so it can reach the fragment's getDrivingService,
     * getLocalRoute, getDrivingActivity and back directly.
     */
    private class FragmentView extends DrivingMainFragmentView {

        private View mBackView = null;

        /**
         * Container whose orientation, and the weights of its two children, are switched by
         * setOrientation.
         */
        private LinearLayout mOrientationView = null;
        private View mLeftView = null;
        private View mRightView = null;

        /**
         * Both images hold AnimationDrawables, which the listener casts to and starts or stops:
         * the play image runs while an answer is shown, the listen image while the engine is
         * listening.
         */
        private ImageView mPlayImageView;
        private ImageView mListenImageView;
        private TextView mListenTextView;

        private ListView mChatListView;
        private ChatListAdapter mChatListAdapter;
        /**
         * Backs the chat list; it holds at most one temporary partial-text row, and onBeforeResult
         * trims it so it cannot grow without bound.
         */
        private List<AbsEvent> mEventList;

        private ListView mSearchResultListView;
        private SearchListAdapter mSearchListAdapter;
        /**
         * Row 0 is a title row that carries the spoken address as its name, and the rest are
         * results; SearchListAdapter and its click handling depend on that layout.
         */
        private List<USER_NAVI_POINT> mSearchResultList;
        /**
         * Created on the first address search or navigation start, and destroyed in onDestroy to
         * stop any pending location request.
         */
        private AmapSearch mAmapSearch;

        /**
         * Views are bound before the engine is fetched. The engine reference can later be null
         * (onDestroy clears it), so every use checks for null first.
         */
        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_speech);
            initView();

            mVoiceEngine = MainSpeechFragment2.this.getDrivingService().getVoiceEngine();
        }

        /**
         * Closes the assistant through the fragment's back(); used on an incoming call, on error
         * types -3 and -2, after navigation starts, on UI type 7, from the back button and from
         * onHide.
         */
        private void hide() {
            MainSpeechFragment2.this.back();
        }

        /**
         * Both lists start empty. The search list starts GONE, so the chat list is what shows
         * until showSearchResultList gets results.
         */
        private void initView() {
            mBackView = findViewById(R.id.fragment_driving_main_speech_back_iv);
            mBackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hide();
                }
            });


            mOrientationView = (LinearLayout) findViewById(R.id.fragment_driving_main_speech_ll);
            mLeftView = findViewById(R.id.fragment_driving_main_speech_left_ll);
            mRightView = findViewById(R.id.fragment_driving_main_speech_right_fl);

            mPlayImageView = (ImageView) findViewById(R.id.fragment_driving_main_speech_play_iv);
            // Both animation images stay hidden until the speech listener's first onBeforeStart.
            mPlayImageView.setVisibility(View.INVISIBLE);
            mListenImageView = (ImageView) findViewById(R.id.fragment_driving_main_speech_listen_iv);
            mListenImageView.setVisibility(View.INVISIBLE);
            mListenTextView = (TextView) findViewById(R.id.fragment_driving_main_speech_listen_tv);

            mChatListView = (ListView) findViewById(R.id.fragment_driving_main_speech_chat_lv);
            mEventList = new ArrayList<>();
            mChatListAdapter = new ChatListAdapter(getContext(), mEventList);
            mChatListView.setAdapter(mChatListAdapter);

            mSearchResultListView = (ListView) findViewById(R.id.fragment_driving_main_speech_result_lv);
            mSearchResultListView.setVisibility(View.GONE);
            mSearchResultList = new ArrayList<>();
            mSearchListAdapter = new SearchListAdapter(getContext(), mSearchResultList);
            mSearchResultListView.setAdapter(mSearchListAdapter);
        }

        /**
         * Splits the space between the left and right panes in a 217:270 ratio along the chosen
         * axis. The size on that axis is 0 so the weight alone decides it: in landscape the left
         * pane gets 217/487, about 45% of the width. It then scrolls the chat to its end, because
         * the relayout can move the last row out of view.
         */
        private void setOrientation(boolean hor) {
            LinearLayout.LayoutParams leftParam;
            LinearLayout.LayoutParams rightParam;
            if (hor) {
                mOrientationView.setOrientation(LinearLayout.HORIZONTAL);
                leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 217);
                rightParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 270);
            } else {
                mOrientationView.setOrientation(LinearLayout.VERTICAL);
                leftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 217);
                rightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 270);
            }
            mLeftView.setLayoutParams(leftParam);
            mRightView.setLayoutParams(rightParam);

            toEnd();
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
        }

        /**
         * Set in the constructor and cleared in onDestroy; every caller null-checks it.
         */
        private VoiceEngine mVoiceEngine = null;

        @Override
        protected void onResetView() {
        }

        /**
         * Runs on each show: it lays out for the current orientation, tells the engine the view is
         * visible and installs fresh listeners, replacing any set before. onHide removes them
         * again.
         */
        @Override
        protected void onShow() {
            super.onShow();

            // Any orientation other than landscape is treated as vertical here.
            boolean hor = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            setOrientation(hor);

            if (mVoiceEngine != null) {
                mVoiceEngine.onSpeechViewShow();
                // Any state that CallingStateListener reports as calling closes the assistant. The
                // phone-number callback is ignored.
                mVoiceEngine.setOnCallStateChangedListener(new CallingStateListener.OnCallStateChangedListener() {

                    @Override
                    public void onCallStateChanged(int state) {
                        if (CallingStateListener.isStateCalling(state)) {
                            MainSpeechFragment2.FragmentView.this.hide();
                        }
                    }

                    @Override
                    public void onCallStateChangedPhoneNum(String phoneNum) {
                    }
                });
                mVoiceEngine.setOnSpeechEventListener(new AbsSpeechRecognition.OnSpeechEventListener() {

                    // The single in-progress row for partial recognition text; null means no such
                    // row is in the chat list.
                    private EventTempResult mTempEvent = null;

                    @Override
                    public void onBeforeStart() {
                        mPlayImageView.setVisibility(View.INVISIBLE);
                        ((AnimationDrawable) mPlayImageView.getDrawable()).stop();

                        mListenImageView.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) mListenImageView.getDrawable()).start();
                    }

                    @Override
                    public void onStart() {
                        mListenTextView.setText("请说话");
                    }

                    @Override
                    public void onUpdate(String text) {
                        // The first partial text creates the temporary row, appends it and scrolls
                        // once; later updates only change that row's text and refresh the list.
                        if (mTempEvent == null) {
                            mTempEvent = EventTempResult.getTempEvent(text);
                            mEventList.add(mTempEvent);

                            toEnd();
                        }

                        mTempEvent.onUpdate(text);
                        mChatListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onBeforeResult(AbsEvent event) {
                        // Play events get their answer text from PlayHandler and the local route
                        // before they are added, so the chat row can show it.
                        if (event instanceof AbsEventPlay) {
                            setValue((AbsEventPlay) event, MainSpeechFragment2.this.getLocalRoute());
                        }

                        // Shows the play animation and clears the listen state and prompt, because
                        // a result ends the listening phase.
                        mPlayImageView.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) mPlayImageView.getDrawable()).start();

                        mListenImageView.setVisibility(View.INVISIBLE);
                        ((AnimationDrawable) mListenImageView.getDrawable()).stop();
                        mListenTextView.setText("");

                        // The final event replaces the temporary partial row rather than sitting
                        // beside it.
                        if (mTempEvent != null) {
                            mEventList.remove(mTempEvent);
                            mTempEvent = null;
                        }

                        mEventList.add(event);
                        // Trims in bursts: when the list reaches 30 entries, the oldest are
                        // removed from the front until 10 remain. For example, 30 entries lose the
                        // first 20.
                        if (mEventList.size() >= 30) {
                            while (mEventList.size() > 10) {
                                mEventList.remove(0);
                            }
                        }
                        mChatListAdapter.notifyDataSetChanged();
                        toEnd();
                    }

                    // The event is already in the chat list by now; this only acts on it.
                    @Override
                    public void onResult(AbsEvent event) {
                        handleEvent(event);
                    }
                });

                // Runs only when an engine exists; it uses the wake word stored by newInstance to
                // post the wakeup event.
                postEvent(EventTempResult.getWakeupEvent(MainSpeechFragment2.this.getArguments().getString("word")));
            }
        }

        /**
         * Unregisters both listeners so the engine no longer calls into this hidden view, then
         * closes the assistant.
         */
        @Override
        protected void onHide() {
            super.onHide();

            if (mVoiceEngine != null) {
                mVoiceEngine.onSpeechViewHide();
                mVoiceEngine.setOnCallStateChangedListener(null);
                mVoiceEngine.setOnSpeechEventListener(null);
            }

            hide();
        }

        /**
         * Relayouts only while the fragment is visible, because onShow lays out afresh anyway.
         * Orientations other than portrait or landscape are ignored.
         */
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            if (!MainSpeechFragment2.this.isHidden()) {
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setOrientation(false);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setOrientation(true);
                        break;
                }
            }
        }

        /**
         * Stops any pending location request and drops the engine, so later async callbacks that
         * call postEvent or startSpeech do nothing.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();

            if (mAmapSearch != null) {
                mAmapSearch.destroy();
                mAmapSearch = null;
            }

            mVoiceEngine = null;
        }

        /**
         * Does nothing once the host is finishing. Each event code is tied to a subclass that the
         * cast expects: 0 result, 1 error, 2 select index, 3 navigation, 4 UI or voice setting
         * (told apart with instanceof), and 5 play. Any other code throws
         * UnsupportedEventException.
         */
        private void handleEvent(AbsEvent event) {
            if (isFinishing())
                return;

            switch (event.getEventCode()) {
                case 0:
                    handleResultEvent((AbsEventResult) event);
                    break;
                case 1:
                    handleErrorEvent((AbsEventError) event);
                    break;
                case 3:
                    handleNaviEvent((AbsEventNavi) event);
                    break;
                case 2:
                    handleSelectIndexEvent((EventSelectIndex) event);
                    break;
                case 4:
                    if (event instanceof EventSettingUI)
                        handleSettingUIEvent((EventSettingUI) event);
                    else
                        handleSettingVoiceEvent((EventSettingVoice) event);
                    break;
                case 5:
                    handlePlayEvent((AbsEventPlay) event);
                    break;
                default:
                    throw new UnsupportedEventException(event);
            }
        }

        /**
         * Result types 1 and 2 both go back to listening; any other type throws.
         */
        private void handleResultEvent(AbsEventResult event) {
            switch (event.getType()) {
                case 1:
                case 2:
                    startSpeech();
                    break;
                default:
                    throw new UnsupportedEventException(event);
            }
        }

        /**
         * Error types -10, -1 and 0 go back to listening, types -3 and -2 close the assistant, and
         * any other type throws.
         */
        private void handleErrorEvent(AbsEventError event) {
            switch (event.getType()) {
                case -10:
                case -1:
                case 0:
                    startSpeech();
                    break;
                case -3:
                case -2:
                    hide();
                    break;
                default:
                    throw new UnsupportedEventException(event);
            }
        }

        /**
         * Starts a new listening round on the engine; it does nothing after onDestroy.
         */
        private void startSpeech() {
            if (mVoiceEngine != null)
                mVoiceEngine.startSpeech();
        }

        /**
         * Turns the chosen result into the end point, type 3, of a new normal navigation named
         * after it. The navigation gets the vehicle's navigation setting when a local route
         * exists, and it is passed to startNavi in onPostExecute.
         */
        private void handleSelectIndexEvent(final EventSelectIndex event) {
            final USER_NAVI_POINT end = toNaviPoint((EventNaviAddress.NaviAddressPoint) event.getResult());
            end.setUNP_TYPE(3);

            new CommonAsyncTask<USER_NAVI>() {

                @Override
                protected USER_NAVI doInBackground() {
                    USER_NAVI navi = new USER_NAVI();
                    navi.setUN_TYPE(USER_NAVI.UN_TYPE_NORMAL);
                    navi.setUSER_NAVI_POINTs(new ArrayList<USER_NAVI_POINT>());
                    navi.getUSER_NAVI_POINTs().add(end);
                    navi.setUN_NAME(end.getUNP_NAME());

                    LocalRoute localRoute = MainSpeechFragment2.this.getLocalRoute();
                    if (localRoute != null)
                        navi.setSetting(localRoute.getVehicleSetting().getUvsNavi());
                    return navi;
                }

                @Override
                protected void onPostExecute(USER_NAVI navi) {
                    startNavi(navi);
                }
            }.execute();
        }

        /**
         * Home and company use the saved navigation of type 1 or type 2. The background step
         * returns null when there is no saved record or when the record has no end point. In that
         * case a result with count 0 is posted for "家" (home) or "公司" (company); otherwise saved
         * start points are cleared and startNavi adds the current position.
         */
        private void handleNaviEvent(final AbsEventNavi event) {
            final boolean isHome = event instanceof EventNaviHome;

            if (isHome ||
                    event instanceof EventNaviCompany) {
                new CommonAsyncTask<USER_NAVI>() {

                    @Override
                    protected USER_NAVI doInBackground() {
                        USER_NAVI navi = UserNaviOperation.getNaviByType(isHome ? 1 : 2);
                        if (navi == null || navi.getEndPoint() != null)
                            return navi;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(USER_NAVI navi) {
                        if (navi != null) {
                            navi.clearStartPoints();
                            startNavi(navi);
                        } else
                            postEvent(EventVoiceResult.getAddressResult(isHome ? "家" : "公司", 0));
                    }
                }.execute();
                return;
            }

            // Any other navigation event is treated as an address event and sent through
            // AmapSearch.
            final EventNaviAddress addressEvent = (EventNaviAddress) event;
            if (mAmapSearch == null)
                mAmapSearch = new AmapSearch();

            mAmapSearch.startPOISearch(addressEvent, new Callback<List<USER_NAVI_POINT>>() {

                @Override
                public void callback(List<USER_NAVI_POINT> data) {
                    // A null list stays null, which marks a failed search as opposed to an empty
                    // one.
                    List<EventNaviAddress.NaviAddressPoint> temp = null;
                    if (data != null) {
                        temp = new ArrayList<>();

                        for (USER_NAVI_POINT point : data)
                            temp.add(fromUserPoint(point));
                    }

                    addressEvent.setSearchResultList(temp);

                    // The count is -1 on failure and the number of results otherwise, so 0 means
                    // the search worked but found nothing.
                    postEvent(EventVoiceResult.getAddressResult(addressEvent.getAddress(), data == null ? -1 : data.size()));

                    showSearchResultList(addressEvent);
                }
            });
        }

        /**
         * Needs the current position as the start point. On success it appends a type-1 start
         * point after the end point, asks the service to compute the route and closes the screen.
         * With no position it clears the result list and posts a failure reply that asks the user
         * to check the network.
         */
        private void startNavi(final USER_NAVI navi) {
            if (mAmapSearch == null)
                mAmapSearch = new AmapSearch();

            mAmapSearch.getLocation(new Callback<NaviPoint>() {

                @Override
                public void callback(NaviPoint data) {
                    if (data != null) {
                        USER_NAVI_POINT naviStart = new USER_NAVI_POINT();
                        naviStart.setUNP_TYPE(1);
                        naviStart.setUNP_LAT(data.getLat());
                        naviStart.setUNP_LNG(data.getLng());
                        navi.getUSER_NAVI_POINTs().add(naviStart);

                        DrivingService drivingService = MainSpeechFragment2.this.getDrivingService();
                        if (drivingService != null)
                            drivingService.startNaviCal(navi);

                        hide();
                    } else {
                        showSearchResultList(null);
                        postEvent(EventVoiceResult.getVoiceResult("导航失败，请检查网络"));
                    }
                }
            });
        }

        /**
         * Ignored without an activity or an active driving session; this includes type 7, so the
         * screen does not close in that case. Types 1 to 4 stop driving or switch to the index,
         * HUD or navigation view.
         */
        private void handleSettingUIEvent(EventSettingUI ui) {
            DrivingMainFragmentActivity activity = MainSpeechFragment2.this.getDrivingActivity();
            if (activity == null)
                return;

            DrivingService drivingService = MainSpeechFragment2.this.getDrivingService();
            if (drivingService == null || !drivingService.isDriving())
                return;

            switch (ui.getType()) {
                case 1:
                    drivingService.stopDriving();
                    break;
                case 2:
                    activity.toIndex();
                    break;
                case 3:
                    activity.toHud();
                    break;
                case 4:
                    activity.toNavi();
                    break;
                // Stops current playback and any road recommendation before starting aimless mode,
                // then shows the navigation view.
                case 5:
                    drivingService.getVoiceEngine().stopPlay();
                    if (drivingService.getDrivingRoadRecommend() != null) {
                        drivingService.getDrivingRoadRecommend().stop();
                    }
                    drivingService.startAimless();
                    activity.toNavi();
                    break;
                case 6:
                    // Clears the result list, which brings the chat list back, and listens again.
                    showSearchResultList(null);
                    startSpeech();
                    break;
                case 7:
                    hide();
                    break;
                default:
                    throw new UnsupportedEventException(ui);
            }
        }

        /**
         * Runs only while driving. Types 1 to 3 take effect at once and fall through to one
         * confirmation reply. Types 4 to 6 send an OBD window command and return early; their
         * reply is posted later, when the device answers.
         */
        private void handleSettingVoiceEvent(final EventSettingVoice event) {
            DrivingService drivingService = MainSpeechFragment2.this.getDrivingService();
            if (drivingService == null || !drivingService.isDriving())
                return;

            boolean open = event.isOpen();
            String text = null;
            switch (event.getType()) {
                case 1:
                    // The stored flag is silence, so it is the inverse of open.
                    drivingService.getLocalRoute().getVehicleSetting().updateDrivingSilence(getContext(), drivingService.getLocalRoute().getVehicle(), !open);
                    text = "声音已" + (open ? "打开" : "关闭");
                    break;
                case 2:
                    drivingService.getLocalRoute().getLocalRouteCamera().setCameraVoiceState(open);
                    text = "电子眼已" + (open ? "打开" : "关闭");
                    break;
                case 3:
                    // Writes only when the requested state differs from the current road-condition
                    // setting.
                    if (open != drivingService.getLocalRoute().getLocalRouteConfig().isAllowRoad()) {
                        drivingService.getLocalRoute().getLocalRouteConfig().setAllowRoad(open);
                        drivingService.getLocalRoute().getVehicleSetting().getUvsDriving().updateDrivingSilence(getContext(), drivingService.getLocalRoute().getVehicle(), !open);
                    }
                    text = "路况声音已" + (open ? "打开" : "关闭");
                    break;
                case 4:
                case 5:
                case 6:
                    // A device without window control gets an immediate unsupported reply built
                    // from the user's raw words.
                    if (!drivingService.getLocalRoute().getLocalRouteDevice().isSupportWindowControl()) {
                        text = "不支持" + event.getRawText();
                        break;
                    }

                    // The three types choose three different commands built with open. Each result
                    // handler logs the device reply and turns its support flag into a spoken
                    // answer.
                    CAN_AT_COMMAND command = null;
                    switch (event.getType()) {
                        case 4:
                            command = new CAN_AT_CW(open) {

                                @Override
                                protected void onResult(DATA_ALL data) {
                                    LogHelper.write(TAG + data.getFormatMessage());
                                    enqueueWindowControlResult(event, data.isSupport());
                                }
                            };
                            break;
                        case 5:
                            command = new CAN_AT_CSR(open) {

                                @Override
                                protected void onResult(DATA_ALL data) {
                                    LogHelper.write(TAG + data.getFormatMessage());
                                    enqueueWindowControlResult(event, data.isSupport());
                                }
                            };
                            break;
                        case 6:
                            command = new CAN_AT_RD(open) {
                                @Override
                                protected void onResult(DATA_ALL data) {
                                    LogHelper.write(TAG + data.getFormatMessage());
                                    enqueueWindowControlResult(event, data.isSupport());
                                }
                            };
                            break;
                    }
                    DrivingObdSend drivingObdSend = drivingService.getDrivingObdSend();
                    // With no OBD sender the command is not queued and no reply is ever posted for
                    // this request.
                    if (drivingObdSend != null)
                        drivingObdSend.addTempCommand2Send(command);
                    return;
                default:
                    throw new UnsupportedEventException(event);
            }
            postEvent(EventVoiceResult.getVoiceResult(text));
        }

        /**
         * Builds the reply from the raw recognized words, prefixed with a "doing it" phrase on
         * success and an unsupported phrase otherwise.
         */
        private void enqueueWindowControlResult(EventSettingVoice event, boolean isSuccess) {
            String temp;
            if (isSuccess)
                temp = "好的，正在" + event.getRawText();
            else
                temp = "不支持" + event.getRawText();

            postEvent(EventVoiceResult.getVoiceResult(temp));
        }

        /**
         * After a play event the assistant simply goes back to listening.
         */
        private void handlePlayEvent(AbsEventPlay event) {
            startSpeech();
        }

        /**
         * Does nothing once the engine is cleared in onDestroy.
         */
        private void postEvent(AbsEvent event) {
            if (mVoiceEngine != null)
                mVoiceEngine.postEvent(event);
        }

        /**
         * Passing null, or an event with no results, empties the list and shows the chat.
         * Otherwise the list becomes a title row holding the address as its name, followed by the
         * converted results, so 3 results make 4 rows. Exactly one of the two lists is visible
         * afterwards.
         */
        private void showSearchResultList(EventNaviAddress event) {
            mSearchResultList.clear();
            if (event != null && event.getSearchResultList() != null && !event.getSearchResultList().isEmpty()) {
                USER_NAVI_POINT title = new USER_NAVI_POINT();
                title.setUNP_NAME(event.getAddress());
                mSearchResultList.add(title);

                List<USER_NAVI_POINT> list = new ArrayList<>();
                for (EventNaviAddress.NaviAddressPoint point : event.getSearchResultList())
                    list.add(toNaviPoint(point));
                mSearchResultList.addAll(list);
            }

            if (mSearchResultList.isEmpty()) {
                mSearchResultListView.setVisibility(View.GONE);
                mChatListView.setVisibility(View.VISIBLE);
            } else {
                mSearchResultListView.setVisibility(View.VISIBLE);
                mChatListView.setVisibility(View.GONE);
            }
            mSearchListAdapter.notifyDataSetChanged();
        }

        /**
         * Scrolls to the last row 100 ms later, so the list has laid out the rows just added. The
         * index is captured now, and the runnable checks it is still in range because the list can
         * be trimmed in the meantime. Nothing happens when the list has 0 or 1 rows.
         */
        private void toEnd() {
            final int index = mEventList.size() - 1;
            if (index > 0) {
                mChatListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mEventList.size() > index)
                            mChatListView.setSelection(index);
                    }
                }, 100);
            }
        }

        /**
         * Keeps the last known position in now and at most one pending location request in
         * mNaviLocation, which other code checks to avoid starting a second request.
         */
        private class AmapSearch {

            /**
             * A type-1 point. Its coordinates come from the service's fix or from a location
             * request, while its name (the city) is only set by a location request.
             */
            private NaviPoint now;
            private NaviLocation mNaviLocation;

            public AmapSearch() {
            }

            /**
             * Refreshes now from the service first. If there is still no position it requests one
             * and answers asynchronously; otherwise it calls back at once.
             */
            private void getLocation(Callback<NaviPoint> callback) {
                setLocation();

                if (now == null) {
                    loadLocation(callback);
                    return;
                }
                callback.callback(now);
            }

            /**
             * Overwrites only the coordinates, so a city name from an earlier location request
             * stays in place.
             */
            private void setLocation() {
                DrivingService drivingService = MainSpeechFragment2.this.getDrivingService();
                if (drivingService != null) {
                    Location location = drivingService.getGaodeLocation();
                    if (location != null) {
                        if (now == null) {
                            now = new NaviPoint();
                            now.setType(1);
                        }

                        now.setLat(location.getLatitude());
                        now.setLng(location.getLongitude());
                    }
                }
            }

            /**
             * Stops and replaces any earlier request. The listener clears mNaviLocation when it
             * completes, which marks no request as pending. The callback gets now even when the
             * request returned no point, so it may receive an older position or null.
             */
            private void loadLocation(final Callback<NaviPoint> callback) {
                if (mNaviLocation != null)
                    mNaviLocation.stopRequestLocation();
                mNaviLocation = new UserNaviLocation(FragmentView.this.getContext());
                mNaviLocation.setOnLocationResultListener(new NaviLocation.OnLocationResultListener() {

                    @Override
                    public void onLocationChanged(USER_NAVI_POINT point) {
                        mNaviLocation = null;

                        if (point != null) {
                            if (now == null) {
                                now = new NaviPoint();
                                now.setType(1);
                            }

                            now.setName(point.getCity());
                            now.setLat(point.getUNP_LAT());
                            now.setLng(point.getUNP_LNG());
                        }
                        if (callback != null)
                            callback.callback(now);
                    }
                });
                mNaviLocation.requestLocation();
            }

            /**
             * The listener turns POI results into navigation points; failures and errors both
             * report null. Type 0 runs a keyword search within a city, types 1 and 2 run a nearby
             * search around the current position, and any other type throws.
             */
            public void startPOISearch(final EventNaviAddress event, final Callback<List<USER_NAVI_POINT>> callback) {
                setLocation();

                final WebRequestListener temp = new WebRequestListenerAdapter() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSucceed(Object result) {
                        List<AmapPOI> list = (List<AmapPOI>) result;
                        _callback(_toNaviPointList(list));
                    }

                    @Override
                    public void onFailed(WebResponseMessage result) {
                        _callback(null);
                    }

                    @Override
                    public void onError(AbsWebResponseResult result) {
                        _callback(null);
                    }

                    private void _callback(List<USER_NAVI_POINT> points) {
                        callback.callback(points);
                    }
                };

                switch (event.getType()) {
                    case 0:
                        final String keywords = event.getAddress();

                        // With no known city: if no request is pending, it waits for one and uses
                        // its city; if a request is already pending, it searches with no city.
                        // With a known city, it starts a background refresh when none is pending
                        // and searches with that city at once.
                        if (now == null || TextUtils.isEmpty(now.getName())) {
                            if (mNaviLocation == null)
                                loadLocation(new Callback<NaviPoint>() {

                                    @Override
                                    public void callback(NaviPoint data) {
                                        doPOISearch(keywords, data == null ? null : data.getName(), temp);
                                    }
                                });
                            else
                                doPOISearch(keywords, null, temp);
                        } else {
                            if (mNaviLocation == null)
                                loadLocation(null);
                            doPOISearch(keywords, now.getName(), temp);
                        }
                        break;
                    case 1:
                    case 2:
                        final int type = event.getType();

                        // With no position, it waits for a request and reports null if that also
                        // fails. Otherwise it searches around the known position and starts a
                        // refresh when none is pending.
                        if (now == null) {
                            loadLocation(new Callback<NaviPoint>() {

                                @Override
                                public void callback(NaviPoint data) {
                                    if (data == null) {
                                        callback.callback(null);
                                        return;
                                    }

                                    AmapLatLng latLng = new AmapLatLng(data.getLat(), data.getLng());
                                    doPOISearch(type == 1 ? 1 : 2, latLng, temp);
                                }
                            });
                        } else {
                            if (mNaviLocation == null)
                                loadLocation(null);
                            AmapLatLng latLng = new AmapLatLng(now.getLat(), now.getLng());
                            doPOISearch(type == 1 ? 1 : 2, latLng, temp);
                        }
                        break;
                    default:
                        throw new UnsupportedEventException(event);
                }
            }

            /**
             * Keyword search limited to a city; the city may be null.
             */
            private void doPOISearch(String keywords, String city, WebRequestListener listener) {
                new AmapPOILoadTask(keywords, city).start(listener);
            }

            /**
             * Nearby search of the given type around a coordinate.
             */
            private void doPOISearch(int type, AmapLatLng latLng, WebRequestListener listener) {
                new AmapPOILoadTask(latLng, type).start(listener);
            }

            /**
             * Skips POIs without coordinates. If any kept POI reports a distance of at least 0,
             * the list is sorted by the reported distances. Otherwise, when a position is known,
             * straight-line distances from it are computed and used for sorting; with no position
             * the order is left as is. Null input gives null, which the caller reports as a
             * failure.
             */
            private List<USER_NAVI_POINT> _toNaviPointList(List<AmapPOI> list) {
                if (list != null) {
                    List<USER_NAVI_POINT> newList = new ArrayList<>();

                    boolean isAddDistance = false;
                    for (AmapPOI element : list) {
                        AmapLatLng latLng = element.getLatLng();
                        if (latLng != null) {
                            USER_NAVI_POINT item = new USER_NAVI_POINT();
                            item.setUNP_NAME(element.getName());
                            item.setUNP_ADDRESS(element.getFormatAddress());
                            item.setUNP_LAT(latLng.getLat());
                            item.setUNP_LNG(latLng.getLng());
                            item.setDistance(element.getDistance());
                            newList.add(item);

                            if (!isAddDistance) {
                                if (element.getDistance() >= 0)
                                    isAddDistance = true;
                            }
                        }
                    }

                    if (isAddDistance)
                        USER_NAVI_POINT.sortByDistanceAsc(newList);
                    else if (now != null) {
                        LatLng center = new LatLng(now.getLat(), now.getLng());
                        for (USER_NAVI_POINT point : newList)
                            point.setDistance(AMapUtils.calculateLineDistance(center, new LatLng(point.getUNP_LAT(), point.getUNP_LNG())));

                        USER_NAVI_POINT.sortByDistanceAsc(newList);
                    }

                    return newList;
                }
                return null;
            }

            /**
             * Stops a pending location request; the helper can be used again afterwards.
             */
            public void destroy() {
                if (mNaviLocation != null) {
                    mNaviLocation.stopRequestLocation();
                    mNaviLocation = null;
                }
            }
        }

        /**
         * Each event row shows a question bubble and an answer bubble, and hides either one when
         * its text is null.
         */
        private class ChatListAdapter extends BaseCommonAdapter<AbsEvent> {

            public ChatListAdapter(Context context, List<AbsEvent> list) {
                super(context, list);
            }

            @Override
            public BaseCommonAdapter<AbsEvent>.BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonAdapter<AbsEvent>.BaseCommonItemView {

                private View mQuestionView = null;
                private TextView mQuestionTextView = null;

                private View mAnswerView = null;
                private TextView mAnswerTextView = null;

                ListItemView() {
                    super(R.layout.item_driving_speech_chat);
                    initItemView();
                }

                private void initItemView() {
                    mQuestionView = findViewById(R.id.item_driving_speech_chat_question_ll);
                    mQuestionTextView = (TextView) findViewById(R.id.item_driving_speech_chat_question_tv);

                    mAnswerView = findViewById(R.id.item_driving_speech_chat_answer_ll);
                    mAnswerTextView = (TextView) findViewById(R.id.item_driving_speech_chat_answer_tv);
                }

                @Override
                public void setData(AbsEvent data, int position) {
                    String temp = data.getQuestionText();
                    if (temp == null) {
                        mQuestionView.setVisibility(View.GONE);
                    } else {
                        mQuestionView.setVisibility(View.VISIBLE);
                        mQuestionTextView.setText(temp);
                    }

                    temp = data.getAnswerText();
                    if (temp == null) {
                        mAnswerView.setVisibility(View.GONE);
                    } else {
                        mAnswerView.setVisibility(View.VISIBLE);
                        mAnswerTextView.setText(temp);
                    }

                }
            }
        }

        /**
         * Row 0 is the title and is disabled; the other rows are numbered results that can be
         * clicked.
         */
        private class SearchListAdapter extends BaseCommonAdapter<USER_NAVI_POINT> {

            SearchListAdapter(Context context, List<USER_NAVI_POINT> list) {
                super(context, list);
            }

            @Override
            public BaseCommonAdapter<USER_NAVI_POINT>.BaseCommonItemView findView() {
                return new ListItemView();
            }

            @Override
            public boolean isEnabled(int position) {
                return position > 0;
            }

            private class ListItemView extends BaseCommonAdapter<USER_NAVI_POINT>.BaseCommonItemView implements View.OnClickListener {

                private TextView mNameTextView = null;
                private TextView mAddressTextView = null;
                private TextView mDistanceTextView = null;

                ListItemView() {
                    super(R.layout.item_driving_speech_search_result);
                    initItemView();
                }

                private void initItemView() {
                    mNameTextView = (TextView) findViewById(R.id.item_driving_speech_search_result_name_tv);
                    mAddressTextView = (TextView) findViewById(R.id.item_driving_speech_search_result_address_tv);
                    mDistanceTextView = (TextView) findViewById(R.id.item_driving_speech_search_result_distance_tv);

                    // The whole row is clickable, not just its text.
                    getView().setOnClickListener(this);
                }


                @Override
                public void setData(USER_NAVI_POINT data, int position) {
                    // The title reads "found N results for the address" with N = getCount() - 1.
                    // The address is drawn in the highlight colour at 20 dp, since the size span's
                    // second argument marks the value as dip.
                    if (position == 0) {
                        SpannableString span = new SpannableString(data.getUNP_NAME());
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#1894FF")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(20, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mNameTextView.setText("找到" + (SearchListAdapter.this.getCount() - 1) + "个“");
                        mNameTextView.append(span);
                        mNameTextView.append("”的相关地点");

                        mAddressTextView.setVisibility(View.GONE);
                        mDistanceTextView.setVisibility(View.GONE);
                    } else {
                        // Results are numbered from 1, because position 0 is the title. The
                        // address is indented with spaces.
                        mNameTextView.setText(position + "、" + data.getUNP_NAME());

                        mAddressTextView.setText("       " + data.getUNP_ADDRESS());

                        // A negative distance means unknown and leaves the field blank. Otherwise
                        // the distance is rounded to the nearest whole number by adding 0.5 and
                        // truncating: 1234.6 becomes 1235.
                        if (data.getDistance() >= 0)
                            mDistanceTextView.setText(USER_NAVI.formatDistance((int) (data.getDistance() + 0.5)));
                        else
                            mDistanceTextView.setText(null);

                        mAddressTextView.setVisibility(View.VISIBLE);
                        mDistanceTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The list index equals the 1-based result number, so clicks on the title row
                    // at index 0 are ignored.
                    int index = getIndex();
                    if (index > 0)
                        postEvent(new EventSelectIndex(index));
                }
            }
        }
    }

    /**
     * Copies name, address, coordinates and distance only; the type and city are not carried over.
     * fromUserPoint below does the same in reverse.
     */
    private static USER_NAVI_POINT toNaviPoint(EventNaviAddress.NaviAddressPoint point) {
        USER_NAVI_POINT navi = new USER_NAVI_POINT();
        navi.setUNP_NAME(point.getName());
        navi.setUNP_ADDRESS(point.getAddress());
        navi.setUNP_LAT(point.getLat());
        navi.setUNP_LNG(point.getLng());
        navi.setDistance(point.getDistance());
        return navi;
    }

    private static EventNaviAddress.NaviAddressPoint fromUserPoint(USER_NAVI_POINT point) {
        EventNaviAddress.NaviAddressPoint naviPoint = new EventNaviAddress.NaviAddressPoint();
        naviPoint.setName(point.getUNP_NAME());
        naviPoint.setAddress(point.getUNP_ADDRESS());
        naviPoint.setLat(point.getUNP_LAT());
        naviPoint.setLng(point.getUNP_LNG());
        naviPoint.setDistance(point.getDistance());
        return naviPoint;
    }

    /**
     * Fills a play event's answer text from PlayHandler, using the event type and the current
     * local route.
     */
    private static void setValue(AbsEventPlay event, LocalRoute localRoute) {
        event.setResultText(PlayHandler.getVoiceText(event.getType(), localRoute));
    }

}
