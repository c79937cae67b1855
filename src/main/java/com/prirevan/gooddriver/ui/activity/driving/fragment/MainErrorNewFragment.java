/*
 * Shows a driving-screen banner when the current route reports one or more fault codes, and hides
 * it after a 15-second countdown unless the user acts first. The outer fragment only builds the
 * view and forwards update calls. The inner FragmentView reads the route's trouble record, decides
 * which buttons appear, and owns the single countdown runnable. When the warning light is on and
 * the vehicle has a service port, the contact to call is looked up in the local database on a
 * background task, and through SERVICE_USER.loadWebServicePort when that finds nothing. Every way
 * out, whether a click, the countdown reaching zero or missing data, ends in the activity's
 * hideError.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.model.bean.SERVICE_PORT_SIMPLE;
import com.prirevan.gooddriver.model.bean.SERVICE_USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public class MainErrorNewFragment extends BaseDrivingFragment {
    public static MainErrorNewFragment newInstance() {
        MainErrorNewFragment fragment = new MainErrorNewFragment();
        return fragment;
    }

    @Override
    protected DrivingFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Hides the banner through the owning activity, and does nothing when getDrivingActivity
     * returns null.
     */
    private void hideFragment() {
        DrivingMainFragmentActivity activity = getDrivingActivity();
        if (activity != null)
            activity.hideError();
    }

    /**
     * Reloads the banner from the current route. Nothing happens until the view exists, and a null
     * route leaves the current display as it is rather than hiding it.
     */
    public void update() {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null) {
            LocalRoute localRoute = getLocalRoute();
            if (localRoute != null)
                fragmentView.loadData(localRoute);
        }
    }

    /**
     * Holds the banner's widgets and the pending countdown; mDelayIgnoreRunnable is non-null only
     * while a countdown is scheduled.
     */
    private class FragmentView extends DrivingFragmentView implements View.OnClickListener {
        private TextView mAdviceTextView;

        private TextView mResultTextView;
        private TextView mCallTextView;

        private Runnable mDelayIgnoreRunnable;

        private TextView mIgnoreTextView;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_error_show_new);

            // initView must run first, because loadData writes to the text views it looks up.
            initView();
            loadData(MainErrorNewFragment.this.getLocalRoute());
        }

        /**
         * 初始化界面
         */
        private void initView() {
            // Every optional widget starts hidden; setData then decides which ones appear for the
            // current trouble record.
            mAdviceTextView = (TextView) findViewById(R.id.fragment_driving_error_show_new_advice_tv);
            mAdviceTextView.setVisibility(View.GONE);

            mResultTextView = (TextView) findViewById(R.id.fragment_driving_error_show_new_result_tv);
            mResultTextView.setOnClickListener(this);
            mResultTextView.setText("发现故障码");

            mCallTextView = (TextView) findViewById(R.id.fragment_driving_error_show_new_call_tv);
            mCallTextView.setVisibility(View.GONE);
            mCallTextView.setOnClickListener(this);

            mIgnoreTextView = (TextView) findViewById(R.id.fragment_driving_error_show_new_ignore_tv);
            mIgnoreTextView.setOnClickListener(this);
            mIgnoreTextView.setVisibility(View.GONE);
        }

        /**
         * Example: a record with 3 codes and the light off shows only the count label, hides the
         * call and ignore buttons, and still starts a silent 15-second countdown.
         */
        private void setData(final LocalRoute localRoute, final VEHICLE_ROUTE_TROUBLE troubleBean) {
            if (troubleBean.isLightOn())
                mAdviceTextView.setVisibility(View.VISIBLE);
            else
                mAdviceTextView.setVisibility(View.GONE);

            mResultTextView.setText("发现" + troubleBean.getVRT_CODE_COUNT() + "个故障码");

            if (troubleBean.isLightOn()) {
                // The call button is offered only when the vehicle has a service port. Without
                // one, the ignore button loses its background, uses dark text and gets the longer
                // label.
                final SERVICE_PORT_SIMPLE servicePort = UserControler.getUserServicePort(localRoute.getVehicle());
                if (servicePort == null) {
                    mCallTextView.setVisibility(View.GONE);
                    mIgnoreTextView.setBackgroundResource(0);
                    mIgnoreTextView.setTextColor(MainErrorNewFragment.this.getResources().getColor(R.color.common_custom_dark));
                } else {
                    mCallTextView.setVisibility(View.VISIBLE);
                    // The service member lookup reads the local database, so it runs off the main
                    // thread. Its result, even null, becomes the call button's tag, and a null
                    // result starts a web lookup in background mode, which fills in the label
                    // without dialing.
                    new CommonAsyncTask<SERVICE_USER>() {

                        @Override
                        protected SERVICE_USER doInBackground() {
                            SERVICE_MEMBER serviceMember = CspMainDatabaseAgent.getServiceMember(servicePort.getMB_ID());
                            return serviceMember == null ? null : serviceMember.getServiceUser();
                        }

                        @Override
                        protected void onPostExecute(SERVICE_USER result) {
                            mCallTextView.setTag(result);
                            if (result != null)
                                mCallTextView.setText("打电话给" + result.getFD_NAME());
                            else
                                loadWebServicePort(localRoute.getVehicle(), true);
                        }
                    }.execute();
                    mIgnoreTextView.setBackgroundResource(R.drawable.driving_error_bg_white);
                    mIgnoreTextView.setTextColor(MainErrorNewFragment.this.getResources().getColor(R.color.common_custom_black));
                }

                mIgnoreTextView.setVisibility(View.VISIBLE);
                // The countdown label depends on whether a service port was found; either way the
                // remaining seconds are appended.
                delayHide(servicePort != null ? "忽略" : "忽略本次故障");
            } else {
                mCallTextView.setVisibility(View.GONE);

                mIgnoreTextView.setVisibility(View.GONE);
                // With no title, the countdown still hides the banner after 15 seconds but never
                // touches the ignore text.
                delayHide(null);
            }
        }

        private void loadData(final LocalRoute localRoute) {
            // Any earlier countdown is cancelled first, so a reload never runs two timers or lets
            // an old one hide the fresh banner early.
            removeDelayHide();
            if (localRoute == null)
                hideFragment();
            else {
                VEHICLE_ROUTE_TROUBLE troubleBean = localRoute.getLocalRouteTrouble().getRouteTrouble();
                // A missing trouble record, or a count of zero or less, leaves nothing to show, so
                // the banner hides.
                if (troubleBean == null || troubleBean.getVRT_CODE_COUNT() <= 0)
                    hideFragment();
                else
                    setData(localRoute, troubleBean);
            }
        }

        private void removeDelayHide() {
            if (mDelayIgnoreRunnable != null) {
                // The runnable was posted through this view, so it is removed through the same
                // view. Clearing the field marks no countdown as pending.
                mIgnoreTextView.removeCallbacks(mDelayIgnoreRunnable);
                mDelayIgnoreRunnable = null;
            }
        }

        private void delayHide(final String title) {
            if (title != null)
                mIgnoreTextView.setText(title + "（15秒）");
            // The runnable reposts itself each second. Starting from 15, the first run at one
            // second leaves 14 and shows it, and the fifteenth run, at fifteen seconds, reaches 0
            // and hides the banner instead of reposting.
            mDelayIgnoreRunnable = new Runnable() {
                private int count = 15;

                @Override
                public void run() {
                    --count;
                    if (count == 0) {
                        mDelayIgnoreRunnable = null;
                        hideFragment();
                    } else {
                        if (title != null)
                            mIgnoreTextView.setText(title + "（" + count + "秒）");

                        // Reposting the same instance keeps mDelayIgnoreRunnable pointing at the
                        // live callback, so removeDelayHide can still cancel it.
                        mIgnoreTextView.postDelayed(this, 1000);
                    }
                }
            };
            mIgnoreTextView.postDelayed(mDelayIgnoreRunnable, 1000);
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {

        }

        @Override
        protected void onResetView() {

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Stops the countdown so it cannot call hideFragment after the view is destroyed.
            removeDelayHide();
        }

        @Override
        public void onClick(View v) {
            // Each branch stops the countdown and hides the banner. The count label also opens the
            // activity's error view with the argument 2.
            if (v == mResultTextView) {
                removeDelayHide();
                hideFragment();
                DrivingMainFragmentActivity activity = MainErrorNewFragment.this.getDrivingActivity();
                if (activity != null)
                    activity.toError(2);
            } else if (v == mCallTextView) {
                // The tag holds a contact already found by a lookup. When it is empty, a
                // foreground web lookup runs and dials from its callback.
                Object object = mCallTextView.getTag();
                if (object != null)
                    callServiceUser((SERVICE_USER) object);
                else {
                    LocalRoute localRoute = MainErrorNewFragment.this.getLocalRoute();
                    if (localRoute != null)
                        loadWebServicePort(localRoute.getVehicle(), false);
                }

                removeDelayHide();
                hideFragment();
            } else if (v == mIgnoreTextView) {
                LocalRoute localRoute = MainErrorNewFragment.this.getLocalRoute();
                // Ignoring records the dismissal on the route's UI config before hiding.
                if (localRoute != null)
                    localRoute.getLocalRouteUIConfig().ignoreDtcError();

                removeDelayHide();
                hideFragment();
            }
        }

        private void callServiceUser(SERVICE_USER serviceUser) {
            // Dials only when StringHelper.isNull does not flag the mobile number.
            if (!StringHelper.isNull(serviceUser.getMOBILEPHONE()))
                IntentAgent.openCall(getContext(), serviceUser.getMOBILEPHONE());
        }

        private void loadWebServicePort(USER_VEHICLE vehicle, final boolean background) {
            // On success the contact is cached in the tag and named on the button; only a
            // foreground request (background false) dials straight away.
            SERVICE_USER.loadWebServicePort(getContext(), vehicle, background, new Callback<SERVICE_USER>() {
                @Override
                public void callback(SERVICE_USER result) {
                    mCallTextView.setTag(result);
                    mCallTextView.setText("打电话给" + result.getFD_NAME());
                    if (!background)
                        callServiceUser(result);
                }
            });
        }
    }
}
