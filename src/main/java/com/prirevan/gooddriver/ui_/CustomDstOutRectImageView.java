/*
 * Abstract image view that keeps mRectF, a square centred on the view with the side length of its
 * shorter edge, grown by one pixel on every side. The rectangle is built and recomputed in
 * onSizeChanged, so it stays null until the first size change.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

@SuppressWarnings("UnnecessaryLocalVariable")
public abstract class CustomDstOutRectImageView extends BaseDstOutImageView {
	private static final int EXTRA_MARGIN = 1; // 扩展边距

	protected RectF mRectF;

	public CustomDstOutRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public CustomDstOutRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CustomDstOutRectImageView(Context context) {
		super(context);

		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mRectF == null)
			mRectF = new RectF();

		if (w >= h) {
			// For w=300 and h=200, the margin is 50 and the rectangle is (49,-1,251,201), a square
			// 202 on a side.
			float margin = (w - h) / 2f;
            mRectF.set(margin - EXTRA_MARGIN, -EXTRA_MARGIN, w - margin + EXTRA_MARGIN, h + EXTRA_MARGIN);
        } else {
            float margin = (h - w) / 2f;
            mRectF.set(-EXTRA_MARGIN, margin - EXTRA_MARGIN, w + EXTRA_MARGIN, h - margin + EXTRA_MARGIN);
        }
	}

	private void init() {

	}
}
