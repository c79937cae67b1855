/*
 * Resets a password in one of two ways, chosen by the constructor used: by mobile number and
 * verification code, or by account with a security question and answer. Each constructor sets its
 * own service path and the resetByQuestion flag. doInBackgroundBusiness reads that flag to choose
 * which fields go into the JSON body.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 找回密码/问题找回<br>
 * 找回密码/手机号找回
 */
public class UserPasswordResetTask extends BaseNodeJsTask {
	private String U_MOBILE = null;
	private String U_CODE = null;
	private String U_PASSWORD = null;

	private String U_ACCOUNT = null;
	private String U_SAFE_QUESTION = null;
	private String U_SAFE_ANSWER = null;

	/**
	 * Final and assigned in exactly one constructor, so a task never changes mode after creation;
	 * the other mode's fields stay null and are never sent.
	 */
	private final boolean resetByQuestion;

	/**
	 * 找回密码/手机号找回
	 * 
	 * @param password
	 *            新密码
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 */
	public UserPasswordResetTask(String password, String mobile, String code) {
		super("UserServices/UpdPasswordByCode");

		resetByQuestion = false;

		U_PASSWORD = password;
		U_MOBILE = mobile;
		U_CODE = code;
	}

	public UserPasswordResetTask(String password, String account, String safeQuestion, String safeAnswer) {
		super("UserServices/ResetPassword");

		resetByQuestion = true;

		U_PASSWORD = password;

		U_ACCOUNT = account;
		U_SAFE_QUESTION = safeQuestion;
		U_SAFE_ANSWER = safeAnswer;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject _params = new JSONObject();
		// Both branches send U_PASSWORD; only the proof fields differ between the two modes.
		if (resetByQuestion) {
			_params.put("U_ACCOUNT", U_ACCOUNT);
			_params.put("U_SAFE_QUESTION", U_SAFE_QUESTION);
			_params.put("U_SAFE_ANSWER", U_SAFE_ANSWER);
			_params.put("U_PASSWORD", U_PASSWORD);
		} else {
			_params.put("U_MOBILE", U_MOBILE);
			_params.put("U_CODE", U_CODE);
			_params.put("U_PASSWORD", U_PASSWORD);
		}
		String result = postData(_params.toString());
		// A response that isTrue rejects gives null, not an exception.
		return AbsWebResponseResult.isTrue(result) ? TaskResult.SUCCEED : null;
	}

}
