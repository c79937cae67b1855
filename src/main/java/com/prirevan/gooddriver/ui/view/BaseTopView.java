/*
 * Controls a title bar found under R.id.common_top_fl in a view or activity, made of a center,
 * left and right text and a back button. Each setTopView call sets text and visibility of all four
 * parts at once, and a single click listener turns taps into index codes for one
 * OnTopClickListener, which can be set or replaced at any time because it is read only when a tap
 * arrives.
 */
package com.prirevan.gooddriver.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class BaseTopView {
    private View mHeadView;
    private TextView mLeftTextView, mRightTextView, mCenterTextView;
    private ImageButton mBackImageButton;

    /**
     * Null until setOnTopClickListener is called; taps before that are ignored.
     */
    private OnTopClickListener mOnTopClickListener = null;

    public BaseTopView(View headView) {
        this.initView(headView.findViewById(R.id.common_top_fl));
    }

    public BaseTopView(Activity headView) {
        this.initView(headView.findViewById(R.id.common_top_fl));
    }

    /**
     * Each child lookup may yield null if the layout lacks that part, which is why every later use
     * checks for null.
     */
    private void initView(View top_view) {
        mHeadView = top_view;

        mCenterTextView = (TextView) mHeadView.findViewById(R.id.common_top_center_tv);
        mLeftTextView = (TextView) mHeadView.findViewById(R.id.common_top_left_tv);
        mRightTextView = (TextView) mHeadView.findViewById(R.id.common_top_right_tv);
        mBackImageButton = (ImageButton) mHeadView.findViewById(R.id.common_top_left_ib);

        bindEvent();
    }

    private void bindEvent() {
        // One listener serves all four parts and tells them apart by the identity of the clicked
        // view.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (arg0 == mCenterTextView) {
                    if (mOnTopClickListener != null) {
                        mOnTopClickListener.onClick(OnTopClickListener.INDEX_CENTER);
                    }
                } else if (arg0 == mLeftTextView) {
                    if (mOnTopClickListener != null) {
                        mOnTopClickListener.onClick(OnTopClickListener.INDEX_LEFT);
                    }
                } else if (arg0 == mRightTextView) {
                    if (mOnTopClickListener != null) {
                        mOnTopClickListener.onClick(OnTopClickListener.INDEX_RIGHT);
                    }
                } else if (arg0 == mBackImageButton) {
                    if (mOnTopClickListener != null) {
                        mOnTopClickListener.onClick(OnTopClickListener.INDEX_BACK);
                    }
                }
            }
        };

        if (mCenterTextView != null) mCenterTextView.setOnClickListener(mOnClickListener);

        if (mLeftTextView != null) mLeftTextView.setOnClickListener(mOnClickListener);

        if (mRightTextView != null) mRightTextView.setOnClickListener(mOnClickListener);

        if (mBackImageButton != null) mBackImageButton.setOnClickListener(mOnClickListener);
    }

    /**
     * A null text hides that part with GONE, so it takes no space; otherwise it is shown with the
     * text. For example setTopView("Title", null, "Save", true) shows the center and right texts
     * and the back button and hides the left text.
     */
    public final void setTopView(CharSequence center, CharSequence left, CharSequence right, boolean isBack) {
        if (mCenterTextView != null) {
            if (center == null) {
                mCenterTextView.setVisibility(View.GONE);
            } else {
                mCenterTextView.setVisibility(View.VISIBLE);
                mCenterTextView.setText(center);
            }
        }

        if (mLeftTextView != null) {
            if (left == null) {
                mLeftTextView.setVisibility(View.GONE);
            } else {
                mLeftTextView.setVisibility(View.VISIBLE);
                mLeftTextView.setText(left);
            }
        }

        if (mRightTextView != null) {
            if (right == null) {
                mRightTextView.setVisibility(View.GONE);
            } else {
                mRightTextView.setVisibility(View.VISIBLE);
                mRightTextView.setText(right);
            }
        }

        if (mBackImageButton != null) {
            mBackImageButton.setVisibility(isBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as the CharSequence version but with string resource ids, where 0 hides the part since
     * it is not a valid resource id; for example (titleId, 0, 0, false) leaves only the center
     * text visible.
     */
    public final void setTopView(int center, int left, int right, boolean isBack) {
        if (mCenterTextView != null) {
            if (center == 0) {
                mCenterTextView.setVisibility(View.GONE);
            } else {
                mCenterTextView.setVisibility(View.VISIBLE);
                mCenterTextView.setText(center);
            }
        }

        if (mLeftTextView != null) {
            if (left == 0) {
                mLeftTextView.setVisibility(View.GONE);
            } else {
                mLeftTextView.setVisibility(View.VISIBLE);
                mLeftTextView.setText(left);
            }
        }

        if (mRightTextView != null) {
            if (right == 0) {
                mRightTextView.setVisibility(View.GONE);
            } else {
                mRightTextView.setVisibility(View.VISIBLE);
                mRightTextView.setText(right);
            }
        }

        if (mBackImageButton != null) {
            mBackImageButton.setVisibility(isBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports false when the layout has no back button; otherwise true only for VISIBLE, so
     * INVISIBLE also counts as hidden.
     */
    public final boolean isShowBack() {
        if (mBackImageButton != null) {
            return (mBackImageButton.getVisibility() == View.VISIBLE);
        }
        return false;
    }

    /**
     * Receives one of the INDEX constants naming the tapped part; INDEX_BACK comes from the image
     * button, the others from the text views.
     */
    public interface OnTopClickListener {
        public static final int INDEX_BACK = 0;
        public static final int INDEX_CENTER = 1;
        public static final int INDEX_LEFT = 2;
        public static final int INDEX_RIGHT = 3;

        public void onClick(int index);
    }

    /**
     * The container found under common_top_fl, so callers can change the bar as a whole.
     */
    public View getHeadView() {
        return mHeadView;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    /**
     * Returns the same button used as the back button, which may be null.
     */
    public ImageButton getLeftImageButton() {
        return mBackImageButton;
    }

    public TextView getCenterTextView() {
        return mCenterTextView;
    }

    /**
     * Replaces any earlier listener; null stops click delivery without unbinding the views.
     */
    public void setOnTopClickListener(OnTopClickListener mOnTopClickListener) {
        this.mOnTopClickListener = mOnTopClickListener;
    }

}
