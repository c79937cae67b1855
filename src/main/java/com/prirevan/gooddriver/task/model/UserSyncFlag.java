/*
 * Holds per-vehicle sync counters and two JSON payloads, the latest fault time and the latest tire
 * data, exchanged with the server, and turns a comparison between a new and an old snapshot into
 * data-load tasks. Counters are set by the addX methods or summed by addCount, while addData and
 * updateData merge the payload strings, and toJson and fromJson carry everything through BaseJson.
 * isDataChanged and isDataError compare counter by counter against an older snapshot. loadData or
 * loadDataSync then start the load tasks for each counter that rose, and the sync variant also
 * forces most loads when the vehicle's device is web-bound.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.route.UV_LAST_TIRE;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.MaintainDataLoadTask;
import com.prirevan.gooddriver.task.web.RouteDaysLoadTask;
import com.prirevan.gooddriver.task.web.RouteLoadTask;
import com.prirevan.gooddriver.task.web.UserVehicleLastTireLoadTask;
import com.prirevan.gooddriver.task.web.VehicleCheckReportLoadTask;
import com.prirevan.gooddriver.task.web.VehicleDetectLoadTask;
import com.prirevan.gooddriver.task.web.VehicleFLILoadTask;
import com.prirevan.gooddriver.task.web.VehicleLastLocationLoadTask;
import com.prirevan.gooddriver.task.web.VehicleRouteTroubleLoadTask;
import com.prirevan.gooddriver.task.web.VehicleSyncDataLoadTask;
import com.prirevan.gooddriver.task.web.VehicleVoltageHistoryLoadTask;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户同步数据标识位{"U_ID":,//{用户ID},"UV_ID"：,//{车辆ID},"US_ROUTE"：,//{行程变更标识},
 * "US_MILEAGE"：,//{保养计划变更标识},"US_FAULT"：,//{故障变更标识},"US_OIL_VOLUME"：,//{剩余油量变更标识},
 * "US_TIRE"：,//{胎压变更标识}"US_LASTUP_TIME":{最后更新时间},"US_STAY":{0},"US_VOLTAGE":{0},
 * "USD_TP":{UV_LAST_TIRE},"USD_FAULT":{VEHICLE_ROUTE_TROUBLE},}
 */
public class UserSyncFlag extends BaseJson {

    private int U_ID;
    private int UV_ID;
    /**
     * Each US_ counter is compared against the older snapshot, not just tested for nonzero: a
     * value above the old one counts as new data, and zero means nothing to report and is left out
     * of toJson.
     */
    private int US_ROUTE = 0;// 是否有新的行程产生
    private int US_MILEAGE = 0;// 里程是否有变化
    private int US_FAULT = 0;// 是否有新的故障信息产生
    private int US_OIL_VOLUME = 0;// 剩余油量是否有变化
    private int US_TIRE = 0;// 胎压是否有新的产生
    private int US_STAY = 0;// 停车位置是否有跟新
    private int US_VOLTAGE = 0;// 电压数据是否有更新

    private Date US_LASTUP_TIME;// 最后更新时间

    /**
     * Holds a JSON object string with a VRT_TIME entry, built by setFaultTime and read back by
     * getFaultTime; updateData uses that time to keep the newer payload.
     */
    private String USD_FAULT;// 故障数据 VRT_TIME(时间)
    /**
     * Tire payload as a JSON string, parsed into UV_LAST_TIRE on each getLastTire call; its tire
     * time decides which payload wins in updateData.
     */
    private String USD_TP;// 胎压数据

    /**
     * Copies both ids from the vehicle; a null vehicle throws here because its getters are called
     * directly.
     */
    public UserSyncFlag setVehicle(USER_VEHICLE userVehicle) {
        return setVehicle(userVehicle.getU_ID(), userVehicle.getUV_ID());
    }

    public UserSyncFlag setVehicle(int u_id, int uv_id) {
        return setU_ID(u_id).setUV_ID(uv_id);
    }

    /**
     * Every isXChanged method follows this rule: with no old snapshot any positive count is a
     * change, otherwise the count must exceed the old one, e.g. old 2 and current 3 is a change,
     * while 3 and 3, or 2 and 1, is not.
     */
    private boolean isRouteChanged(UserSyncFlag old) {
        return old == null ? (getUS_ROUTE() > 0) : (getUS_ROUTE() > old.getUS_ROUTE());
    }

