/*
 * Sends device checks and device-type updates to a server on a three-thread pool and reports the
 * outcome on the main thread. Each public call builds a parameter map and wraps an HTTP request in
 * a RequestTask; the task adds fields parsed from the JSON reply to that same map, tags a Message
 * with a result code and posts it to the handler, which turns the code into a CheckListener call.
 * Results reach the caller only if a listener is set when the message is handled.
 */
package com.pelrovan.hudble.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrovan.hudble.utils.HUDLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceChecker extends DeviceApi {

    private final String tag = "CheckDevice";

    private ExecutorService executor; //一个线程池
    private String key;
    private Context context;
    private CheckListener listener;
    private Handler handler;


    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public DeviceChecker(Context context, String key) {
        this.context = context;
        this.key = key;
        this.executor = Executors.newFixedThreadPool(3);
        // The handler runs on the context's main looper, so listener calls happen on the main
        // thread.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (listener == null) return;
                // Both request tasks put their parameter map into obj, so the cast holds for the
                // messages this class sends.
                Map<String, String> msgObj = (HashMap<String, String>) msg.obj;
                // 5 is a valid device and passes softType; 6 is the error code "100" case and also
                // passes the whole map; -5 is any other check failure, with the map carrying
                // errorCode, errorMsg and softType when present; 7 and -7 report the update result
                // with the serial number.
                if (what == 5) {
                    listener.onSuccess(5, msgObj.get("softType"), null);
                } else if (what == 6) {
                    listener.onSuccess(6, msgObj.get("softType"), msgObj);
                } else if (what == -5) {
                    listener.onError(-5, String.valueOf(-5), msgObj);
                } else if (what == 7) {
                    listener.onSuccess(7, msgObj.get("serialNumber"), null);
                } else if (what == -7) {
                    listener.onError(-7, msgObj.get("serialNumber"), null);
                } else if (what == 8) {
                    listener.onSuccess(8, msgObj.get("file"), null);
                } else if (what == -8) {
                    listener.onError(-8, String.valueOf(-5), null);
                } else if (what == 9) {
                    listener.onSuccess(9, null, null);
                }
            }
        };
    }

    /**
     * 检测设备状态，是否能使用
     */
    @Override
    public void checkDevice(String serialNumber, int softType) {
        // The map doubles as the result map, so the listener sees serialNumber and type alongside
        // the parsed fields.
        Map<String, String> param = new HashMap<>();
        param.put("serialNumber", serialNumber);
        param.put("type", String.valueOf(softType));
        param.put("orgCode", "1001");
        executor.execute(
                new RequestTask(param, new RequestTask.ResponseCallback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // Runs on a pool thread; the base URL can be replaced through a system
                        // property and is joined with the endpoint path, and the map is passed to
                        // HttpHelper as the parameters.
                        String resultJson = HttpHelper.request(System.getProperty("gooddriver.server.url", "http://203.0.113.10:8086/") + "hud-app/hud/equipment/checkIsValid?", result, "UTF-8");
                        Message msg = Message.obtain();
                        // A null or empty reply counts as failure -5.
                        if (resultJson != null && !resultJson.equals("")) {
                            try {
                                JSONObject resultObj = new JSONObject(resultJson);
                                // A reply without success true is a failure: error code "100" maps
                                // to 6, and any other code, including the default "0", maps to -5.
                                if (resultObj.optBoolean("success", false)) {
                                    msg.what = 5;
                                } else {
                                    String errorCode = resultObj.optString("errorCode", "0");
                                    String errorMsg = resultObj.optString("errorMsg", "该设备没有认证");
                                    if (errorCode.equals("100")) {
                                        msg.what = 6;
                                    } else {
                                        msg.what = -5;
                                    }
                                    result.put("errorCode", errorCode);
                                    result.put("errorMsg", errorMsg);
                                }
                                // softType is read from data whether or not the call succeeded,
                                // defaulting to 1 when data or the field is missing.
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                int state = 1;
                                if (dataObj != null) {
                                    state = dataObj.optInt("softType", 1);
                                }
                                result.put("softType", String.valueOf(state));
                            } catch (JSONException e) {
                                // Unparsable JSON gives -5 and adds no fields to the map.
                                msg.what = -5;
                            }
                        } else {
                            msg.what = -5;
                        }
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                })
        );
    }

    /**
     * 修改设备状态
     */
    @Override
    public void updateDeviceType(String serialNumber, int type) {
        // Unlike checkDevice, no orgCode is added here.
        Map<String, String> param = new HashMap<>();
        param.put("serialNumber", serialNumber);
        param.put("type", String.valueOf(type));
        executor.execute(
                new RequestTask(param, new RequestTask.ResponseCallback() {

                    @Override
                    public void onResult(Map<String, String> result) {
                        String resultJson = HttpHelper.request(System.getProperty("gooddriver.server.url", "http://203.0.113.10:8086/") + "hud-app/hud/equipment/updateSoftType?", result, "UTF-8");
                        HUDLog.d(tag, "修改设备状态返回结果：" + resultJson);
                        Message msg = Message.obtain();
                        msg.obj = result;
                        // Only a reply with success true gives 7; an empty reply, success false or
                        // bad JSON all give -7.
                        if (resultJson != null && !resultJson.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                if (jsonObject.optBoolean("success", false)) {
                                    msg.what = 7;
                                } else {
                                    msg.what = -7;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what = -7;
                            }
                        } else {
                            msg.what = -7;
                        }
                        handler.sendMessage(msg);
                    }
                })
        );


    }

    /**
     * Both methods receive the result code, a single string picked per code, and for some codes
     * the whole map.
     */
    public interface CheckListener {
        void onSuccess(int resultCode, String data, Map<String, String> dataMap);

        void onError(int resultCode, String err, Map<String, String> errInfo);
    }

}
