/*
 * Controls a row of three text tabs (left, center, right) with an optional divider before the
 * center one, tracks which tab is selected and reports user clicks to a listener. Both
 * constructors find the same container view and pass it to initView, which binds clicks and can
 * strip the tab icons. A click on an unselected tab selects it through switchTab and then notifies
 * the listener, while calling switchTab directly changes the selection without notifying anyone.
 * setStatus shows a normal or alert icon on a tab, or hides it.
 */
package com.prirevan.gooddriver_connect.ui.fragment.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver_connect.R;

public class VehConditionTabView {

    public static final int INDEX_LEFT = 0;
    public static final int INDEX_CENTER = 1;
    public static final int INDEX_RIGHT = 2;

    private View mTabView;
    private TextView mLeftTextView;
    private TextView mCenterTextView;
    private TextView mRightTextView;

    private View mCenterLine;

    /**
     * Stays -1 until the first switchTab, so getCurrentTab reports -1 while no tab has been
     * selected.
     */
    private int mIndex = -1;

    private OnTabClickListener mListener;

    public VehConditionTabView(Activity activity, boolean HasIcons) {
        initView(activity.findViewById(R.id.layout_common_tab_ll), HasIcons);
    }

    public VehConditionTabView(View tabView, boolean HasIcons) {
        initView(tabView.findViewById(R.id.layout_common_tab_ll), HasIcons);
    }

    /**
     * The argument is the already looked-up tab container; when HasIcons is false all three tabs
     * lose their compound drawables, which setStatus can add back later.
     */
    private void initView(View tabView, boolean HasIcons) {
        mTabView = tabView;
        mLeftTextView = (TextView) mTabView.findViewById(R.id.layout_common_tab_left_tv);
        mCenterTextView = (TextView) mTabView.findViewById(R.id.layout_common_tab_center_tv);
        mRightTextView = (TextView) mTabView.findViewById(R.id.layout_common_tab_right_tv);

        mCenterLine = tabView.findViewById(R.id.layout_common_tab_center_line);

        bindEvent();
        if (!HasIcons) {
            mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mCenterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void bindEvent() {
        // One listener serves all three tabs and tells them apart by reference, so any other view
        // passed in is ignored.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the tab that is already selected are dropped, so the listener is not
                // called again for the current tab.
                if (v.isSelected())
                    return;

                int index = -1;
                if (v == mLeftTextView) {
                    index = INDEX_LEFT;
                } else if (v == mCenterTextView) {
                    index = INDEX_CENTER;
                } else if (v == mRightTextView) {
                    index = INDEX_RIGHT;
                } else {
                    return;
                }

                // The selection is updated before the listener runs, so getCurrentTab inside the
                // callback already returns the clicked index.
                switchTab(index);

                if (mListener != null)
                    mListener.onTabClick(index);
            }
        };

        if (mLeftTextView != null)
            mLeftTextView.setOnClickListener(mOnClickListener);
        if (mCenterTextView != null)
            mCenterTextView.setOnClickListener(mOnClickListener);
        if (mRightTextView != null)
            mRightTextView.setOnClickListener(mOnClickListener);
    }

    /**
     * A null center text hides both the center tab and its divider line, leaving a two-tab row;
     * left and right texts are set as given, even when null.
     */
    public void setTab(CharSequence left, CharSequence center, CharSequence right) {
        if (mLeftTextView != null)
            mLeftTextView.setText(left);

        if (center != null) {
            mCenterTextView.setVisibility(View.VISIBLE);
            mCenterLine.setVisibility(View.VISIBLE);
            if (mCenterTextView != null)
                mCenterTextView.setText(center);
        } else {
            mCenterTextView.setVisibility(View.GONE);
            mCenterLine.setVisibility(View.GONE);
        }

        if (mRightTextView != null)
            mRightTextView.setText(right);
    }

    /**
     * Repeating the current index does nothing; otherwise only the matching tab is selected, and
     * an index outside 0 to 2 deselects all three while still being stored, e.g. switchTab(5)
     * leaves none selected and getCurrentTab returns 5.
     */
    public void switchTab(int index) {
        if (mIndex == index)
            return;
        mIndex = index;
        if (mLeftTextView != null)
            mLeftTextView.setSelected(index == INDEX_LEFT);
        if (mCenterTextView != null)
            mCenterTextView.setSelected(index == INDEX_CENTER);
        if (mRightTextView != null)
            mRightTextView.setSelected(index == INDEX_RIGHT);
    }

    public int getCurrentTab() {
        return mIndex;
    }

    /**
     * Returns the tab's current text, or null for an index outside 0 to 2.
     */
    public String getTabName(int index) {
        switch (index) {
            case INDEX_LEFT:
                return mLeftTextView.getText().toString();
            case INDEX_CENTER:
                return mCenterTextView.getText().toString();
            case INDEX_RIGHT:
                return mRightTextView.getText().toString();
        }
        return null;
    }

    /**
     * hide takes precedence over status; otherwise true puts the normal icon and false the alert
     * icon at the tab's left, and an unknown index changes nothing.
     */
    public void setStatus(int index, boolean status, boolean hide) {
        switch (index) {
            case INDEX_LEFT:
                if (hide)
                    mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else if (status)
                    mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_normal, 0, 0, 0);
                else
                    mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_alert, 0, 0, 0);
                break;
            case INDEX_CENTER:
                if (hide)
                    mCenterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else if (status)
                    mCenterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_normal, 0, 0, 0);
                else
                    mCenterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_alert, 0, 0, 0);
                break;
            case INDEX_RIGHT:
                if (hide)
                    mRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else if (status)
                    mRightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_normal, 0, 0, 0);
                else
                    mRightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon_alert, 0, 0, 0);
                break;
        }
    }

    /**
     * The listener is called only from user clicks on an unselected tab, not from switchTab.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
