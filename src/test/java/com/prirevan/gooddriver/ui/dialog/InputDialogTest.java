/*
 * Drives the integer and text input dialogs through their sure button in a Robolectric activity.
 * showDialog takes an id, a maximum length, two texts and an initial value. Each test then finds
 * the edit field and the sure view by their layout ids, sets text, clicks, and checks whether the
 * dialog stayed open and what reached the listener.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.prirevan.gooddriver.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The value dialogs of the settings and the nickname: the id given to showDialog comes back with
 * the value, the field holds at most the given length, and a number the int cannot hold keeps the
 * dialog open without a callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputDialogTest {
    /**
     * A dialog needs a live activity window to show, so a fresh one is built before each test.
     */
    private Activity activity;
    /**
     * Both listeners add "id=value" here, so the list's toString shows exactly which callbacks
     * ran.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aNumberOutOfRangeKeepsTheDialogOpen() {
        CommonIntegerInputDialog dialog = new CommonIntegerInputDialog(activity);
        dialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<Integer>() {
            @Override
            public void onSureClick(int id, Integer value) {
                results.add(id + "=" + value);
            }
        });
        // The dialog gets id 7, a maximum length of 12 and the initial value 5, which the field
        // shows as "5".
        dialog.showDialog(7, 12, "间隔", "间隔(km)", 5);
        EditText field = dialog.findViewById(R.id.dialog_common_input_value_et);
        assertEquals("5", field.getText().toString());

        // Eleven digits exceed Integer.MAX_VALUE (2147483647, ten digits). The dialog stays shown,
        // no callback runs, and the field carries an error.
        field.setText("99999999999");
        dialog.findViewById(R.id.dialog_common_input_sure_tv).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        assertNotNull(field.getError());

        // An empty field also gives no value for the integer dialog, unlike the text dialog below.
        field.setText("");
        dialog.findViewById(R.id.dialog_common_input_sure_tv).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        // A number that fits closes the dialog and delivers id 7 with 42, giving "[7=42]".
        field.setText("42");
        dialog.findViewById(R.id.dialog_common_input_sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[7=42]", results.toString());
    }

    @Test
    public void textIsCappedAndAnEmptyTextIsAValue() {
        CommonTextInputDialog dialog = new CommonTextInputDialog(activity);
        dialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<String>() {
            @Override
            public void onSureClick(int id, String value) {
                results.add(id + "=" + value);
            }
        });
        // A maximum length of 3 already cuts the initial "abcdef" to "abc" when it is set.
        dialog.showDialog(0, 3, "昵称", "昵称", "abcdef");
        EditText field = dialog.findViewById(R.id.dialog_common_input_value_et);
        assertEquals("abc", field.getText().toString());

        // For text an empty entry is a value: the dialog closes and the callback gets an empty
        // string, printed as "0=".
        field.setText("");
        dialog.findViewById(R.id.dialog_common_input_sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[0=]", results.toString());
    }
}
