/*
 * Checks the row recycling of BaseCommonAdapter through a small String subclass. getView either
 * builds a new row from findView or refills a row passed back in through the item view stored as
 * its tag, and getCount reads the list given to the constructor. The subclass counts its findView
 * calls, so a reused row shows as a count that stays at one.
 */
package com.prirevan.gooddriver.ui.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * The lists' rows: a recycled row is filled with the data and index of its new position, rows of
 * another adapter are not taken over, and the list the page keeps changing is read afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseCommonAdapterTest {

    /**
     * Each findView call bumps made and returns an item view that writes "position data" into the
     * layout's text view.
     */
    private static class NameAdapter extends BaseCommonAdapter<String> {
        int made = 0;

        NameAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public BaseCommonItemView findView() {
            // Counting here lets the test tell a reused row, with made unchanged, from a newly
            // built one.
            made++;
            return new BaseCommonItemView(R.layout.dialog_common_select_item) {
                private final TextView textView = findViewById(R.id.dialog_common_select_item_tv);

                @Override
                public void setData(String data, int position) {
                    // For position 2 and data "c" this writes "2 c", the text checked after
                    // recycling.
                    textView.setText(position + " " + data);
                }
            };
        }
    }

    @Test
    public void aRecycledRowShowsItsNewPosition() {
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        List<String> names = new ArrayList<>(Arrays.asList("a", "b", "c"));
        NameAdapter adapter = new NameAdapter(context, names);

        View row = adapter.getView(0, null, parent);
        NameAdapter.BaseCommonItemView item = (NameAdapter.BaseCommonItemView) row.getTag();
        assertEquals("a", item.getData());

        // The first row passed back as convertView for position 2 must come back as the same View,
        // with its tag item refilled with "c" and index 2 and no second findView call.
        View recycled = adapter.getView(2, row, parent);
        assertSame(row, recycled);
        assertEquals(1, adapter.made);
        assertEquals("c", item.getData());
        assertEquals(2, item.getIndex());
        assertEquals("2 c", ((TextView) recycled.findViewById(R.id.dialog_common_select_item_tv)).getText().toString());

        // A row of another list is not reused.
        NameAdapter other = new NameAdapter(context, names);
        // The second adapter is handed a row the first adapter built, yet it builds its own, so
        // its made becomes 1 and the view returned differs.
        assertNotSame(row, other.getView(1, row, parent));
        assertEquals(1, other.made);

        // names is the list object the adapter was built with, so adding to it and notifying is
        // enough for getCount to report 4.
        names.add("d");
        adapter.notifyDataSetChanged();
        assertEquals(4, adapter.getCount());
        assertEquals("d", adapter.getItem(3));
    }
}
