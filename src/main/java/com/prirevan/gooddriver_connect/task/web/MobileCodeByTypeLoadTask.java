/*
 * Asks the server to send a verification code to a mobile number for a given purpose. The
 * constructors store the user id, the number and the purpose code. doInBackgroundBusiness builds
 * the JSON body, posts it, and maps a response that isTrue accepts to SUCCEED.
 */
package com.prirevan.gooddriver_connect.task.web;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

/**
 * 根据类型发送手机验证码<br>
 * 【用户相关】：发送验证码(发送)
 */
public class MobileCodeByTypeLoadTask extends BaseNodeJsTask {

	/** 注册 */
	public static final int TYPE_REGISTER = 0x1;
	/** 绑定 */
	public static final int TYPE_SETTING_BIND = 0x2;
	/** 已知手机，忘记密码 */
	public static final int TYPE_FORGET_PASSWORD = 0x3;
	/** 登录 */
	public static final int TYPE_LOGIN = 0x4;
	/** 登录或注册 */
	public static final int TYPE_LOGIN_OR_REGISTER = 0x5;

	private int U_ID = 0;
	private String mobile = null;
	private int type = 0;

	/**
	 * @param uId
	 *            用户编号
	 * @param mobile
	 *            手机号
	 * @param type
	 *            类型，如 {@link #TYPE_REGISTER}
	 */
	public MobileCodeByTypeLoadTask(int uId, String mobile, int type) {
		super("UserServices/SendMobileCodeByType2018");
		this.U_ID = uId;
		this.mobile = mobile;
		// The type is sent exactly as given and is not checked against the TYPE_ constants.
		this.type = type;
	}

	/**
	 * @param mobile
	 *            手机号
	 * @param type
	 *            类型，如 {@link #TYPE_REGISTER}
	 */
	public MobileCodeByTypeLoadTask(String mobile, int type) {
		this(0, mobile, type);
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject _params = new JSONObject();
		// Only a positive id is sent; the two-argument constructor passes 0, so U_ID is left out
		// of the request entirely.
		if (U_ID > 0) {
			_params.put("U_ID", U_ID);
		}
		_params.put("U_MOBILE", mobile);
		_params.put("TYPE", type);
		String result = postData(_params.toString());
		// Failure comes back as a null result rather than as an exception.
		return AbsWebResponseResult.isTrue(result) ? TaskResult.SUCCEED : null;
	}

}
