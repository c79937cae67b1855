/*
 * Fetches one vehicle's settings from the server, picks between them and the locally cached copy,
 * then caches and returns the winner. The request path carries the vehicle's U_ID and UV_ID.
 * doInBackgroundBusiness parses the reply and looks for a local copy, first on the vehicle and
 * then in the config store. getNew decides which copy wins, and the winner is written to the
 * config store, to the vehicle and to the task result. A "no record" reply counts as success and
 * may first load the user's extended settings.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserVehicleSettingLoadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    /**
     * Optional token; when set, it is sent as a header and the task asks for no token of its own.
     */
    private String token;

    public UserVehicleSettingLoadTask(USER_VEHICLE vehicle)
    {
        this(vehicle, null);
    }

    public UserVehicleSettingLoadTask(USER_VEHICLE vehicle, String token)
    {
        super("UserServices/GetUserVehicleSetting/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
        mVehicle = vehicle;
        this.token = token;
    }

    /**
     * Adds the "token" header on top of whatever the base class supplies, creating the map when
     * the base returns null, so a passed-in token is never dropped.
     */
    @Override
    protected Map<String, String> getHeadExtras() {
        Map<String, String> headExtras = super.getHeadExtras();
        if (token != null){
            if (headExtras == null){
                headExtras = new HashMap<>();
            }
            headExtras.put("token", token);
        }
        return headExtras;
    }

    @Override
    protected boolean requestToken() {
        // True only when no token was passed to the constructor.
        return token == null;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        try
        {
            String data = getData();
            if (data != null)
            {
                UVS temp = (UVS) new UVS().parseJson(data);
                if (temp != null)
                {
                    UVS localTemp = mVehicle.getVehicleSetting();
                    if (localTemp == null)
                    {
                        // Falls back to the copy saved in the config store when the vehicle holds
                        // no settings in memory.
                        localTemp = UVS.fromConfig(MainApp.mApp, mVehicle.getUV_ID());
                    }
                    // With no local copy, or a server copy that has no last-modified time, the
                    // server copy is taken without comparison.
                    if (localTemp == null || temp.getUvsLastTime() == null)
                    {
                        localTemp = temp;
                    } else
                    {
                        localTemp = getNew(temp, localTemp);
                    }

                    // The chosen settings are saved to the config store before being set on the
                    // vehicle, so both places hold the same object.
                    UVS.toConfig(MainApp.mApp, localTemp);
                    mVehicle.setSetting(localTemp);

                    setParseResult(localTemp);
                    return TaskResult.SUCCEED;
                }
            }
        } catch (WebResponseException e)
        {
            // Only the "no record" error is handled here; any other web error is swallowed and the
            // method ends at the final return null.
            if (e.getError().isNoRecord())
            {
                if (CommonConfig.getRearviewUserSettingExt(MainApp.mApp, mVehicle.getU_ID()) == null)
                {
                    // Runs synchronously with the same token, so the extended user settings are
                    // cached before this task reports success.
                    new UserSettingExtLoadTask2(mVehicle.getU_ID(), token).doTaskSync();
                }

                return TaskResult.SUCCEED;
            }
        }
        // Reached when the reply is empty, fails to parse, or carries a web error other than "no
        // record".
        return null;
    }

    // 最后修改时间最新
    private static UVS getNew(UVS web, UVS local)
    {
        if (local == null)
        {
            return web;
        }

        // Local settings can win only when they carry unsaved changes and both timestamps exist.
        // Example: a local change at 10:05 against a server time of 10:00 keeps the local copy.
        // With equal times, the server copy wins.
        if (local.isDataSetChanged())
        {
            Date localChangedTime = local.getLocalChangedTime();
            if (localChangedTime == null)
            {
                return web;
            }

            Date webChangedTime = web.getUvsLastTime();
            if (webChangedTime == null)
            {
                return web;
            }

            if (localChangedTime.getTime() > webChangedTime.getTime())
            {
                return local;
            }
        }

        return web;
    }
}