    private boolean isMileageChanged(UserSyncFlag old) {
        return old == null ? (getUS_MILEAGE() > 0) : (getUS_MILEAGE() > old.getUS_MILEAGE());
    }

    private boolean isFaultChanged(UserSyncFlag old) {
        return old == null ? (getUS_FAULT() > 0) : (getUS_FAULT() > old.getUS_FAULT());
    }

    private boolean isFLIChanged(UserSyncFlag old) {
        return old == null ? (getUS_OIL_VOLUME() > 0) : (getUS_OIL_VOLUME() > old.getUS_OIL_VOLUME());
    }

    private boolean isTireChanged(UserSyncFlag old) {
        return old == null ? (getUS_TIRE() > 0) : (getUS_TIRE() > old.getUS_TIRE());
    }

    private boolean isLocationChanged(UserSyncFlag old) {
        return old == null ? (getUS_STAY() > 0) : (getUS_STAY() > old.getUS_STAY());
    }

    private boolean isVoltageChanged(UserSyncFlag old) {
        return old == null ? (getUS_VOLTAGE() > 0) : (getUS_VOLTAGE() > old.getUS_VOLTAGE());
    }

    /**
     * Sums every counter from the other snapshot into this one, so repeated merges accumulate,
     * e.g. 1 plus 2 gives 3; ids, update time and payload strings are untouched, and null input is
     * ignored.
     */
    public void addCount(UserSyncFlag userSyncFlag) {
        if (userSyncFlag == null)
            return;
        US_ROUTE += userSyncFlag.US_ROUTE;
        US_MILEAGE += userSyncFlag.US_MILEAGE;
        US_FAULT += userSyncFlag.US_FAULT;
        US_OIL_VOLUME += userSyncFlag.US_OIL_VOLUME;
        US_TIRE += userSyncFlag.US_TIRE;
        US_STAY += userSyncFlag.US_STAY;
        US_VOLTAGE += userSyncFlag.US_VOLTAGE;
    }

    /**
     * Takes each payload string from the other snapshot whenever it is non-null, without comparing
     * times as updateData does; null payloads leave the current ones in place.
     */
    public void addData(UserSyncFlag userSyncFlag) {
        if (userSyncFlag == null)
            return;
        if (userSyncFlag.USD_FAULT != null)
            USD_FAULT = userSyncFlag.USD_FAULT;
        if (userSyncFlag.USD_TP != null)
            USD_TP = userSyncFlag.USD_TP;
    }

    /**
     * Replaces a payload only when the incoming one carries a parseable time that is later than
     * this one's, or when this one has no time; equal times keep the current payload.
     */
    public void updateData(UserSyncFlag userSyncFlag) {
        if (userSyncFlag == null)
            return;

        Date faultTime = userSyncFlag.getFaultTime();
        if (faultTime != null) {
            Date old_FaultTime = getFaultTime();
            if (old_FaultTime == null) {
                USD_FAULT = userSyncFlag.USD_FAULT;
            } else {
                // compareTo below zero means the stored time is earlier, so the incoming payload
                // is the newer one.
                if (old_FaultTime.compareTo(faultTime) < 0)
                    USD_FAULT = userSyncFlag.USD_FAULT;
            }
        }

        Date tireTime = userSyncFlag.getTireTime();
        if (tireTime != null) {
            Date old_TireTime = getTireTime();
            if (old_TireTime == null) {
                USD_TP = userSyncFlag.USD_TP;
            } else {
                if (old_TireTime.compareTo(tireTime) < 0)
                    USD_TP = userSyncFlag.USD_TP;
            }
        }
    }

