/*
 * Pairs a play engine with a call-state listener so that speech playback stops whenever the phone
 * enters a calling state. start must be called before calls are noticed. destroy stops listening
 * first, then stops and destroys the engine that getPlayEngine returns.
 */
package com.prirevan.gooddriver.module.voice;

import android.content.Context;

import com.prirevan.gooddriver.module.phone.call.CallingStateListener;
import com.prirevan.gooddriver.module.voice.play.PlayEngine;
import com.prirevan.gooddriver.voice.play.AbsPlayEngine;

public class PlayEngineHelper
{
	private final AbsPlayEngine mPlayEngine;
	private final CallingStateListener mCallingStateListener;

	public PlayEngineHelper(Context _Context)
	{
		mPlayEngine = new PlayEngine(_Context);

		mCallingStateListener = new CallingStateListener(_Context);
		mCallingStateListener.setOnCallStateChangedListener(new CallingStateListener.OnCallStateChangedListener()
		{
			@Override
			public void onCallStateChanged(int _State)
			{
				// Non-calling states do nothing here, so playback is not resumed after a call.
				if (CallingStateListener.isStateCalling(_State))
					mPlayEngine.stop();
			}

			@Override
			public void onCallStateChangedPhoneNum(String _PhoneNum)
			{}
		});
	}

	public void destroy()
	{
		mCallingStateListener.stopListener();

		mPlayEngine.stop();
		mPlayEngine.destroy();
	}

	public void start()
	{
		mCallingStateListener.startListener();
	}

	public AbsPlayEngine getPlayEngine()
	{
		return mPlayEngine;
	}
}
