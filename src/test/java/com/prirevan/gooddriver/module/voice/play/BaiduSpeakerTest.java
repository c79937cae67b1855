/*
 * Drives BaiduSpeaker under Robolectric, where its callbacks arrive as tasks on the main looper.
 * Each test posts an utterance, then steps the looper to see which of start, stop and cancel were
 * reported and whether the speaker is still busy. The subclass built by newSpeaker appends each
 * callback to the shared events list in order, so assertions compare its printed form.
 */
package com.prirevan.gooddriver.module.voice.play;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaiduSpeaker over BaiduTTS and the speech engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduSpeakerTest {

    /**
     * JUnit creates a new test instance for every test method, so this list starts empty in each
     * test.
     */
    private final List<String> events = new ArrayList<>();

    private BaiduSpeaker newSpeaker() {
        return new BaiduSpeaker(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onTTSStart() {
                events.add("start");
            }

            @Override
            protected void onTTSStop() {
                events.add("stop");
            }

            @Override
            protected void onTTSCancel() {
                events.add("cancel");
            }
        };
    }

    @Test
    public void speakingReportsStartThenStopAndFreesTheEngine() {
        BaiduSpeaker speaker = newSpeaker();

        // A return of 0 means the utterance was accepted. A second call before it finishes must
        // throw IllegalStateException.
        assertEquals(0, speaker.startSpeaking("前方路口右转"));
        assertTrue(speaker.isSpeaking());
        try {
            speaker.startSpeaking("再说一句");
            fail("an utterance is still playing");
        } catch (IllegalStateException expected) {
            // BaiduTTS allows one utterance at a time
        }
        // idle() runs only the tasks already due, so the start callback arrives while the
        // utterance keeps playing. runToEndOfTasks() below also runs the delayed tasks, which
        // finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start]", events.toString());
        assertTrue(speaker.isSpeaking());

        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("[start, stop]", events.toString());
        assertFalse(speaker.isSpeaking());
        // Once the stop has been reported, the speaker is free again and accepts a third
        // utterance.
        assertEquals(0, speaker.startSpeaking("已到达目的地"));
        speaker.release();
    }

    @Test
    public void stoppingCancelsWithoutAFinish() {
        BaiduSpeaker speaker = newSpeaker();
        speaker.startSpeaking("您已偏航，正在重新规划路线");
        shadowOf(Looper.getMainLooper()).idle();

        // Returns true only while something is playing. After the cancel has run, the same call
        // returns false.
        assertTrue(speaker.stopSpeaking());
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        assertEquals("[start, cancel]", events.toString());
        assertFalse(speaker.stopSpeaking());
        speaker.release();
    }

    @Test
    public void emptyTextIsRefusedAndLeavesTheSpeakerFree() {
        BaiduSpeaker speaker = newSpeaker();

        // null is refused with -1. For empty text, the only rule is a non-zero return.
        assertEquals(-1, speaker.startSpeaking(null));
        assertTrue(speaker.startSpeaking("") != 0);
        assertFalse(speaker.isSpeaking());
        speaker.release();
    }

    @Test
    public void aNewUtteranceRightAfterAStopKeepsTheEngineBusy() {
        BaiduSpeaker speaker = newSpeaker();
        speaker.startSpeaking("前方路口右转");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(speaker.stopSpeaking());
        // Accepted because stopSpeaking frees the speaker at once, before its cancel callback has
        // run.
        assertEquals(0, speaker.startSpeaking("您已偏航，正在重新规划路线"));
        // the stopped utterance's cancel comes first
        shadowOf(Looper.getMainLooper()).runOneTask();

        // Running the old utterance's cancel must not clear the busy state of the new one.
        assertEquals("[start, cancel]", events.toString());
        assertTrue(speaker.isSpeaking());
        speaker.release();
    }
}
