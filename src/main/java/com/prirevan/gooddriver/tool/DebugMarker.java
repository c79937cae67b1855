package com.prirevan.gooddriver.tool;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Notes unfinished behaviour in the debug log, once per note.
 */
public class DebugMarker {

    private static final Set<String> sMarked = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void markToDo(String note) {
        if (sMarked.add(note)) Log.d("ToDo", note);
    }
}
