/*
 * Classifies a single-finger touch sequence as a left, right, up or down swipe and reports it to
 * an OnGestureListener, falling back to a generic down/up callback when no swipe matches. Between
 * calls, the public handleEvent keeps a copy of the down event and a rolling move start point. The
 * private overload measures distance and speed from that start point to the up event. Every action
 * other than DOWN and MOVE clears that state, so each gesture starts fresh.
 */
package com.prirevan.gooddriver.ui.custom.driving.gesture;

import android.view.MotionEvent;

import com.prirevan.gooddriver.tool.LogHelper;

public class GestureHandler {

	private static final int STATE_NONE = 0;
	private static final int STATE_MOVE = 1;

	private static final int ABS_DISTANCE = 50;// X/Y轴位移阀值(大于阀值才算位移)
	private static final int ABS_SPEED = 500;// X/Y轴速度阀值(大于阀值才算滑动)

	/**
	 * STATE_MOVE means at least one MOVE has arrived since the last reset; only then is an UP
	 * classified.
	 */
	private int mState = STATE_NONE;

	private MotionEvent mDownMotionEvent = null;
	private MotionEvent mStartMotionEvent = null;// 超过500毫秒则设为滑动起始位置

	/**
	 * Returns speed in pixels per second on x and y. Example: 200 px in 250 ms gives 200 / 250 *
	 * 1000 = 800. A zero or negative time span leaves both at 0, which no swipe threshold accepts.
	 */
	private float[] getSpeeds(MotionEvent startEvent, MotionEvent endEvent) {
		float[] speeds = new float[2];
		final long startTime = startEvent.getEventTime();
		long absTime = (endEvent.getEventTime() - startTime);
		if (absTime > 0) {
			speeds[0] = (endEvent.getX() - startEvent.getX()) / absTime * 1000;
			speeds[1] = (endEvent.getY() - startEvent.getY()) / absTime * 1000;
		}
		return speeds;
	}

	/**
	 * True when the press lasted 1000 ms or more, or moved more than 50 px on either axis.
	 */
	public static boolean isInvalidClick(MotionEvent startEvent, MotionEvent endEvent) {
		return (endEvent.getEventTime() - startEvent.getEventTime() >= 1000) || Math.abs(endEvent.getX() - startEvent.getX()) > 50 || Math.abs(endEvent.getY() - startEvent.getY()) > 50;// 判断误触
	}

	private boolean handleEvent(MotionEvent startEvent, MotionEvent endEvent) {

		float absDistanceX = Math.abs(endEvent.getX() - startEvent.getX());
		float absDistanceY = Math.abs(endEvent.getY() - startEvent.getY());

		LogHelper.d("GestureHandler", "distanceX=" + absDistanceX + ",distanceY=" + absDistanceY);
		float[] absSpeed = getSpeeds(startEvent, endEvent);

		// The axis with the larger travel decides the direction, and ties go to horizontal.
		// Example: dx = -120 and dy = 30 over 100 ms gives -1200 px/s, past both -50 and -500, so
		// fromRightToLeft fires.
		if (absDistanceX >= absDistanceY) {
			if (endEvent.getX() - startEvent.getX() < -ABS_DISTANCE && absSpeed[0] < -ABS_SPEED) {
				return mOnGestureListener != null && mOnGestureListener.fromRightToLeft(startEvent, endEvent);
			} else if (endEvent.getX() - startEvent.getX() > ABS_DISTANCE && absSpeed[0] > ABS_SPEED) {
				return mOnGestureListener != null && mOnGestureListener.fromLeftToRight(startEvent, endEvent);
			}
		} else {
			if (endEvent.getY() - startEvent.getY() < -ABS_DISTANCE && absSpeed[1] < -ABS_SPEED) {
				return mOnGestureListener != null && mOnGestureListener.fromDownToUp(startEvent, endEvent);
			} else if (endEvent.getY() - startEvent.getY() > ABS_DISTANCE && absSpeed[1] > ABS_SPEED) {
				return mOnGestureListener != null && mOnGestureListener.fromUpToDown(startEvent, endEvent);
			}
		}

		return false;
	}

	/**
	 * 处理手势事件
	 * 
	 * @param event
	 * @return 消息是否被处理
	 */
	public boolean handleEvent(MotionEvent event) {
		boolean handleEvent = false;
		// Compares the raw action, so secondary-pointer actions that carry a pointer index match
		// no case except default, which resets the gesture.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mDownMotionEvent != null) {
					mDownMotionEvent.recycle();
				}
				// Kept as a copy because the passed event belongs to the caller; the copy is
				// recycled on reset.
				mDownMotionEvent = MotionEvent.obtain(event);
				break;
			case MotionEvent.ACTION_UP:
				if (mState == STATE_MOVE && mStartMotionEvent != null) {
					if (handleEvent(mStartMotionEvent, event)) {
						handleEvent = true;
					} else {
						// Reached when no swipe matched or the swipe callback returned false; a
						// tap with no MOVE never gets here.
						handleEvent = mDownMotionEvent != null && mOnGestureListener != null && mOnGestureListener.handleEvent(mDownMotionEvent, event);
					}
				}
				// 抬起及其他事件都重置状态
			default:
				mState = STATE_NONE;
				if (mDownMotionEvent != null) {
					mDownMotionEvent.recycle();
					mDownMotionEvent = null;
				}
				if (mStartMotionEvent != null) {
					mStartMotionEvent.recycle();
					mStartMotionEvent = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState == STATE_NONE) {
					mStartMotionEvent = MotionEvent.obtain(event);
					mState = STATE_MOVE;
				} else {
					// Once more than 500 ms of event time has passed since the start copy, the
					// start moves to this event. A slow drag followed by a quick flick is
					// therefore measured over its recent part only.
					if (mStartMotionEvent != null && event.getEventTime() - mStartMotionEvent.getEventTime() > ABS_SPEED) {
						mStartMotionEvent.recycle();
						mStartMotionEvent = MotionEvent.obtain(event);
					}
				}
				break;
		}
		return handleEvent;
	}

	private OnGestureListener mOnGestureListener = null;

	public void setOnGestureListener(OnGestureListener mOnGestureListener) {
		this.mOnGestureListener = mOnGestureListener;
	}

	public static class OnGestureListenerAdapter implements OnGestureListener {

		@Override
        public boolean fromLeftToRight(MotionEvent start, MotionEvent end) {
            return false;
        }

		@Override
        public boolean fromRightToLeft(MotionEvent start, MotionEvent end) {
            return false;
        }

		@Override
        public boolean fromUpToDown(MotionEvent start, MotionEvent end) {
            return false;
        }

		@Override
        public boolean fromDownToUp(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean handleEvent(MotionEvent down, MotionEvent motionEvent) {
            return false;
        }

    }

    public interface OnGestureListener {

        boolean fromLeftToRight(MotionEvent start, MotionEvent end);

        boolean fromRightToLeft(MotionEvent start, MotionEvent end);

        boolean fromUpToDown(MotionEvent start, MotionEvent end);

        boolean fromDownToUp(MotionEvent start, MotionEvent end);

        boolean handleEvent(MotionEvent down, MotionEvent motionEvent);
    }

}
