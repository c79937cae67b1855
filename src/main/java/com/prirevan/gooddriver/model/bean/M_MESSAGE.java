/*
 * Holds one message record with content, title, receiver, send time, read flags, type codes and
 * sender details, plus a raw payload string in the String field M_VALUE. The nested M_VALUE class
 * is a BaseJson that reads and writes the structured payload: experience, gold, title, mileage, a
 * day and a list of CheckResult items. Each CheckResult has its own UV_ID and a list of strings.
 * Nothing in this file converts the String field into the nested class or back, so callers have to
 * do that step themselves.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.BaseJson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class M_MESSAGE extends Bean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable for as long as the fields remain
	 * compatible. The M_VALUE field is a String, so serializing a message never touches the nested
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private long MC_ID = 0;
	private long SP_ID = 0;
    /***********************************M_NEW_TYPE**********************************************/
    public final static int M_TYPE_403 = 403; // 提示预约行驶证审核
    public final static int M_TYPE_404 = 404; // 用车未上报提醒
    public final static int M_TYPE_410 = 410; // 普通消息 //SP_ID
    /***********************************m_value**********************************************/
	public static class M_VALUE extends BaseJson {
        public static class CheckResult extends BaseJson {

            private int UV_ID = 0;
            private List<String> ListResult = null;

            public int getUV_ID() {
                return UV_ID;
            }

            public List<String> getListResult() {
                return ListResult;
            }

            /**
             * UV_ID is passed as its own default, so a missing key keeps the current value.
             * getJSONArray throws if "ListResult" is absent or not an array; the exception is
             * caught here, and the list keeps its prior value (null on a new object).
             */
            @Override
            protected void fromJson(JSONObject json) {
                UV_ID = getInt(json, "UV_ID", UV_ID);
                try {
                    ListResult = BaseJson.toList(json.getJSONArray("ListResult"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void toJson(JSONObject json) {
                try {
                    json.put("UV_ID", UV_ID);
                    // The key is left out when the list is null, so an object read without
                    // "ListResult" writes back without it as well.
                    if (ListResult != null) {
                        json.put("ListResult", BaseJson.stringList2JsonArray(ListResult));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        private int ExpValue = 0;// 获取经验
        private int Gold = 0;// 奖励金币
        private int ExpLevel = 0;// 经验等级
        private float ExpLevelRank = 0;// 经验气泡宝箱
        private float ExpPercent = 0;// 经验百分比

        private int TaskUndone = 0;// 任务完成False、任务继续完成True
        private int Title = 0;// 荣誉头衔是否获得False、获得True
        private String TitleMileage = null;// 荣誉头衔里程
        private String TitleAssess = null;// 荣誉头衔称谓TitleMileage、TitleAssess都存在返回“TitleMileage
        // TitleAssess”
        private String Ids = null;// 此充值卡
        private String R_DAY = null;// 行驶日期
        private float Mileage = 0;// 行驶里程（公里）
        private List<CheckResult> CheckResultList = null;

        public int getExpValue() {
            return ExpValue;
        }

        public int getGold() {
            return Gold;
        }

        public int getExpLevel() {
            return ExpLevel;
        }

        public float getExpLevelRank() {
            return ExpLevelRank;
        }

        public int getTaskUndone() {
            return TaskUndone;
        }

        public int getTitle() {
            return Title;
        }

        public String getTitleMileage() {
            return TitleMileage;
        }

        public String getTitleAssess() {
            return TitleAssess;
        }

        public String getIds() {
            return Ids;
        }

        public float getMileage() {
            return Mileage;
        }

        public List<CheckResult> getCheckResult() {
            return CheckResultList;
        }

        public String getR_DAY() {
            return R_DAY;
        }

        /**
         * Each numeric field passes its current value as the default, so missing keys leave it
         * unchanged. ExpPercent is read and written but has no getter.
         */
        @Override
        protected void fromJson(JSONObject json) {
            ExpValue = getInt(json, "ExpValue", ExpValue);
            Gold = getInt(json, "Gold", Gold);
            ExpLevel = getInt(json, "ExpLevel", ExpLevel);
            ExpLevelRank = getFloat(json, "ExpLevelRank", ExpLevelRank);
            ExpPercent = getFloat(json, "ExpPercent", ExpPercent);
            TaskUndone = getInt(json, "TaskUndone", TaskUndone);
            Title = getInt(json, "Title", Title);
            TitleMileage = getString(json, "TitleMileage");
            TitleAssess = getString(json, "TitleAssess");
            Ids = getString(json, "Ids");
            R_DAY = getString(json, "R_DAY");
            Mileage = getFloat(json, "Mileage", Mileage);
            // Kept as the last step so that a missing or non-array "CheckResult" only skips the
            // list; every field above has already been assigned by then.
            try {
                CheckResultList = BaseJson.parseList(json.getJSONArray("CheckResult"), CheckResult.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * All puts share one try block, so the first JSONException stops the rest. For example, a
         * NaN Mileage makes put throw, and then neither "Mileage" nor "CheckResult" is written.
         * Unlike CheckResult.toJson, the list is written without a null check.
         */
        @Override
        protected void toJson(JSONObject json) {
            try {
                json.put("ExpValue", ExpValue);
                json.put("Gold", Gold);
                json.put("ExpLevel", ExpLevel);
                json.put("ExpLevelRank", ExpLevelRank);
                json.put("ExpPercent", ExpPercent);
                json.put("TaskUndone", TaskUndone);
                json.put("Title", Title);
                json.put("TitleMileage", TitleMileage);
                json.put("TitleAssess", TitleAssess);
                json.put("Ids", Ids);
                json.put("R_DAY", R_DAY);
                json.put("Mileage", Mileage);
                json.put("CheckResult", BaseJson.toJsonArray(CheckResultList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

	}

	private String M_CONTENT = null;
	private long M_ID = 0;
	/**
	 * This flag is independent of M_ISREAD_LOCAL below; setting one never changes the other.
	 */
	private boolean M_ISREAD = false;
	private long M_RECEIVERID = 0;
	private String M_RECEIVERNAME = null;
	private Date M_SENDTIME = null;
	private String M_TITLE = null;
	private int M_TYPE = -1;
	/**
	 * Raw payload text; it shares a name with the nested class, but Java keeps field and type
	 * names apart, so getM_VALUE returns this String.
	 */
	private String M_VALUE = null;
	private int UV_ID = 0;
	private long U_ID = 0;

	public String getM_CONTENT() {
		return M_CONTENT;
	}

	public void setM_CONTENT(String m_CONTENT) {
		M_CONTENT = m_CONTENT;
	}

	public long getM_RECEIVERID() {
		return M_RECEIVERID;
	}

	public void setM_RECEIVERID(long m_RECEIVERID) {
		M_RECEIVERID = m_RECEIVERID;
	}

	public String getM_RECEIVERNAME() {
		return M_RECEIVERNAME;
	}

	public void setM_RECEIVERNAME(String m_RECEIVERNAME) {
		M_RECEIVERNAME = m_RECEIVERNAME;
	}

	public Date getM_SENDTIME() {
		return M_SENDTIME;
	}

	public void setM_SENDTIME(Date m_SENDTIME) {
		M_SENDTIME = m_SENDTIME;
	}

	public String getM_TITLE() {
		return M_TITLE;
	}

	public void setM_TITLE(String m_TITLE) {
		M_TITLE = m_TITLE;
	}

	public int getM_TYPE() {
		return M_TYPE;
	}

	public void setM_TYPE(int m_TYPE) {
		M_TYPE = m_TYPE;
	}

	public int getUV_ID() {
		return UV_ID;
	}

	public void setUV_ID(int uV_ID) {
		UV_ID = uV_ID;
	}

	public long getM_ID() {
		return M_ID;
	}

	public void setM_ID(long m_ID) {
		M_ID = m_ID;
	}

	public boolean getM_ISREAD() {
		return M_ISREAD;
	}

	public void setM_ISREAD(boolean m_ISREAD) {
		M_ISREAD = m_ISREAD;
	}

	public long getU_ID() {
		return U_ID;
	}

	public void setU_ID(long u_ID) {
		U_ID = u_ID;
	}

	public String getM_VALUE() {
        return M_VALUE;
    }

	public void setM_VALUE(String mVALUE) {
		M_VALUE = mVALUE;
	}

	/*********** 本地 **********/
	/**
	 * 该条消息是否已读
	 */
	private boolean M_ISREAD_LOCAL = false;

	public boolean getM_ISREAD_LOCAL() {
		return M_ISREAD_LOCAL;
	}

	public void setM_ISREAD_LOCAL(boolean m_ISREAD) {
		M_ISREAD_LOCAL = m_ISREAD;
	}

	/**
	 * Defaults to 0; this class defines no named values for it.
	 */
	private int M_SEND_STATUS = 0;

	public int getM_SEND_STATUS() {
		return M_SEND_STATUS;
	}

	public void setM_SEND_STATUS(int m_SEND_STATUS) {
		M_SEND_STATUS = m_SEND_STATUS;
	}

	private long S_ID = 0;

	public long getS_ID() {
		return S_ID;
	}

	public void setS_ID(long s_ID) {
		S_ID = s_ID;
	}

	/**
	 * The 403, 404 and 410 constants above are grouped under this field's heading, but nothing in
	 * this class compares against them.
	 */
	private int M_NEW_TYPE = -1;

	public int getM_NEW_TYPE() {
		return M_NEW_TYPE;
	}

	public void setM_NEW_TYPE(int m_NEW_TYPE) {
		M_NEW_TYPE = m_NEW_TYPE;
	}

	/**
	 * No initializers, so these three strings start as null.
	 */
	private String U_USERAVATAR;
	private String U_NICKNAME;
	private String SENDER_NAME;
	private int R_ID = 0;

	public String getU_USERAVATAR() {
		return U_USERAVATAR;
	}

	public void setU_USERAVATAR(String u_USERAVATAR) {
		U_USERAVATAR = u_USERAVATAR;
	}

	public String getU_NICKNAME() {
		return U_NICKNAME;
	}

	public void setU_NICKNAME(String u_NICKNAME) {
		U_NICKNAME = u_NICKNAME;
	}

	public String getSENDER_NAME() {
		return SENDER_NAME;
	}

	public void setSENDER_NAME(String sENDER_NAME) {
		SENDER_NAME = sENDER_NAME;
	}

	public int getR_ID() {
		return R_ID;
	}

	public void setR_ID(int r_ID) {
		R_ID = r_ID;
	}

	/*********************site invite *********************/
	private int M_ALL_ROUTE_COUNT = 0;

	public int getM_ALL_ROUTE_COUNT() {
		return M_ALL_ROUTE_COUNT;
	}
	
	public long getMC_ID() {
		return MC_ID;
	}
	
	public void setMC_ID(long mC_ID) {
		MC_ID = mC_ID;
	}
	
	public void setM_ALL_ROUTE_COUNT(int m_ALL_ROUTE_COUNT) {
		M_ALL_ROUTE_COUNT = m_ALL_ROUTE_COUNT;
	}

	/**
	 * No relation to M_ALL_ROUTE_COUNT is enforced; each is set on its own and defaults to 0.
	 */
	private int M_LIMIT_ROUTE_COUNT = 0;

	public int getM_LIMIT_ROUTE_COUNT() {
		return M_LIMIT_ROUTE_COUNT;
	}

	public void setM_LIMIT_ROUTE_COUNT(int m_LIMIT_ROUTE_COUNT) {
		M_LIMIT_ROUTE_COUNT = m_LIMIT_ROUTE_COUNT;
	}

	public long getSP_ID() {
		return SP_ID;
	}
	
	public void setSP_ID(long sP_ID) {
		SP_ID = sP_ID;
	}
	
}
