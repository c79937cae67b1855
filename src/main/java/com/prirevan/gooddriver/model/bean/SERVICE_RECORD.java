/*
 * Holds one service record (number, mileage, dates, provider and address, costs, service type
 * text, reminder values and two sync state codes) as get/set pairs. The only logic is
 * getFATHER_TYPE. It derives its result from the Chinese service-type text in S_SERVICE_TYPE, not
 * from the FATHER_TYPE field, and maps it to a category code: repair types to 1, care types to 2,
 * other to 3, and 0 for null or any text not listed. The STATE_ constants define 0 as unread and 1
 * as read.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape.
 */
public class SERVICE_RECORD implements Serializable
{

    private long ID = 0;// ID
    private String SERVICE_NUMBER = null;// 服务商单号
    private float KILOMETERS = 0;// 行驶公里数
    /**
     * Date fields are returned as the stored mutable objects, so changes made through a getter
     * alter this record.
     */
    private Date WRITE_TIME = null;// 写单日期
    private String S_ADDRESS = null;// 服务地址
    private String S_SERVICER = null;// 服务商
    /**
     * Stored as given; nothing here adds S_WORKING_COST and S_MATERIAL_COST to produce it.
     */
    private float S_TOTAL_COST = 0;// 总费用
    private float S_WORKING_COST = 0;// 工时费用
    private float S_MATERIAL_COST = 0;// 材料费用
    private String S_SERVICE_TYPE = null;// 服务类型
    private String S_SERVICE_PROJECTS = null;// 服务项目
    private String PMP_ITEM_NAMEs = null;// 服务项目
    /**
     * REMINDER_DATE and MILE are separate reminders, one a date and the other a distance,
     * defaulting to null and 0.
     */
    private Date REMINDER_DATE = null;// 下次保养时间提醒
    private float MILE = 0;// 下次保养公里数提醒
    private int SR_SERVER_STATE = 0;// 服务器端同步状态 0：未同步 1：已同步且未阅读 2：已阅读
    private int SR_LOCAL_STATE = 0;// 本地同步状态 0：未同步 1：已同步
    /**
     * getFATHER_TYPE computes its value from S_SERVICE_TYPE instead of returning this field.
     */
    private int FATHER_TYPE = 0;

    public long getID()
    {
        return ID;
    }

    public void setID(long iD)
    {
        ID = iD;
    }

    public String getSERVICE_NUMBER()
    {
        return SERVICE_NUMBER;
    }

    public void setSERVICE_NUMBER(String sERVICE_NUMBER)
    {
        SERVICE_NUMBER = sERVICE_NUMBER;
    }

    public float getKILOMETERS()
    {
        return KILOMETERS;
    }

    public void setKILOMETERS(float kILOMETERS)
    {
        KILOMETERS = kILOMETERS;
    }

    public Date getWRITE_TIME()
    {
        return WRITE_TIME;
    }

    public void setWRITE_TIME(Date wRITE_TIME)
    {
        WRITE_TIME = wRITE_TIME;
    }

    public String getS_ADDRESS()
    {
        return S_ADDRESS;
    }

    public void setS_ADDRESS(String s_ADDRESS)
    {
        S_ADDRESS = s_ADDRESS;
    }

    public String getS_SERVICER()
    {
        return S_SERVICER;
    }

    public void setS_SERVICER(String s_SERVICER)
    {
        S_SERVICER = s_SERVICER;
    }

    public float getS_TOTAL_COST()
    {
        return S_TOTAL_COST;
    }

    public void setS_TOTAL_COST(float s_TOTAL_COST)
    {
        S_TOTAL_COST = s_TOTAL_COST;
    }

    public float getS_WORKING_COST()
    {
        return S_WORKING_COST;
    }

    public void setS_WORKING_COST(float s_WORKING_COST)
    {
        S_WORKING_COST = s_WORKING_COST;
    }

    public float getS_MATERIAL_COST()
    {
        return S_MATERIAL_COST;
    }

    public void setS_MATERIAL_COST(float s_MATERIAL_COST)
    {
        S_MATERIAL_COST = s_MATERIAL_COST;
    }

    public String getS_SERVICE_TYPE()
    {
        return S_SERVICE_TYPE;
    }

    public void setS_SERVICE_TYPE(String s_SERVICE_TYPE)
    {
        S_SERVICE_TYPE = s_SERVICE_TYPE;
    }

    public String getS_SERVICE_PROJECTS()
    {
        return S_SERVICE_PROJECTS;
    }

