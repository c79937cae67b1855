/*
 * Loads bundled text documents from the app's assets into strings for display. Each public getter
 * passes one fixed asset path to a shared reader, which joins the file's lines into one string.
 * The reader returns null if the file cannot be opened or read. The font path is public for
 * callers that load the typeface themselves.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileConfig
{
	public static final String ASSETS_FRONT_PATH_ICON = "fonts/icon.ttf";
	private static final String ASSETS_RULE_FILE_PATH = "docs/use_rule.txt";//规则
	private static final String ASSETS_PRIVACY_FILE_PATH = "docs/privacy_policy.txt";//隐私
	private static final String ASSETS_ABOUT_US_PATH = "docs/about_us.txt";//关于我们
	private static final String ASSETS_CONTACT_US_PATH = "docs/contact_us.txt";//联系我们
	private static final String ASSETS_VEHICLE_STATE_ABOUT_FILE_PATH = "docs/vehicle_state_about.txt";
	private static final String ASSETS_STATEMENT_FILE_PATH = "docs/statement.txt";

	private static final String ASSETS_VEHICLE_PERFORM_PATH = "docs/driving_test_about.txt";//车辆体检

	/**
	 * Reads the asset with the platform default charset. readLine strips each line terminator and
	 * a single "\n" is appended after every line, so "a\r\nb" becomes "a\nb\n" and an empty file
	 * gives "".
	 */
	private static String getMessageFromAssets(Context context, String filePath)
	{
		BufferedReader mBufferedReader = null;
		try
		{
			mBufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
			StringBuilder mStringBuilder = new StringBuilder();
			String line = "";
			while ((line = mBufferedReader.readLine()) != null)
			{
				mStringBuilder.append(line);
				mStringBuilder.append("\n");
			}
			return new String(mStringBuilder);
		} catch (IOException e)
		{
			// After the trace is printed, the finally block closes the reader and control falls to
			// the final return null.
			e.printStackTrace();
		} finally
		{
			// The reader is still null if open() itself threw, so there is nothing to close.
			if (mBufferedReader != null)
			{
				try
				{
					mBufferedReader.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/* *************************************从Assets读取文本**************************************************************************** */
	// 获取条款
	public static String getStatementFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_STATEMENT_FILE_PATH);
	}

	// 获取使用规则
	public static String getRuleDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_RULE_FILE_PATH);
	}

	// 获取隐私
	public static String getPrivacyDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_PRIVACY_FILE_PATH);
	}

	// 关于我们
	public static String getAboutUsDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_ABOUT_US_PATH);
	}

	// 联系我们
	public static String getContactUsDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_CONTACT_US_PATH);
	}

	/* *************************************车辆状态说明文件**************************************************************************** */
	public static String getVehicleStateAboutDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_VEHICLE_STATE_ABOUT_FILE_PATH);
	}

	// 获取体检评分说明文件
	public static String getVehiclePerformDataFromAssets(Context context)
	{
		return getMessageFromAssets(context, ASSETS_VEHICLE_PERFORM_PATH);
	}
}
