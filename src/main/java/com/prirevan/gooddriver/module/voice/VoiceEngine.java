/*
 * Coordinates wake-word detection, speech recognition and voice playback, and keeps each informed
 * of calls, playback and speech-view changes. The app show/hide and speech-view show/hide methods
 * create and tear down the wakeup and recognition objects. The play engine and the call listener
 * live as long as the engine itself. Recognition results become events that pass through
 * EventCache to track context, then reach the outside listener once any play queue they carry has
 * finished. After destroy, every public method except the setters returns without effect.
 */
package com.prirevan.gooddriver.module.voice;

import android.content.Context;

import com.prirevan.gooddriver.module.phone.call.CallingStateListener;
import com.prirevan.gooddriver.module.voice.play.PlayEngine;
import com.prirevan.gooddriver.module.voice.speech.SpeechRecognition;
import com.prirevan.gooddriver.module.voice.speech.SpeechWakeup;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.voice.play.AbsPlayEngine;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;
import com.prirevan.gooddriver.voice.speech.AbsSpeechRecognition;
import com.prirevan.gooddriver.voice.speech.AbsSpeechWakeup;
import com.prirevan.gooddriver.voice.speech.event.AbsEvent;
import com.prirevan.gooddriver.voice.speech.event.EventErrorNoMatch;
import com.prirevan.gooddriver.voice.speech.event.EventErrorNone;
import com.prirevan.gooddriver.voice.speech.event.EventSelectIndex;
import com.prirevan.gooddriver.voice.speech.event.EventVoiceResult;

public class VoiceEngine
{
	private static final String TAG = "VoiceEngine";

	private static void logDebug(String log)
	{
		LogHelper.d(TAG, log);
	}

	private boolean isRelease()
	{
		return isRelease;
	}

	/**
	 * Set once by destroy and never cleared, so a released engine cannot be started again.
	 */
	private boolean isRelease;
	private Context mContext;
	private final CallingStateListener mCallingStateListener;
	private CallingStateListener.OnCallStateChangedListener mOnCallStateChangedListener;
	private final AbsPlayEngine mPlayEngine;
	private AbsSpeechRecognition mSpeechRecognition;

	private EventCache mEventCache;

	private AbsSpeechWakeup mSpeechWakeup;
	private AbsSpeechWakeup.OnWakeupListener mOnWakeupListener;

	public VoiceEngine(Context _Context)
	{
		mContext = _Context;

		// The subclass reports playback start, stop and cancel to the wakeup, so the wakeup sees
		// when the engine's own speech begins and ends; a cancel is reported as a stop.
		mPlayEngine = new PlayEngine(_Context)
		{

			@Override
			protected void onStart()
			{
				if (mSpeechWakeup != null)
					mSpeechWakeup.onPlayStart();
			}

			@Override
			protected void onStop()
			{
				if (mSpeechWakeup != null)
					mSpeechWakeup.onPlayStop();
			}

			@Override
			protected void onCancel()
			{
				if (mSpeechWakeup != null)
					mSpeechWakeup.onPlayStop();
			}
		};

		mCallingStateListener = new CallingStateListener(_Context);
		mCallingStateListener.setOnCallStateChangedListener(new CallingStateListener.OnCallStateChangedListener()
		{
			// Records that a calling state was seen, so the stop notifications go out once after a
			// call and not on every later non-calling state.
			private boolean isCalling = false;

			@Override
			public void onCallStateChanged(int _State)
			{
				if (CallingStateListener.isStateCalling(_State))
				{
					isCalling = true;
					if (mSpeechWakeup != null)
						mSpeechWakeup.onCallStart();
					if (mSpeechRecognition != null)
						mSpeechRecognition.onCallStart();
					mPlayEngine.onCallStart();
				} else
				{
					if (isCalling)
					{
						isCalling = false;
						if (mSpeechWakeup != null)
							mSpeechWakeup.onCallStop();
						if (mSpeechRecognition != null)
							mSpeechRecognition.onCallStop();
						mPlayEngine.onCallStop();
					}
				}
				// The outside listener receives every state, after the internal components have
				// been updated.
				if (mOnCallStateChangedListener != null)
					mOnCallStateChangedListener.onCallStateChanged(_State);
			}

			@Override
			public void onCallStateChangedPhoneNum(String _PhoneNum)
			{}
		});

		isRelease = false;
	}

