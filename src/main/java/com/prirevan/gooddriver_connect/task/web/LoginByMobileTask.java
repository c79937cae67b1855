/*
 * Logs in, or registers, by mobile number and verification code. The constructor fixes the service
 * path and sets the first-login flag, and getResult posts the number, code and openid as one JSON
 * object. doInBackgroundBusiness wraps the inherited flow so that one specific server error code
 * still ends as success.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.LoginTask_;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import org.json.JSONObject;

/**
 * 【用户相关】：验证码登录(注册)
 */
public class LoginByMobileTask extends LoginTask_ {

	private String mobile;
	private String code;
	private String openid;

	public LoginByMobileTask(String mobile, String code, String openid) {
		super("UserServices/LoginOrRegisterByMobile");

		this.mobile = mobile;
		this.code = code;
		this.openid = openid;

		setFirstLogin(true);
	}

	@Override
	protected String getResult() throws Exception {
		JSONObject _params = new JSONObject();
		_params.put("U_MOBILE", mobile);
		_params.put("UC_CODE", code);
		_params.put("UA_OPENID", openid);
		return postData(_params.toString());
	}
	
	
	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		try {
			return super.doInBackgroundBusiness();
		}catch (WebResponseException e) {
			if (e.getError().getErrorCode() == 1) {
				// 错误码为1时也视为成功
				return TaskResult.SUCCEED;
			}
			// Every other error code reaches the caller unchanged.
			throw e;
		}
	}

}
