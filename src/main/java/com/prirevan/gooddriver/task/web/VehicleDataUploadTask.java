/*
 * Sends a set of changed vehicle attributes to the server, keyed by USER_VEHICLE field names, and
 * then applies the same changes to the cached vehicle. When UserControler.isType2() is true, the
 * upload is skipped and only the local change is applied. onSucceed copies each map entry into the
 * cached vehicle through its setter, then passes the current user to updateUser.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 上传车辆属性
 */
public class VehicleDataUploadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    /**
     * Each key should match a declared USER_VEHICLE field name exactly. Keys that match no field
     * are still uploaded but are ignored by onSucceed.
     */
    private Map<String, Object> mMap = null;

    public VehicleDataUploadTask(USER_VEHICLE vehicle, Map<String, Object> map)
    {
        super("UserServices/UpdUserVehicleByKey");
        mVehicle = vehicle;
        mMap = map;
    }

    @Override
    protected TaskResult doLocalTask()
    {
        // When isType2() is true, no request is made; the change is applied locally and success is
        // returned.
        if (UserControler.isType2())
        {
            onSucceed();
            return TaskResult.SUCCEED;
        }
        return super.doLocalTask();
    }

    private void onSucceed()
    {
        // Looks up the cached vehicle by id instead of using mVehicle, so the changes land on the
        // controller's stored instance.
        USER_VEHICLE userVehicle = VehicleControler.getVehicleById(mVehicle.getUV_ID());
        //我们按照key值拿出字段的属性
        Field[] declaredFields = USER_VEHICLE.class.getDeclaredFields();
        //通过你传递过来的key值，拿到此key值所在的k-v数据
        Set<String> keySet = mMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext())
        {
            String next = iterator.next();
            for (Field field : declaredFields)
            {
                if (field.getName().equals(next))
                {
                    try
                    {
                        // The setter is found as "set" plus the key unchanged, taking the field's
                        // declared type. For example, key "X" on an int field needs setX(int). A
                        // boxed Integer value unboxes through invoke, but a wrong type, a missing
                        // setter or a null vehicle throws and is only printed.
                        Method method = USER_VEHICLE.class.getMethod("set" + next, field.getType());
                        method.invoke(userVehicle, mMap.get(next));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Stops scanning fields once the key matches, whether or not the setter call
                    // worked.
                    break;
                }
            }
        }

        // Runs once after all keys are applied, not once per key.
        UserControler.updateUser(UserControler.getUser());
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_ID", mVehicle.getU_ID());
        jsonObject.put("UV_ID", mVehicle.getUV_ID());

        //设置修改的字段名称和内容
        Set<String> strings = mMap.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext())
        {
            String next = iterator.next();
            // Map values go into the JSON body as given, next to U_ID and UV_ID. A map key named
            // U_ID or UV_ID replaces that value.
            jsonObject.put(next, mMap.get(next));
        }

        String json = postData(jsonObject.toString());
        if (AbsWebResponseResult.isTrue(json))
        {
            onSucceed();
            return TaskResult.SUCCEED;
        }

        return null;
    }
}
