package com.prirevan.gooddriver.model.bean;


import com.prirevan.gooddriver.obd.command.ELM327_AT_I;

/**
 * A device bound to a vehicle (OBD adapter or HUD). Field names are the JSON keys. P_TYPE is the
 * product type (see DeviceControler), P_MODULE its link: 1 Bluetooth, 2 BLE, 3 Wi-Fi, 4 web
 * (reports through the server), 5 web over 4G. D_ATI_VERSION is the firmware version the adapter
 * reports to ATI, four parts, e.g. "3.3.7.0".
 */
public class DEVICE extends Bean
{
    private int D_ACTIVE_ID;
    private String D_ATI_VERSION = null;
    private int D_ENCRYPT_FLAG;
    private String D_ENCRYPT_KEY = null;
    private String D_ENCRYPT_KEY2 = null;
    private String D_MAC_ADDRESS = null;
    private String D_MAC_PASSWORD = null;
    private String D_MARK_CODE = null;
    private String D_NUMBER = null;
    private int D_PORT;
    private int P_ID;
    private int P_MODULE;
    private int P_TYPE;

    public int getD_ACTIVE_ID()
    {
        return D_ACTIVE_ID;
    }

    public void setD_ACTIVE_ID(int D_ACTIVE_ID)
    {
        this.D_ACTIVE_ID = D_ACTIVE_ID;
    }

    public String getD_ATI_VERSION()
    {
        return D_ATI_VERSION;
    }

    public void setD_ATI_VERSION(String D_ATI_VERSION)
    {
        this.D_ATI_VERSION = D_ATI_VERSION;
    }

    public int getD_ENCRYPT_FLAG()
    {
        return D_ENCRYPT_FLAG;
    }

    public void setD_ENCRYPT_FLAG(int D_ENCRYPT_FLAG)
    {
        this.D_ENCRYPT_FLAG = D_ENCRYPT_FLAG;
    }

    public String getD_ENCRYPT_KEY()
    {
        return D_ENCRYPT_KEY;
    }

    public String getD_ENCRYPT_KEY2()
    {
        return D_ENCRYPT_KEY2;
    }

    public String getD_MAC_ADDRESS()
    {
        return D_MAC_ADDRESS;
    }

    public void setD_MAC_ADDRESS(String D_MAC_ADDRESS)
    {
        this.D_MAC_ADDRESS = D_MAC_ADDRESS;
    }

    public String getD_MAC_PASSWORD()
    {
        return D_MAC_PASSWORD;
    }

    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public String getD_NUMBER()
    {
        return D_NUMBER;
    }

    public int getD_PORT()
    {
        return D_PORT;
    }

    public int getP_ID()
    {
        return P_ID;
    }

    public int getP_MODULE()
    {
        return P_MODULE;
    }

    public int getP_TYPE()
    {
        return P_TYPE;
    }

    public static final int MODULE_BLUETOOTH = 1;
    public static final int MODULE_BLE = 2;
    public static final int MODULE_WIFI = 3;
    public static final int MODULE_WEB = 4;
    public static final int MODULE_WEB_4G = 5;

    /**
     * Groups a device code in blocks of four, upper case: "ab12cd34e" gives "AB12 CD34 E". Null
     * gives "".
     */
    public static String formatCode(String code)
    {
        if (code == null) return "";
        String plain = code.replace(" ", "").toUpperCase(java.util.Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plain.length(); i++)
        {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(plain.charAt(i));
        }
        return sb.toString();
    }

    public int getType()
    {
        return P_TYPE;
    }

    public String getName()
    {
        return D_NUMBER != null ? D_NUMBER : formatCode(D_MARK_CODE);
    }

    private int getVersionCode()
    {
        if (D_ATI_VERSION == null) return 0;
        try
        {
            return ELM327_AT_I.toVersionCode(D_ATI_VERSION.trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * The firmware reads CAN data (the same version ranges as ELM327_AT_I.isSupportCAN).
     */
    public boolean isSupportUpdateCANFirmware()
    {
        int versionCode = getVersionCode();
        return (versionCode >= 3030300 && versionCode < 4000000)
                || (versionCode >= 4030300 && versionCode < 4030909)
                || (versionCode >= 4050001 && versionCode < 5000000);
    }

    /**
     * The X series firmware (the same version ranges as ELM327_AT_I.isVersionX).
     */
    public boolean isVersionX()
    {
        int versionCode = getVersionCode();
        return isSupportUpdateCANFirmware() && ((versionCode >= 3030700 && versionCode < 4000000)
                || (versionCode >= 4050001 && versionCode < 5000000));
    }

    public boolean isbindWebDevice()
    {
        return P_MODULE == MODULE_WEB;
    }

    public boolean isbindWeb4GDevice()
    {
        return P_MODULE == MODULE_WEB_4G;
    }

    /**
     * The device has been activated on this vehicle.
     */
    public boolean isActivedDevice(int UV_ID)
    {
        return UV_ID != 0 && D_ACTIVE_ID == UV_ID;
    }
}
