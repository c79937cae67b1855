/*
 * Holds one check-up entry: a support state, a name and a result text, each set through a setter
 * with no checks.
 */
package com.prirevan.gooddriver.model.localbean;

public class DETECTING_ITEM
{
    /**
     * The default is unknown (0); supported is 1 and unsupported is -1, so the sign alone tells
     * the two known states apart.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_SUPPORT = 1;
    public static final int STATE_UNSUPPORT = -1;

    // 状态
    private int DETECTING_ITEM_STATUS = STATE_UNKNOWN;
    // 名称
    private String DETECTING_ITEM_NAME = null;
    // 结果
    private String DETECTING_ITEM_RESULT = null;

    public String getDETECTING_ITEM_NAME()
    {
        return DETECTING_ITEM_NAME;
    }

    public void setDETECTING_ITEM_NAME(String DETECTING_ITEM_NAME)
    {
        this.DETECTING_ITEM_NAME = DETECTING_ITEM_NAME;
    }

    public String getDETECTING_ITEM_RESULT()
    {
        return DETECTING_ITEM_RESULT;
    }

    public void setDETECTING_ITEM_RESULT(String DETECTING_ITEM_RESULT)
    {
        this.DETECTING_ITEM_RESULT = DETECTING_ITEM_RESULT;
    }

    public int getDETECTING_ITEM_STATUS()
    {
        return DETECTING_ITEM_STATUS;
    }

    /**
     * Accepts any int, not only the STATE_* constants.
     */
    public void setDETECTING_ITEM_STATUS(int DETECTING_ITEM_STATUS)
    {
        this.DETECTING_ITEM_STATUS = DETECTING_ITEM_STATUS;
    }
}
