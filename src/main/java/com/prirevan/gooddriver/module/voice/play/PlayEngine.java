/*
 * Wires a SimpleSpeaker into AbsPlayEngine. The speaker's start, stop and cancel hooks are
 * forwarded to a PlayEngineAgent built for this engine, so speech progress reaches the play engine
 * through the agent.
 */
package com.prirevan.gooddriver.module.voice.play;

import android.content.Context;

import com.prirevan.gooddriver.voice.play.AbsPlayEngine;

public class PlayEngine extends AbsPlayEngine
{
    public PlayEngine(Context context)
    {
        super(context);

        // Must exist before the speaker is built because the anonymous subclass captures it.
        final AbsPlayEngine.PlayEngineAgent agent = new AbsPlayEngine.PlayEngineAgent(this);

        bindSpeaker(new SimpleSpeaker(context)
        {
            @Override
            protected void onStart()
            {
                agent.onStart();
            }

            @Override
            protected void onStop()
            {
                agent.onStop();
            }

            @Override
            protected void onCancel()
            {
                agent.onCancel();
            }
        });
    }
}