    /**
     * Absent counters fall back to 0, the same value toJson omits, so a snapshot with zero counts
     * survives a round trip.
     */
    @Override
    protected void fromJson(JSONObject jsonObject) {
        U_ID = getInt(jsonObject, "U_ID", 0);
        UV_ID = getInt(jsonObject, "UV_ID", 0);
        US_ROUTE = getInt(jsonObject, "US_ROUTE", 0);
        US_MILEAGE = getInt(jsonObject, "US_MILEAGE", 0);
        US_FAULT = getInt(jsonObject, "US_FAULT", 0);
        US_OIL_VOLUME = getInt(jsonObject, "US_OIL_VOLUME", 0);
        US_TIRE = getInt(jsonObject, "US_TIRE", 0);
        US_STAY = getInt(jsonObject, "US_STAY", 0);
        US_VOLTAGE = getInt(jsonObject, "US_VOLTAGE", 0);
        US_LASTUP_TIME = getTime(jsonObject, "US_LASTUP_TIME");
        USD_FAULT = getString(jsonObject, "USD_FAULT");
        USD_TP = getString(jsonObject, "USD_TP");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            // Counters are written only when positive, keeping zero flags out of the output, while
            // both ids are always written.
            if (US_ROUTE > 0)
                jsonObject.put("US_ROUTE", US_ROUTE);
            if (US_MILEAGE > 0)
                jsonObject.put("US_MILEAGE", US_MILEAGE);
            if (US_FAULT > 0)
                jsonObject.put("US_FAULT", US_FAULT);
            if (US_OIL_VOLUME > 0)
                jsonObject.put("US_OIL_VOLUME", US_OIL_VOLUME);
            if (US_TIRE > 0)
                jsonObject.put("US_TIRE", US_TIRE);
            if (US_STAY > 0)
                jsonObject.put("US_STAY", US_STAY);
            if (US_VOLTAGE > 0)
                jsonObject.put("US_VOLTAGE", US_VOLTAGE);
            putTime(jsonObject, "US_LASTUP_TIME", US_LASTUP_TIME);
            if (USD_FAULT != null)
                jsonObject.put("USD_FAULT", USD_FAULT);
            if (USD_TP != null)
                jsonObject.put("USD_TP", USD_TP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getU_ID() {
        return U_ID;
    }

    public UserSyncFlag setU_ID(int u_ID) {
        U_ID = u_ID;
        return this;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public UserSyncFlag setUV_ID(int uV_ID) {
        UV_ID = uV_ID;
        return this;
    }

    private int getUS_ROUTE() {
        return US_ROUTE;
    }

    /**
     * Each addX method sets its counter to exactly 1 rather than incrementing, so calling it twice
     * still gives 1; summing happens only in addCount.
     */
    public UserSyncFlag addRoute() {
        US_ROUTE = 1;
        return this;
    }

    private int getUS_MILEAGE() {
        return US_MILEAGE;
    }

    public UserSyncFlag addMileage() {
        US_MILEAGE = 1;
        return this;
    }

    private int getUS_FAULT() {
        return US_FAULT;
    }

    public UserSyncFlag addFault() {
        US_FAULT = 1;
        return this;
    }

    private int getUS_OIL_VOLUME() {
        return US_OIL_VOLUME;
    }

    public UserSyncFlag addFLI() {
        US_OIL_VOLUME = 1;
        return this;
    }

    private int getUS_TIRE() {
        return US_TIRE;
    }

    public UserSyncFlag addTire() {
        US_TIRE = 1;
        return this;
    }

    private int getUS_STAY() {
        return US_STAY;
    }

    public UserSyncFlag addLocation() {
        US_STAY = 1;
        return this;
    }

    private int getUS_VOLTAGE() {
        return US_VOLTAGE;
    }

    public UserSyncFlag addVoltage() {
        US_VOLTAGE = 1;
        return this;
    }

    public Date getUS_LASTUP_TIME() {
        return US_LASTUP_TIME;
    }

    public UserSyncFlag setUS_LASTUP_TIME(Date UsLastupTime) {
        US_LASTUP_TIME = UsLastupTime;
        return this;
    }

    /**
     * Wraps the date in a one-entry JSON object under VRT_TIME so it matches what getFaultTime
     * parses; a null date, or a JSONException, leaves USD_FAULT null.
     */
    public UserSyncFlag setFaultTime(Date faxltTime) {
        String str = null;
        if (faxltTime != null) {
            JSONObject jo = new JSONObject();
            try {
                putTime(jo, "VRT_TIME", faxltTime);
                str = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        USD_FAULT = str;
        return this;
    }

    /**
     * 获取故障时间
     *
     * @return 时间
     */
    public Date getFaultTime() {
        // Returns null when no fault payload exists or when the stored string does not parse as
        // JSON.
        if (USD_FAULT == null)
            return null;

        try {
            JSONObject jo = new JSONObject(USD_FAULT);
            return getTime(jo, "VRT_TIME");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the tire payload as given; getTireTime and getLastTire parse it later, so malformed
     * text only shows up there.
     */
    public UserSyncFlag setTire(String tire) {
        USD_TP = tire;
        return this;
    }

    public Date getTireTime() {
        UV_LAST_TIRE lastTire = getLastTire();
        return lastTire == null ? null : lastTire.getTireTime();
    }

    /**
     * Parses a new UV_LAST_TIRE from the stored string on each call, so changes made to the
     * returned object do not reach USD_TP.
     */
    public UV_LAST_TIRE getLastTire() {
        if (USD_TP == null)
            return null;
        return (UV_LAST_TIRE) new UV_LAST_TIRE().parseJson(USD_TP);
    }

    /**
     * 是否需要发送同步数据
     *
     * @param old 旧的
     * @return true需要，false不需要
     */
    public boolean isDataChanged(UserSyncFlag old) {
        // Stops at the first counter that rose; with a null old snapshot it is true when any
        // counter is positive.
        return isRouteChanged(old) || isMileageChanged(old) || isFaultChanged(old) || isTireChanged(old) || isFLIChanged(old) || isLocationChanged(old)
                || isVoltageChanged(old);
    }

    /**
     * 服务器数据是否异常(低的服务器)
     *
     * @param old 旧的
     * @return true异常，false不是异常
     */
    public boolean isDataError(UserSyncFlag old) {
        // A null old snapshot is never an error. Otherwise any counter that went down, e.g. old
        // US_FAULT 4 and current 3, marks the current snapshot as behind the old one.
        if (old == null)
            return false;
        return old.getUS_ROUTE() > getUS_ROUTE() || old.getUS_MILEAGE() > getUS_MILEAGE() || old.getUS_FAULT() > getUS_FAULT()
                || old.getUS_OIL_VOLUME() > getUS_OIL_VOLUME() || old.getUS_TIRE() > getUS_TIRE() || old.getUS_STAY() > getUS_STAY()
                || old.getUS_VOLTAGE() > getUS_VOLTAGE();
    }

    /**
     * 加载无线数据
     *
     * @param current 当前
     * @param old     旧的
     * @param uv      车辆
     */
    public static void loadData(UserSyncFlag current, UserSyncFlag old, USER_VEHICLE uv) {
        // Each rising counter starts its own tasks through start(); for routes it fetches the
        // user's route days, then loads a single day, and VehicleDetectLoadTask is started
        // alongside.
        if (current.isRouteChanged(old)) {
            LogHelper.write("1同步行程数据");
            new RouteDaysLoadTask(uv.getU_ID()) {
                @Override
                protected void onTaskResult(TaskResult tr, Object result) {
                    if (tr == AbsWebTask.TaskResult.SUCCEED) {
                        @SuppressWarnings("unchecked") List<ROUTE_MONTH> rms = (List<ROUTE_MONTH>) result;
                        Date routeTime = null;
                        // Picks the first date that parses in the first month that has one,
                        // scanning each ROUTE_LIST from its start; months without a list are
                        // skipped, and no route load starts if no date parses.
                        for (ROUTE_MONTH rm : rms) {
                            if (rm.getROUTE_LIST() == null)
                                continue;
                            for (String rd : rm.getROUTE_LIST()) {
                                Date date = TimeUtils.string2Date(rd, "yyyy-MM-dd");
                                if (date != null) {
                                    routeTime = date;
                                    break;
                                }
                            }
                            if (routeTime != null)
                                break;
                        }
                        if (routeTime != null)
                            new RouteLoadTask(uv.getU_ID(), routeTime).start();
                    }
                }
            }.start();
            // 同步行程也需要加载探测数据
            new VehicleDetectLoadTask(uv).start();
        }
        if (current.isMileageChanged(old)) { // 通用保养
            LogHelper.write("1同步里程数据");
            new MaintainDataLoadTask(uv).start();
        }
        // Fault and tire are exclusive here: the fault branch already starts
        // VehicleSyncDataLoadTask, so the tire branch runs only when faults did not rise, and a
        // rise in both starts that task once.
        if (current.isFaultChanged(old)) {
            LogHelper.write("1同步故障码数据");
            new VehicleCheckReportLoadTask(uv).start();// 读码报告
            new VehicleRouteTroubleLoadTask(uv).start();// 车辆路线故障
            new VehicleSyncDataLoadTask(current).start();
        } else if (current.isTireChanged(old)) {
            LogHelper.write("1同步胎压数据");
            new VehicleSyncDataLoadTask(current).start();
        }
        if (current.isFLIChanged(old)) {
            LogHelper.write("1同步剩余油量数据");
            new VehicleFLILoadTask(uv).start();
        }
        if (current.isLocationChanged(old)) {
            LogHelper.write("1同步停车位置数据");
            new VehicleLastLocationLoadTask(uv).start();
        }
        if (current.isVoltageChanged(old)) {
            LogHelper.write("1同步电压数据");
            // Requests voltage history for this user and vehicle with a page size of 7.
            new VehicleVoltageHistoryLoadTask(new VehicleVoltageHistoryLoadTask.VehicleVoltageParam().setU_ID(uv.getU_ID()).setUV_ID(uv.getUV_ID()).setPageSize(7))
                    .start();
        }
    }

    /**
     * Makes the same decisions as loadData, but each task is invoked through doTaskSync in the
     * listed order, and a web-bound or web-4G-bound device forces every load except voltage even
     * when no counter rose.
     */
    public static void loadDataSync(UserSyncFlag current, UserSyncFlag old, USER_VEHICLE uv) {
        // A null DEVICE counts as not bound.
        boolean isBond = uv.getDEVICE() != null && (uv.getDEVICE().isbindWebDevice() || uv.getDEVICE().isbindWeb4GDevice());
        if (current.isRouteChanged(old) || isBond) {
            // Here the detect task runs before the route-days task, the reverse of the order in
            // loadData.
            LogHelper.write("同步行程数据");
            // 同步行程也需要加载探测数据
            new VehicleDetectLoadTask(uv).doTaskSync();
            new RouteDaysLoadTask(uv.getU_ID()) {
                @Override
                protected void onTaskResult(TaskResult tr, Object result) {
                    if (tr == AbsWebTask.TaskResult.SUCCEED) {
                        @SuppressWarnings("unchecked") List<ROUTE_MONTH> rms = (List<ROUTE_MONTH>) result;
                        Date routeTime = null;
                        for (ROUTE_MONTH rm : rms) {
                            List<String> list = rm.getROUTE_LIST();
                            if (list == null || list.isEmpty())
                                continue;
                            // Unlike loadData, scans each month's list from its last entry
                            // backwards and skips empty lists, so the chosen date is the last
                            // parseable one in the first month that has any.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                Date date = TimeUtils.string2Date(list.get(i), "yyyy-MM-dd");
                                if (date != null) {
                                    routeTime = date;
                                    break;
                                }
                            }
                            if (routeTime != null)
                                break;
                        }
                        if (routeTime != null)
                            new RouteLoadTask(uv.getU_ID(), routeTime).doTaskSync();
                    }
                }
            }.doTaskSync();
        }
        if (current.isMileageChanged(old) || isBond) { // 通用保养
            LogHelper.write("同步里程数据");
            new MaintainDataLoadTask(uv).doTaskSync();
        }
        // Both the fault and the tire branch can run in one pass, so VehicleSyncDataLoadTask may
        // be invoked twice.
        if (current.isFaultChanged(old) || isBond) {
            LogHelper.write("同步故障码数据");
            new VehicleRouteTroubleLoadTask(uv).doTaskSync();// 车辆路线故障
            new VehicleCheckReportLoadTask(uv).doTaskSync();// 读码报告
            new VehicleSyncDataLoadTask(current).doTaskSync();// 同步数据
        }
        if (current.isTireChanged(old) || isBond) {
            LogHelper.write("同步胎压数据");
            new VehicleSyncDataLoadTask(current).doTaskSync();// 同步数据
            new UserVehicleLastTireLoadTask(uv).doTaskSync();// 总胎压数据
        }
        if (current.isFLIChanged(old) || isBond) {
            LogHelper.write("同步剩余油量数据");
            new VehicleFLILoadTask(uv).doTaskSync();
        }
        if (current.isLocationChanged(old) || isBond) {
            LogHelper.write("同步停车位置数据");
            new VehicleLastLocationLoadTask(uv).doTaskSync();// 最后车辆位置
        }
        // Voltage is the only load that isBond does not force.
        if (current.isVoltageChanged(old)) {
            LogHelper.write("同步电压数据");
            new VehicleVoltageHistoryLoadTask(new VehicleVoltageHistoryLoadTask.VehicleVoltageParam().setU_ID(uv.getU_ID()).setUV_ID(uv.getUV_ID()).setPageSize(7))
                    .doTaskSync();
        }
    }

}
