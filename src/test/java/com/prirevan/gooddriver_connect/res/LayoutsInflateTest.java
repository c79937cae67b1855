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
                inflater.inflate(f.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                if (cause instanceof ClassNotFoundException) continue;
                failed.add(f.getName() + ": " + cause);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void statementTextEndsWithTheTwoLinks() {
        // StatementDialog colours the rule link at [length-10, length-6) and the privacy link
        // at [length-5, length-1).
        View view = LayoutInflater.from(context()).inflate(R.layout.dialog_statement, null);
        String text = ((TextView) view.findViewById(R.id.statement_bottom_tv)).getText().toString();
        int n = text.length();
        assertEquals("用户协议", text.substring(n - 10, n - 6));
        assertEquals("隐私政策", text.substring(n - 5, n - 1));
    }

    @Test
    public void topBarHasItsFourViews() {
        View view = LayoutInflater.from(context()).inflate(R.layout.activity_common_fragment_scroll, null);
        View top = view.findViewById(R.id.common_top_fl);
        assertEquals(android.widget.ImageButton.class, top.findViewById(R.id.common_top_left_ib).getClass());
        for (int id : new int[]{R.id.common_top_center_tv, R.id.common_top_left_tv, R.id.common_top_right_tv}) {
            assertEquals(TextView.class, top.findViewById(id).getClass());
        }
        assertEquals(FrameLayout.LayoutParams.class, view.findViewById(R.id.top_battery_current).getLayoutParams().getClass());
    }
}
