/*
 * Holds four window and mirror switches plus eight integer W1 slots for one vehicle.
 * getWindowControlCommand turns the switches into a CAN_AT_WF command through its builder. In JSON
 * the switches sit under WUL, WDU, WUF and CRL, written as 1 only when set, since false is their
 * default. The slots are joined into one comma-separated W1 string, which is written only when at
 * least one slot is non-zero. getUvsDevice reads the section of a stored vehicle, and
 * fillUploadData puts this section into the UVS that upload sends.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.CAN_AT_WF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings kept on the devices: the window/mirror actions of the CAN adapter (sent as ATWF) and
 * the HUD's W1 slots (one small integer per slot; slot 2 is the speed correction).
 */
public class UVS_DEVICE extends BaseUVSData
{
    public static final int W1_SIZE = 8;

    private boolean windowUpWhileLock;
    private boolean windowDownWhileUnlock;
    private boolean windowUpWhileFireOff;
    private boolean closeRearViewWhileLock;

    /**
     * The array is final, so setData copies into it rather than replacing it; Java starts every
     * slot at 0, which is also the value _toJson treats as empty.
     */
    private final int[] w1Values = new int[W1_SIZE];

    public UVS_DEVICE()
    {
        this.windowUpWhileLock = false;
        this.windowDownWhileUnlock = false;
        this.windowUpWhileFireOff = false;
        this.closeRearViewWhileLock = false;
    }

    public void setWindowUpWhileLock(boolean windowUpWhileLock)
    {
        this.windowUpWhileLock = windowUpWhileLock;
    }

    public void setWindowDownWhileUnlock(boolean windowDownWhileUnlock)
    {
        this.windowDownWhileUnlock = windowDownWhileUnlock;
    }

    public void setWindowUpWhileFireOff(boolean windowUpWhileFireOff)
    {
        this.windowUpWhileFireOff = windowUpWhileFireOff;
    }

    public void setCloseRearViewWhileLock(boolean closeRearViewWhileLock)
    {
        this.closeRearViewWhileLock = closeRearViewWhileLock;
    }

    /**
     * A slot outside 0..W1_SIZE-1 reads 0.
     */
    public int getW1Value(int index)
    {
        // Reading is lenient, while setW1Value throws for the same out-of-range index.
        return index < 0 || index >= W1_SIZE ? 0 : w1Values[index];
    }

    public void setW1Value(int index, int value)
    {
        if (index < 0 || index >= W1_SIZE) throw new IndexOutOfBoundsException("W1 slot " + index);
        w1Values[index] = value;
    }

    public CAN_AT_WF getWindowControlCommand()
    {
        return new CAN_AT_WF.Builder()
                .setWindowUpWhileLock(windowUpWhileLock)
                .setWindowDownWhileUnlock(windowDownWhileUnlock)
                .setWindowUpWhileFireOff(windowUpWhileFireOff)
                .setCloseRearViewWhileLock(closeRearViewWhileLock)
                .build();
    }

    public UVS_DEVICE setData(UVS_DEVICE device)
    {
        if (device != null)
        {
            this.windowUpWhileLock = device.windowUpWhileLock;
            this.windowDownWhileUnlock = device.windowDownWhileUnlock;
            this.windowUpWhileFireOff = device.windowUpWhileFireOff;
            this.closeRearViewWhileLock = device.closeRearViewWhileLock;
            // Copies the values, so the two objects keep separate arrays.
            System.arraycopy(device.w1Values, 0, this.w1Values, 0, W1_SIZE);
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_DEVICE)
        {
            UVS_DEVICE obj = (UVS_DEVICE) object;

            if (obj.windowUpWhileLock != this.windowUpWhileLock) return false;
            if (obj.windowDownWhileUnlock != this.windowDownWhileUnlock) return false;
            if (obj.windowUpWhileFireOff != this.windowUpWhileFireOff) return false;
            if (obj.closeRearViewWhileLock != this.closeRearViewWhileLock) return false;

            // The slots are compared by content, not by array identity.
            return java.util.Arrays.equals(obj.w1Values, this.w1Values);
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        this.windowUpWhileLock = getState(json, "WUL", this.windowUpWhileLock);
        this.windowDownWhileUnlock = getState(json, "WDU", this.windowDownWhileUnlock);
        this.windowUpWhileFireOff = getState(json, "WUF", this.windowUpWhileFireOff);
        this.closeRearViewWhileLock = getState(json, "CRL", this.closeRearViewWhileLock);
        String w1 = getString(json, "W1");
        if (w1 != null)
        {
            // Example: "3, 0,5" sets slots 0 to 2 to 3, 0 and 5 (trim drops the space) and leaves
            // slots 3 to 7 as they were; parts past the eighth are ignored.
            String[] parts = w1.split(",");
            for (int i = 0; i < parts.length && i < W1_SIZE; i++)
            {
                try
                {
                    w1Values[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e)
                {
                    // A part that is not an integer, such as the empty one in "1,,2", sets its
                    // slot to 0 instead of failing the whole read.
                    w1Values[i] = 0;
                }
            }
        }
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putState(json, "WUL", this.windowUpWhileLock, false);
            putState(json, "WDU", this.windowDownWhileUnlock, false);
            putState(json, "WUF", this.windowUpWhileFireOff, false);
            putState(json, "CRL", this.closeRearViewWhileLock, false);
            // All W1_SIZE slots are always joined, so a slot 2 of 5 gives "0,0,5,0,0,0,0,0"; if
            // every slot is 0, the key is left out.
            StringBuilder w1 = new StringBuilder();
            boolean isEmpty = true;
            for (int i = 0; i < W1_SIZE; i++)
            {
                if (i > 0) w1.append(',');
                w1.append(w1Values[i]);
                if (w1Values[i] != 0) isEmpty = false;
            }
            if (!isEmpty) json.put("W1", w1.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    public static UVS_DEVICE getUvsDevice(Context context, USER_VEHICLE uvBean)
    {
        // Returns null when there is no vehicle or UV_ID is 0; otherwise the section comes from
        // the UVS that UVS.getUvs returns.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsDevice();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // upload calls this after setting the vehicle's U_ID and UV_ID on the new UVS.
        uvs.setUvsDevice(this);
    }
}