	public void onAppShow()
	{
		if (isRelease())
			return;
		logDebug("onAppShow");

		// A newly created wakeup missed earlier notifications, so it is told about a call or
		// playback already in progress.
		if (mSpeechWakeup == null)
		{
			mSpeechWakeup = new SpeechWakeup(mContext);
			if (mCallingStateListener.isCalling())
				mSpeechWakeup.onCallStart();
			if (mPlayEngine.isPlaying())
				mSpeechWakeup.onPlayStart();
			mSpeechWakeup.setOnWakeupListener(new AbsSpeechWakeup.OnWakeupListener()
			{
				@Override
				public void onStart(AbsSpeechWakeup _Speech)
				{
					if (mOnWakeupListener != null)
						mOnWakeupListener.onStart(_Speech);
				}

				@Override
				public void onStop(AbsSpeechWakeup _Speech)
				{
					if (mOnWakeupListener != null)
						mOnWakeupListener.onStop(_Speech);
				}

				@Override
				public void onWakeup(AbsSpeechWakeup _Speech, String _Result)
				{
					if (mOnWakeupListener != null)
						mOnWakeupListener.onWakeup(_Speech, _Result);
				}
			});
		} else
			LogHelper.write("onAppShow IllegalStateException");

		// Runs even when a wakeup already existed, so a repeated show calls start on the existing
		// one again after logging.
		mSpeechWakeup.start();
	}

	public void onAppHide()
	{
		if (isRelease())
			return;
		logDebug("onAppHide");
		if (mSpeechWakeup != null)
		{
			mSpeechWakeup.destroy();
			mSpeechWakeup = null;
			// Hiding also drops the wakeup listener, so it must be set again after each hide to
			// receive wakeup callbacks.
			mOnWakeupListener = null;
		} else
			LogHelper.write("onAppHide IllegalStateException");
	}

	public void onSpeechViewShow()
	{
		if (isRelease())
			return;
		logDebug("onSpeechViewShow");

		mPlayEngine.onSpeechStart();
		if (mSpeechWakeup != null)
			mSpeechWakeup.onSpeechStart();

		if (mSpeechRecognition == null)
		{
			// Each new recognition session gets a fresh EventCache, which discards any context
			// kept from an earlier session.
			mEventCache = new EventCache();

			mSpeechRecognition = new SpeechRecognition(mContext);
			if (mCallingStateListener.isCalling())
				mSpeechRecognition.onCallStart();
			mSpeechRecognition.setOnSpeechListener(new AbsSpeechRecognition.OnSpeechListener()
			{
				private int count = 0;

				@Override
				public void onStart()
				{
					if (mEventCache != null)
						mEventCache.onStart();
				}

				@Override
				public void onReady()
				{
					if (mEventCache != null)
						mEventCache.onReady();
				}

				@Override
				public void onUpdate(String _Msg)
				{
					if (mEventCache != null)
						mEventCache.onUpdate(_Msg);
				}

				@Override
				public void onResult(String _Json)
				{
					// A null result restarts recognition instead of producing an event. A result
					// that getEvent cannot map becomes an EventErrorNoMatch.
					if (_Json != null)
					{
						AbsEvent mEvent = AbsEvent.getEvent(_Json);
						if (mEvent == null)
							mEvent = new EventErrorNoMatch(_Json);

						// Counts consecutive EventErrorNone results: two in a row get counts 1 and
						// 2, and any other event resets the count, so the next one starts at 1
						// again.
						if (mEvent instanceof EventErrorNone)
							((EventErrorNone) mEvent).setCount(++count);
						else
							count = 0;

						// 变换事件
						if (mEventCache != null)
							mEventCache.onEvent(mEvent);
					} else
						startSpeech();
				}
			});
		} else
			LogHelper.write("onSpeechViewShow IllegalStateException");
	}

	public void onSpeechViewHide()
	{
		if (isRelease())
			return;
		logDebug("onSpeechViewHide");

		if (mSpeechWakeup != null)
			mSpeechWakeup.onSpeechStop();

		if (mSpeechRecognition != null)
		{
			// Hiding drops the outside speech listener together with the cache. Play queues still
			// running then end without delivering their result, because _onEnd reads the listener
			// only when playback ends.
			mOnSpeechEventListener = null;
			mEventCache = null;
			mSpeechRecognition.destroy();
			mSpeechRecognition = null;
		} else
			LogHelper.write("onSpeechViewHide IllegalStateException");

		mPlayEngine.onSpeechStop();
	}

	public final void start()
	{
		if (isRelease())
			return;
		mCallingStateListener.startListener();
	}

	public final void destroy()
	{
		// The guard makes a repeated destroy a no-op.
		if (isRelease())
			return;
		isRelease = true;
		logDebug("destroy");

		mPlayEngine.destroy();
		if (mSpeechWakeup != null)
		{
			mSpeechWakeup.destroy();
			mSpeechWakeup = null;
		}
		if (mSpeechRecognition != null)
		{
			mOnSpeechEventListener = null;
			mEventCache = null;
			mSpeechRecognition.destroy();
			mSpeechRecognition = null;
		}

		mCallingStateListener.stopListener();
	}

	/**
	 * Keeps one earlier event as context and turns recognizer callbacks into calls on
	 * mOnSpeechEventListener. Its onStart maps to onBeforeStart, and its onReady maps to onStart.
	 */
	private class EventCache
	{
		private boolean isCancelNext = false;
		private AbsEvent preEvent;

