/*
 * Logs in with a WeChat authorization: the constructor sets the service path and the first-login
 * flag, and getResult posts the JSON that the UserAuth builds with its own toJson.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.LoginTask_;

/**
 * 【用户相关】：微信授权登录
 */
public class LoginByWeixinTask extends LoginTask_ {

	private UserAuth userAuth = null;

	/**
	 * 【用户相关】：微信授权登录
	 */
	public LoginByWeixinTask(UserAuth userAuth) {
		super("UserServices/LoginByWeixin");
		this.userAuth = userAuth;

		setFirstLogin(true);
	}

	@Override
	protected String getResult() throws Exception {
		return postData(userAuth.toJson());
	}

}
