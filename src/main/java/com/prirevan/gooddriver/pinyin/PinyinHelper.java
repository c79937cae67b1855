package com.prirevan.gooddriver.pinyin;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese text to toneless pinyin, syllables run together ("大众" gives "dazhong"), for sorting
 * and indexing brands and series by letter. Latin letters and digits pass through. Uses the
 * platform's ICU transliterator.
 */
public class PinyinHelper {

    private static Transliterator sTransliterator = null;

    private static synchronized Transliterator get() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator;
    }

    /**
     * Null gives an empty string.
     */
    public static String getPingyin(String text) {
        if (text == null) return "";
        String latin = get().transliterate(text);
        return latin.replace(" ", "").toLowerCase(Locale.US);
    }
}
