/*
 * Holds one analytics event: a fixed name, an optional label and a stat type code, built by
 * subclasses and read by StatHandler. setLabel returns the same object, so a factory can set the
 * label after construction and return the result. toString renders the name and label for debug
 * logging.
 */
package com.prirevan.gooddriver.stat;

public abstract class BaseStatAction {
    public static final int STAT_TYPE_CLICK = 1;// 点击
    public static final int STAT_TYPE_USE = 2;// 使用
    public static final int STAT_TYPE_USE_TIME = 3;// 使用时长

    private final String name;
    private final int pageIndex;
    private String label = null;
    private int actionType;

    public BaseStatAction(String name, int pageIndex) {
        this.name = name;
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("事件：");
        sb.append(name);
        // When no label was set, the label part is left out, so the log line shows only the event
        // name.
        if (label != null) {
            sb.append("，标签：");
            sb.append(label);
        }
        return sb.toString();
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final BaseStatAction setLabel(String label) {
        this.label = label;
        return this;
    }

    protected final BaseStatAction setStatType(int actionType) {
        this.actionType = actionType;
        return this;
    }
}
