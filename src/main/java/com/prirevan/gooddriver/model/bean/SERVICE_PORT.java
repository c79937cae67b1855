/*
 * Holds one service provider's profile (IDs, name, coordinates, phone numbers, logos,
 * qualification) and nested lists of staff, panorama images, coupons, brands and membership
 * levels, mostly as plain get/set pairs. Alongside that data it keeps a computed distance that
 * does not come from the provider record. calDistance fills that distance from a given point. The
 * static setSortDistance fills it for a whole list and then reorders the list nearest first. The
 * distance stays -1 until it is computed, and it is reset to -1 when the provider's own
 * coordinates are not positive, which moves that entry to the end of a sorted list.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.util.LocationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SERVICE_PORT extends Bean implements Serializable
{
    /**
     * Fixed so that Java serialization does not derive a version ID from the class layout.
     */
    private static final long serialVersionUID = 1L;// 序列化ID

    private long SP_ID = 0;//  服务商ID  long  否    
    private long SS_ID = 0;//  服务商类型ID  long  否    
    private String SP_NAME = null;//  服务商名字  string  是    
    private double SP_LNG = 0;//  经度  double  是    
    private double SP_LAT = 0;//  纬度  double  是    
    private String SP_ADDRESS = null;//  服务商地址  string  是    
    private String SP_XS_TEL = null;//  销售电话  string  是    
    private String SP_SH_TEL = null;//  售后电话  string  是
    private String SP_KF_TEL = null;//  客服电话  string  是
    private String SP_JY_TEL = null;//  救援电话  string  是    
    private String SP_DB_NAME = null;//  担保公司  string  是
    private String SP_DB_LOGO = null;//  担保公司图标  string  是
    private String SP_PUBLICITY_PIC = null;//  宣传图片  string  是    
    private String SS_LOGO = null;//  服务商 类型 图片  string  是
    /**
     * Starts as SP_QUALIFY_SHOP4S; the other defined value, SP_QUALIFY_GROUP, is declared near the
     * end of the class.
     */
    private int SP_QUALIFY = SP_QUALIFY_SHOP4S;//  资质  int  是   1/2
    private boolean SP_OPEN_INTEGRAL = false;//  是否允许用户充值  boolean  是
    /**
     * getServiceUser reads only the first entry of this list.
     */
    private ArrayList<SERVICE_USER> ZS_LIST = null;//  客服列表  array  是
    private ArrayList<SERVICE_PORT_IMAGE> PANORAMAs = null;//  服务商全景图  array  否
    private String SP_MEMBER_RIGHTS = null;//  会员会享受的权益  string  否
    private String SP_REMARK = null;//  说明  string  否
    private String SP_SERVICE_DESC = null;//  服务商一句话描述/简介  string  否
    private int USER_MEMBER_COUNT = 0;//  服务商下会员个数
    private ArrayList<COUPON> COUPONs = null;//  优惠券  array  否
    private ArrayList<SERVICE_BRAND_FACTORY> SERVICER_APPLY_TABLE_BRAND_FACTORYs = null;//  支持哪些品牌一般是4s店传  array  否
    private ArrayList<MEMBERSHIP_LEVEL> MEMBERSHIP_LEVELs = null;//  会员等级  array  否

    /**
     * Not part of the provider data; -1 means not yet computed or not computable, and only
     * calDistance and the setDistance overloads change it.
     */
    private float distance = -1;// 距离

    /**
     * 计算距离
     *
     * @param lat
     * @param lng
     */
    public void calDistance(double lat, double lng)
    {
        // Only the provider's stored coordinates are checked: a latitude or longitude of zero or
        // below, including the default 0, yields -1, while the given lat and lng go unchecked to
        // LocationUtils.distanceSimplify, whose double result is narrowed to float.
        if (getSP_LAT() <= 0 || getSP_LNG() <= 0) setDistance(-1);
        else setDistance((float) LocationUtils.distanceSimplify(lat, lng, getSP_LAT(), getSP_LNG()));
    }

    /**
     * 设置距离并排序
     *
     * @param servicePorts
     * @param lat
     * @param lng
     */
    public static void setSortDistance(List<SERVICE_PORT> servicePorts, double lat, double lng)
    {
        // A null or empty list is left untouched, so nothing is computed or sorted.
        if (servicePorts == null || servicePorts.isEmpty()) return;
        // Must run before the sort because the comparator only reads the stored distance field;
        // this overwrites the value in every element.
        setDistance(servicePorts, lat, lng);

        // Sorts the caller's list in place, ascending by distance; Collections.sort is stable, so
        // entries that compare equal keep their earlier relative order. Example: distances 5, -1,
        // 2 come out as 2, 5, -1.
        Collections.sort(servicePorts, new Comparator<SERVICE_PORT>()
        {
            @Override
            public int compare(SERVICE_PORT lhs, SERVICE_PORT rhs)
            {
                // An entry with distance zero or below, such as -1 for missing coordinates,
                // sorts after every entry with a positive distance and equal to other such entries.
                boolean lhsMissing = lhs.getDistance() <= 0, rhsMissing = rhs.getDistance() <= 0;
                // Example: lhs -1 and rhs 3 give lhsMissing true and rhsMissing false, so 1 is
                // returned and lhs goes after rhs; two missing entries return 0.
                if (lhsMissing || rhsMissing) return lhsMissing == rhsMissing ? 0 : (lhsMissing ? 1 : -1);
                // Both distances are positive here, so Float.compare orders them nearest first.
                return Float.compare(lhs.getDistance(), rhs.getDistance());
            }
        });
    }

    /**
     * 设置距离
     *
     * @param servicePorts
     * @param lat
     * @param lng
     */
    private static void setDistance(List<SERVICE_PORT> servicePorts, double lat, double lng)
    {
        // List overload of setDistance; it is private, so only setSortDistance in this class
        // reaches it, and it repeats the empty check so it stands on its own.
        if (servicePorts == null || servicePorts.isEmpty()) return;
        // Mutates each element; a null element throws NullPointerException when calDistance is
        // called on it.
        for (SERVICE_PORT servicePort : servicePorts) servicePort.calDistance(lat, lng);
    }

    public SERVICE_USER getServiceUser()
    {
        // Null when the staff list is null or empty; otherwise the first entry, with any later
        // entries ignored.
        return (ZS_LIST == null || ZS_LIST.isEmpty()) ? null : ZS_LIST.get(0);
    }

    public long getSP_ID()
    {
        return SP_ID;
    }

    public void setSP_ID(long sP_ID)
    {
        this.SP_ID = sP_ID;
    }

    public String getSP_NAME()
    {
        return SP_NAME;
    }

    public void setSP_NAME(String sP_NAME)
    {
        this.SP_NAME = sP_NAME;
    }

    public double getSP_LNG()
    {
        return SP_LNG;
    }

    public void setSP_LNG(double sP_LNG)
    {
        this.SP_LNG = sP_LNG;
    }

    public double getSP_LAT()
    {
        return SP_LAT;
    }

    public void setSP_LAT(double sP_LAT)
    {
        this.SP_LAT = sP_LAT;
    }

    public String getSP_ADDRESS()
    {
        return SP_ADDRESS;
    }

    public void setSP_ADDRESS(String sP_ADDRESS)
    {
        this.SP_ADDRESS = sP_ADDRESS;
    }

    public String getSP_XS_TEL()
    {
        return SP_XS_TEL;
    }

    public void setSP_XS_TEL(String sP_XS_TEL)
    {
        this.SP_XS_TEL = sP_XS_TEL;
    }

    public String getSP_SH_TEL()
    {
        return SP_SH_TEL;
    }

    public void setSP_SH_TEL(String sP_SH_TEL)
    {
        this.SP_SH_TEL = sP_SH_TEL;
    }

    public String getSP_KF_TEL()
    {
        return SP_KF_TEL;
    }

    public void setSP_KF_TEL(String sP_KF_TEL)
    {
        this.SP_KF_TEL = sP_KF_TEL;
    }

    public String getSP_REMARK()
    {
        return SP_REMARK;
    }

    public void setSP_REMARK(String sP_REMARK)
    {
        this.SP_REMARK = sP_REMARK;
    }

    public long getSS_ID()
    {
        return SS_ID;
    }

    public void setSS_ID(long sS_ID)
    {
        this.SS_ID = sS_ID;
    }

    public String getSP_DB_LOGO()
    {
        return SP_DB_LOGO;
    }

    public void setSP_DB_LOGO(String sP_DB_LOGO)
    {
        this.SP_DB_LOGO = sP_DB_LOGO;
    }

    public String getSP_PUBLICITY_PIC()
    {
        return SP_PUBLICITY_PIC;
    }

    public void setSP_PUBLICITY_PIC(String sP_PUBLICITY_PIC)
    {
        this.SP_PUBLICITY_PIC = sP_PUBLICITY_PIC;
    }

    public ArrayList<COUPON> getCOUPONs()
    {
        return COUPONs;
    }

    public void setCOUPONs(ArrayList<COUPON> cOUPONs)
    {
        this.COUPONs = cOUPONs;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller also change what
     * getServiceUser returns.
     */
    public ArrayList<SERVICE_USER> getZS_LIST()
    {
        return ZS_LIST;
    }

    public void setZS_LIST(ArrayList<SERVICE_USER> zS_LIST)
    {
        this.ZS_LIST = zS_LIST;
    }

    public String getSP_JY_TEL()
    {
        return SP_JY_TEL;
    }

    public void setSP_JY_TEL(String sP_JY_TEL)
    {
        this.SP_JY_TEL = sP_JY_TEL;
    }

    public String getSP_MEMBER_RIGHTS()
    {
        return SP_MEMBER_RIGHTS;
    }

    public void setSP_MEMBER_RIGHTS(String sP_MEMBER_RIGHTS)
    {
        this.SP_MEMBER_RIGHTS = sP_MEMBER_RIGHTS;
    }

    public String getSP_DB_NAME()
    {
        return SP_DB_NAME;
    }

    public void setSP_DB_NAME(String sP_DB_NAME)
    {
        this.SP_DB_NAME = sP_DB_NAME;
    }

    public String getSS_LOGO()
    {
        return SS_LOGO;
    }

    public void setSS_LOGO(String sS_LOGO)
    {
        this.SS_LOGO = sS_LOGO;
    }

    public String getSP_SERVICE_DESC()
    {
        return SP_SERVICE_DESC;
    }

    public void setSP_SERVICE_DESC(String sP_SERVICE_DESC)
    {
        this.SP_SERVICE_DESC = sP_SERVICE_DESC;
    }

    public ArrayList<SERVICE_PORT_IMAGE> getPANORAMAs()
    {
        return PANORAMAs;
    }

    public void setPANORAMAs(ArrayList<SERVICE_PORT_IMAGE> pANORAMAs)
    {
        PANORAMAs = pANORAMAs;
    }

    public float getDistance()
    {
        return distance;
    }

    /**
     * Stores the value directly without the coordinate check in calDistance; a value of zero or
     * below sorts as missing in setSortDistance.
     */
    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    public ArrayList<SERVICE_BRAND_FACTORY> getSERVICER_APPLY_TABLE_BRAND_FACTORYs()
    {
        return SERVICER_APPLY_TABLE_BRAND_FACTORYs;
    }

    public void setSERVICER_APPLY_TABLE_BRAND_FACTORYs(ArrayList<SERVICE_BRAND_FACTORY> SERVICER_APPLY_TABLE_BRAND_FACTORYs)
    {
        this.SERVICER_APPLY_TABLE_BRAND_FACTORYs = SERVICER_APPLY_TABLE_BRAND_FACTORYs;
    }

    public int getSP_QUALIFY()
    {
        return SP_QUALIFY;
    }

    public void setSP_QUALIFY(int SP_QUALIFY)
    {
        this.SP_QUALIFY = SP_QUALIFY;
    }

    public ArrayList<MEMBERSHIP_LEVEL> getMEMBERSHIP_LEVELs()
    {
        return MEMBERSHIP_LEVELs;
    }

    public void setMEMBERSHIP_LEVELs(ArrayList<MEMBERSHIP_LEVEL> MEMBERSHIP_LEVELs)
    {
        this.MEMBERSHIP_LEVELs = MEMBERSHIP_LEVELs;
    }

    public int getUSER_MEMBER_COUNT()
    {
        return USER_MEMBER_COUNT;
    }

    public void setUSER_MEMBER_COUNT(int USER_MEMBER_COUNT)
    {
        this.USER_MEMBER_COUNT = USER_MEMBER_COUNT;
    }

    public boolean getSP_OPEN_INTEGRAL()
    {
        return SP_OPEN_INTEGRAL;
    }

    public void setSP_OPEN_INTEGRAL(boolean SP_OPEN_INTEGRAL)
    {
        this.SP_OPEN_INTEGRAL = SP_OPEN_INTEGRAL;
    }

    /**
     * Values for SP_QUALIFY; setSP_QUALIFY stores any int as given, so other values can also
     * occur.
     */
    public static final int SP_QUALIFY_SHOP4S = 1;
    public static final int SP_QUALIFY_GROUP = 2;

    // 是否显示会员福利
    public boolean isShowLike()
    {
        // Returns true for every instance; no field affects the result.
        return true;
    }

}
