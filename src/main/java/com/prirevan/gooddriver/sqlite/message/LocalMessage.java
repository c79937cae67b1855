/*
 * Message kind tagged FROM_LOCAL, with only the base fields.
 */
package com.prirevan.gooddriver.sqlite.message;

public class LocalMessage extends BaseMessage {

    @Override
    public int getFrom() {
        return FROM_LOCAL;
    }

}
