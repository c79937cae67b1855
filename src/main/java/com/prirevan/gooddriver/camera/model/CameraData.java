/*
 * Builds the spoken Chinese prompts for a camera at three moments: when it is first found, while
 * the vehicle closes in, and as it passes. Each prompt reads the distance and speed held by
 * AbsCameraData, so callers set those with setDistance and setVss first. onFirstFound must run at
 * first sight to record whether the camera was already within 300 metres, which later silences the
 * close-in prompt. A user edit copied in by adjustFromUser can replace the dictionary speed limit,
 * and adjustFromPre carries that edit and the silence flag over from another instance.
 */
package com.prirevan.gooddriver.camera.model;

public class CameraData extends AbsCameraData
{
    private int mModType = AbsUserCamera.MOD_TYPE_NONE; // 修改状态
    private int mModSpeedLimit = 0;                     // 修改限速

    /**
     * Copies the kind and the limit only; the flag set by onFirstFound is left unchanged.
     */
    public void adjustFromUser(AbsUserCamera oUserCamera)
    {
        this.mModType = oUserCamera.getModType();
        this.mModSpeedLimit = oUserCamera.getModSpeedLimit();
    }

    public void adjustFromPre(CameraData oCamera)
    {
        this.mModType = oCamera.mModType;
        this.mModSpeedLimit = oCamera.mModSpeedLimit;
        // Copying the flag keeps a camera that was silenced at first sight silent after its object
        // is replaced.
        setNoPlayWhileNear(oCamera.isNoPlayWhileNear());
    }

    public CameraData(int id, int type, int direction, int speedLimit, double lat, double lng)
    {
        super(id, type, direction, speedLimit, lat, lng);
    }

    public void setVss(float vss)
    {
        // Negative readings are dropped, so the last valid speed, or the default -1, stays.
        if (vss >= 0.0f) setSpeed(vss);
    }

    private int getVss()
    {
        // Truncates toward zero, so 59.9 becomes 59; an unset speed stays -1.
        return (int) getSpeed();
    }

    /**
     * 获取修改类型
     */
    public int getModType()
    {
        return mModType;
    }

    /**
     * 首次出现时已离摄像头很近，接近时不播报
     */
    private boolean isNoPlayWhileNear = false;

    /**
     * 首次出现时已离摄像头很近，接近时不播报
     */
    private boolean isNoPlayWhileNear()
    {
        return isNoPlayWhileNear;
    }

    /**
     * 首次出现时已离摄像头很近，接近时不播报
     */
    public void setNoPlayWhileNear(boolean noPlayWhileNear)
    {
        isNoPlayWhileNear = noPlayWhileNear;
    }

    /**
     * 自定义，10公里以内低于限速10公里/小时都可以
     */
    private int getOverSpeedState(float fSpeed)
    {
        // Returns 1 above the limit, -1 when more than 10 below it, and 0 otherwise; with limit
        // 60, a speed of 65 gives 1, 50 gives 0 and 49 gives -1.
        int nSpeedLimit = getSpeedLimitByModType();
        if (fSpeed > nSpeedLimit) return 1;
        if (fSpeed < nSpeedLimit - 10) return -1;
        return 0;
    }

    /**
     * 获取修改后的限速值
     */
    public int getSpeedLimitByModType()
    {
        // Any other kind, including MOD_TYPE_OFF and MOD_TYPE_DELETE, falls back to the dictionary
        // limit even if a replacement was copied in.
        if (getModType() == AbsUserCamera.MOD_TYPE_MODIFY) return mModSpeedLimit;
        return getSpeedLimit();
    }

    public void onFirstFound()
    {
        // A distance of 300 or less, including the unset -1, sets the flag, so _getCloseLevel
        // stays at 0 for this camera.
        if (isNearWhileFirstFound()) setNoPlayWhileNear(true);
    }

    public String getPlayMessageWhileFound()
    {
        int nVss = getVss();

        // Returns null for types that have no case in _getCameraMessage.
        return _getCameraMessage(nVss);
    }

    /**
     * 接近摄像头
     */
    public String getPlayMessageWhileClose()
    {
        int nCloseLevel = _getCloseLevel();
        // Level 0 means no prompt. For example, with limit 60 and within 200 m, a speed of 70
        // gives "当前车速70，请减速" and 55 gives "当前车速55".
        if (nCloseLevel == 0) return null;

        String sMessage = "当前车速" + getVss();
        if (nCloseLevel == 2) sMessage += "，请减速";
        return sMessage;
    }

    public String getPlayMessageWhilePass()
    {
        int nSpeed = getVss();

        int nPassLevel = _getPassLevel(nSpeed);
        // Only levels 2 and 3 produce a prompt; for example, limit 60, 30 m away and speed 62 give
        // level 3 and "通过速度62，您已超速".
        if (nPassLevel == -1 || nPassLevel == 0 || nPassLevel == 1) return null;

        String sMessage = "通过速度" + getVss();
        if (nPassLevel == 3) sMessage += "，" + "您已超速";
        return sMessage;
    }

