/*
 * Gives the app access to the logged-in USER and to values derived from it. getUser reads the
 * in-memory copy in MainApp first and falls back to the database, caching what it finds. Almost
 * every other method goes through getUser, so each returns null, 0 or false when nobody is logged
 * in. Login, logout and updates keep the cache and the database in step. onLogout also tears down
 * notifications, the OBD connection and vehicle settings. Service ports come from the user's card
 * list, matched either by vehicle id or by MB id.
 */
package com.prirevan.gooddriver.controler;

import android.content.Context;
import android.text.format.DateUtils;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.UserGuideConfig;
import com.prirevan.gooddriver.model.bean.SERVICE_PORT_SIMPLE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_INDEX;
import com.prirevan.gooddriver.model.bean.USER_INDEX_VEHICLE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.sqlite.user.UserDatabaseAgent;
import com.prirevan.gooddriver.task.web.UserSimulationRouteLineLoadTask;
import com.prirevan.gooddriver.tool.NotificationHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class UserControler
{
    /**
     * When the database has no login user, nothing is cached, so every call while logged out
     * queries the database again.
     */
    public static USER getUser()
    {
        USER user = MainApp.mApp.getUser_2();
        if (user != null)
            return user;

        user = UserDatabaseAgent.getLoginUser();
        if (user != null)
            MainApp.mApp.setUser(user);

        return user;
    }

    /**
     * A null user means logout. The cache is set to the argument in both cases, so a logout also
     * clears it to null.
     */
    public static void loginOrLogout(USER user)
    {
        if (user == null)
            UserDatabaseAgent.logout();
        else
            UserDatabaseAgent.login(user);

        MainApp.mApp.setUser(user);
    }

    /**
     * The cache is replaced only when a user is already cached, so this method never logs anyone
     * in. The database write runs on a new thread and may finish after this method returns.
     * getUser still sees the new user immediately because it reads the cache first.
     */
    public static void updateUser(final USER user)
    {
        if (user == null)
            return;

        if (MainApp.mApp.getUser_2() != null)
            MainApp.mApp.setUser(user);

        new Thread()
        {
            @Override
            public void run()
            {
                UserDatabaseAgent.updateUser(user);
            }
        }.start();
    }

    public static boolean checkLogin()
    {
        return getUser() != null;
    }

    /**
     * Copies profile fields from the current user into a USER_INDEX. The vehicle section is
     * attached only when a default vehicle exists, otherwise it is left unset.
     */
    public static USER_INDEX getUSER_INDEX()
    {
        USER user = getUser();
        if (user == null)
            return null;

        USER_INDEX userIndex = new USER_INDEX();
        userIndex.setU_ID(user.getU_ID());
        userIndex.setU_NICKNAME(user.getU_NICKNAME());
        userIndex.setU_USERAVATAR(user.getU_USERAVATAR());
        userIndex.setU_SKILL_LEVEL(user.getU_SKILL_LEVEL());
        userIndex.setU_LEVEL_EXP(user.getU_LEVEL_EXP());
        userIndex.setU_LEVEL_EXP_VALUE(user.getU_LEVEL_EXP_VALUE());
        userIndex.setU_EXP_VALUE(user.getU_EXP_VALUE());
        userIndex.setU_LOCATION(user.getU_LOCATION());
        userIndex.setU_GOLD(user.getU_GOLD());
        userIndex.setU_TYPE(user.getU_TYPE());
        userIndex.setU_DRIVING_YEAR(user.getU_DRIVING_YEAR());
        userIndex.setU_DRIVING_MILEAGE(user.getU_DRIVING_MILEAGE());

        USER_VEHICLE userVehicle = VehicleControler.getDefaultVehicle();
        if (userVehicle != null)
        {
            USER_INDEX_VEHICLE userIndexVehicle = new USER_INDEX_VEHICLE();
            userIndexVehicle.setDGT_FRONT_TIRES(userVehicle.getDGT_FRONT_TIRES());
            userIndexVehicle.setDGT_REAR_TIRES(userVehicle.getDGT_REAR_TIRES());
            userIndexVehicle.setDVN_ID(userVehicle.getDVN_ID());
            userIndexVehicle.setUV_GAS(userVehicle.getUV_GAS());
            userIndexVehicle.setUV_OIL_VOLUME(userVehicle.getUV_OIL_VOLUME());
            userIndexVehicle.setUV_T_MILEAGE(userVehicle.getUV_T_MILEAGE());
            userIndexVehicle.setCurrentMileage(userVehicle.getUV_CURRENT_MILEAGE());
            userIndexVehicle.setUV_AGE(userVehicle.getUV_AGE());
            userIndex.setUSER_INDEX_VEHICLE(userIndexVehicle);
            userIndexVehicle.setDICT_VEHICLE_NEW(userVehicle.getDICT_VEHICLE_NEW());
        }

        return userIndex;
    }

    /**
     * Trusts the device clock only when it lies within one day before to 30 days after the user's
     * stored current time, and otherwise returns the stored time. For example, with a stored time
     * T, a device clock of T+2 days is returned as is, while T+40 days yields T. With no user or
     * no stored time, userDate is "now", so the device clock is returned.
     */
    public static long currentTimeMillis()
    {
        USER user = getUser();

        Date userDate = user == null ? null : user.getU_CURRENT_TIME();
        if (userDate == null)
            userDate = new Date();

        long nowTime = System.currentTimeMillis();
        long userTime = userDate.getTime();
        if (nowTime < userTime - DateUtils.DAY_IN_MILLIS || nowTime > userTime + 30L * DateUtils.DAY_IN_MILLIS)// 30天
            nowTime = userTime;

        return nowTime;
    }

    public static Date getRegisterDate()
    {
        USER user = getUser();
        if (user == null)
            return null;

        Date registerDate = user.getU_TIME();
        // A user without a registration time falls back to a fixed date parsed from the literal
        // below.
        if (registerDate == null)
            registerDate = TimeUtils.string2Date("2012-09-01", "yyyy-MM-dd");

        return registerDate;
    }

    public static int getUserId()
    {
        USER user = getUser();
        if (user == null)
            return 0;

        return user.getU_ID();
    }

    public static boolean isType2()
    {
        USER user = getUser();
        if (user == null)
            return false;
        return user.getU_TYPE() == 2;
    }

    public static String getUserToken()
    {
        USER user = getUser();
        if (user == null)
            return null;

        return user.getU_ACCESS_TOKEN();
    }

    /**
     * Returns the port only when it was found and the vehicle's device reports isVersionX. The
     * empty branch keeps the found port, and every other case yields null.
     */
    public static SERVICE_PORT_SIMPLE getUserServicePort(USER_VEHICLE userVehicle)
    {
        SERVICE_PORT_SIMPLE userServicePort = findServicePort(userVehicle);
        if (userServicePort != null && //
                userVehicle.getDEVICE() != null && //
                userVehicle.getDEVICE().isVersionX())
        {

        }
        else
        {
            userServicePort = null;
        }
        return userServicePort;
    }

    /**
     * Returns the first card whose UV_ID equals the vehicle's. It returns null when the vehicle,
     * its device, the user or the card list is missing.
     */
    public static SERVICE_PORT_SIMPLE findServicePort(USER_VEHICLE userVehicle)
    {
        if (userVehicle == null || userVehicle.getDEVICE() == null)
            return null;

        USER user = getUser();
        if (user == null)
            return null;

        ArrayList<SERVICE_PORT_SIMPLE> userServicePorts = user.getUSER_CARDs();
        if (userServicePorts == null)
            return null;

        for (SERVICE_PORT_SIMPLE servicePort : userServicePorts)
        {
            if (servicePort.getUV_ID() == userVehicle.getUV_ID())
            {
                return servicePort;
            }
        }
        return null;
    }

    /**
     * Only the first card whose MB_ID matches is examined. The card is returned only if the first
     * user vehicle with the same UV_ID has a device; otherwise the search ends with null without
     * trying later cards.
     */
    public static SERVICE_PORT_SIMPLE getUserServicePort(long userId)
    {
        USER user = getUser();
        if (user != null)
        {
            ArrayList<SERVICE_PORT_SIMPLE> userServicePorts = user.getUSER_CARDs();
            if (userServicePorts != null)
            {
                for (SERVICE_PORT_SIMPLE servicePort : userServicePorts)
                {
                    if (servicePort.getMB_ID() == userId)
                    {
                        for (USER_VEHICLE userVehicle : user.getUSER_VEHICLEs())
                        {
                            if (userVehicle.getUV_ID() != servicePort.getUV_ID())
                                continue;

                            if (userVehicle.getDEVICE() != null)
                                return servicePort;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isType1(int userType)
    {
        return userType == 1;
    }

    /**
     * Stops notifications and the auto-connect and connection managers, and clears stored vehicle
     * settings, before the user is cleared. It then resets the shown vehicle and the user-guide
     * cache.
     */
    public static void onLogout(Context context)
    {
        NotificationHelper.cancelAllNotification(context);
        ConnectAgent.getInstance(context).cancelAutoConnect();
        ConnectManager.getInstance().release();
        VehicleConfig.clearAll(context);
        loginOrLogout(null);
        VehicleControler.setShowVehicle(null);
        UserGuideConfig.clearCache();
    }

    /**
     * Only users of type 2 start the simulated route-line load task on login.
     */
    public static void onLogin(Context context)
    {
        if (isType2())
        {
            // 默认行车轨迹
            new UserSimulationRouteLineLoadTask().start();
        }
    }

    public static boolean showTabCSP(USER_VEHICLE userVehicle)
    {
        return false;
    }

    /**
     * Returns the percentage of the level's experience reached, truncated toward zero; for
     * example, 30 of 120 gives 25. A zero total returns 0 instead of dividing by zero, and a value
     * above the total gives more than 100.
     */
    public static int getExpPercent(int U_LEVEL_EXP_VALUE, int U_EXP_VALUE)
    {
        if (U_EXP_VALUE == 0)
            return 0;

        return (int) (U_LEVEL_EXP_VALUE * 100f / U_EXP_VALUE);
    }
}
