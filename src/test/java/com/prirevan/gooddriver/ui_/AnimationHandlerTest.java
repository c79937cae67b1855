package com.prirevan.gooddriver.ui_;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stepping animation behind the tyre cursor: values within the set limits, and the worker
 * thread's pause and resume.
 */
public class AnimationHandlerTest {

    /** Hands each stepped value, and the worker that stepped it, to the test. */
    private static class Recorder extends AnimationHandler {
        final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
        volatile Thread worker;

        @Override
        protected void onUpdate(float value) {
            worker = Thread.currentThread();
            values.add(value);
        }
    }

    @Test
    public void theFirstValueLiesWithinTheLimits() throws Exception {
        Recorder handler = new Recorder();
        handler.setValueLimit(10, 20);
        handler.setDuration(100L);
        handler.start();
        Float first = handler.values.poll(5, TimeUnit.SECONDS);
        handler.stop();
        assertNotNull(first);
        assertTrue("first value " + first, first >= 10 && first <= 20);
    }

    @Test
    public void aResumeJustAsTheWorkerPausesGoesOnStepping() throws Exception {
        Recorder handler = new Recorder();
        handler.setDuration(100L);
        handler.start();
        assertNotNull(handler.values.poll(5, TimeUnit.SECONDS));
        // the worker has read the pause and waits for the monitor when the resume comes
        synchronized (handler) {
            handler.pause();
            for (int i = 0; i < 500 && handler.worker.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            assertEquals(Thread.State.BLOCKED, handler.worker.getState());
            handler.resume();
        }
        handler.values.clear();
        Float next = handler.values.poll(5, TimeUnit.SECONDS);
        handler.stop();
        assertNotNull("no value after the resume", next);
    }
}
