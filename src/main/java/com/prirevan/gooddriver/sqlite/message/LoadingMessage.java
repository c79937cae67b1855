package com.prirevan.gooddriver.sqlite.message;

/**
 * APP启动时显示的消息
 */

public class LoadingMessage extends PushMessage {

}
