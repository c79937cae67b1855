/*
 * Uploads a user's setting to the node service and then saves the current user locally. The
 * private constructor picks the endpoint from all, and the public constructor always passes true,
 * so outside callers get the whole-setting upload. The whole-setting path only checks for a true
 * reply. The keyed path expects the updated setting back and puts it on the current user.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.tool.JsonHelper;

public class SettingUploadTask extends BaseNodeJsTask
{
    private USER_SETTING mSetting = null;
    private boolean all;

    private SettingUploadTask(boolean all, USER_SETTING setting)
    {
        // getUrl is static because it runs inside the super call, before the instance exists.
        super(getUrl(all));
        mSetting = setting;
        setAll(all);
    }

    private void setAll(boolean all) {
        this.all = all;
    }

    public SettingUploadTask(USER_SETTING setting) {
        this(true, setting);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        if (all) {
            return uploadSetting(mSetting);
        }
        return uploadSettingByKey(mSetting);
    }

    private TaskResult uploadSetting(USER_SETTING setting) throws Exception
    {
        String data = postData(JsonHelper.toJSON(setting));
        boolean is = AbsWebResponseResult.isTrue(data);
        if (!is)
        {
            return null;
        }
        // The change flag is cleared only after the server reports true; the current user is saved
        // afterwards.
        setting.setIS_CHANGE(false);
        UserControler.updateUser(UserControler.getUser());
        return TaskResult.SUCCEED;
    }

    private TaskResult uploadSettingByKey(USER_SETTING setting) throws Exception
    {
        String data = postData(JsonHelper.toJSON(setting));
        USER_SETTING setting_tmp = BaseControler.getObject(data, USER_SETTING.class);
        if (setting_tmp == null)
        {
            return null;
        }
        setting_tmp.setIS_CHANGE(false);
        USER user = UserControler.getUser();
        // With no current user, the returned setting is discarded but the task still reports
        // SUCCEED.
        if (user != null)
        {
            user.setUSER_SETTING(setting_tmp);
            UserControler.updateUser(user);
        }
        return TaskResult.SUCCEED;
    }

    private static String getUrl(boolean all) {
        return all ? "UserServices/UpdUserSetting" : "UserServices/UpdUserSettingByKey";
    }
}
