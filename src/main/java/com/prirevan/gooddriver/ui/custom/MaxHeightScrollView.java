/*
 * Caps a ScrollView's height with the maxHeight attribute. When that value is positive, onMeasure
 * swaps the parent's height spec for AT_MOST maxHeight. The one-argument constructor leaves the
 * cap at 0, so that view measures like a plain ScrollView.
 */
package com.prirevan.gooddriver.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.prirevan.gooddriver.app.R;

public class MaxHeightScrollView extends ScrollView
{

	private int mMaxHeight;

	public MaxHeightScrollView(Context context)
	{
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context, attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
		// Falls back to 0 when the attribute is absent; match_parent or wrap_content return
		// negative constants, which also disable the cap.
		mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, mMaxHeight);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's height spec is replaced, not combined with the cap.
		super.onMeasure(widthMeasureSpec, mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
