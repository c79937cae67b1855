/*
 * Base class for navigation commands. analyzeNavi recognizes them from fixed phrases for home,
 * company, nearby gas stations and parking, or from an address that getAddress pulls out of free
 * text. Each one answers with a fixed acknowledgement, shown and also spoken at speech level, and
 * is never a keyword. When it follows an EventNaviAddress, _transformEvent first asks that earlier
 * result whether the new phrase names one of its entries, so a follow-up destination can become a
 * selection instead of a new search.
 */
package com.prirevan.gooddriver.voice.speech.event;

import android.text.TextUtils;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbsEventNavi extends AbsEvent {

    public static final int TYPE_NAVI_ADDRESS = 0;

    public static final int TYPE_GAS_STATION = 1;

    public static final int TYPE_PARK = 2;

    public static final int TYPE_HOME = -1;

    public static final int TYPE_COMPANY = -2;

    private int type;

    public final int getType() {
        return type;
    }

    AbsEventNavi(String rawText, int type) {
        super(CODE_NAVI, rawText);
        this.type = type;
    }

    /************************************************************/
    @Override
    public final String getQuestionText() {
        return getRawText();
    }

    @Override
    public final String getAnswerText() {
        return "好的";
    }

    @Override
    public final PlayEnqueue getPlayEnqueue() {
        return PlayEnqueue.getSpeechEnqueue(getAnswerText() + "。");
    }

    @Override
    public final boolean isKeyword() {
        return false;
    }

    @Override
    protected final AbsEvent _transformEvent(AbsEvent oldEvent) {
        if (isNaviEvent(oldEvent)) {
            // For an address event the extracted address is the name to look up; for any other
            // navigation event the whole raw text is used.
            EventSelectIndex eventSelectIndex = ((EventNaviAddress) oldEvent).getSelectIndexEventByName(getRawText(), this instanceof EventNaviAddress ? ((EventNaviAddress) this).getAddress() : getRawText());
            if (eventSelectIndex != null) {
                return eventSelectIndex;
            }
        }
        return this;
    }

    /************************************************************/

    static AbsEventNavi analyzeNavi(String rawText) {
        if ("回家".equals(rawText)) {
            return new EventNaviHome(rawText);
        }
        if ("公司".equals(rawText) || "去公司".equals(rawText)) {
            return new EventNaviCompany(rawText);
        }
        if ("搜索周围加油站".equals(rawText) || "搜索加油站".equals(rawText) || "周围加油站".equals(rawText)) {
            return new EventNaviAddress(rawText, TYPE_GAS_STATION, "加油站");
        }
        if ("搜索周围停车场".equals(rawText) || "搜索停车场".equals(rawText) || "周围停车场".equals(rawText)) {
            return new EventNaviAddress(rawText, TYPE_PARK, "停车场");
        }
        // The fixed phrases are tried first. An empty address, which getAddress returns when a
        // marker is found but not at the start, gives null, the same as finding no marker at all.
        String address = getAddress(rawText);
        if (!TextUtils.isEmpty(address)) {
            return new EventNaviAddress(rawText, TYPE_NAVI_ADDRESS, address);
        }
        return null;
    }

    /**
     * Returns the extracted address, "" when a pattern matches but not where it must start, or
     * null when no pattern matches. The patterns are tried in order and the first one that finds a
     * match decides the result, even if a later pattern would succeed.
     */
    private static String getAddress(String rawText) {
        if (rawText != null) {
            Matcher matcher;
            boolean find;
            // Example: for "去ABC堵不堵" the match starts at 0 and covers the whole text, and
            // substring(1, length - 3) drops the leading character and the three-character suffix,
            // giving "ABC". A digit between the two parts stops this pattern from matching there.
            matcher = Pattern.compile("[去到]\\D+(堵不堵)").matcher(rawText);
            find = matcher.find();
            if (find) {
                if (matcher.start() == 0) {
                    String group = matcher.group();
                    return group.substring(1, group.length() - 3);
                } else {
                    return "";
                }
            }
            // Here the match may start anywhere and the text before it is dropped: "ABC堵不堵" gives
            // "ABC", and "1AB堵不堵" gives only "AB", the run of non-digits just before the suffix.
            matcher = Pattern.compile("\\D+(堵不堵)").matcher(rawText);
            find = matcher.find();
            if (find) {
                String group = matcher.group();
                return group.substring(0, group.length() - 3);
            }
            // The 我要/我想 forms are tried first because, for "我要去X", the general pattern would find
            // 去 at index 2 rather than 0 and return "".
            matcher = Pattern.compile("我[要想][去到]").matcher(rawText);
            find = matcher.find();
            if (!find) {
                matcher = Pattern.compile("((导航)|(出发))?[去到]").matcher(rawText);
                find = matcher.find();
            }
            if (find) {
                // Everything after the match becomes the address, so "导航去X" gives "X" and a bare
                // "去" gives "".
                if (matcher.start() == 0) {
                    return rawText.substring(matcher.end());
                } else {
                    return "";
                }
            }
        }
        return null;
    }

    /************************************************************/

}
