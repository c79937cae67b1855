// Stand-in for the Baidu TTS SDK (not served by any registry): a speech engine that plays nothing.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