    private boolean isNear()
    {
        // Within 200 m; the unset distance -1 also counts as near.
        return getDistance() <= MAX_CLOSE_DISTANCE;
    }

    private boolean isNearWhileFirstFound()
    {
        return getDistance() <= 300;
    }

    private static final int MAX_CLOSE_DISTANCE = 200;

    /**
     * 1 提醒
     * 2 警告
     */
    private int _getCloseLevel()
    {
        int nLimitType = CameraType.getSpeedLimitType(getType());
        // Only interval and point speed cameras give a close-in warning; an interval end maps to
        // TYPE_LIMIT_NONE and so never gives one.
        if (nLimitType != CameraType.TYPE_LIMIT_INTERVAL && nLimitType != CameraType.TYPE_LIMIT_SPEED) return 0;

        if (isNoPlayWhileNear()) return 0;

        if (!isNear()) return 0;

        int nMaxSpeed = getSpeedLimitByModType();
        int nCurrentSpeed = getVss();

        // With limit 60, a speed above 60 gives 2, 51 to 60 gives 1, and 50 or less gives 0. By
        // contrast, exactly 50 still gives level 2 in _getPassLevel, so that speed is spoken on
        // passing but not while closing in.
        if (nCurrentSpeed > nMaxSpeed) return 2;
        if (nCurrentSpeed > nMaxSpeed - 10) return 1;
        return 0;
    }

    private static final int MAX_PASSING_DISTANCE = 40;

    private int _getPassLevel(int nSpeed)
    {
        // Interval cameras are never reported on passing; they return -1.
        if (CameraType.getSpeedLimitType(getType()) == CameraType.TYPE_LIMIT_SPEED)
        {
            // Only within 40 m is the camera treated as being passed; anything farther gives 0.
            if (getDistance() >= MAX_PASSING_DISTANCE) return 0;
            int nState = getOverSpeedState(nSpeed);
            if (nState == -1) return 1;
            if (nState == 0) return 2;
            if (nState == 1) return 3;
        }
        return -1;
    }

    private String _getCameraMessage(int nVss)
    {
        int nSpeedLimit = getSpeedLimitByModType();

        // Types with no case, such as bus_road, school or toll_station, return null.
        switch (getType())
        {
            case CameraType.speed_interval_start:
            case CameraType.speed_interval:        // 区间测速中间，与起点显示一样
                return formatDistance() + "区间测速、" + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.speed_interval_end:
                return formatDistance() + "区间测速结束";
            case CameraType.speed_limit:
                return formatDistance() + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.traffic_light:
                return formatDistance() + "交通信号灯";
            case CameraType.traffic_light_capture:
                return formatDistance() + "闯红灯拍照";
            case CameraType.speed_road_up:
                return formatDistance() + "高架桥上" + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.speed_road_down:
                return formatDistance() + "高架桥下" + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.traffic_light_road_up:
                return formatDistance() + "高架桥下交通信号灯";
            case CameraType.road_up_monitor:
                return formatDistance() + "高架上违章拍照";
            case CameraType.electronic_monitor:
                return formatDistance() + "违章拍照";
            case CameraType.speed_tunnel:
            case CameraType.speed_tunnel_inner:
                return formatDistance() + "隧道" + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.speed_variable_interval:
                return formatDistance() + "流动测速路段，" + formatSpeedLimit(nSpeedLimit, nVss);
            case CameraType.highway_entrance:
                return formatDistance() + "高速出入口";
            case CameraType.forbit_over_line:
                return formatDistance() + "禁止越线";
            case CameraType.railway_crossing:
                return formatDistance() + "铁路道口";
            case CameraType.tunnel:
                return formatDistance() + "进入隧道";
            case CameraType.high_accident_area:
                return formatDistance() + "事故易发路段";
        }
        return null;
    }

    private String formatSpeedLimit(int nSpeedLimit, int nSpeed)
    {
        String sMessage = "限速" + nSpeedLimit;
        // The current speed is left out within 200 m or when it is more than 10 below the limit.
        // For example, limit 60, speed 65 and 500 m away give "限速60、当前车速65、请减速".
        if (isNear() || nSpeed < nSpeedLimit - 10) return sMessage;
        sMessage += "、当前车速" + nSpeed;
        if (nSpeed > nSpeedLimit) sMessage += "、请减速";
        return sMessage;
    }

    private String formatDistance()
    {
        if (isNear()) return "前方、";
        // Rounds to the nearest 100 m with halves going up, so 1234 becomes 1200 and 1250 becomes
        // 1300.
        int distance = ((getDistance() + 50) / 100) * 100;
        if (distance == 0) return "前方、";
        return "前方" + distance + "米、";
    }
}
