/*
 * Draws a route traffic bar in which each UserNaviRouteState gets a coloured segment sized by its
 * share of the total length. Segments run left to right when horizontal, or stack from the bottom
 * when vertical. setUserNaviRouteStates caches the summed length, and setLength sets the remaining
 * distance. When that distance is non-negative, onDraw insets the bar, paints the travelled part
 * in the pass colour and places a cursor bitmap at the boundary. onSizeChanged sizes the inset bar
 * and loads the cursor, onDetachedFromWindow recycles it, and onAttachedToWindow reloads it.
 */
package com.prirevan.gooddriver.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.amap.model.UserNaviRouteState;
import com.prirevan.gooddriver.util.ImageTool;

import java.util.List;

public class CustomNaviRouteStateView extends View
{
	public CustomNaviRouteStateView(Context context)
	{
		super(context);

		init();
	}

	public CustomNaviRouteStateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mOrientation = AttrsConfig.getOrientation(context, attrs);

		init();
	}

	public CustomNaviRouteStateView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mOrientation = AttrsConfig.getOrientation(context, attrs);

		init();
	}

	private Paint mPaint;

	private List<UserNaviRouteState> mUserNaviRouteStates = null;

	/**
	 * Sum of the positive segment lengths only; while it is 0, onDraw draws nothing.
	 */
	private int mSumLength = 0;
	/**
	 * Remaining route length, so the travelled length is mSumLength minus this; any negative value
	 * turns off the progress drawing and the cursor.
	 */
	private int mLength = -1;
	
	/**
	 * Created once in onDraw and reset for every rectangle that is drawn.
	 */
	private RectF mTrafficStateRectF;
	private int mOrientation;// 方向 0横 1竖
	private float mProgressBarW;
	private float mProgressBarH;
	private Rect mBitmapSrcRect;
	private RectF mBitmapDstRectF;
	private Bitmap mCursorBitmap = null;

	private void init()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);

		debug_2();
	}

	/**
	 * Non-positive lengths are left out of the sum, and onDraw skips them too because their
	 * computed size is not above 0; postInvalidate lets this be called off the UI thread.
	 */
	public void setUserNaviRouteStates(List<UserNaviRouteState> routeStates)
	{
		mUserNaviRouteStates = routeStates;
		mSumLength = 0;
		if (mUserNaviRouteStates != null)
		{
			for (UserNaviRouteState routeState : mUserNaviRouteStates)
				if (routeState.getLength() > 0)
					mSumLength += routeState.getLength();
		}
		postInvalidate();
	}
	
	/*
	 * 如果length小于0，则设置无效
	 */
	public void setLength(int value)
	{
		mLength = value;
		// Unlike postInvalidate, invalidate must run on the UI thread.
		invalidate();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Attached again with its old size, no onSizeChanged follows to reload the cursor.
		if (mCursorBitmap == null && getWidth() > 0 && getHeight() > 0)
		{
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The cursor is loaded again on re-attach or on the next onSizeChanged.
		if (mCursorBitmap != null)
		{
			mCursorBitmap.recycle();
			mCursorBitmap = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The inset bar leaves a w-by-w square of room along the axis, for example w=40, h=400
		// gives a 20x360 bar centred with 20px top and bottom, so a 40px cursor centred on either
		// end still fits in the view.
		if (mOrientation == 1)// 方向 0横 1竖
		{
			mProgressBarW = w / 2f;
			mProgressBarH = h - w;
		} else
		{
			mProgressBarW = w-h;
			mProgressBarH = h / 2f;
		}

		if (mCursorBitmap == null)
		{
			mCursorBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.amap_navi_traffic_bar_thumb);
			// The cursor drawable is rotated 90 degrees for the horizontal bar, and the unrotated
			// copy is recycled.
			if (mOrientation != 1)// 方向 0横 1竖
			{
				if (mCursorBitmap != null)
				{
					Bitmap tempCursorBitmap = ImageTool.rotateBitmap(mCursorBitmap, 90);

					if (mCursorBitmap != null)
						mCursorBitmap.recycle();
					mCursorBitmap = tempCursorBitmap;
				}
			}
		}
		if (mCursorBitmap != null)
		{
			// Built once from the first loaded cursor, so a reload after detach reuses the same
			// source size.
			if (mBitmapSrcRect == null)
				mBitmapSrcRect = new Rect(0, 0, mCursorBitmap.getWidth(), mCursorBitmap.getHeight());
			if (mBitmapDstRectF == null)
				mBitmapDstRectF = new RectF();

			// The destination is a square as wide as the bar's cross dimension; onDraw only shifts
			// it along the bar axis.
			if (mOrientation != 1)// 方向 0横 1竖
				mBitmapDstRectF.set(0, 0, h, h);
			else
				mBitmapDstRectF.set(0, 0, w, w);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mUserNaviRouteStates == null || mUserNaviRouteStates.size() <= 0)
			return;
		if (mSumLength <= 0)
			return;

		if (mTrafficStateRectF == null)
			mTrafficStateRectF = new RectF();

		int pLength = -1;
		float progressBarW = -1;
		float progressBarH = -1;
		float startW = 0;
		float startH = 0;
		// Progress mode centres the inset bar; otherwise the bar fills the whole view and no pass
		// colour or cursor is drawn.
		if (mLength >= 0)
		{
			// Clamped at 0 when mLength exceeds the total, for example sum 1000 and mLength 300
			// give 700 travelled.
			pLength = mSumLength >= mLength ? mSumLength - mLength : 0;
			progressBarW = mProgressBarW;
			progressBarH = mProgressBarH;
			startW = (getWidth() - progressBarW) / 2f;
			startH = (getHeight() - progressBarH) / 2f;
		}
		else
		{
			progressBarW = getWidth();
			progressBarH = getHeight();
		}

		if (mOrientation != 1)// 方向 0横 1竖
		{
			if (pLength >= 0)
			{
				mPaint.setColor(UserNaviRouteState.getPassRoadColor());
				// Converts the travelled length to pixels, for example 700 of 1000 on a 200px bar
				// gives 140px.
				float pLengthSize = pLength * 1f / mSumLength * progressBarW;
				mTrafficStateRectF.set(startW, startH, startW + pLengthSize, startH + progressBarH);
				canvas.drawRect(mTrafficStateRectF, mPaint);

				float lastSize = 0;
				for (UserNaviRouteState routeState : mUserNaviRouteStates)
				{
					float size = routeState.getLength() * 1f / mSumLength * progressBarW;
					if (size <= 0)
						continue;

					// Segments starting after the travelled point are drawn whole, and a
					// straddling segment is drawn only from that point to its end. For example,
					// segments 500 and 500 on a 200px bar with 140px travelled: the first ends at
					// 100 and stays covered by the pass colour, and the second is drawn from 140
					// to 200.
					if (lastSize > pLengthSize)
					{
						mPaint.setColor(routeState.getColor());
						mTrafficStateRectF.set(startW + lastSize, startH, startW + lastSize + size, startH + progressBarH);
						canvas.drawRect(mTrafficStateRectF, mPaint);
						lastSize += size;
					}
					else
					{
						lastSize += size;
						if (lastSize > pLengthSize)
						{
							mPaint.setColor(routeState.getColor());
							mTrafficStateRectF.set(startW + pLengthSize, startH, startW + lastSize, startH + progressBarH);
							canvas.drawRect(mTrafficStateRectF, mPaint);
						}
					}
				}
				// 绘制当前位置图标
				if (mCursorBitmap != null)
				{
					float cursorW = mBitmapDstRectF.width();
					// Centres the cursor on the boundary; at 0 travelled its left edge lands on 0
					// because startW is h/2 and the cursor is h wide.
					float cursorLeft = startW + pLengthSize - cursorW / 2;
					mBitmapDstRectF.set(cursorLeft, mBitmapDstRectF.top, cursorLeft + cursorW, mBitmapDstRectF.bottom);
					canvas.drawBitmap(mCursorBitmap, mBitmapSrcRect, mBitmapDstRectF, mPaint);
				}
			}
			else
			{
				float lastSize = 0;
				for (UserNaviRouteState routeState : mUserNaviRouteStates)
				{
					float size = routeState.getLength() * 1f / mSumLength * progressBarW;
					if (size <= 0)
						continue;

					mPaint.setColor(routeState.getColor());
					mTrafficStateRectF.set(startW + lastSize, startH, startW + lastSize + size, startH + progressBarH);
					canvas.drawRect(mTrafficStateRectF, mPaint);
					lastSize += size;
				}
			}
		}
		else// 方向 0横 1竖
		{
			if (pLength >= 0)
			{
				mPaint.setColor(UserNaviRouteState.getPassRoadColor());
				// Vertical progress grows upward, so the travelled part is measured up from the
				// bar's bottom edge.
				float pLengthSize = pLength * 1f / mSumLength * progressBarH;
				mTrafficStateRectF.set(startW, startH + progressBarH - pLengthSize, startW + progressBarW, startH + progressBarH);
				canvas.drawRect(mTrafficStateRectF, mPaint);

				float lastSize = 0;
				for (UserNaviRouteState routeState : mUserNaviRouteStates)
				{
					float size = routeState.getLength() * 1f / mSumLength * progressBarH;
					if (size <= 0)
						continue;

					if (lastSize > pLengthSize)
					{
						mPaint.setColor(routeState.getColor());
						mTrafficStateRectF.set(startW, startH + progressBarH - lastSize - size, startW + progressBarW, startH + progressBarH
								- lastSize);
						canvas.drawRect(mTrafficStateRectF, mPaint);
						lastSize += size;
					}
					else
					{
						lastSize += size;
						if (lastSize > pLengthSize)
						{
							mPaint.setColor(routeState.getColor());
							mTrafficStateRectF.set(startW, startH + progressBarH - lastSize, startW + progressBarW, startH + progressBarH
									- pLengthSize);
							canvas.drawRect(mTrafficStateRectF, mPaint);
						}
					}
				}
				// 绘制当前位置图标
				if (mCursorBitmap != null)
				{
					float cursorH = mBitmapDstRectF.height();
					// The boundary sits pLengthSize above the bar bottom, and the cursor is
					// centred on it vertically.
					float cursorTop = startH + (progressBarH - pLengthSize) - cursorH / 2;
					mBitmapDstRectF.set(mBitmapDstRectF.left, cursorTop, mBitmapDstRectF.right, cursorTop + cursorH);
					canvas.drawBitmap(mCursorBitmap, mBitmapSrcRect, mBitmapDstRectF, mPaint);
				}
			}
			else
			{
				// Without progress, the first segment is drawn at the bottom and each next one is
				// stacked above it.
				float maxBottom = progressBarH;
				for (UserNaviRouteState routeState : mUserNaviRouteStates)
				{
					float size = routeState.getLength() * 1f / mSumLength * progressBarH;
					if (size <= 0)
						continue;

					mPaint.setColor(routeState.getColor());
					mTrafficStateRectF.set(startW, startH + maxBottom - size, startW + progressBarW, startH + maxBottom);
					canvas.drawRect(mTrafficStateRectF, mPaint);
					maxBottom -= size;
				}
			}
		}
	}

	private void debug_2()
	{

	}
}
