/*
 * Holds a provider's business introduction text (guide, fee notes and hotline) together with its
 * name, type name, coordinates and a remark, as plain get/set pairs with no logic. Every string
 * field starts as null and both coordinates start at 0, so a freshly built instance carries no
 * location. It also defines three integer type codes, which no field or method of this class uses.
 */
package com.prirevan.gooddriver.model.bean;

public class SERVICE_PORT_BUSINESS_INTRODUCTION
{

    private String SPBI_BUSINESS_GUIDE = null;//  服务商业务指引  string  是
    private String SPBI_FEE_HELP = null;//  收费说明  string  是
    private String SPBI_SUPPORT_HOTLINE = null;//  所支持的热线电话  string  是
    /**
     * This class has no distance logic, so the default of 0 is not treated specially here.
     */
    private double SP_LNG = 0;//  经度  double  否
    private double SP_LAT = 0;//  纬度  double  否
    private String SS_NAME = null;//  服务商类型的名称  string  是
    private String SP_NAME = null;//  服务商名称  string  是
    private String REMARK = null;//  备注  string  是

    /**
     * Explicit no-argument constructor that leaves every field at its default.
     */
    public SERVICE_PORT_BUSINESS_INTRODUCTION()
    {
    }

    public String getSPBI_BUSINESS_GUIDE()
    {
        return SPBI_BUSINESS_GUIDE;
    }

    public void setSPBI_BUSINESS_GUIDE(String sPBI_BUSINESS_GUIDE)
    {
        this.SPBI_BUSINESS_GUIDE = sPBI_BUSINESS_GUIDE;
    }

    public String getSPBI_FEE_HELP()
    {
        return SPBI_FEE_HELP;
    }

    public void setSPBI_FEE_HELP(String sPBI_FEE_HELP)
    {
        this.SPBI_FEE_HELP = sPBI_FEE_HELP;
    }

    public String getSPBI_SUPPORT_HOTLINE()
    {
        return SPBI_SUPPORT_HOTLINE;
    }

    public void setSPBI_SUPPORT_HOTLINE(String sPBI_SUPPORT_HOTLINE)
    {
        this.SPBI_SUPPORT_HOTLINE = sPBI_SUPPORT_HOTLINE;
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

    public String getSS_NAME()
    {
        return SS_NAME;
    }

    public void setSS_NAME(String sS_NAME)
    {
        this.SS_NAME = sS_NAME;
    }

    public String getSP_NAME()
    {
        return SP_NAME;
    }

    public void setSP_NAME(String sP_NAME)
    {
        this.SP_NAME = sP_NAME;
    }

    public String getREMARK()
    {
        return REMARK;
    }

    public void setREMARK(String rEMARK)
    {
        this.REMARK = rEMARK;
    }

    /**
     * Plain constants held beside the data; this class neither stores nor checks them against any
     * field.
     */
    public static final int TYPE_NAINSHEN = 1;  //年审
    public static final int TYPE_ROAD_ASS = 2;  //道路救援
    public static final int TYPE_VIOLATION_AGENT = 3;  //违章代缴
}
