/*
 * Text output the engine drives: speak a string, query state, stop and release.
 */
package com.prirevan.gooddriver.voice.play;

public abstract class AbsSpeaker
{
    public abstract void destroy();

    public abstract boolean stop();

    public abstract boolean isSpeaking();

    public abstract void speak(String text);
}
