/*
 * Holds a device record read from JSON together with its most recent location, and turns that
 * location into display text. fromJson fills the device fields. When an HD_RECENT_LOCATION string
 * is present, it also parses that string into a nested HudLocationData. The outer getters for
 * address, speed, POI and time delegate to that nested object and return null or -1 when it is
 * absent. HudLocationData builds its display address from city, district, road or street, and
 * house number. When those give nothing, it falls back to the stored full address with its
 * province prefix removed. Its address fields can be refilled from a map address component or
 * copied from an earlier location.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.AmapAddressComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LastHudData extends BaseJson
{
    private int U_ID;
    private int UV_ID;
    private int HD_DEVICE_ID;
    private int HD_STATE;
    private int HD_VIN;
    private String HD_AUTH_CODE;
    private String HD_REGISTER_TIME;

    /**
     * Null until fromJson finds an HD_RECENT_LOCATION string; every location-based getter below
     * checks it first.
     */
    private HudLocationData mHudLocationData;

    // 0未连接 1工作 2睡眠 3离线
    public final static int HD_STATE_NONE = 0;
    public final static int HD_STATE_WORKING = 1;
    public final static int HD_STATE_SLEEP = 2;
    public final static int HD_STATE_OFFLINE = 3;

    /**
     *  离线
     */
    public boolean isOffLine(){
        // Compares against HD_STATE_OFFLINE only, so working, sleep and not-connected states all
        // give false.
        return getState() == HD_STATE_OFFLINE;
    }

    /**
     * 睡眠
     */
    public boolean isSleep(){
        return false;
    }

    /**
     * 格式化地址
     */
    public String getFormatAddress(){
        // Returns null, not an empty string, when no location has been parsed.
        return mHudLocationData == null ? null:mHudLocationData.getFormatAddress();
    }

    /**
     * 速度
     */
    public float getSpeed(){
        // -1 marks a missing location, so a caller can tell it apart from a real speed of 0.
        return mHudLocationData == null ? -1:mHudLocationData.getSpeed();
    }

    /**
     * 兴趣点
     */
    public String getPoi(){
        return mHudLocationData == null ? null:mHudLocationData.getPoi();
    }

    public Date getLastOnLineTime(){
        if (mHudLocationData!=null){
            return mHudLocationData.Time;
        }
        return null;
    }

    /**
     * 最后一次上传时间
     */
    public Date getUploadTime(){
        // Gives the same value as getLastOnLineTime: the nested location's Time, or null when
        // either the location or its time is missing.
        if(mHudLocationData!=null && (mHudLocationData.getTime()!=null)){
            return mHudLocationData.getTime();
        }
        return null;
    }

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        // Each numeric and string helper call receives the field's current value as its fallback
        // argument, which on a fresh instance is 0 or null.
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        HD_DEVICE_ID = getInt(jsonObject, "HD_DEVICE_ID", HD_DEVICE_ID);
        HD_STATE = getInt(jsonObject, "HD_STATE", HD_STATE);
        HD_VIN = getInt(jsonObject, "HD_VIN", HD_VIN);
        HD_AUTH_CODE = getString(jsonObject, "HD_AUTH_CODE", HD_AUTH_CODE);
        HD_REGISTER_TIME = getString(jsonObject, "HD_REGISTER_TIME", HD_REGISTER_TIME);

        // The recent location arrives as a JSON string rather than a nested object and is parsed
        // separately. When the key is missing, the location already held is kept, not cleared.
        String location = getString(jsonObject, "HD_RECENT_LOCATION");
        if (location != null)
            mHudLocationData = (HudLocationData) new HudLocationData().parseJson(location);
    }

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("HD_DEVICE_ID", HD_DEVICE_ID);

            jsonObject.put("HD_STATE", HD_STATE);
            jsonObject.put("HD_VIN", HD_VIN);

            jsonObject.put("HD_AUTH_CODE", HD_AUTH_CODE);
            jsonObject.put("HD_REGISTER_TIME", HD_REGISTER_TIME);

            // The location key is left out entirely when no location is held.
            if (mHudLocationData != null)
                jsonObject.put("HD_RECENT_LOCATION", mHudLocationData.toJson());
        }
        catch (JSONException e)
        {
            // A JSON error is only printed, so the object keeps just the keys written before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * Same value as getHD_STATE; compare it with the HD_STATE_* constants.
     */
    public int getState()
    {
        return getHD_STATE();
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int u_ID)
    {
        U_ID = u_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getHD_DEVICE_ID()
    {
        return HD_DEVICE_ID;
    }

    public void setHD_DEVICE_ID(int HD_DEVICE_ID)
    {
        this.HD_DEVICE_ID = HD_DEVICE_ID;
    }

    public int getHD_STATE()
    {
        return HD_STATE;
    }

    public void setHD_STATE(int HD_STATE)
    {
        this.HD_STATE = HD_STATE;
    }

    public int getHD_VIN()
    {
        return HD_VIN;
    }

    public void setHD_VIN(int HD_VIN)
    {
        this.HD_VIN = HD_VIN;
    }

    public String getHD_AUTH_CODE()
    {
        return HD_AUTH_CODE;
    }

    public void setHD_AUTH_CODE(String HD_AUTH_CODE)
    {
        this.HD_AUTH_CODE = HD_AUTH_CODE;
    }

    public String getHD_REGISTER_TIME()
    {
        return HD_REGISTER_TIME;
    }

    public void setHD_REGISTER_TIME(String HD_REGISTER_TIME)
    {
        this.HD_REGISTER_TIME = HD_REGISTER_TIME;
    }

    public HudLocationData getHudLocationData()
    {
        return mHudLocationData;
    }

    /**
     * Location snapshot with coordinates, course, speed and time, plus the address parts used to
     * build display text and up to two earlier points.
     */
    public static class HudLocationData extends BaseJson
    {
        private String address;

        private String poi;

        private String province;

        private String city;

        private String district;

        private String street;

        private String number;

        //道路名字
        private String roadName = null;

        /**
         * Built by fromJson from the Lat and Lng keys. toJson takes the written coordinates from
         * this object, not from the Lat and Lng fields.
         */
        private AmapLatLng latLng = null;

        private int Course;
        private double Lat;
        private double Lng;
        private float Speed;
        private Date Time;

        /**
         * Earlier points holding only course, coordinates and speed; getRecentPointList needs both
         * of them set.
         */
        private Prev prev1;
        private Prev prev2;

        public int getCourse()
        {
            return Course;
        }

        public void setCourse(int course)
        {
            Course = course;
        }

        public double getLat()
        {
            return Lat;
        }

        public void setLat(double lat)
        {
            Lat = lat;
        }

        public double getLng()
        {
            return Lng;
        }

        public void setLng(double lng)
        {
            Lng = lng;
        }

        public float getSpeed()
        {
            return Speed;
        }

        public void setSpeed(float speed)
        {
            Speed = speed;
        }

        public Date getTime()
        {
            return Time;
        }

        public void setTime(Date time)
        {
            Time = time;
        }

        public AmapLatLng getLatLng()
        {
            return latLng;
        }

        public void setLatLng(AmapLatLng latLng)
        {
            this.latLng = latLng;
        }

        public List<HudLocationData> getRecentPointList()
        {
            // Both earlier points must be present; with either one missing the method returns null
            // rather than a shorter list.
            if (prev1 != null && prev2 != null)
            {
                List<HudLocationData> pointLinkedList = new ArrayList<>();

                // Each earlier point is wrapped in a new HudLocationData carrying only course,
                // speed and the same latLng reference, so its time and address fields stay null.
                HudLocationData point2 = new HudLocationData();
                point2.Course = prev2.Course;
                point2.Speed = prev2.Speed;
                point2.latLng = prev2.latLng;

                // The list order is prev2, then prev1, then this object itself, so it always has
                // exactly three entries.
                pointLinkedList.add(point2);

                HudLocationData point1 = new HudLocationData();
                point1.Course = prev1.Course;
                point1.Speed = prev1.Speed;
                point1.latLng = prev1.latLng;

                pointLinkedList.add(point1);

                pointLinkedList.add(this);
                return pointLinkedList;
            }
            return null;
        }

        /**
         * Builds display text as city followed by district-and-road. Only when both parts are null
         * does it fall back to the full address with the province prefix cut off; the city is kept
         * there because replaceCity is false.
         */
        public String getFormatAddress()
        {
            String districtAndRoad = null;
            String street1 = null;
            if (city!=null)
            {

                street1 = city;
            }
          // Example: city A市, district B区, roadName null, street C路, number 5号 gives
          // districtAndRoad B区C路5号 and a result of A市B区C路5号. With only the city set, the result is
          // just A市.
          districtAndRoad = _formatDistrictAndRoad();
            if (null != districtAndRoad)
                street1 = (street1 == null) ? districtAndRoad:(street1+districtAndRoad);
            if(street1==null)
            {
                // Reached only when city is null and _formatDistrictAndRoad returned null; the
                // result is still null if address is null.
                street1 =_getFormatAddress(false);
            }
            return street1;
        }

        public String getPoi() {
            return poi;
        }

        @Override
        protected void fromJson(JSONObject jsonObject)
        {
            Course = getInt(jsonObject, "Course", Course);

            // A new latLng is created on every parse, with 0 passed as the fallback for each
            // coordinate, so latLng is non-null after fromJson.
            double lat = getDouble(jsonObject, "Lat", 0);
            double lng = getDouble(jsonObject, "Lng", 0);
            latLng = new AmapLatLng(lat,lng);

            Speed = getFloat(jsonObject, "Speed", Speed);
            Time = getTime(jsonObject, "Time");

            address = getString(jsonObject, "address");
            poi = getString(jsonObject, "poi");
            province = getString(jsonObject, "province");
            city = getString(jsonObject, "city");
            district = getString(jsonObject, "district");
            street = getString(jsonObject, "street");
            number = getString(jsonObject, "number");
        }

        @Override
        protected void toJson(JSONObject jsonObject)
        {
            try
            {
                jsonObject.put("Course", Course);

                // Coordinates are written only when latLng exists, under the same Lat and Lng keys
                // that fromJson reads, so a parsed position survives a round trip.
                if (latLng != null)
                {
                    jsonObject.put("Lat", latLng.getLat());
                    jsonObject.put("Lng", latLng.getLng());
                }

                jsonObject.put("Speed", Speed);

                putTime(jsonObject, "Time", Time);

                // roadName is not among the written keys, so it does not survive a toJson and
                // fromJson round trip.
                jsonObject.put("address", address);
                jsonObject.put("poi", poi);
                jsonObject.put("province", province);
                jsonObject.put("city", city);
                jsonObject.put("district", district);
                jsonObject.put("street", street);
                jsonObject.put("number", number);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Reduced point with course, coordinates and speed, using the same keys and the same 0
         * coordinate fallback as HudLocationData.
         */
        private static class Prev extends BaseJson
        {
            private int Course;
            private AmapLatLng latLng = null;
            private float Speed;

            @Override
            protected void fromJson(JSONObject jsonObject)
            {
                Course = getInt(jsonObject, "Course", Course);

                double lat = getDouble(jsonObject, "Lat", 0);
                double lng = getDouble(jsonObject, "Lng", 0);
                latLng = new AmapLatLng(lat,lng);

                Speed = getFloat(jsonObject, "Speed", Speed);
            }

            @Override
            protected void toJson(JSONObject jsonObject)
            {
                try
                {
                    jsonObject.put("Course", Course);

                    if (latLng != null)
                    {
                        jsonObject.put("Lat", latLng.getLat());
                        jsonObject.put("Lng", latLng.getLng());
                    }

                    jsonObject.put("Speed", Speed);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Cuts everything up to and including the first 省, and when replaceCity is true also up to
         * the first 市 of the remainder. A marker at index 0 is not cut because of the
         * greater-than-zero test. Example: A省B市C区 gives B市C区, or C区 with replaceCity set.
         */
        private String _getFormatAddress(boolean replaceCity)
        {
            String format_address = address;
            //先将省份去了
            if (format_address != null)
            {
                int provinceIndex = format_address.indexOf("省");
                if (provinceIndex > 0)
                    format_address = format_address.substring(provinceIndex + 1);

                if (replaceCity)
                {
                    int cityIndex = format_address.indexOf("市");
                    if (cityIndex > 0)
                        format_address = format_address.substring(cityIndex + 1);
                }
            }
            return format_address;
        }

        //简单比较两个对象是否相等
        public boolean simpleEquals(HudLocationData hudLocationData)
        {
            // True only when both objects carry a time and the millisecond values match. Two
            // objects with null times are not equal, and no address or coordinate field is
            // compared.
            return hudLocationData != null && hudLocationData.getTime() != null && (getTime() != null && hudLocationData.getTime().getTime() == getTime().getTime());
        }

        /**
         * Copies only the address text fields, including roadName, from the earlier location.
         * Coordinates, course, speed and time stay as they are, and a null argument changes
         * nothing.
         */
        public void fromOld(HudLocationData locationData)
        {
            if (locationData != null)
            {
                this.address = locationData.address;
                this.poi = locationData.poi;
                this.province = locationData.province;
                this.city = locationData.city;
                this.district = locationData.district;
                this.street = locationData.street;
                this.number = locationData.number;
                this.roadName = locationData.roadName;
            }
        }

        /**
         * The argument must be non-null. The full address is taken as returned, while every other
         * part goes through filterAmapNull; roadName is left untouched.
         */
        public void fromAddress(AmapAddressComponent addressComponent)
        {
            this.address = addressComponent.getFormattedAddress();
            this.poi = AmapAddressComponent.filterAmapNull(addressComponent.getPoi());

            this.province = AmapAddressComponent.filterAmapNull(addressComponent.getProvince());
            this.city = AmapAddressComponent.filterAmapNull(addressComponent.getCity());
            this.district = AmapAddressComponent.filterAmapNull(addressComponent.getDistrict());
            this.street = AmapAddressComponent.filterAmapNull(addressComponent.getStreet());
            this.number = AmapAddressComponent.filterAmapNull(addressComponent.getNumber());
        }

        /**
         * Joins the district with either roadName or street, then the house number. When roadName
         * is set, street is skipped and the number is added only if roadName equals street.
         */
        private String _formatDistrictAndRoad()
        {
            String format_address = null;

            if (district != null)
                format_address = district;

            if (roadName != null)
            {
                // Example: district B区, roadName C路, street C路, number 5号 gives B区C路5号; with
                // street D路 instead it gives B区C路.
                format_address = (format_address == null) ? roadName : (format_address + roadName);

                if (number != null)
                {
                    if (roadName.equals(street))
                        format_address = format_address + number;
                }
                return format_address;
            }

            if (street != null)
            {
                format_address = (format_address == null) ? street : (format_address + street);
            }

            // A number alone is never used: it is appended only after a district or street, so
            // with neither of those the method returns null.
            if (number != null && format_address != null){
                format_address = format_address + number;
            }
            return format_address;
        }


    }
}
