/*
 * Logs in by account and password: the constructor stores both and sets the first-login flag, and
 * getResult posts them as a JSON object under the keys U_ACCOUNT and U_PASSWORD.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.LoginTask_;

import org.json.JSONObject;

/**
 * 【用户相关】：密码登录
 */
public class LoginTask extends LoginTask_ {

	private String account;
	private String password;

	/**
	 * 【用户相关】：密码登录
	 */
	public LoginTask(String account, String password) {
		super("UserServices/Login2018");
		this.account = account;
		this.password = password;

		setFirstLogin(true);
	}

	@Override
	protected String getResult() throws Exception {
		JSONObject _params = new JSONObject();
		_params.put("U_ACCOUNT", account);
		_params.put("U_PASSWORD", password);
		return postData(_params.toString());
	}
}
