/*
 * Account bean holding identity, type, a SAFE_FLAG bitmask, profile text, experience and gold
 * counters, driving years and mileage, and nested settings, vehicles, cards and auth. Most members
 * are plain accessors. A few derive values from them: getAvatar formats the stored avatar path
 * through BaseWebTask.formatUrl, and getShowAccount chooses between nickname and account by
 * U_TYPE. The flag helpers read and set bits of SAFE_FLAG, and getExpPercent turns the two
 * experience counters into a whole percentage.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.task.web.BaseWebTask;

import java.util.ArrayList;
import java.util.Date;

public class USER extends Bean {

    /**
     * Bit values combined by OR in SAFE_FLAG, so SAFE_FLAG 3 means both a password and a safety
     * question are set.
     */
    private static final int FLAG_PASSWORD = 1;
    private static final int FLAG_SAFE_QUESTION = 2;

    /**
     * `U_ID` INT NOT NULL AUTO_INCREMENT COMMENT '编号',
     */
    private int U_ID = 0;
    /**
     * SMALLINT NOT NULL COMMENT '类型',
     */
    private int U_TYPE = 0;
    /**
     * 安全标志位 FLAG_PASSWORD / FLAG_SAFE_QUESTION
     */
    private int SAFE_FLAG = 0;
    /**
     * VARCHAR(64) NOT NULL COMMENT '账号',
     */
    private String U_ACCOUNT = null;
    /**
     * VARCHAR(64) DEFAULT NULL COMMENT '昵称',
     */
    private String U_NICKNAME = null;
    /**
     * DATETIME DEFAULT NULL COMMENT '时间',
     */
    private Date U_TIME = null;
    /**
     * Read and written only through its accessors; nothing in this class derives anything from it.
     */
    private Date U_CURRENT_TIME = null;
    /**
     * VARCHAR(256) DEFAULT NULL COMMENT '头像',
     */
    private String U_USERAVATAR = null;

    /**
     * Free-text location, null until set and not used by any helper here.
     */
    private String U_LOCATION = null;
    /**
     * VARCHAR(16) DEFAULT NULL COMMENT '手机号码',
     */
    private String U_MOBILE = null;
    /**
     * VARCHAR(256) DEFAULT NULL COMMENT '令牌',
     */
    private String U_ACCESS_TOKEN = null;
    /**
     * INT DEFAULT '0' COMMENT '等级经验',
     */
    private int U_LEVEL_EXP = 0;
    /**
     * 游戏润滑油
     */
    private int U_GOLD = 0;
    /**
     * 经验值
     */
    private int U_EXP_VALUE = 0;
    /**
     * 升级经验
     */
    private int U_LEVEL_EXP_VALUE = 0;
    /**
     * 驾驶等级 1-5
     */
    private int U_SKILL_LEVEL = 0;

    /**
     * Int flag kept as is; no helper in this class interprets its value.
     */
    private int U_IS_OPEN = 0;

    /**
     * Plain counter alongside U_SKILL_LEVEL; only reached through its accessors.
     */
    private int U_SKILL_NEEDMILEAGE = 0;

    /**
     * 驾龄 年
     */
    private int U_DRIVING_YEAR = 0;
    /**
     * 驾龄 千米
     */
    private int U_DRIVING_MILEAGE = 0;

    /**
     * Nested settings object, null until set; callers must check before use.
     */
    private USER_SETTING USER_SETTING = null;

    /**
     * Null until set; the getter and setter hand over this list object itself, so changes made
     * through a returned list are seen by this USER.
     */
    private ArrayList<USER_VEHICLE> USER_VEHICLEs = null;

    /**
     * Bound cards as SERVICE_PORT_SIMPLE entries, null until set and shared the same way as the
     * vehicle list.
     */
    private ArrayList<SERVICE_PORT_SIMPLE> USER_CARDs = null;

    private USER_AUTH USER_AUTH;

    public int getU_LEVEL_EXP() {
        return U_LEVEL_EXP;
    }

    public void setU_LEVEL_EXP(int u_LEVEL_EXP) {
        this.U_LEVEL_EXP = u_LEVEL_EXP;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public String getU_ACCOUNT() {
        return U_ACCOUNT;
    }

    public void setU_ACCOUNT(String u_ACCOUNT) {
        this.U_ACCOUNT = u_ACCOUNT;
    }

    public String getU_NICKNAME() {
        return U_NICKNAME;
    }

    public void setU_NICKNAME(String u_NICKNAME) {
        this.U_NICKNAME = u_NICKNAME;
    }

    public String getU_USERAVATAR() {
        return U_USERAVATAR;
    }

    public void setU_USERAVATAR(String u_USERAVATAR) {
        this.U_USERAVATAR = u_USERAVATAR;
    }

    public String getU_ACCESS_TOKEN() {
        return U_ACCESS_TOKEN;
    }

    public void setU_ACCESS_TOKEN(String u_ACCESS_TOKEN) {
        this.U_ACCESS_TOKEN = u_ACCESS_TOKEN;
    }

    public Date getU_TIME() {
        return U_TIME;
    }

    public void setU_TIME(Date u_TIME) {
        this.U_TIME = u_TIME;
    }

    public USER_SETTING getUSER_SETTING() {
        return USER_SETTING;
    }

    public void setUSER_SETTING(USER_SETTING uSER_SETTING) {
        this.USER_SETTING = uSER_SETTING;
    }

    public ArrayList<USER_VEHICLE> getUSER_VEHICLEs() {
        return USER_VEHICLEs;
    }

    public void setUSER_VEHICLEs(ArrayList<USER_VEHICLE> uSER_VEHICLEs) {
        this.USER_VEHICLEs = uSER_VEHICLEs;
    }

    public int getU_GOLD() {
        return U_GOLD;
    }

    public void setU_GOLD(int u_GOLD) {
        this.U_GOLD = u_GOLD;
    }

    public int getU_EXP_VALUE() {
        return U_EXP_VALUE;
    }

    public void setU_EXP_VALUE(int u_EXP_VALUE) {
        this.U_EXP_VALUE = u_EXP_VALUE;
    }

    public int getU_LEVEL_EXP_VALUE() {
        return U_LEVEL_EXP_VALUE;
    }

    public void setU_LEVEL_EXP_VALUE(int u_LEVEL_EXP_VALUE) {
        this.U_LEVEL_EXP_VALUE = u_LEVEL_EXP_VALUE;
    }

    public int getU_SKILL_LEVEL() {
        return U_SKILL_LEVEL;
    }

    public void setU_SKILL_LEVEL(int u_SKILL_LEVEL) {
        this.U_SKILL_LEVEL = u_SKILL_LEVEL;
    }

    public int getU_SKILL_NEEDMILEAGE() {
        return U_SKILL_NEEDMILEAGE;
    }

    public void setU_SKILL_NEEDMILEAGE(int u_SKILL_NEEDMILEAGE) {
        this.U_SKILL_NEEDMILEAGE = u_SKILL_NEEDMILEAGE;
    }

    public int getU_TYPE() {
        return U_TYPE;
    }

    public void setU_TYPE(int u_TYPE) {
        this.U_TYPE = u_TYPE;
    }

    public Date getU_CURRENT_TIME() {
        return U_CURRENT_TIME;
    }

    public void setU_CURRENT_TIME(Date u_CURRENT_TIME) {
        this.U_CURRENT_TIME = u_CURRENT_TIME;
    }

    public String getU_LOCATION() {
        return U_LOCATION;
    }

    public void setU_LOCATION(String u_LOCATION) {
        this.U_LOCATION = u_LOCATION;
    }

    /**
     * 获取驾龄，年
     */
    public int getU_DRIVING_YEAR() {
        return U_DRIVING_YEAR;
    }

    /**
     * 设置驾龄，年
     */
    public void setU_DRIVING_YEAR(int u_DRIVING_YEAR) {
        this.U_DRIVING_YEAR = u_DRIVING_YEAR;
    }

    /**
     * 获取驾龄，千米
     */
    public int getU_DRIVING_MILEAGE() {
        return U_DRIVING_MILEAGE;
    }

    /**
     * 设置驾龄，千米
     */
    public void setU_DRIVING_MILEAGE(int u_DRIVING_MILEAGE) {
        this.U_DRIVING_MILEAGE = u_DRIVING_MILEAGE;
    }

    public USER_AUTH getUSER_AUTH() {
        return USER_AUTH;
    }

    public void setUSER_AUTH(USER_AUTH USER_AUTH) {
        this.USER_AUTH = USER_AUTH;
    }

    /**
     * 获取绑定的驾驶卡列表
     */
    public ArrayList<SERVICE_PORT_SIMPLE> getUSER_CARDs() {
        return USER_CARDs;
    }

    /**
     * 设置绑定的驾驶卡列表
     */
    public void setUSER_CARDs(ArrayList<SERVICE_PORT_SIMPLE> USER_CARDs) {
        this.USER_CARDs = USER_CARDs;
    }

    public int getU_IS_OPEN() {
        return U_IS_OPEN;
    }

    public void setU_IS_OPEN(int u_IS_OPEN) {
        this.U_IS_OPEN = u_IS_OPEN;
    }

    /**
     * 获取手机号码
     */
    public String getU_MOBILE() {
        return U_MOBILE;
    }

    /**
     * 设置手机号码
     */
    public void setU_MOBILE(String u_MOBILE) {
        this.U_MOBILE = u_MOBILE;
    }

    public int getSAFE_FLAG() {
        return SAFE_FLAG;
    }

    public void setSAFE_FLAG(int SAFE_FLAG) {
        this.SAFE_FLAG = SAFE_FLAG;
    }

    /**
     * Returns the stored avatar path after BaseWebTask.formatUrl; getU_USERAVATAR still gives the
     * raw stored value.
     */
    public String getAvatar() {
        return BaseWebTask.formatUrl(getU_USERAVATAR());
    }

    /**
     * Alias for the nickname; getShowAccount relies on it for U_TYPE 2.
     */
    public String getName() {
        return getU_NICKNAME();
    }

    //***************************************************************************[

    public String getShowAccount() {
        // For U_TYPE 2 the nickname is shown; every other type shows U_ACCOUNT, which may be null.
        if (U_TYPE == 2) {
            return getName();
        }
        return getU_ACCOUNT();
    }

    /**
     * True only when every bit in flags is set. For example, with SAFE_FLAG 2, checking
     * FLAG_PASSWORD gives 2 & 1 = 0, which is not 1, so false.
     */
    private boolean _containFlags(int flags) {
        return (getSAFE_FLAG() & flags) == flags;
    }

    public boolean hasPassword() {
        return _containFlags(FLAG_PASSWORD);
    }

    /**
     * OR keeps other bits intact and is idempotent; this class offers no way to clear a bit except
     * setSAFE_FLAG.
     */
    public void addPassword() {
        setSAFE_FLAG(getSAFE_FLAG() | FLAG_PASSWORD);
    }

    /**
     * U_TYPE 2 always reports no safety question, whatever bit is stored.
     */
    public boolean hasSafeQuestion() {
        return U_TYPE != 2 && _containFlags(FLAG_SAFE_QUESTION);
    }
    //***************************************************************************]

    /**
     * 获取经验百分比
     */
    public int getExpPercent() {
        // A zero level target would divide by zero, so progress is reported as 0.
        if (getU_LEVEL_EXP_VALUE() == 0) return 0;
        // Float division is then truncated. For example, 37 of 120 gives 30.83, which becomes 30.
        // The value is not clamped, so 150 of 100 gives 150.
        return (int) (getU_EXP_VALUE() * 100.0f / getU_LEVEL_EXP_VALUE());
    }

}
