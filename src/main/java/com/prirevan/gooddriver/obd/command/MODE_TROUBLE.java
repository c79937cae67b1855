/*
 * Holds a list of trouble codes supplied from outside. Parsing a reply through analyzeOBD always
 * throws, so setTroubleCodes is the only way to fill the list.
 */
package com.prirevan.gooddriver.obd.command;

import java.util.List;

/**
 * 故障码
 * 
 */
public final class MODE_TROUBLE extends OBD_MODE
{
    private List<String> mList;

    public MODE_TROUBLE()
    {
	super(0, -1);
    }

    @Override
    protected void analyzeOBD(String[] list)
    {
	throw new RuntimeException();
    }

    @Override
    public final boolean isSupport()
    {
	// Support means only that a non-null list was set. An empty list still counts.
	return mList != null;
    }

    public List<String> getTroubleCodes()
    {
	return mList;
    }

    public void setTroubleCodes(List<String> list)
    {
	mList = list;
    }
}
