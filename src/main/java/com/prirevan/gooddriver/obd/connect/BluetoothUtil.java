/*
 * Static helpers for the Android Bluetooth API. They report whether an address is among the
 * adapter's bonded devices, and whether the OS version and the hardware allow Bluetooth Low
 * Energy. They also call the BluetoothDevice methods createBond, removeBond, setPin and
 * createRfcommSocket by name through reflection. The helpers keep no state and can be called in
 * any order.
 */
package com.prirevan.gooddriver.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothUtil {

    /**
     * 获得配对情况
     *
     * @return <li>{@link BluetoothDevice#BOND_NONE}
     * <li>{@link BluetoothDevice#BOND_BONDED}
     */
    public static int getPairedState(BluetoothAdapter bluetoothAdapter, final String address) {
        // 未绑定
        int state = BluetoothDevice.BOND_NONE;
        // A null adapter, or an address that BluetoothAdapter.checkBluetoothAddress rejects, gives
        // BOND_NONE without reading the bond list. That check wants upper-case hex pairs separated
        // by colons. This method only ever returns BOND_NONE or BOND_BONDED.
        if (bluetoothAdapter == null || !checkBluetoothAddress(address)) {
            return state;
        }

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                // The match is exact and case-sensitive, and the first equal address ends the
                // scan.
                if (device.getAddress().equals(address)) {
                    // 已绑定
                    state = BluetoothDevice.BOND_BONDED;
                    break;
                }
            }
        }

        return state;
    }

    public static boolean checkBluetoothAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    /**
     * 当前系统是否支持BLE
     */
    public static boolean isSoftwareSupportBLE() {
        // JELLY_BEAN_MR2 is API level 18, the first release with the platform's BLE classes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isHardwareSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public static boolean createBond(BluetoothDevice device) throws Exception {
        Class<BluetoothDevice> cls = BluetoothDevice.class;
        // The method is resolved at run time. If it is absent, getMethod throws
        // NoSuchMethodException, and an exception raised inside the call arrives wrapped in
        // InvocationTargetException. Both reach the caller through throws Exception, and the same
        // holds for the other reflective helpers here.
        Method createBondMethod = cls.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    public static BluetoothSocket createRfcommSocket(BluetoothDevice device, int channel) throws Exception {
        Class<BluetoothDevice> cls = BluetoothDevice.class;
        Method createRfcommSocketMethod = cls.getMethod("createRfcommSocket", int.class);
        return (BluetoothSocket) createRfcommSocketMethod.invoke(device, channel);
    }

    public static boolean removeBond(BluetoothDevice device) throws Exception {
        Class<BluetoothDevice> cls = BluetoothDevice.class;
        Method createBondMethod = cls.getMethod("removeBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    /**
     * 区域性配对
     */
    public static boolean setPin(BluetoothDevice device, final String passKey) throws Exception {
        Method setPinMethod = BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);
        // getDeclaredMethod searches only BluetoothDevice's own declarations. The PIN goes in as
        // the string's bytes in the platform default charset.
        return (Boolean) setPinMethod.invoke(device, new Object[]{passKey.getBytes()});
    }

}
