// Stand-in for the Baidu TTS SDK (not served by any registry): a speech engine that plays nothing.
package com.baidu.tts.client;

/** The error type SpeechSynthesizerListener.onError names; this engine reports none. */
public class SpeechError {
}
