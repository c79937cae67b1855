/*
 * Holds display flags for one screen mode: two options that can be changed later and a driving
 * flag fixed at construction.
 */
package com.prirevan.gooddriver.model.local;

public class HudSetting {

    private boolean isShowTitle;// 是否展示标题
    private boolean isHighlightBg;// 是否展示高亮背景
    private final boolean isDriving;

    /**
     * By default the title is shown and the background is not highlighted; a different driving
     * mode needs a new instance.
     */
    public HudSetting(final boolean isDriving) {
        isShowTitle = true;
        isHighlightBg = false;
        this.isDriving = isDriving;
    }

    public boolean isDriving(){
        return isDriving;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public boolean isHighlightBg() {
        return isHighlightBg;
    }

    public void setHighlightBg(boolean highlightBg) {
        isHighlightBg = highlightBg;
    }
}
