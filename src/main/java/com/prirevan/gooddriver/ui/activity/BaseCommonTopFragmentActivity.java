/*
 * Abstract fragment-activity base that adds a title bar built on first use. Every setTopView
 * overload funnels into one of the two four-argument forms. Those create the BaseTopView if needed
 * and pass it text or resource ids, with null or 0 for the slots a shorter overload leaves out.
 * Taps come back through one listener that maps view ids 0–3 to the onBackClick, onCenterClick,
 * onLeftClick and onRightClick hooks, which subclasses override. The getters and isShowBack return
 * null or false until some setTopView call has created the bar.
 */
package com.prirevan.gooddriver.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirevan.gooddriver.ui.view.BaseTopView;

public abstract class BaseCommonTopFragmentActivity extends BaseFragmentActivity
{

    /**
     * Stays null until the first setTopView call. After that, the same instance is reused for
     * every later call.
     */
    private BaseTopView mBaseTopView = null;

    private void initTopView()
    {
        // The null check keeps one BaseTopView and one listener per activity, however often
        // setTopView is called.
        if (mBaseTopView == null) {
            mBaseTopView = new BaseTopView(this);

            mBaseTopView.setOnTopClickListener(new BaseTopView.OnTopClickListener() {

                @Override
                public void onClick(int viewId)
                {
                    // 0: back, 1: center, 2: left, 3: right
                    switch (viewId) {
                        // Ids outside 0–3 match no case and are ignored.
                        case 0:
                            onBackClick();
                            break;
                        case 1:
                            onCenterClick();
                            break;
                        case 2:
                            onLeftClick();
                            break;
                        case 3:
                            onRightClick();
                            break;
                    }
                }

            });
        }
    }

    /**
     * Leaves the left slot null.
     */
    public final void setTopView(CharSequence titleText, CharSequence rightText, boolean isShowBack)
    {
        setTopView(titleText, null, rightText, isShowBack);
    }

    public final void setTopView(CharSequence titleText)
    {
        setTopView(titleText, null, null, true);
    }

    public final void setTopView(int titleResId)
    {
        // Passes 0 for the left and right resources and shows the back control.
        setTopView(titleResId, 0, 0, true);
    }

    public final void setTopView(int titleResId, int rightResId, boolean isShowBack)
    {
        setTopView(titleResId, 0, rightResId, isShowBack);
    }

    public final void setTopView(CharSequence titleText, CharSequence leftText, CharSequence rightText, boolean isShowBack)
    {
        initTopView();
        mBaseTopView.setTopView(titleText, leftText, rightText, isShowBack);
    }

    public final void setTopView(int titleResId, int leftResId, int rightResId, boolean isShowBack)
    {
        initTopView();
        mBaseTopView.setTopView(titleResId, leftResId, rightResId, isShowBack);
    }

    public final boolean isShowBack()
    {
        // Returns false rather than throwing when no bar has been created yet.
        return mBaseTopView != null && mBaseTopView.isShowBack();
    }

    public View getHeadView()
    {
        return mBaseTopView == null ? null : mBaseTopView.getHeadView();
    }

    public ImageButton getLeftImageButton()
    {
        return mBaseTopView == null ? null : mBaseTopView.getLeftImageButton();
    }

    public TextView getLeftTextView()
    {
        return mBaseTopView == null ? null : mBaseTopView.getLeftTextView();
    }

    public TextView getRightTextView()
    {
        return mBaseTopView == null ? null : mBaseTopView.getRightTextView();
    }

    public TextView getCenterTextView()
    {
        return mBaseTopView == null ? null : mBaseTopView.getCenterTextView();
    }

    protected void onBackClick()
    {
        // By default, back closes the activity. A subclass overrides this hook to handle back
        // another way.
        finish();
    }

    /**
     * Empty by default, so taps on the center, left or right slot do nothing unless a subclass
     * overrides the matching hook.
     */
    protected void onCenterClick()
    {

    }

    protected void onLeftClick()
    {

    }

    protected void onRightClick()
    {

    }

}
