/*
 * Describes one published app build: version code and name, release time, size, download URL,
 * notes and target phone type, read from and written to JSON. It helpers the update flow:
 * isVersionNew compares against the installed version code, isVersionIgnored against the version
 * stored as ignored, and getFile names the local apk by the MD5 of the download URL.
 * getUpdateMessage builds a styled text of the notes, release date and size. The static lookups
 * delegate to VersionConfig. versionOld and FLAGs round-trip through JSON along with the server
 * fields.
 */
package com.prirevan.gooddriver.task.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.tool.FileHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
STRING	AV_UPDATE_URL	下载地址
STRING	AV_UPDATE_INFO	软件描述
DATETIME	AV_UPDATE_TIME	该版本发布时间
NUMBER	AV_UPDATE_SIZE	软件大小
STRING	AV_VERSION_NAME	版本号名称
NUMBER	AV_VERSION_CODE	版本号code
NUMBER	AV_PHONE_TYPE	使用手机类型
 */
public class AppVersion extends BaseJson
{
    public static final int PHONE_TYPE_ANDROID = 1;
    public static final int PHONE_TYPE_REARVIEW = 3;
    public static final int PHONE_TYPE_REARVIEW_SERVICE = 4;
    public static final int PHONE_TYPE_REARVIEW_SERVICE_NEW_SIGNATURE = 6;
    public static final int PHONE_TYPE_REARVIEW_NEW = 7;
    public static final int PHONE_TYPE_ANDROID_CONNECT = 8;

    /**
     * Stays PHONE_TYPE_ANDROID when the JSON has no AV_PHONE_TYPE, because fromJson passes it as
     * the fallback.
     */
    private int AV_PHONE_TYPE = PHONE_TYPE_ANDROID;

    public void setPhoneType(int phoneType)
    {
        AV_PHONE_TYPE = phoneType;
    }

    /**
     * True for types 4 and 6 only; getFile uses it to choose the "Service/" folder instead of
     * "Gooddriver/".
     */
    private boolean isRearviewService()
    {
        int phoneType = getAV_PHONE_TYPE();
        return phoneType == AppVersion.PHONE_TYPE_REARVIEW_SERVICE
                || phoneType == AppVersion.PHONE_TYPE_REARVIEW_SERVICE_NEW_SIGNATURE;
    }

    private int versionOld = 0;

    public void setVersionOld(int versionOld)
    {
        this.versionOld = versionOld;
    }

    public int getVersionOld()
    {
        return this.versionOld;
    }

    /**
     * Bit set read from and written to JSON; bit 1 marks that the new-signature service is
     * installed by this app.
     */
    private int FLAGs = 0;
    private static final int FLAG_SERVICE_NEW_INSTALL_BY_GOODDRIVER = 1;

    /**
     * 新签名服务端由good driver负责安装
     */
    public boolean isServiceNewInstallByGooddriver()
    {
        // Only type 6 can report true. For example, FLAGs 3 gives 3 & 1 == 1, which is true, and
        // FLAGs 2 gives false.
        if (getAV_PHONE_TYPE() != AppVersion.PHONE_TYPE_REARVIEW_SERVICE_NEW_SIGNATURE) return false;
        return _containFlags(FLAG_SERVICE_NEW_INSTALL_BY_GOODDRIVER);
    }

    private boolean _containFlags(int FLAG)
    {
        // All bits of FLAG must be set.
        return (FLAGs & FLAG) == FLAG;
    }

