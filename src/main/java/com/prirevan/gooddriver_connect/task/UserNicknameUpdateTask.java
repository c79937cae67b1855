/*
 * Posts a user id and new nickname to the UpdateUserNickname service and, when the reply counts as
 * true, writes the nickname into the locally held user and saves it. The nested param class holds
 * both values and fills the outgoing JSON, and the task reads the nickname back from it after the
 * post succeeds.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNicknameUpdateTask extends BaseNodeJsTask {

	private UserNicknameUpdateParam mUserNicknameUpdateParam = null;

	public UserNicknameUpdateTask(UserNicknameUpdateParam userNicknameUpdateParam) {
		super("UserServices/UpdateUserNickname");
		mUserNicknameUpdateParam = userNicknameUpdateParam;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		if (AbsWebResponseResult.isTrue(postData(mUserNicknameUpdateParam.toJson()))) {
			USER user = UserControler.getUser();
			if (user != null) {
				user.setU_NICKNAME(mUserNicknameUpdateParam.getU_NICKNAME());
				UserControler.updateUser(user);
			}
			return TaskResult.SUCCEED;
		}
		// A false or missing reply returns null and leaves the local user unchanged.
		return null;
	}

	public static class UserNicknameUpdateParam extends BaseJsonParam {

		private int U_ID;
		private String U_NICKNAME;

		public String getU_NICKNAME() {
			return U_NICKNAME;
		}

		public UserNicknameUpdateParam setU_ID(int u_id) {
			U_ID = u_id;
			return this;
		}

		public UserNicknameUpdateParam setU_NICKNAME(String u_nickname) {
			U_NICKNAME = u_nickname;
			return this;
		}

		@Override
		protected void toJson(JSONObject json) {
			// A JSONException is caught and ignored here, so toJson does not pass it on.
			try {
				json.put("U_ID", U_ID);
				json.put("U_NICKNAME", U_NICKNAME);
			} catch (JSONException e) {
			}
		}

	}

}
