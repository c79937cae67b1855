/*
 * Sends OBD commands over the route's device channel and tracks which ELM327 protocol the adapter
 * is set to. Every command goes through sendCommand, which sends, optionally logs, runs the
 * onAfterSendCommand hook and pauses on H1 devices. Protocol state is split between mProtocol, the
 * target resolved lazily by getProtocol, and mLastProtocol, the protocol the adapter last
 * accepted. sendProtocolIfNeed and rollbackProtocolIfNeed send AT SP only when these differ, while
 * toMode01 always resends it. saveFirstCanCommandResult stores CAN bus results in the route and
 * turns mileage and fuel readings into saved config, database rows and a mileage update task.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.json.local.VehicleFLI;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.share.ServiceHandler;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.sqlite.common.VehicleFLIOperation;
import com.prirevan.gooddriver.task.web.VehicleMileageUpdateTask;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.Date;

/**
 * OBD数据通道的抽象
 */
abstract class AbsDrivingObdChannel extends AbsDrivingObd
{

    /**
     * Cached logging decision: 0 means undecided, 1 means log every sent command, and -1 means
     * never log; it is filled on first use and never reset.
     */
    private int writeLogState = 0;

    /**
     * Each default branch fixes the state to 1 or -1 and then recurses once, so the recursion
     * always ends at a cached case. Vehicle params are read only until the decision is made.
     */
    private boolean isWriteLog()
    {
        switch (writeLogState)
        {
            case 1:
                return true;
            case -1:
                return false;

            default:
                // Type-2 users get logging before the vehicle params are even consulted.
                if (UserControler.isType2()) // 该类型用户一直记录
                {
                    writeLogState = 1;
                    return isWriteLog();
                }

                // Requires a device connection that has vehicle params; a null private-params
                // object counts as no extra logging.
                VehiclePrivateParams vehiclePrivateParams = mLocalRoute.getDeviceConnect().getVehicleParams().getVehiclePrivateParams();
                if (vehiclePrivateParams != null && vehiclePrivateParams.isLogMore()) // 根据车辆参数判断是否记录
                {
                    writeLogState = 1;
                    return isWriteLog();
                } else // 默认都不写日志
                {
                    writeLogState = -1;
                    return isWriteLog();
                }
        }
    }

    /**
     * AT命令的参考协议
     */
    private int mProtocol = -1;

    /**
     * 上一次成功的使用的协议，初始值 -1 为没有协议，需要重新选择协议
     */
    private int mLastProtocol = -1;

    AbsDrivingObdChannel(String name, LocalRoute localRoute)
    {
        super(name, localRoute);
    }

    /**
     * stop and isAlive throw UnsupportedOperationException unless a subclass overrides them.
     */
    @Override
    public void stop()
    {
        throw new UnsupportedOperationException("stop no support");
    }

    @Override
    public boolean isAlive()
    {
        throw new UnsupportedOperationException("isAlive no support");
    }

    /**
     * 发送命令之后的回调
     **/
    protected void onAfterSendCommand(DATA_ALL command)
    {

    }

