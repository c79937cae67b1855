/*
 * Contract the engine uses for resource playback: queue or replace id lists, query state, stop and
 * release.
 */
package com.prirevan.gooddriver.voice.play;

import java.util.List;

public abstract class AbsPlayer
{
    public abstract void play(List<Integer> list);

    public abstract void enqueue(List<Integer> list);

    public abstract boolean isPlaying();

    public abstract boolean stop();

    public abstract void destroy();
}
