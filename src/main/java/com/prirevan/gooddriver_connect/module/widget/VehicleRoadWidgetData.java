/*
 * Holds what a widget shows: vehicle health results, a list of route entries with a selected
 * index, and current trip figures. It converts all of this to and from compact JSON. The outer
 * object nests each part's JSON under "V", "R" and "D" and leaves out any part that is null. Each
 * nested BaseJson subclass writes short keys and skips fields still at their default, and its
 * fromJson defaults put those values back. Vehicle is filled through onRefreshStop, and Driving
 * turns metres and seconds into display strings. isNeedRefreshData throttles reloads against a
 * stored uptime timestamp.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.os.SystemClock;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRoadWidgetData extends BaseWidgetData {
    public static final String TITLE_LOGIN = "登录优驾";
    public static final String TITLE_NO_ADDRESS = "当前无目的地";
    public static final String TITLE_NONE = "优驾";
    public static final String TITLE_LOCATION_ERROR = "无法获取定位";

    public static final int STATE_LOGOUT = 1;
    public static final int STATE_DRIVING = 2;
    public static final int STATE_ROAD = 3;

    /**
     * Each part stays null until it is set or parsed; fromJson replaces a part only when its key
     * is present.
     */
    private Vehicle vehicle;
    private Road road;
    private Driving driving;

    /**
     * Read from SystemClock.uptimeMillis, so it is compared only with that clock, never with wall
     * time.
     */
    private long lastRefreshTime;

    /**
     * Returns true at most once per five minutes (300000 ms) of uptime. On true it stores now
     * minus 1000, so the next true comes 299000 ms later: a true at 1000000 ms is followed by the
     * next at 1299000 ms. The constructor stores the creation time, so calls during the first five
     * minutes return false.
     */
    boolean isNeedRefreshData() {
        long nowTime = SystemClock.uptimeMillis();
        if (nowTime - lastRefreshTime >= 5 * 60 * 1000) {
            lastRefreshTime = nowTime - 1000;
            return true;
        }
        return false;
    }

    public VehicleRoadWidgetData() {
        vehicle = null;
        road = null;
        driving = null;
        lastRefreshTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        // Each part has its own try, so a JSONException in one part does not stop the others from
        // being written.
        if (vehicle != null) try {
            jsonObject.put("V", vehicle.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (road != null) try {
            jsonObject.put("R", road.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (driving != null) try {
            jsonObject.put("D", driving.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);

        String vJson = getString(jsonObject, "V");
        if (vJson != null) {
            vehicle = (Vehicle) new Vehicle().parseJson(vJson);
        }

        String rJson = getString(jsonObject, "R");
        if (rJson != null) {
            road = (Road) new Road().parseJson(rJson);
        }

        String dJson = getString(jsonObject, "D");
        if (dJson != null) {
            driving = (Driving) new Driving().parseJson(dJson);
        }
    }

    /**
     * The three state fields hold VEHICLE_STATE_UNKNOWN, GOOD or BAD (0, 1, 2), written as
     * literals; a leftMileage of -1 means not known.
     */
    public static class Vehicle extends BaseJson {
        static final int VEHICLE_STATE_UNKNOWN = 0, VEHICLE_STATE_GOOD = 1, VEHICLE_STATE_BAD = 2;
        static final int TYPE_TROUBLE_CODE = 0, TYPE_TIRE = 1, TYPE_MAINTAIN = 2, TYPE_STAY_TIME = 3, TYPE_LEFT_MILEAGE = 4;

        private int troubleCodeState;
        private int tireState;
        private int maintainState;
        private Date lastEndTime;
        private float leftMileage;

        private static final String KEY_MAINTAIN_STATE = "MS";
        private static final String KEY_MILEAGE = "M";
        private static final String KEY_TIME = "T";
        private static final String KEY_TIRE_STATE = "TS";
        private static final String KEY_TROUBLECODE_STATE = "DS";

        public Vehicle() {
            troubleCodeState = 0;
            tireState = 0;
            maintainState = 0;
            leftMileage = -1;
        }

        /**
         * Records one refresh result of kind type, and obj must match that kind. It is an Integer
         * error count, a VehicleTireResultSet or null, an Integer remaining maintenance distance
         * or null, a Date or null, or a Float. For the error count and left mileage kinds, a null
         * obj fails unboxing with a NullPointerException. Any other type value throws
         * IllegalArgumentException.
         */
        void onRefreshStop(int type, Object obj) {
            switch (type) {
                case TYPE_TROUBLE_CODE: {
                    int errorCount = (Integer) obj;
                    // A negative count gives unknown, zero gives good and any positive count gives
                    // bad.
                    if (errorCount < 0) {
                        troubleCodeState = 0;
                    } else {
                        if (errorCount == 0) {
                            troubleCodeState = 1;
                        } else {
                            troubleCodeState = 2;
                        }
                    }
                }
                break;
                case TYPE_TIRE: {
                    VehicleTireResultSet set = (VehicleTireResultSet) obj;
                    if (set == null) {
                        tireState = 0;
                    } else {
                        if (set.isError()) {
                            tireState = 2;
                        } else {
                            tireState = 1;
                        }
                    }
                }
                break;
                case TYPE_MAINTAIN: {
                    if (obj == null) {
                        maintainState = 0;
                    } else {
                        int leftMileage = (Integer) obj;
                        // Only values above 200 count as good: 201 gives 1, while 200, or any
                        // lower or negative value, gives 2.
                        if (leftMileage > 200) {
                            maintainState = 1;
                        } else {
                            maintainState = 2;
                        }
                    }
                }
                break;
                case TYPE_STAY_TIME: {
                    lastEndTime = (Date) obj;
                }
                break;
                case TYPE_LEFT_MILEAGE: {
                    leftMileage = (Float) obj;
                }
                break;
                default:
                    throw new IllegalArgumentException("type=" + type);
            }
        }

        @Override
        protected void toJson(JSONObject jsonObject) {
            try {
                // States of 0 and a mileage of exactly -1 are left out, and fromJson's defaults
                // restore them, so a round trip keeps them.
                if (troubleCodeState != 0) {
                    jsonObject.put(KEY_TROUBLECODE_STATE, troubleCodeState);
                }
                if (tireState != 0) {
                    jsonObject.put(KEY_TIRE_STATE, tireState);
                }
                if (maintainState != 0) {
                    jsonObject.put(KEY_MAINTAIN_STATE, maintainState);
                }

                // The pattern stops at seconds, so the milliseconds of lastEndTime are lost on a
                // round trip.
                putTime(jsonObject, KEY_TIME, lastEndTime, "yyMMddHHmmss");

                if (leftMileage != -1) {
                    jsonObject.put(KEY_MILEAGE, leftMileage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void fromJson(JSONObject jsonObject) {
            troubleCodeState = getInt(jsonObject, KEY_TROUBLECODE_STATE, 0);
            tireState = getInt(jsonObject, KEY_TIRE_STATE, 0);
            maintainState = getInt(jsonObject, KEY_MAINTAIN_STATE, 0);

            lastEndTime = getTime(jsonObject, KEY_TIME, "yyMMddHHmmss");

            leftMileage = getFloat(jsonObject, KEY_MILEAGE, -1);
        }

        /**
         * Whole minutes of wall-clock time since lastEndTime, truncated: 150000 ms gives 2.
         * Returns -1 when no time is set or when lastEndTime is not in the past.
         */
        public int getStayMinute() {
            if (lastEndTime == null) {
                return -1;
            }
            long stayValue = System.currentTimeMillis() - lastEndTime.getTime();
            if (stayValue > 0) {
                return (int) (stayValue / 1000 / 60);
            }
            return -1;
        }

        int getTroubleCodeState() {
            return troubleCodeState;
        }

        int getTireState() {
            return tireState;
        }

        int getMaintainState() {
            return maintainState;
        }

        float getLeftMileage() {
            return leftMileage;
        }
    }

    /**
     * state is STATE_UNLEARN, STATE_LEARN, or STATE_ERROR paired with errorMessage; clickIndex
     * picks the entry of roadLineList to show, and -1 picks none.
     */
    public static final class Road extends BaseJson {
        public static final int STATE_UNLEARN = 0;
        public static final int STATE_LEARN = 1;
        public static final int STATE_ERROR = -1;

        private int state;
        private String errorMessage;

        private List<RoadLine> roadLineList;
        private int clickIndex;

        public Road() {
            state = STATE_UNLEARN;
            roadLineList = null;
            clickIndex = -1;
        }

        @Override
        protected void toJson(JSONObject jsonObject) {
            try {
                // "S" is always written; "E", "I" and "RLs" are written only when set, which
                // matches fromJson's null, -1 and unchanged-list defaults.
                jsonObject.put("S", state);

                if (errorMessage != null) {
                    jsonObject.put("E", errorMessage);
                }

                if (clickIndex >= 0) {
                    jsonObject.put("I", clickIndex);
                }

                if (roadLineList != null) {
                    JSONArray roadLineArray = new JSONArray();
                    for (RoadLine roadLine : roadLineList) {
                        roadLineArray.put(roadLine.toJsonObject());
                    }
                    jsonObject.put("RLs", roadLineArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void fromJson(JSONObject jsonObject) {
            state = getInt(jsonObject, "S", 0);

            clickIndex = getInt(jsonObject, "I", -1);

            errorMessage = getString(jsonObject, "E");

            // getJSONArray throws when "RLs" is absent, so the catch leaves roadLineList as it
            // was, null on a new Road. The list is built locally and assigned only after every
            // entry parses, so a failure midway keeps the previous list and never a partial one.
            try {
                JSONArray roadLineArray = jsonObject.getJSONArray("RLs");
                List<RoadLine> roadLineList = new ArrayList<>();
                for (int i = 0; i < roadLineArray.length(); i++) {
                    RoadLine roadLine = (RoadLine) new RoadLine().parseJson(roadLineArray.getJSONObject(i));
                    roadLineList.add(roadLine);
                }
                this.roadLineList = roadLineList;
            } catch (JSONException e) {
            }
        }

        /**
         * Neither clickIndex nor errorMessage is reset here, so an old index may point at a
         * different entry, or past the end, where getShowRoadLine returns null.
         */
        void update(int state, List<RoadLine> roadLineList) {
            this.state = state;
            this.roadLineList = roadLineList;
        }

        /**
         * The route list is kept; only state and message change.
         */
        void onError(String errorMessage) {
            state = STATE_ERROR;
            this.errorMessage = errorMessage;
        }

        String getErrorMessage() {
            return errorMessage;
        }

        List<RoadLine> getRoadLineList() {
            return roadLineList;
        }

        /**
         * Returns null unless the list is non-empty and clickIndex is a valid position in it.
         */
        public RoadLine getShowRoadLine() {
            if (roadLineList == null || roadLineList.isEmpty() || clickIndex < 0 || clickIndex >= roadLineList.size()) {
                return null;
            }
            return roadLineList.get(clickIndex);
        }

        public int getState() {
            return state;
        }

        void setClickIndex(int clickIndex) {
            this.clickIndex = clickIndex;
        }
    }

    public static final class RoadLine extends BaseJson {
        private int groupId;
        private AmapLatLng now;
        private String address;
        private int distance;
        private int duration;
        private String congestion;

        public RoadLine() {
        }

        @Override
        protected void toJson(JSONObject jsonObject) {
            // "A" is put even when address is null; org.json's put with a null value removes the
            // key, so fromJson then reads null.
            try {
                if (now != null) {
                    jsonObject.put("L", now.toLngLat());
                }
                jsonObject.put("G", groupId);
                jsonObject.put("A", address);
                jsonObject.put("D", distance);
                jsonObject.put("T", duration);
                if (congestion != null) {
                    jsonObject.put("C", congestion);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void fromJson(JSONObject jsonObject) {
            // Absent keys give a groupId of -1 and a distance and duration of 0.
            groupId = getInt(jsonObject, "G", -1);
            now = AmapLatLng.fromLngLat(getString(jsonObject, "L"));
            address = getString(jsonObject, "A");
            distance = getInt(jsonObject, "D", 0);
            duration = getInt(jsonObject, "T", 0);
            congestion = getString(jsonObject, "C");
        }

        public int getGroupId() {
            return groupId;
        }

        public AmapLatLng getNow() {
            return now;
        }

        public void update(int groupId, AmapLatLng now) {
            this.groupId = groupId;
            this.now = now;
        }

        /**
         * Addresses longer than 12 characters become their first 10 plus "..": 13 characters give
         * 12, and a 12-character address is returned unchanged.
         */
        public String getFormatAddress() {
            if (address != null) {
                if (address.length() > 12) {
                    return address.substring(0, 10) + "..";
                }
            }
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Text of 20 or more characters becomes its first 18 plus "..", so the result is 20 long;
         * 19 characters pass unchanged.
         */
        public String getFormatCongestion() {
            if (congestion != null) {
                if (congestion.length() >= 20) {
                    return congestion.substring(0, 18) + "..";
                }
            }
            return congestion;
        }

        public void setCongestion(String congestion) {
            this.congestion = congestion;
        }
    }

    public static class Driving extends BaseJson {
        /**
         * mileage is in metres and time in seconds, as the two formatters read them.
         */
        private int mileage, time;

        public Driving() {
            mileage = 0;
            time = 0;
        }

        @Override
        protected void toJson(JSONObject jsonObject) {
            try {
                jsonObject.put("M", mileage);
                jsonObject.put("T", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void fromJson(JSONObject jsonObject) {
            mileage = getInt(jsonObject, "M", 0);
            time = getInt(jsonObject, "T", 0);
        }

        /**
         * Takes time first and then mileage, the reverse of the field declaration order.
         */
        void update(int time, int mileage) {
            this.time = time;
            this.mileage = mileage;
        }

        String getMileageString() {
            return formatDrivingMileage(mileage);
        }

        String getTimeString() {
            return formatDrivingTime(time);
        }

        /**
         * From one hour up, seconds are rounded into minutes and not shown: 3690 s is 1 h 1 m 30
         * s, giving "1 小时 2 分钟". At 7170 s (1 h 59 m 30 s) the minute reaches 60 and carries,
         * giving "2 小时 " with a trailing space. Under an hour seconds are shown: 125 gives "2 分钟 5
         * 秒", 120 gives "2 分钟" and 0 gives "0 秒".
         */
        private static String formatDrivingTime(int driveTime) {
            int hour = driveTime / 3600;
            int minute = (driveTime / 60) - (hour * 60);
            int second = driveTime % 60;
            if (hour > 0) {
                if (second >= 30) { // 30秒及以上，加一分钟
                    minute++;
                    if (minute == 60) {
                        hour++;
                        minute = 0;
                    }
                }
                if (minute == 0) {
                    return hour + " 小时 ";
                } else {
                    return hour + " 小时 " + minute + " 分钟";
                }
            } else {
                if (minute == 0) {
                    return second + " 秒";
                } else {
                    if (second == 0) {
                        return minute + " 分钟";
                    } else {
                        return minute + " 分钟 " + second + " 秒";
                    }
                }
            }
        }

        /**
         * Precision drops as distance grows: 999 gives "999 米", 1234 gives "1.23 公里", 12345 gives
         * "12.3 公里", and 123456 gives the truncated "123 公里". String.format uses the default
         * locale, so the decimal separator may differ.
         */
        private static String formatDrivingMileage(int m) {
            if (m < 1000) {
                return String.format("%1d 米", m);
            } else {
                if (m < 10000) {
                    return String.format("%1.2f 公里", ((float) m) / 1000);
                } else {
                    if (m < 100000) {
                        return String.format("%1.1f 公里", ((float) m) / 1000);
                    } else {
                        return String.format("%1d 公里", m / 1000);
                    }
                }
            }
        }
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Road getRoad() {
        return road;
    }

    public void setRoad(Road road) {
        this.road = road;
    }

    public Driving getDriving() {
        return driving;
    }

    public void setDriving(Driving driving) {
        this.driving = driving;
    }
}
