/*
 * Holds a status code for logged-out, idle or driving, a newest or outdated version flag and an
 * optional JSON string, and passes them through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: version, code, then JSON. A new instance
 * starts as newest version and not logged in, with no JSON.
 */
package com.prirevan.gooddriver.model.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirevan.gooddriver.model.bean.Bean;

public class VehicleStatus extends Bean implements Parcelable
{

    public static final int FLAG = 1;

    // 最新
    public static final int ACTION_VERSION_NEWEST = 1;
    // 非最新
    public static final int ACTION_VERSION_UPDATE = 0;

    // 未登录
    public static final int ACTION_CODE_NOT_LOGIN = 1;
    // 非行车中
    public static final int ACTION_CODE_NOT_DRIVING = 2;
    // 行车中
    public static final int ACTION_CODE_DRIVING = 3;

    // 状态版本
    private int actionVersion = ACTION_VERSION_NEWEST;
    // 1=未登录 2=非行车中 3=行车中
    private int actionCode = ACTION_CODE_NOT_LOGIN;
    /**
     * Stays null until set; writeString and readString carry a null value through the parcel
     * unchanged.
     */
    private String actionJson = null;

    public int getActionVersion()
    {
        return actionVersion;
    }

    public void setActionVersion(int actionVersion)
    {
        this.actionVersion = actionVersion;
    }

    public int getActionCode()
    {
        return actionCode;
    }

    public void setActionCode(int actionCode)
    {
        this.actionCode = actionCode;
    }

    public String getActionJson()
    {
        return actionJson;
    }

    public void setActionJson(String actionJson)
    {
        this.actionJson = actionJson;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Both leading fields are ints, so if the order of these writes drifted from the reads in
        // the Parcel constructor, version and code would swap with no error.
        parcel.writeInt(this.actionVersion);
        parcel.writeInt(this.actionCode);
        parcel.writeString(this.actionJson);
    }

    /**
     * Parcelable requires this public static field; the platform uses it to rebuild instances and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<VehicleStatus> CREATOR = new Parcelable.Creator<VehicleStatus>()
    {
        @Override
        public VehicleStatus createFromParcel(Parcel parcel)
        {
            return new VehicleStatus(parcel);
        }

        @Override
        public VehicleStatus[] newArray(int size)
        {
            return new VehicleStatus[size];
        }
    };

    protected VehicleStatus(Parcel parcel)
    {
        // Reads in exactly the order writeToParcel wrote: version, code, JSON.
        actionVersion = parcel.readInt();
        actionCode = parcel.readInt();
        actionJson = parcel.readString();
    }

    /**
     * Keeps the field initialiser defaults: ACTION_VERSION_NEWEST, ACTION_CODE_NOT_LOGIN and a
     * null JSON.
     */
    public VehicleStatus()
    {

    }

}
