package com.prirevan.gooddriver.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentAgent {

    public static Intent addNewTaskFlag(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A view intent for the address (a web page, a market link, another app's scheme).
     */
    public static Intent fromUrl(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * False when no app answers the intent.
     */
    public static boolean startIntent(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        if (!(context instanceof Activity)) addNewTaskFlag(intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static boolean openCall(Context context, String number) {
        if (number == null || number.trim().isEmpty()) return false;
        return startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
    }
}
