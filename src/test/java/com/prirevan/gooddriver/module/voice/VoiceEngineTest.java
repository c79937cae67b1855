/*
 * Drives VoiceEngine under Robolectric by enqueueing PlayEnqueue prompts and advancing the main
 * looper's clock. Each prompt's start (+), stop (-) and cancel (x) goes into one shared log, which
 * every assertion compares as a string. setUp gives each test a started engine and tearDown
 * destroys it. The tests cover ordering by urgency, holding back during an off-hook call, and
 * stopPlay cancelling the current prompt.
 */
package com.prirevan.gooddriver.module.voice;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice queue: VoiceEngine's play engine speaking through SimpleSpeaker, BaiduSpeaker and the
 * TTS engine, one prompt at a time, the most urgent first.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks from every prompt append here in the order they fire; JUnit builds a new instance
     * per test, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();
    private VoiceEngine engine;

    @Before
    public void setUp() {
        engine = new VoiceEngine(app);
        engine.start();
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    private PlayEnqueue say(int level, final String text) {
        // In these tests LEVEL_TROUBLE_DTC outranks LEVEL_NORMAL.
        PlayEnqueue enqueue = PlayEnqueue.getEnqueue(level, text);
        enqueue.setOnPlayListener(new PlayEnqueue.OnPlayListener() {
            @Override
            public void onPlayStart(PlayEnqueue pe) {
                log.add("+" + text);
            }

            @Override
            public void onPlayStop(PlayEnqueue pe) {
                log.add("-" + text);
            }

            @Override
            public void onPlayCancel(PlayEnqueue pe) {
                log.add("x" + text);
            }
        });
        return enqueue;
    }

    /** Lets a minute pass, enough for every prompt to be spoken. */
    private static void speakAll() {
        // Sixty one-second idle steps run every main-looper task due within that time, delayed
        // ones included, so all queued prompts finish under Robolectric's paused clock.
        for (int i = 0; i < 60; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void promptsAreSpokenOneByOneTheUrgentFirst() {
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "前方三百米右转"));
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "路况良好"));
        engine.enqueue(say(PlayEnqueue.LEVEL_TROUBLE_DTC, "发现故障码"));
        speakAll();

        // The first normal prompt has already started when the trouble prompt arrives, so it
        // finishes first. The trouble prompt then goes ahead of the second normal one.
        assertEquals("[+前方三百米右转, -前方三百米右转, +发现故障码, -发现故障码, +路况良好, -路况良好]", log.toString());
    }

    @Test
    public void duringACallOnlyTroubleWaitsForItsEnd() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "路况良好"));
        engine.enqueue(say(PlayEnqueue.LEVEL_TROUBLE_DTC, "发现故障码"));
        speakAll();
        // Nothing at all is spoken while the phone is off hook.
        assertEquals("[]", log.toString());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "前方三百米右转"));
        speakAll();
        // After the call, the held trouble prompt plays before the new one. The normal prompt
        // enqueued during the call never appears.
        assertEquals("[+发现故障码, -发现故障码, +前方三百米右转, -前方三百米右转]", log.toString());
    }

    @Test
    public void stoppingCancelsThePromptAndDropsTheQueue() {
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "前方三百米右转"));
        engine.enqueue(say(PlayEnqueue.LEVEL_NORMAL, "路况良好"));
        // One idle pass runs the pending tasks so the first prompt has started before stopPlay.
        shadowOf(Looper.getMainLooper()).idle();
        engine.stopPlay();
        speakAll();

        // Only the playing prompt gets a cancel callback; the queued one is dropped without any
        // callback.
        assertEquals("[+前方三百米右转, x前方三百米右转]", log.toString());
    }
}