    private int AV_VERSION_CODE;
    private String AV_VERSION_NAME;
    private Date AV_UPDATE_TIME;
    private int AV_UPDATE_SIZE;
    private String AV_UPDATE_URL;
    private String AV_UPDATE_INFO;

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        AV_PHONE_TYPE = getInt(jsonObject, "AV_PHONE_TYPE", AV_PHONE_TYPE);
        AV_VERSION_CODE = getInt(jsonObject, "AV_VERSION_CODE", AV_VERSION_CODE);
        AV_VERSION_NAME = getString(jsonObject, "AV_VERSION_NAME");
        AV_UPDATE_TIME = getTime(jsonObject, "AV_UPDATE_TIME");
        AV_UPDATE_SIZE = getInt(jsonObject, "AV_UPDATE_SIZE", AV_UPDATE_SIZE);
        AV_UPDATE_URL = getString(jsonObject, "AV_UPDATE_URL");
        AV_UPDATE_INFO = getString(jsonObject, "AV_UPDATE_INFO");
        versionOld = getInt(jsonObject, "versionOld", versionOld);
        FLAGs = getInt(jsonObject, "FLAGs", FLAGs);
    }

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        // A JSONException is swallowed, leaving whatever keys were put before it.
        try
        {
            jsonObject.put("AV_PHONE_TYPE", AV_PHONE_TYPE);
            jsonObject.put("AV_VERSION_CODE", AV_VERSION_CODE);
            jsonObject.put("AV_VERSION_NAME", AV_VERSION_NAME);
            putTime(jsonObject, "AV_UPDATE_TIME", AV_UPDATE_TIME);
            jsonObject.put("AV_UPDATE_SIZE", AV_UPDATE_SIZE);
            jsonObject.put("AV_UPDATE_URL", AV_UPDATE_URL);
            jsonObject.put("AV_UPDATE_INFO", AV_UPDATE_INFO);
            jsonObject.put("FLAGs", FLAGs);
            jsonObject.put("versionOld", versionOld);
        } catch (JSONException e)
        {
        }
    }

    public int getAV_PHONE_TYPE()
    {
        return AV_PHONE_TYPE;
    }

    public int getAV_VERSION_CODE()
    {
        return AV_VERSION_CODE;
    }

    public String getAV_VERSION_NAME()
    {
        return AV_VERSION_NAME;
    }

    public String getFormatVersionName()
    {
        // Keeps the text from the first lowercase 'v'. For example, "Release v3.2" gives "v3.2"
        // and "3.2" is unchanged. A 'v' inside a word also matches, so "Driver v3" gives "ver v3".
        String name = AV_VERSION_NAME;
        if (name == null) return name;
        int index = name.indexOf('v');
        if (index >= 0) return AV_VERSION_NAME.substring(index);
        return name;
    }

    public Date getAV_UPDATE_TIME()
    {
        return AV_UPDATE_TIME;
    }

    public int getAV_UPDATE_SIZE()
    {
        return AV_UPDATE_SIZE;
    }

    public String getAV_UPDATE_URL()
    {
        return AV_UPDATE_URL;
    }

    public String getAV_UPDATE_INFO()
    {
        return AV_UPDATE_INFO;
    }

    private String getFileNameByMd5Url()
    {
        // The same URL always maps to the same file name, so a new URL yields a fresh file rather
        // than reusing an old download.
        return MD5Utils.MD5(getAV_UPDATE_URL()) + ".apk";
    }

    /**
     * 获取文件
     */
    public final File getFile(Context context)
    {
        // The folder is created if missing, but the returned file itself may not exist yet.
        String filePath = FileHelper.getAppApkPath(context, isRearviewService() ? "Service/" : "Gooddriver/");
        File fileDir = new File(filePath);
        if (!fileDir.exists()) fileDir.mkdirs();
        return new File(fileDir, getFileNameByMd5Url());
    }

    public final Spanned getUpdateMessage(Context mContext)
    {
        StringBuilder sb = new StringBuilder();
        if (getAV_UPDATE_INFO() != null)
        {
            // Newlines become <br/> before HTML formatting, so line breaks survive the HTML step.
            sb.append(StringHelper.formatHtml(getAV_UPDATE_INFO().replace("\n", "<br/>")));
            sb.append("\n");
        }
        StringBuilder subSb = new StringBuilder();
        if (getAV_UPDATE_TIME() != null)
        {
            subSb.append("更新时间：");
            subSb.append(TimeUtils.date2String(getAV_UPDATE_TIME(), "yyyy-MM-dd"));
            subSb.append("\n");
        }
        // Size is divided by 1024 and labelled MB. For example, 20480 becomes 20 before
        // StringUtils.format1 formats it.
        subSb.append("安装包大小：").append(StringUtils.format1(getAV_UPDATE_SIZE() / 1024f)).append("MB");
        sb.append(subSb);
        Spannable builder = new SpannableString(sb);
        // Both spans cover only the trailing date and size part: grey #606060 and 12 dip text. 33
        // is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#606060")), builder.length() - subSb.length(), builder.length(), 33);
        builder.setSpan(new AbsoluteSizeSpan(12, true), builder.length() - subSb.length(), builder.length(), 33);
        return builder;
    }

    public final Spanned getUpdateInfo()
    {
        if (getAV_UPDATE_INFO() != null)
        {
            return StringHelper.formatHtml(getAV_UPDATE_INFO().replace("\n", "<br/>"));
        }
        return null;
    }

    public boolean isVersionNew(Context context)
    {
        // Strictly greater, so an equal version code is not new.
        return (getAV_VERSION_CODE() > AppTool.getVersionCode(context));
    }

    public boolean isVersionIgnored(Context context)
    {
        AppVersion appVersionIgnored = getVersionIgnored(context);
        // An ignored code at or above this one suppresses it. For example, ignored 25 hides 25 but
        // not 26.
        return (appVersionIgnored != null && appVersionIgnored.getAV_VERSION_CODE() >= getAV_VERSION_CODE());
    }

    public static AppVersion getVersionNew(Context context)
    {
        return VersionConfig.getAppVersionNew(context);
    }

    public static AppVersion getVersionIgnored(Context context)
    {
        return VersionConfig.getAppVersionIgnored(context);
    }

    public static boolean isNewVersion(Context context)
    {
        AppVersion appVersion = getVersionNew(context);
        // No stored new version means no update.
        if (appVersion == null) return false;
        return appVersion.isVersionNew(context);
    }


    /*****************************************************************/
    public static final int VERSION_TYPE_R = 1;
    public static final int VERSION_TYPE_T = 2;
    public static final int VERSION_TYPE_D = 3;
}
