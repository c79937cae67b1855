/*
 * Shows the current road's name, its length or the remaining route distance, and a passing or
 * remaining time, in a navigation HUD item. Its layout holds a landscape copy and a portrait copy
 * of the same text views. setOrientation shows one copy and hides the other, and through setView
 * it points the five text-view fields at the visible copy, carrying any text already shown across.
 * While driving, onDataChanged fills those fields from the route: road-level values when a road is
 * known, whole-route values otherwise. The color, view and zoom hooks do nothing here.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRouteState;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.DensityUtil;

/**
 * 道路信息HUD
 */
public class DrivingHudItemRoadView extends BaseDrivingHudItemNaviView
{
    /**
     * Both containers are fixed after construction, and only one of them is visible at a time.
     */
    private View mLandscapeView = null;
    private View mPortraitView = null;
    /**
     * These five fields point at the text views inside whichever container was last bound. They
     * stay null until the first setView call.
     */
    private TextView mAddressTextView;
    private TextView mDistanceTitleTextView;
    private TextView mDistanceTextView;
    private TextView mTimeTitleTextView;
    private TextView mTimeTextView;

    DrivingHudItemRoadView(Context context, US_HUD_ITEM itemData, HudSetting view)
    {
        super(context, R.layout.driving_hud_item_road, itemData, view);

        this.mLandscapeView = findViewById(R.id.driving_hud_item_road_landscape_ll);
        this.mPortraitView = findViewById(R.id.driving_hud_item_road_portrait_ll);

        // Orientation must be set before onDataChanged, because setData writes through the
        // text-view fields that setView assigns.
        setOrientation(context.getResources().getConfiguration().orientation);
        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewChanged()
    {

    }

    @Override
    void onViewZoom(float zoom)
    {

    }

    /**
     * This runs on every orientation switch and looks up the same IDs inside the given container,
     * so both containers must declare all five views.
     */
    private void setView(View view)
    {
        view.setVisibility(View.VISIBLE);

        TextView addressTextView = (TextView) view.findViewById(R.id.driving_hud_item_road_address_tv);
        TextView distanceTitleTextView = (TextView) view.findViewById(R.id.driving_hud_item_road_distance_title_tv);
        TextView distanceTextView = (TextView) view.findViewById(R.id.driving_hud_item_road_distance_tv);
        TextView timeTitleTextView = (TextView) view.findViewById(R.id.driving_hud_item_road_time_title_tv);
        TextView timeTextView = (TextView) view.findViewById(R.id.driving_hud_item_road_time_tv);

        // A non-null address field means a container was bound earlier, so its current texts are
        // copied over and the switch keeps what was already displayed.
        if (mAddressTextView != null)
        {
            addressTextView.setText(mAddressTextView.getText());
            distanceTitleTextView.setText(mDistanceTitleTextView.getText());
            distanceTextView.setText(mDistanceTextView.getText());
            timeTitleTextView.setText(mTimeTitleTextView.getText());
            timeTextView.setText(mTimeTextView.getText());
        } else
        {// 还没有值时，显示默认
            // The string has seven characters and the spans cover indices 5 to 7, so only the
            // two-character unit suffix is drawn dark and at 12 dp converted to pixels. The other
            // texts keep their layout defaults.
            Spannable span = new SpannableString("剩余里程 公里");
            span.setSpan(new ForegroundColorSpan(getMainView().getContext().getResources().getColor(R.color.common_custom_dark)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getMainView().getContext(), 12)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceTitleTextView.setText(span);
        }

        // Rebinding comes after the copy, because the copy reads from the old views.
        this.mAddressTextView = addressTextView;
        this.mDistanceTitleTextView = distanceTitleTextView;
        this.mDistanceTextView = distanceTextView;
        this.mTimeTitleTextView = timeTitleTextView;
        this.mTimeTextView = timeTextView;
    }

    @Override
    public void onOrientationChanged(int newConfig)
    {
        setOrientation(newConfig);
    }

    private void setOrientation(int orientation)
    {
        // Any value other than portrait selects the landscape container.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
        {
            mLandscapeView.setVisibility(View.GONE);
            setView(mPortraitView);
        } else
        {
            mPortraitView.setVisibility(View.GONE);
            setView(mLandscapeView);
        }
    }

    @Override
    void onColorChanged(int itemColor)
    {
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Outside driving nothing is updated, so the last shown texts or the defaults remain.
        if (isDriving())
        {
            setData(localRoute);
        }
    }

    private void setData(LocalRoute data)
    {
        // The constructor passes null, and while driving that returns here and leaves the defaults
        // in place.
        if (data == null) return;

        // If a road is present, the road-level branch runs; if not, the destination and
        // whole-route figures are shown.
        UserNaviRoad navi = data.getLocalRouteNavi().getUserNaviRoad();
        if (navi != null)
        {
            mAddressTextView.setText(navi.getName());

            // A road length of zero or less falls back to the whole-route length under the
            // remaining-distance title.
            if (navi.getLength() <= 0)
            {
                Spannable span = new SpannableString("剩余里程 公里");
                span.setSpan(new ForegroundColorSpan(getMainView().getContext().getResources().getColor(R.color.common_custom_dark)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getMainView().getContext(), 12)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistanceTitleTextView.setText(span);

                int len = data.getLocalRouteNavi().getAllLength();
                // A value of -1 shows the none placeholder. Any other value is divided by 1000
                // before formatting, so 12345 is passed as 12.345.
                if (len == -1)
                {
                    mDistanceTextView.setText(R.string.value_none);
                } else
                {
                    mDistanceTextView.setText(DataFormatControler.formatCommon1(len / 1000f));
                }
            } else
            {
                Spannable span = new SpannableString("长度");
                span.setSpan(new ForegroundColorSpan(getMainView().getContext().getResources().getColor(R.color.common_custom_dark)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistanceTitleTextView.setText(span);

                // The road length text is colored by the road's state. The 16 dp size goes to the
                // last two characters when the text contains 公里, and otherwise to the last
                // character only.
                String value = USER_NAVI.formatDistance(navi.getLength());
                span = new SpannableString(value);
                span.setSpan(new ForegroundColorSpan(UserNaviRouteState.getColor(navi.getState())), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getMainView().getContext(), 16)), value.contains("公里") ? span.length() - 2 : span.length() - 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistanceTextView.setText(span);
            }

            // A road time of exactly zero falls back to the route's total time, where -1 again
            // shows the none placeholder.
            if (navi.getTime() == 0)
            {
                mTimeTitleTextView.setText("剩余时间");

                int time = data.getLocalRouteNavi().getAllTime();
                if (time == -1)
                {
                    mTimeTextView.setText(R.string.value_none);
                } else
                {
                    mTimeTextView.setText(USER_NAVI.formatShowTime(time));
                }
            } else
            {
                Spannable span = new SpannableString("预计通过时间");
                span.setSpan(new ForegroundColorSpan(getMainView().getContext().getResources().getColor(R.color.common_custom_dark)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeTitleTextView.setText(span);

                // Otherwise the road's own time is shown, colored by the road's state just like
                // the length.
                span = new SpannableString(USER_NAVI.formatShowTime(navi.getTime()));
                span.setSpan(new ForegroundColorSpan(UserNaviRouteState.getColor(navi.getState())), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeTextView.setText(span);
            }
        } else
        {
            String title = data.getLocalRouteNavi().getAddress();
            // A null destination shows dashes after the prefix.
            if (title == null)
            {
                mAddressTextView.setText("前往 --");
            } else
            {
                mAddressTextView.setText("前往 " + title);
            }

            // This block repeats the fallback distance and time logic of the road branch, so a
            // change to one usually belongs in both.
            Spannable span = new SpannableString("剩余里程 公里");
            span.setSpan(new ForegroundColorSpan(getMainView().getContext().getResources().getColor(R.color.common_custom_dark)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getMainView().getContext(), 12)), span.length() - 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDistanceTitleTextView.setText(span);

            int len = data.getLocalRouteNavi().getAllLength();
            if (len == -1)
            {
                mDistanceTextView.setText(R.string.value_none);
            } else
            {
                mDistanceTextView.setText(DataFormatControler.formatCommon1(len / 1000f));
            }

            mTimeTitleTextView.setText("剩余时间");

            int time = data.getLocalRouteNavi().getAllTime();
            if (time == -1)
            {
                mTimeTextView.setText(R.string.value_none);
            } else
            {
                mTimeTextView.setText(USER_NAVI.formatShowTime(time));
            }
        }
    }
}
