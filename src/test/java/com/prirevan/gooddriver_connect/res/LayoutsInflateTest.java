/*
 * Robolectric tests over the app's layout resources. One test reads every layout id from R.layout
 * by reflection, inflates each one and collects the failures. Layouts whose root cause is a
 * ClassNotFoundException are skipped. The other tests inflate particular screens and check their
 * view classes, and a dialog's links and button callback. Every test gets its context from
 * context(), so the theme is set before any inflation.
 */
package com.prirevan.gooddriver_connect.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevan.gooddriver_connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout inflates. A layout whose custom view class is not on the class path yet is left
 * out (its class belongs to another part); any other inflation error fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

    private static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        // Layouts resolve theme attributes while they inflate, so the theme is set on the
        // application context before an inflater is made from it.
        context.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        return context;
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = context();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                // The FrameLayout parent lets the root's layout attributes resolve, and
                // attachToRoot false keeps the view unattached.
                inflater.inflate(f.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Inflation errors usually arrive wrapped, so the loop walks to the deepest cause
                // to tell a missing class from a real failure.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                if (cause instanceof ClassNotFoundException) continue;
                // The failure is recorded and the loop goes on, so one bad layout does not hide
                // the others.
                failed.add(f.getName() + ": " + cause);
            }
        }
        // Comparing with an empty list puts every failed name and cause into the assertion
        // message.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void statementDialogLinksTheRuleAndThePrivacyTexts() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.prirevan.gooddriver_connect.ui.dialog.StatementDialog dialog =
                new com.prirevan.gooddriver_connect.ui.dialog.StatementDialog(activity, R.layout.dialog_statement);
        // A one-element array lets the lambda write a captured local. It stays 0 until the
        // listener runs.
        final int[] clicked = {0};
        dialog.setOnClickListener((d, index) -> clicked[0] = index);
        dialog.show();
        TextView bottom = (TextView) dialog.findViewById(R.id.statement_bottom_tv);
        android.text.Spanned text = (android.text.Spanned) bottom.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // The right button should report INDEX_RIGHT to the listener and dismiss the dialog.
        dialog.findViewById(R.id.dialog_common_message_right_tv).performClick();
        assertEquals(com.prirevan.gooddriver_connect.ui.dialog.StatementDialog.INDEX_RIGHT, clicked[0]);
        org.junit.Assert.assertFalse(dialog.isShowing());
    }

    @Test
    public void topBarHasItsFourViews() {
        View view = LayoutInflater.from(context()).inflate(R.layout.activity_common_fragment_scroll, null);
        View top = view.findViewById(R.id.common_top_fl);
        assertEquals(android.widget.ImageButton.class, top.findViewById(R.id.common_top_left_ib).getClass());
        for (int id : new int[]{R.id.common_top_center_tv, R.id.common_top_left_tv, R.id.common_top_right_tv}) {
            assertEquals(TextView.class, top.findViewById(id).getClass());
        }
        // FrameLayout.LayoutParams here means the view's parent in the layout is a FrameLayout.
        assertEquals(FrameLayout.LayoutParams.class, view.findViewById(R.id.top_battery_current).getLayoutParams().getClass());
    }
}
