/*
 * Decides whether the app runs on a rearview mirror or on a phone. PhoneHelper's fixed system and
 * device flags are checked first. Otherwise the answer comes from screen-size votes kept in
 * MirrorConfig. setDeviceType adds weighted votes from the current resolution and stores the
 * bounded total. Once the total reaches plus or minus 3, it also caches a type for this process.
 * isRearview reads the cache, or the sign of the stored total. logout uses isRearview to decide
 * whether to report the device's state to the server before clearing its local record.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceUpdateTask;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 设备管理，根据分辨率判断是手机还是后视镜
 */
public class RearviewDeviceManager
{
    private static final int DEVICE_TYPE_UNKNOWN = 0;//未知设备
    private static final int DEVICE_TYPE_PHONE = -1;//手机
    private static final int DEVICE_TYPE_REARVIEW = 1;//后视镜

    /**
     * Set only by setDeviceType after a threshold is reached, and never reset to unknown within
     * the process.
     */
    private static int deviceType = DEVICE_TYPE_UNKNOWN;

    /**
     * Order: Hebu system or a mirror flag means true, and a phone flag means false. Then the
     * cached type is used. Finally a positive stored count means mirror, even below the threshold
     * of 3.
     */
    public static boolean isRearview(Context context)
    {
        if (PhoneHelper.isHebuSystem || PhoneHelper.deviceType == DEVICE_TYPE_REARVIEW)
        {
            return true;
        } else if (PhoneHelper.deviceType == DEVICE_TYPE_PHONE)
        {
            return false;
        } else
        {
            if (deviceType == DEVICE_TYPE_PHONE)
            {
                return false;
            } else if (deviceType == DEVICE_TYPE_REARVIEW)
            {
                return true;
            } else
            {
                return MirrorConfig.getDeviceTypeCount(context) > 0;
            }
        }
    }

    private static final int MAX_COUNT = 100;

    /**
     * A mirror resolution adds size to the stored count and any other resolution subtracts it.
     * Example: stored 1 plus two mirror votes of size 1 gives 2, then 3, and the type becomes
     * mirror. Stored 0 with two phone votes of size 2 gives -2, then -4, and the type becomes
     * phone. It does nothing when PhoneHelper already fixes the type.
     */
    public static void setDeviceType(final Context context, int size)
    {
        if (PhoneHelper.isHebuSystem || PhoneHelper.deviceType != DEVICE_TYPE_UNKNOWN) return;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        if (widthPixels > 0 && heightPixels > 0)
        {
            int count = MirrorConfig.getDeviceTypeCount(context);
            if (PhoneHelper.isRearview(widthPixels, heightPixels))
            {
                count += size;

                if (count >= 3)
                {
                    deviceType = DEVICE_TYPE_REARVIEW;
                } else if (count <= 0)
                {
                    LogHelper.write("异常设备，宽" + widthPixels + ",高" + heightPixels);
                }
            } else
            {
                count -= size;

                if (count <= -3)
                {
                    deviceType = DEVICE_TYPE_PHONE;
                } else if (count >= 0)
                {
                    LogHelper.write("异常设备，宽" + widthPixels + ",高" + heightPixels);
                }
            }

            LogHelper.write("宽" + widthPixels + ",高" + heightPixels +
                    ",count" + count + ",add" + size +
                    ",orientation" + context.getResources().getConfiguration().orientation);
            // Clamping keeps the history short. Example: 101 becomes 50, so at most about 50
            // contrary votes bring the sign back. The same holds for -101, which becomes -50.
            if (count > MAX_COUNT)
            {
                count = MAX_COUNT / 2;
            } else if (count < -MAX_COUNT)
            {
                count = -MAX_COUNT / 2;
            }
            MirrorConfig.setDeviceTypeCount(context, count);
        } else
        {
            // A zero or negative size is only logged, and the stored count is left as it is.
            LogHelper.write("异常分辨率：宽" + widthPixels + "高" + heightPixels);
        }
    }

    public static void logout(Context context, USER_VEHICLE uv)
    {
        // The server is notified only for a mirror with a vehicle. The stored record id is used,
        // or 0 when none is stored.
        if (isRearview(context) && uv != null)
        {
            UserRearviewDevice urd = CommonConfig.getUserRearviewDevice(context, uv.getUV_ID());
            new UserRearviewDeviceUpdateTask(new UserRearviewDevice()
                    .setU_ID(uv.getU_ID())
                    .setUV_ID(uv.getUV_ID())
                    .setURD_STATE(2)
                    .setDeviceMessage(context)
                    .setURD_ID(urd == null ? 0 : urd.getURD_ID()), UserControler.getUserToken()).start();
        }

        // The local record is cleared for any non-null vehicle, on a phone too. This happens after
        // the report, which has already read the stored id.
        if (uv != null)
        {
            CommonConfig.clearUserRearviewDevice(context, uv.getUV_ID());
        }
    }
}
