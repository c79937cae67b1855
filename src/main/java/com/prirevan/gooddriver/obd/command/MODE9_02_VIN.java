/*
 * Decodes a vehicle identification number from an OBD mode 9 reply. analyzeOBD strips everything
 * up to the first "0:" and flattens either the multi-frame form (lines with ":") or the five-line
 * form into a hex string. decodeVin then checks that string and turns it into 17 characters. The
 * raw hex and the text are kept in two fields that the getters read. fromCan can set both fields
 * directly instead, and isSupport reports success by whether the text form is non-null.
 */
package com.prirevan.gooddriver.obd.command;

public class MODE9_02_VIN extends OBD_MODE9
{
	/**
	 * VIN结果字符串
	 */
	private String mVinString;
	
	/**
	 * VIN
	 */
	private String mVin;
	
	/**
	 * VIN码
	 */
	public MODE9_02_VIN()
	{
		super(2);
		mVinString = null;
		mVin = null;
	}

	@Override
	protected final boolean analyzeOBD(String resultString)
	{
		// Dropping any prefix before "0:" means byte-count headers such as "014\r" are never
		// parsed as data.
		int index = resultString.indexOf("0:");
		if (index >= 0)
		{
			resultString = resultString.substring(index + 2);// 去掉开头“0:”
		}
		mVinString = decodeFormatResultString2VinString(resultString);
		mVin = decodeVin(mVinString);
		// This always reports success. A failed decode shows only as null fields, which isSupport
		// then reflects.
		return true;
	}
	
	@Override
	protected void analyzeOBD(String[] list)
	{
		
	}

	@Override
	public final boolean isSupport()
	{
		return mVin != null;
	}

	public String getVin()
	{
		return mVin;
	}

	public String getVinString()
	{
		return mVinString;
	}
	
	public boolean isError()
	{
		// A reply of 100 or more characters counts as an error, whatever its content.
		return getResultString() != null && getResultString().length() >= 100;
	}

	public String getId()
	{
		// Falls back to the formatted result when no hex VIN was decoded.
		return getVinString() != null ? getVinString() : getFormatResultString();
	}

	/**
	 * 
	 * @param vinString 十六进制字符串 如：373031393438470000000000
	 * @param vin 字符形式 如：701948G
	 */
	public void fromCan(String vinString, String vin)
	{
		mVinString = vinString;
		mVin = vin;
	}
	
	/**
	 * 格式化结果字符串 转换到VIN结果字符串
	 */
	private static String decodeFormatResultString2VinString(String resultString)
    {
        if (resultString == null)
        {
            return null;
        }
        // Every "4902" is removed, including any that occur inside the data.
        resultString = resultString.replace("4902", "");
        if (resultString.contains(":"))
        {
            resultString = DATA_BUS_CAN.toOneLine(resultString);
            // The 2 characters before the 34 hex digits (17 bytes) are dropped.
            if (resultString.length() >= 36)
            {
                resultString = resultString.substring(2, 36);
            }
        }
        else if (resultString.length() >= 50)
        {
            // This takes characters 2-10 of each of five 10-character groups, skipping each
            // group's 2-character sequence number. For example, "014C565346" gives "4C565346".
            // Forty hex digits remain.
            resultString = resultString.substring(2, 10) + resultString.substring(12, 20) + resultString.substring(22, 30) + resultString.substring(32, 40) + resultString.substring(42, 50);
            // Removes the first six-zero run, normally the padding after the last byte, leaving 34
            // digits.
            resultString = resultString.replaceFirst("000000", "");
        }
        return resultString;
    }

	/**
	 * vin字符串转换到vin
	 */
	static String decodeVin(String vinString)
	{
		// Runs of F or 0 bytes mean the vehicle sent no VIN. Only exactly 34 hex digits, meaning
		// 17 characters, are accepted.
		if (vinString == null || vinString.contains("FFFFFFFF") || vinString.contains("00000000")) return null;
		if (vinString.length() != 34) return null;
		
        byte[] bytes = new byte[vinString.length() / 2];
        try
        {
            for (int i = 0; i < vinString.length() / 2; i++)
            {
                // Byte.parseByte rejects values above 7F, so that exception is caught below and
                // gives null, the same as bad hex.
                bytes[i] = Byte.parseByte(vinString.substring(i * 2, i * 2 + 2), 16);
                if (isInvalidChar(bytes[i]))
                {
                    return null;
                }
            }
            return new String(bytes);
        }
        catch (Exception e)
        {
            return null;
        }
    }

	private static boolean isInvalidChar(byte b)
	{
		// Accepts only ASCII digits and letters, so padding such as spaces (20) makes the whole
		// VIN null.
		return !((b >= 0x30 && b <= 0x39) || (b >= 0x41 && b <= 0x5A) || (b >= 0x61 && b <= 0x7A));
	}

	/**
	 * Prints whatever the two VIN fields hold after setResultString has been given the sample
	 * reply.
	 */
	private static void test(String resultString)
	{
		MODE9_02_VIN mode = new MODE9_02_VIN();
		mode.setResultString(resultString);
		System.out.println("vinString=" + mode.getVinString());
		System.out.println("vin=" + mode.getVin());
	}
	
	//测试代码
	public static void test()
	{
		System.out.println("FFFF");
		test("490201000000FF\r490202FFFFFFFF\r490203FFFFFFFF\r490204FFFFFFFF\r490205FFFFFFFF\r\n>");
		
		System.out.println("0000");
		test("014\r0:490201000000\r1:00000000000000\r2:00000000000000\r\n>");
		test("49020100000000\r49020200000000\r49020300000000\r49020400000000\r49020500000000\r\n>");
		
		System.out.println("NODATA");
		test("NO DATA\r\n>");

		System.out.println("正常");
		test("014\r0:4902014C5647\r1:424635334B3744\r2:47313031343833\r\n>");
		test("4902014C565346\r49020242464143\r49020338364631\r49020432353234\r49020531000000\r\n>");
		
		System.out.println("特殊用户");
		test("014\r0:490201202020\r1:20202020202020\r2:20202020202020\r4902\r\n>");
		test("014\r0:490201202020\r1:20202020202020\r4902\r2:20202020202020\r\n>");
		test("4902\r014\r0:490201202020\r1:20202020202020\r2:20202020202020\r\n>");
	}
	
	public static String getName()
	{
		return "VIN码";
	}

}
