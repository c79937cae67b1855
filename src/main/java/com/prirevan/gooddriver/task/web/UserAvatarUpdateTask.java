/*
 * Uploads avatar image bytes together with U_ID, saves the returned URL on the current user and
 * caches the bitmap under the formatted URL. The image is then available locally without
 * downloading it again.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.task.image.ImageCache;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.util.ImageTool;

import java.util.HashMap;
import java.util.Map;

public class UserAvatarUpdateTask extends BaseRestTask_20190620_File
{
    private byte[] bytes;
    private int U_ID;

    public UserAvatarUpdateTask(int U_ID, byte[] bytes)
    {
        super("UploadUserAvatar");
        this.bytes = bytes;
        this.U_ID = U_ID;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        Map<String, String> params = new HashMap<>();
        params.put("U_ID", U_ID + "");
        String result = postImage(bytes, params);
        // A null or empty reply returns null, leaving the user and the cache untouched.
        if (StringHelper.isNull(result))
        {
            return null;
        }

        // The reply arrives as a quoted string, so the quotes are stripped; a body of "a/b.jpg"
        // including its quotes becomes a/b.jpg.
        String url = result.replace("\"", "");
        USER mUser = UserControler.getUser();
        if (mUser != null)
        {
            mUser.setU_USERAVATAR(url);
            UserControler.updateUser(mUser);
        }

        // The cache key is built from formatUrl(url), so later lookups must use the same formatted
        // URL.
        ImageCache.cache(ImageTool.bytes2Bitmap(bytes), ImageParams.getUserImageParams(BaseWebTask.formatUrl(url)));

        return TaskResult.SUCCEED;
    }
}
