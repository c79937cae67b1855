/*
 * Runs a driving-data card that shows a vss value and an elapsed time, switching between an idle
 * look with placeholder values and a driving look. clear and stopDriving return it to idle,
 * startDriving switches the look only, and refreshView switches to driving and fills both values
 * from a LocalRoute.
 */
package com.prirevan.gooddriver_connect.ui.fragment.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver_connect.R;

public class HomeRouteDataView extends HomeItemView {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_DRIVING = 1;

    private ImageView mCircleView;
    private TextView mVssTextView;
    private TextView mDurationTextView;

    public HomeRouteDataView(View mainView) {
        super(mainView);
        initView();
    }

    private void initView() {
        mCircleView = (ImageView) findViewById(R.id.home_route_data_bg_iv);
        mVssTextView = (TextView) findViewById(R.id.home_route_data_vss_tv);
        mDurationTextView = (TextView) findViewById(R.id.home_route_data_duration_tv);

        if (MainApp.mApp.isHightDensity()) {//适配高分辨率手机字体
            mVssTextView.setTextSize(38);
            mDurationTextView.setTextSize(32);
        } else {
            mVssTextView.setTextSize(28);
            mDurationTextView.setTextSize(28);
        }

        setShowType(TYPE_NONE);
    }

    public void clear() {
        setShowType(TYPE_NONE);
    }

    /**
     * TYPE_NONE also resets both texts to placeholders, while TYPE_DRIVING changes only the
     * background and ring image, so old values stay until refreshView writes new ones.
     */
    private void setShowType(int type) {
        switch (type) {
            case TYPE_NONE:
                getView().setBackgroundResource(R.drawable.home_bg_green);
                mCircleView.setImageResource(R.drawable.home_route_data_normal_bg);
                setVss(-1);
                setDuration(null);
                break;
            case TYPE_DRIVING:
                getView().setBackgroundResource(R.drawable.home_bg_blue);
                mCircleView.setImageResource(R.drawable.home_route_data_driving_bg);
                break;
        }
    }

    /**
     * Expects a non-null route with OBD and calculation data; it reapplies the driving look on
     * every refresh before writing the values.
     */
    public void refreshView(LocalRoute localRoute) {
        setShowType(TYPE_DRIVING);
        setVss(localRoute.getLocalRouteObd().getValue(-269));
        setDuration(ValueFormatUtils.formatTimeLengthHHMMSS(localRoute.getLocalRouteCal().getTimeLength()));
    }

    public void startDriving() {
        setShowType(TYPE_DRIVING);
    }

    /**
     * Negative values show "--"; others are truncated, not rounded, so 42.9 is shown as "42".
     */
    private void setVss(float vss) {
        if (vss >= 0) {
            mVssTextView.setText("" + (int) vss);
        } else {
            mVssTextView.setText("--");
        }
    }

    /**
     * A null time shows the "--:--:--" placeholder.
     */
    private void setDuration(String value) {
        if (value != null) {
            mDurationTextView.setText(value);
        } else {
            mDurationTextView.setText("--:--:--");
        }
    }

    public void stopDriving() {
        setShowType(TYPE_NONE);
    }
}
