/*
 * Builds message events whose name is the action and whose label is the message, either from a
 * caller-supplied action or from the read-message variant.
 */
package com.prirevan.gooddriver.stat.event;

public class MessageStat extends BaseEventStat {
    public static String ACTION_RECEIVE_MESSAGE = "接收消息";
    public static String ACTION_SHOW_MESSAGE = "展示消息";
    public static String ACTION_CLOSE_MESSAGE = "关闭消息";

    private MessageStat(String actionName, String label) {
        super(actionName);
        setLabel(label);
    }

    public static BaseEventStat getMessageEvent(String actionName, String label) {
        return new MessageStat(actionName, label);
    }

    public static BaseEventStat getReadMessageEvent(boolean isFirstTime, String messageName) {
        // A first view gets a prefix: true gives 首次查看消息, false gives 查看消息, and messageName becomes
        // the label.
        return getMessageEvent((isFirstTime ? "首次" : "") + "查看消息", messageName);
    }
}
