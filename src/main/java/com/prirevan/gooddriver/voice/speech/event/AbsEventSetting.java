/*
 * Base class for settings commands with code CODE_SETTING. analyzeSetting tries the voice-setting
 * parser first and the UI-setting parser only when that returns null.
 */
package com.prirevan.gooddriver.voice.speech.event;

public abstract class AbsEventSetting extends AbsEvent {

    AbsEventSetting(String rawText) {
        super(CODE_SETTING, rawText);
    }

    @Override
    protected final AbsEvent _transformEvent(AbsEvent oldEvent) {
        // After a navigation address, only UI settings of type 6 or 7 are kept and every other
        // setting becomes a no-match error. Otherwise a UI setting of type 6 becomes a no-match,
        // so type 6 is accepted only right after a navigation result.
        if (isNaviEvent(oldEvent)) {
            if (this instanceof EventSettingUI) {
                switch (((EventSettingUI) this).getType()) {
                    case 6:
                    case 7:
                        return this;
                }
            }
            return new EventErrorNoMatch(getRawText());
        } else {
            if (this instanceof EventSettingUI && ((EventSettingUI) this).getType() == 6) {
                return new EventErrorNoMatch(getRawText());
            } else {
                return this;
            }
        }
    }

    static AbsEventSetting analyzeSetting(String rawText) {
        AbsEventSetting event = EventSettingVoice.analyzeSettingVoice(rawText);
        if (event == null) {
            event = EventSettingUI.analyzeSettingUI(rawText);
        }
        return event;
    }
}