		public void onEvent(AbsEvent _Event)
		{
			// Set by postEvent when it cancelled recognition: the next event to arrive after the
			// posted one is dropped once.
			if (isCancelNext)
			{
				isCancelNext = false;
				return;
			}

			// The incoming event is transformed against the kept preEvent, and the transformed
			// event is the one classified and delivered.
			AbsEvent mEvent = _Event.transformEvent(preEvent);

			int result_code = mEvent.getCode();
			// Code 3 keeps this event as context for the next one, and code 1 leaves the context
			// unchanged. Code 0 keeps it unless an EventVoiceResult ends the context, and every
			// other code clears it.
			switch (result_code)
			{
			case 0:
				if (mEvent instanceof EventVoiceResult && ((EventVoiceResult) mEvent).endContext())
					preEvent = null;
				break;
			case 1:
				break;
			case 3:
				preEvent = mEvent;
				break;
			default:
				preEvent = null;
				break;
			}

			onEventCallback(mEvent);
		}

		private void onEventCallback(final AbsEvent _Event)
		{
			if (mOnSpeechEventListener != null)
				mOnSpeechEventListener.onBeforeResult(_Event);
			PlayEnqueue mPlayEnqueue = _Event.getPlayEnqueue();
			// onBeforeResult always fires first. With a play queue, onResult waits until that
			// queue stops or is cancelled; without one, it is delivered at once.
			if (mPlayEnqueue != null)
			{
				mPlayEnqueue.setOnPlayListener(new PlayEnqueue.OnPlayListener()
				{
					@Override
					public void onPlayStart(PlayEnqueue _PlayEnqueue)
					{}

					@Override
					public void onPlayStop(PlayEnqueue _PlayEnqueue)
					{
						_onEnd();
					}

					@Override
					public void onPlayCancel(PlayEnqueue _PlayEnqueue)
					{
						_onEnd();
					}

					private void _onEnd()
					{
						if (mOnSpeechEventListener != null)
							mOnSpeechEventListener.onResult(_Event);
					}
				});
				enqueue(mPlayEnqueue);
			} else
			{
				if (mOnSpeechEventListener != null)
					mOnSpeechEventListener.onResult(_Event);
			}
		}

		public void onStart()
		{
			if (mOnSpeechEventListener != null)
				mOnSpeechEventListener.onBeforeStart();
		}

		public void onReady()
		{
			if (mOnSpeechEventListener != null)
				mOnSpeechEventListener.onStart();
		}

		public void onUpdate(String _Msg)
		{
			if (mOnSpeechEventListener != null)
				mOnSpeechEventListener.onUpdate(_Msg);
		}
	}

	/**
	 * 开始识别语音谈话
	 */
	public final void startSpeech()
	{
		if (isRelease())
			return;
		// Does nothing while the speech view is hidden, since recognition exists only between
		// onSpeechViewShow and onSpeechViewHide.
		if (mSpeechRecognition != null)
			mSpeechRecognition.start();
	}

	/**
	 * post一个事件，模拟说话
	 * 
	 * @param _Event
	 */
	public final void postEvent(AbsEvent _Event)
	{
		if (isRelease())
			return;
		if (mEventCache != null)
		{
			// Recognition is cancelled only for an EventSelectIndex. The flag is set after
			// onEvent, so the posted event itself is handled and only the one after it is skipped.
			boolean mCancel = _Event instanceof EventSelectIndex && mSpeechRecognition != null && mSpeechRecognition.cancel();
			mEventCache.onEvent(_Event);
			if (mCancel)
				mEventCache.isCancelNext = true;
		}
	}

	/**
	 * 停止说话
	 */
	public final void stopPlay()
	{
		if (isRelease())
			return;
		mPlayEngine.stop();
	}

	/**
	 * 添加到说话队列
	 * 
	 * @param _PlayEnqueue
	 */
	public final void enqueue(PlayEnqueue _PlayEnqueue)
	{
		if (isRelease())
			return;
		mPlayEngine.enqueue(_PlayEnqueue);
	}

	/**
	 * Cleared by onSpeechViewHide and destroy.
	 */
	private AbsSpeechRecognition.OnSpeechEventListener mOnSpeechEventListener = null;

	public void setOnWakeupListener(AbsSpeechWakeup.OnWakeupListener _OnWakeupListener)
	{
		mOnWakeupListener = _OnWakeupListener;
	}

	public void setOnSpeechEventListener(AbsSpeechRecognition.OnSpeechEventListener _OnSpeechEventListener)
	{
		mOnSpeechEventListener = _OnSpeechEventListener;
	}

	public void setOnCallStateChangedListener(CallingStateListener.OnCallStateChangedListener _OnCallStateChangedListener)
	{
		mOnCallStateChangedListener = _OnCallStateChangedListener;
	}
}