    public void setS_SERVICE_PROJECTS(String s_SERVICE_PROJECTS)
    {
        S_SERVICE_PROJECTS = s_SERVICE_PROJECTS;
    }

    public String getPMP_ITEM_NAMEs()
    {
        return PMP_ITEM_NAMEs;
    }

    public void setPMP_ITEM_NAMEs(String PMP_ITEM_NAMEs)
    {
        this.PMP_ITEM_NAMEs = PMP_ITEM_NAMEs;
    }

    public Date getREMINDER_DATE()
    {
        return REMINDER_DATE;
    }

    public void setREMINDER_DATE(Date rEMINDER_DATE)
    {
        REMINDER_DATE = rEMINDER_DATE;
    }

    public float getMILE()
    {
        return MILE;
    }

    public void setMILE(float mILE)
    {
        MILE = mILE;
    }

    public int getSR_SERVER_STATE()
    {
        return SR_SERVER_STATE;
    }

    public void setSR_SERVER_STATE(int sR_SERVER_STATE)
    {
        SR_SERVER_STATE = sR_SERVER_STATE;
    }

    public int getSR_LOCAL_STATE()
    {
        return SR_LOCAL_STATE;
    }

    public void setSR_LOCAL_STATE(int sR_LOCAL_STATE)
    {
        SR_LOCAL_STATE = sR_LOCAL_STATE;
    }

    public int getFATHER_TYPE()
    {
        // Each constant's equals is called with S_SERVICE_TYPE as the argument, so a null type
        // matches nothing and falls through to 0 without throwing; matching is exact, so added
        // spaces or different wording also give 0.
        if (SERVICE_TYPE_DAXIU.equals(S_SERVICE_TYPE) || SERVICE_TYPE_SHIGU.equals(S_SERVICE_TYPE)
                || SERVICE_TYPE_SHOUQIAN_WEIXIU.equals(S_SERVICE_TYPE) || SERVICE_TYPE_SUOPEI.equals(S_SERVICE_TYPE)
                || SERVICE_TYPE_YIBAN_WEIXIU.equals(S_SERVICE_TYPE) || SERVICE_TYPE_XIAOXIU.equals(S_SERVICE_TYPE)
                || SERVICE_TYPE_YIBAN_SUOPEI.equals(S_SERVICE_TYPE))
        {
            // 事故 大修 索赔 维修
            return SETVICE_TYPE_FIX_1;
        }
        else if (SERVICE_TYPE_YIBAN_BAOYANG.equals(S_SERVICE_TYPE) || SERVICE_TYPE_MIANFEI_BAOYANG.equals(S_SERVICE_TYPE))
        {
            // 保养
            return SETVICE_TYPE_CARE_2;
        }
        else if (SERVICE_TYPE_QITA.equals(S_SERVICE_TYPE))
        {
            // 其他
            return SETVICE_TYPE_OTHER_3;
        }
        // Reached for null or any text outside the ten listed types. Example: 一般保养 gives 2, 其他
        // gives 3, and 保养 alone gives 0.
        return SETVICE_TYPE_ALL_0;
    }

    /**
     * Exact texts compared against S_SERVICE_TYPE: the first seven map to category 1, the two care
     * types to 2, and 其他 to 3.
     */
    public static final String SERVICE_TYPE_DAXIU = "大修";
    public static final String SERVICE_TYPE_SHIGU = "事故";
    public static final String SERVICE_TYPE_SHOUQIAN_WEIXIU = "售前维修";
    public static final String SERVICE_TYPE_SUOPEI = "索赔";
    public static final String SERVICE_TYPE_YIBAN_WEIXIU = "一般维修";
    public static final String SERVICE_TYPE_XIAOXIU = "小修";
    public static final String SERVICE_TYPE_YIBAN_SUOPEI = "一般索赔";
    public static final String SERVICE_TYPE_YIBAN_BAOYANG = "一般保养";
    public static final String SERVICE_TYPE_MIANFEI_BAOYANG = "免费保养";
    public static final String SERVICE_TYPE_QITA = "其他";

    /**
     * Category codes returned by getFATHER_TYPE; 0 is also the fallback for unrecognised text.
     */
    public static final int SETVICE_TYPE_ALL_0 = 0;
    public static final int SETVICE_TYPE_FIX_1 = 1;
    public static final int SETVICE_TYPE_CARE_2 = 2;
    public static final int SETVICE_TYPE_OTHER_3 = 3;

    public static final int STATE_UNREAD = 0;// 未读
    public static final int STATE_READ = 1;// 已读
}
