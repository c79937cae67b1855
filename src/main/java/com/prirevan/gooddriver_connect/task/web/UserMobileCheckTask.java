/*
 * Checks a mobile number and verification code as the first step of recovering a password by
 * phone. It posts both fields as JSON and returns SUCCEED when the response isTrue, otherwise
 * null.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 找回密码/手机号找回，头一步验证
 */
public class UserMobileCheckTask extends BaseNodeJsTask {

	private String U_MOBILE = null;
	private String U_CODE = null;

	/**
	 * 找回密码/手机号找回，头一步验证
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 */
	public UserMobileCheckTask(String mobile, String code) {
		super("UserServices/FindPassWordByMobile");
		this.U_MOBILE = mobile;
		this.U_CODE = code;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject _params = new JSONObject();
		_params.put("U_MOBILE", U_MOBILE);
		_params.put("U_CODE", U_CODE);
		String result = postData(_params.toString());
		// Any response that isTrue rejects gives null rather than an exception.
		return AbsWebResponseResult.isTrue(result) ? TaskResult.SUCCEED : null;
	}

}
