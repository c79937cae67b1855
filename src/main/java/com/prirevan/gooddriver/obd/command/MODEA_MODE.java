/*
 * A mode A command with sub-type -1 that reports support once data arrives. Trouble-code parsing
 * is left to TroubleCode.
 */
package com.prirevan.gooddriver.obd.command;

import com.prirevan.gooddriver.obd.log.LogAgent;

import java.util.List;

/**
 * 故障码
 *
 */
public final class MODEA_MODE extends OBD_MODEA 
{
	public MODEA_MODE()
	{
		super(-1);
	}
	
	@Override
	public final boolean isSupport() 
	{
		return hasData();
	}
	
	@Override
	protected void analyzeOBD(String[] list)
	{
	}
	
	public List<String> getTroubleCodes()
	{
		// The raw message is logged before decoding so the source of the returned codes can be
		// checked.
		LogAgent.writeLog(getMessage());
		return TroubleCode.getTroubleCodes(this);
	}

	@Override
	protected String toResultStringSample(float randRate)
	{
		// A rate of exactly 0 gives one fixed reply; any other rate gives the other.
		if (randRate == 0)
			return "4A004A00";
		return "4A013300000000";
	}
}
