/*
 * Serializable bean for a service-side user, with a sex code, phones, avatar, HX account and
 * member/service-unit ids, plus static helpers. A fixed "expert" identity is built by getExpert
 * and recognized by isExpert. The static check matches the HX string and the instance check
 * matches FD_ID. loadWebServicePort resolves the service port for a vehicle through UserControler
 * and runs a ServiceMemberLoadTask. It then passes the SERVICE_USER inside the returned
 * SERVICE_MEMBER to a callback. In blocking mode it shows a loading dialog and toasts errors; in
 * async mode it stays silent.
 */
package com.prirevan.gooddriver.model.bean;

import android.app.Activity;
import android.content.Context;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.model.ServiceMemberLoadParam;
import com.prirevan.gooddriver.task.web.ServiceMemberLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.dialog.TaskLoadingDialog;

import java.io.Serializable;

public class SERVICE_USER implements Serializable {
    /**
     * EXPERT_HX and EXPERT_ID together form the expert identity; getExpert sets both, so changing
     * one without the other makes the two isExpert checks disagree.
     */
    private static final String EXPERT_HX = "s1472463385930";
    private static final long EXPERT_ID = 1472463385930L;

    /**
     * Sex codes stored in FD_SEX; a new instance starts at FD_SEX_NONE until a setter or getExpert
     * changes it.
     */
    public static final int FD_SEX_NONE = 0;
    public static final int FD_SEX_MALE = 1;
    public static final int FD_SEX_FEMALE = 2;

    /**
     * Turns any phone that StringHelper.isNull flags into null, so callers only need a null test.
     */
    public static String getPhoneData(String phone) {
        return !StringHelper.isNull(phone) ? phone : null;
    }

    /**
     * Null-safe and case-insensitive, so an HX differing from EXPERT_HX only in letter case still
     * counts as the expert.
     */
    public static boolean isExpert(String hx) {
        return hx != null && hx.equalsIgnoreCase(EXPERT_HX);
    }

    /**
     * Builds a fresh instance on every call, so callers may change it freely; the avatar is null,
     * sex is male and mbId stays at its default 0.
     */
    public static SERVICE_USER getExpert() {
        SERVICE_USER serviceUser = new SERVICE_USER();
        serviceUser.setFD_ID(EXPERT_ID);
        serviceUser.setHX(EXPERT_HX);
        serviceUser.setFD_NAME("优驾专家");
        serviceUser.setFD_AVATAR(null);
        serviceUser.setFD_SEX(FD_SEX_MALE);
        serviceUser.setSpId(1461811267627L);
        return serviceUser;
    }

    /**
     * 人员编号
     */
    private long FD_ID;
    /**
     * 人员名称
     */
    private String FD_NAME;
    /**
     * 性别 0保密 1男(帅哥)2女(美女)
     */
    private int FD_SEX = FD_SEX_NONE;
    /**
     * 办公电话
     */
    private String WORKPHONE;
    /**
     * 手机
     */
    private String MOBILEPHONE;
    /**
     * 头像
     */
    private String FD_AVATAR;
    /**
     * 环信（账号）
     */
    private String HX;
    /**
     * 服务商/车商会员编号
     */
    private long mbId = 0;
    /**
     * 服务单位编号，0为没有
     */
    private long spId = 0;

    public long getFD_ID() {
        return FD_ID;
    }

    public void setFD_ID(long fD_ID) {
        this.FD_ID = fD_ID;
    }

    public String getFD_NAME() {
        return FD_NAME;
    }

    public void setFD_NAME(String fD_NAME) {
        this.FD_NAME = fD_NAME;
    }

    public int getFD_SEX() {
        return FD_SEX;
    }

    public void setFD_SEX(int fD_SEX) {
        this.FD_SEX = fD_SEX;
    }

    public String getWORKPHONE() {
        return WORKPHONE;
    }

    public void setWORKPHONE(String wORKPHONE) {
        this.WORKPHONE = wORKPHONE;
    }

    public String getMOBILEPHONE() {
        return MOBILEPHONE;
    }

    public void setMOBILEPHONE(String mOBILEPHONE) {
        this.MOBILEPHONE = mOBILEPHONE;
    }

    public String getFD_AVATAR() {
        return FD_AVATAR;
    }

    public void setFD_AVATAR(String fD_AVATAR) {
        this.FD_AVATAR = fD_AVATAR;
    }

    public String getHX() {
        return HX;
    }

    public void setHX(String hX) {
        this.HX = hX;
    }

    public long getMbId() {
        return mbId;
    }

    public void setMbId(long mbId) {
        this.mbId = mbId;
    }

    public long getSpId() {
        return spId;
    }

    public void setSpId(long spId) {
        this.spId = spId;
    }

    /**
     * Compares only FD_ID, so an object carrying the expert HX but another id is not the expert
     * here, though the static isExpert(hx) would say it is.
     */
    public boolean isExpert() {
        return getFD_ID() == EXPERT_ID;
    }

    /**
     * The callback gets a result only on success with a non-null service user; it may be null, in
     * which case the result is dropped.
     */
    public static void loadWebServicePort(final Context context, final USER_VEHICLE uv, boolean isAsync, final Callback<SERVICE_USER> callback) {
        final SERVICE_PORT_SIMPLE userServicePort = UserControler.getUserServicePort(uv);
        // With no service port for this vehicle, no request is sent and the callback is never
        // called.
        if (userServicePort == null) return;

        // The request combines the vehicle's U_ID with the port's MB_ID, SP_ID, UV_ID and SS_ID.
        ServiceMemberLoadParam param = new ServiceMemberLoadParam();
        param.setU_ID(uv.getU_ID());
        param.setMB_ID(userServicePort.getMB_ID());
        param.setSP_ID(userServicePort.getSP_ID());
        param.setUV_ID(userServicePort.getUV_ID());
        param.setSS_ID(userServicePort.getSS_ID());

        // A null dialog marks quiet mode: the listener below shows nothing, toasts nothing and
        // decides cancellation from the context instead.
        final LoadingDialog loadingDialog = isAsync ? null : new TaskLoadingDialog(context);

        ServiceMemberLoadTask task = new ServiceMemberLoadTask(param);
        task.start(new WebRequestListener() {

            @Override
            public void onPreExecute() {
                if (loadingDialog != null) loadingDialog.show(R.string.common_loading);
            }

            @Override
            public void onPostExecute() {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void onSucceed(Object data) {
                // The cast relies on the task delivering a SERVICE_MEMBER as its data.
                SERVICE_MEMBER sm = (SERVICE_MEMBER) data;
                SERVICE_USER s = sm.getServiceUser();
                if (s != null && callback != null) callback.callback(s);
            }

            @Override
            public boolean isCancel() {
                // In blocking mode, dismissing the dialog cancels the task; otherwise a finishing
                // Activity cancels it, and a non-Activity context never does.
                if (loadingDialog != null) return !loadingDialog.isShowing();
                if (context instanceof Activity) return ((Activity) context).isFinishing();
                return false;
            }

            @Override
            public void onFailed(WebResponseMessage message) {
                // Failure and error messages reach the user only in blocking mode; async callers
                // get neither a toast nor a callback.
                if (loadingDialog != null) ShowHelper.toast(WebResponseMessage.getMessage(message));
            }

            @Override
            public void onError(AbsWebResponseResult result) {
                if (loadingDialog != null) ShowHelper.toast(AbsWebResponseResult.getMessage(result));
            }
        });
    }
}
