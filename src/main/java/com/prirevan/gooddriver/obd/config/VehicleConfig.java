/*
 * Keeps per-vehicle settings in one private preferences file, with each key built from a prefix
 * plus the uvId, so one vehicle's protocol, command list and VIN result can be read or cleared on
 * their own. The command list is stored as comma-separated hex type codes and rebuilt through
 * OBD_MODE1.getCommand. Every write uses commit, which blocks and reports success.
 */
package com.prirevan.gooddriver.obd.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirevan.gooddriver.obd.command.OBD_MODE1;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆配置：按车辆保存协议、支持的命令和VIN读取结果
 */
public class VehicleConfig {
    private static final String VEHICLE_CONFIG = "vehicle_config";

    private static final String PROTOCOL = "protocol_";
    private static final String COMMANDS = "commands_";
    private static final String VIN_RESULT = "vin_result_";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(VEHICLE_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 保存的协议，-1 表示未知
     */
    public static int getProtocol(Context context, int uvId) {
        return getSharedPreferences(context).getInt(PROTOCOL + uvId, -1);
    }

    public static boolean setProtocol(Context context, int uvId, int protocol) {
        return getSharedPreferences(context).edit().putInt(PROTOCOL + uvId, protocol).commit();
    }

    /**
     * 保存的支持命令，没有保存时返回 null
     */
    public static List<OBD_MODE1> getCommandList(Context context, int uvId) {
        // A null string means nothing was ever saved, and the caller gets null. An empty string
        // means an empty list was saved, and the caller gets an empty list.
        String commands = getSharedPreferences(context).getString(COMMANDS + uvId, null);
        if (commands == null) return null;
        List<OBD_MODE1> list = new ArrayList<>();
        if (commands.isEmpty()) return list;
        // For example, a stored "c,d" parses to 12 and 13. An entry that fails to parse, or that
        // getCommand maps to null, is skipped without error.
        for (String item : commands.split(",")) {
            try {
                OBD_MODE1 command = OBD_MODE1.getCommand(Integer.parseInt(item, 16));
                if (command != null) list.add(command);
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    public static boolean setCommands(Context context, int uvId, List<OBD_MODE1> commands) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Passing null removes the key, so a later read returns null. An empty list stores ""
        // instead, which reads back as an empty list.
        if (commands == null) {
            editor.remove(COMMANDS + uvId);
        } else {
            StringBuilder sb = new StringBuilder();
            for (OBD_MODE1 command : commands) {
                if (sb.length() > 0) sb.append(',');
                // Hex with no padding or prefix, so a type of 12 is written as "c", matching the
                // radix-16 parse in getCommandList.
                sb.append(Integer.toHexString(command.getType()));
            }
            editor.putString(COMMANDS + uvId, sb.toString());
        }
        return editor.commit();
    }

    public static String getVehicleVinResult(Context context, int uvId) {
        return getSharedPreferences(context).getString(VIN_RESULT + uvId, null);
    }

    public static boolean setVehicleVinResult(Context context, int uvId, String vin) {
        return getSharedPreferences(context).edit().putString(VIN_RESULT + uvId, vin).commit();
    }

    /**
     * Removes only this vehicle's three keys. clearAll wipes the entries of every vehicle.
     */
    public static boolean clearVehicleConfig(Context context, int uvId) {
        return getSharedPreferences(context).edit()
                .remove(PROTOCOL + uvId).remove(COMMANDS + uvId).remove(VIN_RESULT + uvId).commit();
    }

    public static boolean clearAll(Context context) {
        return getSharedPreferences(context).edit().clear().commit();
    }
}