    /**
     * Timeout and IO exceptions from the channel propagate before logging or the hook run, so a
     * failed command is neither logged nor passed to onAfterSendCommand.
     */
    public final void sendCommand(DATA_ALL command) throws ChannelTimeOutException, ChannelIOException
    {
        mLocalRoute.getDeviceConnect().getChannel().sendCommand(command);

        if (isWriteLog())
            LogHelper.write("DrivingChannel " + command.getFormatMessage());

        onAfterSendCommand(command);

        // H1 devices get a 100 ms pause after each command. An interrupt only prints its trace and
        // shortens the pause; the thread's interrupt flag is left cleared.
        if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1())
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
    }

    /**
     * While checkProtocol rejects mProtocol (initially -1), it asks the current VehicleConnect, or
     * else the protocol VehicleConfig stored for this vehicle. If that is still invalid, it uses
     * 0. Once a value passes the check, later calls return it without any lookup.
     */
    final int getProtocol()
    {
        if (!ELM327_AT_SP.checkProtocol(mProtocol))
        {
            VehicleConnect vehicleConnect = ConnectManager.getInstance().getVehicleConnect();
            if (vehicleConnect != null)
                mProtocol = vehicleConnect.getSupportProtocol();
            else
                mProtocol = VehicleConfig.getProtocol(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID());

            if (!ELM327_AT_SP.checkProtocol(mProtocol))
                mProtocol = 0;
        }
        return mProtocol;
    }

    final void setLastProtocol(int protocol)
    {
        mLastProtocol = protocol;
    }

    /**
     * 发送协议
     *
     * @return 是否更改了协议
     */
    final boolean sendProtocolIfNeed(ELM327_AT_SP sp) throws ChannelTimeOutException, ChannelIOException
    {
        // AT SP is sent only when isSameProtocol says the adapter's last accepted protocol differs
        // from sp's.
        if (!ELM327_AT_SP.isSameProtocol(mLastProtocol, sp.getProtocol()))
        {
            LogHelper.write("\u5f00\u59cb\u53d1\u9001\u534f\u8bae" + sp.getProtocol());
            sendCommand(sp);
            LogHelper.write(sp.getFormatMessage());
            // mLastProtocol moves only when the adapter reports support. Even on rejection,
            // onProtocolChanged runs and true is returned, so the next call will send it again.
            if (sp.isSupport())
                setLastProtocol(sp.getProtocol());

            onProtocolChanged(sp);
            return true;
        }
        return false;
    }

    /**
     * 发送协议，发送后需要返回01模式
     */
    final void toMode01() throws ChannelTimeOutException, ChannelIOException
    {
        // Unlike rollbackProtocolIfNeed, this always resends the protocol. If getProtocol maps to
        // no ELM327_AT_SP, nothing is sent.
        ELM327_AT_SP sp = ELM327_AT_SP.getProtocol(getProtocol());
        if (sp != null)
        {
            sendCommand(sp);

            // Only on success is MODE1_00_INIT sent, with a 100 ms pause before and after, to
            // return the adapter to mode 01.
            if (sp.isSupport())
            {
                setLastProtocol(sp.getProtocol());

                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                sendCommand(new MODE1_00_INIT());

                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                LogHelper.write("\u5207\u6362\u523001\u6a21\u5f0f");
            }
        }
    }

    /**
     * 设备切换协议，如果协议不相同就回滚
     */
    final void rollbackProtocolIfNeed() throws ChannelTimeOutException, ChannelIOException
    {
        ELM327_AT_SP sp = ELM327_AT_SP.getProtocol(getProtocol());
        if (sp != null)
        {
            // MODE1_00_INIT follows only when a protocol was actually sent.
            if (sendProtocolIfNeed(sp))
            {
                sendCommand(new MODE1_00_INIT());
            }
        }
    }

    /**
     * 处理CAN
     */
    final void saveFirstCanCommandResult(DATA_BUS_CAN canCommand)
    {
        // Every CAN result is cached first, supported or not; the handling below runs only for
        // supported results.
        mLocalRoute.getLocalRouteCan().cacheResult(canCommand);
        if (canCommand.isSupport())
            if (canCommand instanceof DATA_BUS_CAN_DTC)
            {
                // Only non-history DTC results replace the route's CAN trouble list, which is read
                // back from the cache just updated.
                if (!((DATA_BUS_CAN_DTC) canCommand).isHistory())
                    mLocalRoute.getLocalRouteTrouble().setListOfCAN(mLocalRoute.getLocalRouteCan().getTroubleCodes());
            } else
            {
                // Code 001 (mileage) updates the route's last mileage, OBD slot 4096 (with -4096
                // marked supported), the saved per-vehicle mileage (truncated to int) and a
                // mileage update task.
                if ("001".equals(canCommand.getDataCode()))// CAN总线里程
                {
                    mLocalRoute.getLocalRouteConfig().setLastMileage(canCommand.getValue());

                    mLocalRoute.getLocalRouteObd().setValue(4096, canCommand.getValue());
                    mLocalRoute.getLocalRouteObd().setCommandSupport(-4096, true);

                    CommonConfig.saveMileage(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), (int) canCommand.getValue());

                    new VehicleMileageUpdateTask(new VehicleMileageUpdateTask.VehicleMileageUpdateParam()// 上传里程
                            .setData(mLocalRoute.getVehicle()).setMileage((int) canCommand.getValue()).setATKM(true)).start();
                } else if ("009".equals(canCommand.getDataCode()))// 读取CAN 油量百分比
                {
                    // Code 009 (fuel percent): the fuel record is updated, saved and sent every
                    // time. The start-of-route database row and OBD slot -303 are written only
                    // when isOBDSupportFLI is false.
                    final VehicleFLI_OBD_CAN fli = mLocalRoute.getLocalRouteObd().getVehicleFLIParam();

                    if (!mLocalRoute.getLocalRouteObd().isOBDSupportFLI())
                    {
                        VehicleFLI f = new VehicleFLI().setVehicleId(fli.getUV_ID());

                        // The previous value is read from the record before it is updated below,
                        // so this order must stay.
                        f.setPreRouteEndFLI(fli.getPercentFromCAN());
                        f.setCurRouteStartFLI(canCommand.getValue());
                        f.setCurRouteStartTime(new Date(mLocalRoute.getStartTime()));
                        VehicleFLIOperation.addData(f); // 添加采集数据到数据库

                        // 传递油量数据
                        mLocalRoute.getLocalRouteObd().setValue(-303, canCommand.getValue());
                        mLocalRoute.getLocalRouteObd().setCommandSupport(-303, true);
                    }

                    fli.setCANPercent(canCommand.getValue());
                    // The update time is the route start time, not the current time.
                    fli.setUpdateTime(new Date(mLocalRoute.getStartTime()));
                    CommonConfig.setVehicleFLI(mLocalRoute.getContext(), fli);
                    ServiceHandler.sendFLI(mLocalRoute.getContext(),fli);

                } else if ("010".equals(canCommand.getDataCode()))// 读取CAN 油量升数
                {
                    final VehicleFLI_OBD_CAN fli = mLocalRoute.getLocalRouteObd().getVehicleFLIParam();

                    // Code 010 gives litres, converted to a percent of tank volume; the
                    // positive-volume check avoids dividing by zero. Example: 15 L in a 50 L tank
                    // gives 15 / 50 * 100 = 30.
                    if (!mLocalRoute.getLocalRouteObd().isOBDSupportFLI() && mLocalRoute.getVehicle().getUV_OIL_VOLUME() > 0)
                    {
                        float percent = canCommand.getValue() / mLocalRoute.getVehicle().getUV_OIL_VOLUME() * 100F;

                        VehicleFLI f = new VehicleFLI().setVehicleId(fli.getUV_ID());

                        f.setPreRouteEndFLI(fli.getPercentFromCAN());
                        f.setCurRouteStartFLI(percent);
                        f.setCurRouteStartTime(new Date(mLocalRoute.getStartTime()));
                        VehicleFLIOperation.addData(f); // 添加采集数据到数据库

                        // 传递油量数据
                        mLocalRoute.getLocalRouteObd().setValue(-303, percent);
                        mLocalRoute.getLocalRouteObd().setCommandSupport(-303, true);
                    }

                    // The litre reading is stored even when no percent could be computed.
                    fli.setCANVolume(canCommand.getValue());
                    fli.setUpdateTime(new Date(mLocalRoute.getStartTime()));
                    CommonConfig.setVehicleFLI(mLocalRoute.getContext(), fli);
                    ServiceHandler.sendFLI(mLocalRoute.getContext(),fli);
                }
            }
    }

    /**
     * 发送协议之后的回调
     */
    void onProtocolChanged(ELM327_AT_SP sp)
    {

    }

}
