/*
 * Opens the message dialog and the fault-code clearing dialog in a Robolectric activity and clicks
 * their views by layout id, while clicks records what the listeners receive. The clear-dialog test
 * advances the paused main looper's clock with idleFor, so the delayed enabling of the sure button
 * happens only once that clock passes the delay. The same view references are kept across a close
 * and a second show to check that the state resets.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's message dialogs open with their texts and close on a button before the listener hears
 * it; the fault-code clearing dialog lets its button work only 10 s after the acknowledgement and
 * starts over once closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogTest {
    private Activity activity;
    /**
     * Holds the which index from the message dialog, or a 1 for each sure click of the clear
     * dialog.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aMessageDialogClosesOnAButtonAndReportsIt() {
        // Only the left button text is given and the right one is null. The listener asserts that
        // the dialog is already dismissed when it runs, which pins the order: dismiss first, then
        // notify.
        Dialog dialog = CommonMessageDialog.create(activity, true, "更新", "有新版本", "更新", null, new CommonMessageDialog.OnClickListener() {
            @Override
            public void onClick(CommonMessageDialog d, int which) {
                assertFalse(d.isShowing());
                clicks.add(which);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("更新", ((TextView) dialog.findViewById(R.id.dialog_common_message_title_tv)).getText().toString());
        assertEquals("有新版本", ((TextView) dialog.findViewById(R.id.dialog_common_message_content_tv)).getText().toString());
        // Without a text the right button is not there.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_message_right_tv).getVisibility());

        // A click on the left view must close the dialog and report INDEX_LEFT once.
        dialog.findViewById(R.id.dialog_common_message_left_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[" + CommonMessageDialog.INDEX_LEFT + "]", clicks.toString());
    }

    @Test
    public void theClearButtonWaitsTenSecondsAfterTheAcknowledgement() {
        TroubleCodeClearDialog dialog = new TroubleCodeClearDialog(activity);
        dialog.setOnSureClickListener(new TroubleCodeClearDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                clicks.add(1);
            }
        });
        dialog.show();
        View known = dialog.findViewById(R.id.dialog_trouble_code_clear_known_tv);
        View sure = dialog.findViewById(R.id.dialog_trouble_code_clear_sure_bt);
        assertFalse(sure.isEnabled());

        known.performClick();
        // Nine seconds after the acknowledgement the button is still disabled. Two more seconds,
        // eleven in all, pass the ten-second mark and enable it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(sure.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sure.isEnabled());

        // Once enabled, the sure click closes the dialog and calls the listener exactly once.
        sure.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks.size());

        // Closing reset it: opened again, the button waits for a new acknowledgement.
        dialog.show();
        // These are the view objects fetched before the close. They now read disabled and not
        // selected, so closing resets the state of the existing views.
        assertFalse(sure.isEnabled());
        assertFalse(known.isSelected());
    }
}
