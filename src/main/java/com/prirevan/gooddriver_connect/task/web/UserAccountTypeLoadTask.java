/*
 * Asks the server which kind of account a string is and stores the answer as an int parse result.
 * The response body must be a bare non-negative number; a null body, a non-numeric body or a
 * negative number all give a null result, with no parse result set.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

import org.json.JSONObject;

/**
 * 检测账号类型
 */
public class UserAccountTypeLoadTask extends BaseNodeJsTask {

	/** 账号 */
	public static final int TYPE_ACCOUNT = 0x1;
	/** 手机号 */
	public static final int TYPE_PHONE_NUMBER = 0x2;
	/** 账号和手机号 */
	public static final int TYPE_ACCON_ANDT_PHONE_NUMBER = 0x3;

	private String account = null;

	/**
	 * 检测账号类型
	 * 
	 * @param account
	 *            账号
	 */
	public UserAccountTypeLoadTask(String account) {
		super("UserServices/CheckAccount");
		this.account = account;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject _params = new JSONObject();
		_params.put("U_ACCOUNT", account);
		String _result = postData(_params.toString());
		if (_result == null)
			return null;

		// Starting at -1 makes a failed parse fall through to the same rejection as a negative
		// number.
		int type = -1;
		try {
			type = Integer.parseInt(_result);
		} catch (Exception e) {
			// 非数字结果按无效处理
		}
		if (type < 0)
			return null;
		setParseResult(type);
		return TaskResult.SUCCEED;
	}

}
