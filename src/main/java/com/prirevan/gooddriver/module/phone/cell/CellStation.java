/*
 * Wraps the telephony service to expose the network operator string and the current cell location.
 * The operator string is read once in the constructor and never refreshed. getCellLocation queries
 * the service on every call and passes back only GSM or CDMA locations, returning null for any
 * other subtype or on failure.
 */
package com.prirevan.gooddriver.module.phone.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;

public class CellStation
{
    private static final String TAG = CellStation.class.getSimpleName();

    private TelephonyManager mTelephonyManager = null;

    public CellStation(Context context)
    {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read only here, so later network changes are not seen by getMcc.
        mcc = mTelephonyManager.getNetworkOperator();
    }

    private final String mcc;

    public String getMcc()
    {
        return mcc;
    }

    public CellLocation getCellLocation()
    {
        try
        {
            CellLocation cellLocation = mTelephonyManager.getCellLocation();
            if (cellLocation == null)
            {
                LogHelper.write("CellStation CellLocation is null");
                return null;
            }
            // Any subtype other than GSM or CDMA falls through to the log line and the final null.
            if (cellLocation instanceof GsmCellLocation)
            {
                return cellLocation;
            }
            if (cellLocation instanceof CdmaCellLocation)
            {
                return cellLocation;
            }
            LogHelper.write(TAG + " unknown type Exception" + cellLocation.getClass().getName());
        } catch (Exception ex)
        {
            ex.printStackTrace();
            LogHelper.write(TAG + " Exception" + CrashHandler.getErrorMessage(ex));
        }
        return null;
    }
}
