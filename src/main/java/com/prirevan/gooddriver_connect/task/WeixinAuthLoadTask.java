/*
 * Exchanges a WeChat authorisation code, appended to the request path, for user auth data via GET.
 * The reply is parsed into a UserAuth stored as the parse result; a missing reply or failed parse
 * returns null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

public class WeixinAuthLoadTask extends BaseNodeJsTask {

	public WeixinAuthLoadTask(String code) {
		super("UserServices/GetWeixinUserInfoByCode/" + code);
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		String dataString = getData();
		if (dataString == null) {
			return null;
		}

		UserAuth d = new UserAuth();
		d = (UserAuth) d.parseJson(dataString);
		if (d == null) {
			return null;
		}

		setParseResult(d);

		return TaskResult.SUCCEED;
	}

}
