/*
 * Selection of an item by position, parsed from spoken ordinals such as 第3个, 第三个, 最上面那个 or 最后一个
 * into an index. Applied to a navigation address event through _transformEvent, it looks up the
 * chosen search point, stores it as its result and answers 好的; if nothing resolves, it becomes a
 * no-match error event.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventSelectIndex extends AbsEvent {

    /**
     * Chinese numerals one to ten map to their values; 上 and 前 map to 0, which getResultByIndex
     * treats as the first item, and 下 and 后 map to Integer.MAX_VALUE, the same value as
     * INDEX_LAST.
     */
    private static final Map<String, Integer> numberMap;

    static {
        numberMap = new HashMap<>();
        numberMap.put("一", 1);
        numberMap.put("二", 2);
        numberMap.put("三", 3);
        numberMap.put("四", 4);
        numberMap.put("五", 5);
        numberMap.put("六", 6);
        numberMap.put("七", 7);
        numberMap.put("八", 8);
        numberMap.put("九", 9);
        numberMap.put("十", 10);
        numberMap.put("上", 0);
        numberMap.put("前", 0);
        numberMap.put("下", Integer.MAX_VALUE);
        numberMap.put("后", Integer.MAX_VALUE);
    }

    public static final int INDEX_LAST = Integer.MAX_VALUE;

    private final int index;

    /**
     * Chosen item, filled by _transformEvent or by EventNaviAddress.getSelectIndexEventByName.
     */
    private Object result;

    public final void setResult(Object result) {
        this.result = result;
    }

    public final Object getResult() {
        return result;
    }

    EventSelectIndex(String rawText, int index) {
        super(2, rawText);
        this.index = index;
    }

    public EventSelectIndex(int index) {
        // Builds the raw text from the number, so 3 gives 第3个.
        this("第" + index + "个", index);
    }

    @Override
    protected AbsEvent _transformEvent(AbsEvent event) {
        if (AbsEvent.isNaviEvent(event)) {
            EventNaviAddress eventNaviAddress = (EventNaviAddress) event;
            // Resolves this index against the address event's search results; null means out of
            // range, or no list.
            EventNaviAddress.NaviAddressPoint point = eventNaviAddress.getResultByIndex(this);
            if (point != null) {
                this.setResult(point);
                return this;
            }
        }
        return new EventErrorNoMatch(getRawText());
    }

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
        return true;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Returns null when getIndex finds no position and gives -1.
     */
    static EventSelectIndex analyzeSelectIndex(String rawText) {
        int index = getIndex(rawText);
        if (index >= 0) {
            return new EventSelectIndex(rawText, index);
        }
        return null;
    }

    /**
     * Patterns are tried in order, and the first one found decides: 第十二个 matches neither ordinal
     * pattern and yields -1, and 最后一个 is matched only as the whole text.
     */
    private static int getIndex(String rawText) {
        if (rawText == null) return -1;

        Matcher ordinalMatcher = Pattern.compile("第[一二三四五六七八九十]个").matcher(rawText);
        if (ordinalMatcher.find()) {
            // The character right after the matched 第 is looked up. A character not in numberMap
            // falls through to -1.
            Integer integer = numberMap.get(rawText.substring(ordinalMatcher.start() + 1, ordinalMatcher.start() + 2));
            if (integer != null) {
                return integer;
            }
        } else if ((ordinalMatcher = Pattern.compile("第[0-9]*个").matcher(rawText)).find()) {
            try {
                // Strips the matched 第 and 个: "第12个" gives 12. "第个" parses an empty
                // string and returns -1.
                return Integer.parseInt(rawText.substring(ordinalMatcher.start() + 1, ordinalMatcher.end() - 1));
            } catch (Exception e) {
                // A number too large for int, such as 第99999999999个, also ends here.
                return -1;
            }
        } else if ((ordinalMatcher = Pattern.compile("最[上前下后]面那个").matcher(rawText)).find()) {
            // 最上面那个 gives 0, the first item, and 最下面那个 gives INDEX_LAST, the last item.
            Integer integer = numberMap.get(rawText.substring(ordinalMatcher.start() + 1, ordinalMatcher.start() + 2));
            if (integer != null) {
                return integer;
            }
        } else if (rawText.equals("最后一个")) {
            return INDEX_LAST;
        }

        return -1;
    }
}
