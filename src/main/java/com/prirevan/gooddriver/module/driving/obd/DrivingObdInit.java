/*
 * Runs the start-up sequence of a driving session over an OBD adapter channel. doTask calls
 * doInitTask, which probes the adapter's features (initDevice), then reads either the VIN or the
 * H1/WEB fault state, then works out which mode-1 commands the car answers and which fuel
 * calculation mode they allow (scanCommandResult). It then optionally pushes PIDs to a sync
 * device, reads mileage and runs the start-of-trip check (startDetect). Results go into the shared
 * LocalRoute sub-objects, and the listener gets onStart, then onResult or onError, then onStop.
 * CAN template commands go through _checkConfigCommand, which sends protocol and addressing before
 * the data command, and each batch is followed by the inherited rollbackProtocolIfNeed.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwarePurchaseRecord;
import com.prirevan.gooddriver.model.json.local.VehicleFLI;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_DEVICE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.share.ServiceHandler;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.ACC_AT_ACC;
import com.prirevan.gooddriver.obd.command.ACC_AT_ACC_2;
import com.prirevan.gooddriver.obd.command.CAN_AT_CF;
import com.prirevan.gooddriver.obd.command.CAN_AT_ICAN;
import com.prirevan.gooddriver.obd.command.CAN_AT_KM;
import com.prirevan.gooddriver.obd.command.CAN_AT_TYPE;
import com.prirevan.gooddriver.obd.command.CAN_AT_WF;
import com.prirevan.gooddriver.obd.command.DATA_AT_CONFIG;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DATA;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DATA_VALUE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_TEXT_VIN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.obd.command.DEVICE_AT_LON;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.FUEL_CAL_MODE;
import com.prirevan.gooddriver.obd.command.G5_AT_PID_1;
import com.prirevan.gooddriver.obd.command.G5_AT_PID_2;
import com.prirevan.gooddriver.obd.command.G5_AT_RPID;
import com.prirevan.gooddriver.obd.command.H1_AT_;
import com.prirevan.gooddriver.obd.command.H1_AT_RD;
import com.prirevan.gooddriver.obd.command.H1_AT_RDTC;
import com.prirevan.gooddriver.obd.command.H1_AT_SCAN;
import com.prirevan.gooddriver.obd.command.H1_AT_SETTING;
import com.prirevan.gooddriver.obd.command.H1_AT_WR;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE1_2F_FLI;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.MODE9_02_VIN;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.command.TIRE_AT_TH;
import com.prirevan.gooddriver.obd.command.TIRE_AT_TL;
import com.prirevan.gooddriver.obd.command.WEB_AT_RDTC;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.exception.BaseDataFormatException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.exception.DataUnknownException;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.sqlite.common.VehicleBrandCommandVersionOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleFLIOperation;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;
import com.prirevan.gooddriver.task.web.VehicleDataCommandResultUploadTask;
import com.prirevan.gooddriver.task.web.VehicleDataCommandUploadTask;
import com.prirevan.gooddriver.task.web.VehicleMileageUpdateTask;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The base class drives each run through doTask. Set the listener before the task runs: mListener
 * is read at every step, and when it is null the events are simply not delivered.
 */
public class DrivingObdInit extends AbsDrivingObdChannel {

    /**
     * Static so the static helpers below, such as logCommands, can log too. Each line carries the
     * "DrivingInit" tag so log readers can pick out this sequence.
     */
    private static void _WriteLog(String message)
    {
        LogHelper.write(TAG + " " + message);
    }

    /**
     * May stay null. Every callback is guarded by a null check, so the sequence still runs and
     * writes its config and database results without a listener.
     */
    private OnDrivingInitListener mListener;

    private static final String TAG = "DrivingInit";

    public DrivingObdInit(LocalRoute localRoute)
    {
        super(TAG, localRoute);
    }

    @Override
    protected void doTask()
    {
        _WriteLog("start");
        // doInitTask catches Exception itself, so a failed run still reaches the "stop" log line
        // here, unless an Error escapes.
        doInitTask();
        _WriteLog("stop");
    }

    /**
     * Called when the channel switches protocol. After a switch the adapter accepted, the next
     * command waits 200 ms. An interrupt only shortens that wait.
     */
    @Override
    void onProtocolChanged(ELM327_AT_SP elm327AtSp)
    {
        if (elm327AtSp.isSupport())
        {
            try
            {
                Thread.sleep(200);
            } catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Skips the scan in three cases: the user has already set a support-command string, a result
     * is already stored in CommonConfig for this vehicle id, or the connection is a simulation. A
     * null scan result (nothing answered) is not stored, so the scan is tried again on the next
     * start.
     */
    private void scanCommands(USER_VEHICLE vehicle) throws ChannelTimeOutException, ChannelIOException
    {
        if (!StringHelper.isNull(vehicle.getUV_SUPPORT_COMMAND())) return;//用户设置了
        if (null != CommonConfig.getVehicleSupportCommand(mLocalRoute.getContext(), vehicle.getUV_ID())) return;//扫描过
        if (mLocalRoute.getDeviceConnect().isTypeSimulation()) return;//模拟模式不扫描

        String sr = scanCommands();
        if (sr != null)
        {
            CommonConfig.setVehicleSupportCommand(mLocalRoute.getContext(), vehicle.getUV_ID(), sr);
            _WriteLog("UV_SUPPORT_COMMAND:" + sr);
        }
    }

    /**
     * Sends every command from DATA_BUS_OBD.getAllCommands in order and joins the formatted result
     * of each one that returned data with ";", with no leading separator. For example, if only the
     * first and third commands answer, the result is "<first>;<third>". If none answer, it returns
     * null.
     */
    private String scanCommands() throws ChannelTimeOutException, ChannelIOException
    {
        String result = null;
        StringBuilder sb = null;
        for (DATA_BUS_OBD dataBusObd : DATA_BUS_OBD.getAllCommands())
        {
            sendCommand(dataBusObd);
            if (dataBusObd.hasData())
            {
                // The builder is created lazily so that "nothing answered" comes back as null,
                // which the caller can tell apart from a real result.
                if (null == sb)
                {
                    sb = new StringBuilder();
                } else sb.append(";");
                sb.append(dataBusObd.getFormatResultString());
            }
        }
        if (null != sb) result = sb.toString();
        return result;
    }

    /**
     * 读取里程
     */
    private void readMileage() throws ChannelTimeOutException, ChannelIOException, DataUnknownException
    {
        // The type command is looked up from the vehicle's DB_NAME and DVS_NAME. A null means the
        // model is not recognised, and the whole method is skipped, including the 0100 protocol
        // check at its end.
        CAN_AT_TYPE typeCommand = CAN_AT_TYPE.getCommand(mLocalRoute.getVehicle().getDB_NAME(), mLocalRoute.getVehicle().getDVS_NAME());
        if (typeCommand == null) return;//不识别

        //是否支持atkm命令
        ELM327_AT_I elm327AtI = new ELM327_AT_I();
        // ATI is sent first so the firmware version code is known for the atkm decision below.
        sendCommand(elm327AtI);
        VehicleConnect vehicleConnect = ConnectManager.getInstance().getVehicleConnect();
        int supportProtocol;
        // The protocol number comes from the live VehicleConnect when one exists, otherwise from
        // the value stored for this vehicle id.
        if (vehicleConnect != null)
        {
            supportProtocol = vehicleConnect.getSupportProtocol();
        } else
        {
            supportProtocol = VehicleConfig.getProtocol(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID());
        }
        // Maps the protocol number to a group. 1 or 2 give -1, which returns at once with no atkm
        // read. 3, 4 or 5 give 0. Anything else, including 0 and values above 5, gives 1. For
        // example, protocol 4 gives group 0.
        int protocolType;
        if (supportProtocol == 1 || supportProtocol == 2)//这两个协议不读取atkm
            protocolType = -1;
        else if (supportProtocol == 3 || supportProtocol == 4 || supportProtocol == 5)
            protocolType = 0;
        else protocolType = 1;
        if (protocolType == -1) return;

        // When ATI does not answer, atkm is still tried. With group 0 and a version code in
        // [3000000, 3030005) it is skipped: 3020000 is skipped, while 3030005 falls through to the
        // stored per-vehicle, per-version flag. That flag is the one written false by
        // setSupportAtkm after a failed read further down.
        boolean supportKm = true;
        if (elm327AtI.isSupport())
        {
            //这几个协议下v3.0固件不支持atkm
            if (protocolType == 0 && elm327AtI.getVersionCode() >= 3000000 && elm327AtI.getVersionCode() < 3030005)
                supportKm = false;
            else
                supportKm = CommonConfig.isSupportAtkm(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), elm327AtI.getVersionCode());
        }
        if (!supportKm) return;

        // Brand type 4 starts with sub-type 1. The case 4 branch below falls back to sub-type 2 if
        // no mileage comes back.
        if (typeCommand.getBrandType() == 4)
            typeCommand = new CAN_AT_TYPE(4, 1);
        sendCommand(typeCommand);
        _WriteLog(typeCommand.getMessage());
        // If the adapter rejects the type command, the method returns before any mileage or 0100
        // check.
        if (!typeCommand.isSupport()) return;

        CAN_AT_KM km = new CAN_AT_KM();
        // Retry policy by brand type. Type 4 gets one try, then 0100 and a switch to sub-type 2,
        // then one more try. Types 2, 5, 6 and 7 get up to ten tries, stopping at the first reply
        // with data. Any other type gets a single try.
        switch (typeCommand.getBrandType())
        {
            case 4:
                // 如果读不到里程，先发送0100再切换类型
                sendCommand(km);
                _WriteLog(km.getMessage());
                if (!km.isSupport())
                {
                    sendCommand(new MODE1_00_INIT());
                    CAN_AT_TYPE changeCommand = new CAN_AT_TYPE(4, 2);
                    sendCommand(changeCommand);
                    _WriteLog(changeCommand.getMessage());
                    sendCommand(km);
                    _WriteLog(km.getMessage());
                }
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                for (int nIndex = 0; nIndex < 10; nIndex++)
                {
                    sendCommand(km);
                    // km.isSupport reflects only the latest send, so the loop exits on the first
                    // good reading and otherwise ends after ten failures.
                    if (km.isSupport()) break;
                }
                _WriteLog(km.getMessage());
                break;
            default:
                sendCommand(km);
                _WriteLog(km.getMessage());
                break;
        }
        // A reading goes to four places: the route's last mileage, OBD value slot 4096 with its
        // support flag, the mileage saved for this vehicle, and a started mileage upload task
        // marked as read through atkm.
        if (km.isSupport())
        {
            mLocalRoute.getLocalRouteConfig().setLastMileage(km.getValue());
            mLocalRoute.getLocalRouteObd().setValue(4096, km.getValue());
            mLocalRoute.getLocalRouteObd().setCommandSupport(4096, true);

            CommonConfig.saveMileage(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), km.getValue());

            new VehicleMileageUpdateTask(new VehicleMileageUpdateTask.VehicleMileageUpdateParam().setData(mLocalRoute.getVehicle()).setMileage(km.getValue()).setATKM(true)).start();
        } else
            CommonConfig.setSupportAtkm(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), elm327AtI.getVersionCode(), false);

        // 发送0100检查协议
        MODE1_00_INIT init = new MODE1_00_INIT();
        // After the type and atkm commands, 0100 checks that plain OBD still answers. If it does,
        // no protocol search is needed.
        sendCommand(init);
        if (init.isSupport()) return;
        // 如果不支持，依次尝试其他协议
        List protocols = new ArrayList<>();
        protocols.addAll(ELM327_AT_SP.getObdProtocols());
        if (ELM327_AT_SP.checkProtocol(supportProtocol))
        {
            protocols.add(0, ELM327_AT_SP.getProtocol(supportProtocol));
            if (supportProtocol != 0)
                protocols.add(ELM327_AT_SP.getProtocol(0));
        } else protocols.add(ELM327_AT_SP.getProtocol(0));

        for (ELM327_AT_SP at_sp : (List<ELM327_AT_SP>) protocols)//循环设置协议
        {
            // Each protocol is set, followed by a 200 ms pause and a fresh 0100. The loop stops at
            // the first protocol under which 0100 answers.
            sendCommand(at_sp);

            try
            {
                Thread.sleep(200);
            } catch (InterruptedException e)
            {
            }
            sendCommand(init);
            if (init.isSupport()) break;
        }

        // If no protocol brings 0100 back, this exception ends the whole sequence in doInitTask's
        // catch, which releases the connection.
        if (!init.isSupport())
            throw new DataUnknownException(init);
    }

    private void readCanData() throws ChannelTimeOutException, ChannelIOException
    {
        // Report type is set negative here: -2 when a deep check is requested for this vehicle, -1
        // otherwise. The sign is flipped positive only once a scan completes, so an early return
        // leaves it negative and leaves the deep-check flag set.
        if (CommonConfig.isDeepCheck(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID()))
            mLocalRoute.getLocalRouteCan().setReportType(-2); // 本次为深度扫描
        else mLocalRoute.getLocalRouteCan().setReportType(-1);// 不是深度扫描

        // 读取车辆指令
        List<CONFIG_DATA_COMMAND> configCommands = VehicleCommandDatabaseAgent.getVehicleCommandList(mLocalRoute.getVehicle());
        CONFIG_DATA_COMMAND.removeInvalidCommand(configCommands); // 移除无效数据的指令
        if (configCommands == null || configCommands.isEmpty())// 无车辆指令
        {
            BRAND_DATA_COMMAND.BrandCommandVersion commandVersion = VehicleBrandCommandVersionOperation.getCommandVersion(mLocalRoute.getVehicle().getUV_ID());
            // A brand version record whose commands all failed earlier skips the brand scan. With
            // no record at all, the scan goes ahead.
            if (commandVersion != null)// 该版本有记录
            {
                if (!commandVersion.hasSupportCommand())//但不支持指令
                {
                    _WriteLog("CAN模板指令都不支持，不扫描");
                    return;// 无需扫描
                }
            }

            // 读取品牌指令
            configCommands = VehicleCommandDatabaseAgent.getBrandCommandList(mLocalRoute.getVehicle());
            CONFIG_DATA_COMMAND.removeInvalidCommand(configCommands); // 移除无效数据的指令
            if (configCommands == null || configCommands.isEmpty())
            {
                // 无CAN模板指令
                _WriteLog("没有CAN模板指令");
                return;
            }

            // 有品牌指令，并进行扫描

            // 将指令按模块排序
            CONFIG_DATA_COMMAND.sortBySystem(configCommands);

            // 开始读取CAN车辆数据
            readBrandConfigCommandList(configCommands);
            return;
        }// 进行车辆指令扫描

        // 剔除多余车辆指令，按指令等级进行扫描
        CONFIG_DATA_COMMAND.singleCode(configCommands); // 去除多个同类型同功能码指令
        CONFIG_DATA_COMMAND.merge(configCommands);// 合并相同DCC code指令
        mLocalRoute.getLocalRouteCan().setConfigCommands(configCommands);

        // 开始读取CAN车辆数据
        readVehicleConfigCommandList(configCommands);

        // Example: a deep check gives -2, which becomes 2, and that clears the deep-check flag so
        // the next start does a normal scan. -1 becomes 1 and leaves the flag alone. An exception
        // from the scan skips this.
        mLocalRoute.getLocalRouteCan().setReportType(Math.abs(mLocalRoute.getLocalRouteCan().getReportType()));
        if (mLocalRoute.getLocalRouteCan().getReportType() == 2)
            CommonConfig.setDeepCheck(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), false);
    }

    /**
     * Sends the high-level and trouble-code commands that LocalRouteCan accepts, with toMode01
     * whenever the module differs from the last one sent. The counter starts at 0, so the first
     * command switches unless its module is 0. A DataATException from protocol or addressing drops
     * the rest of that command's group and moves on. Timeout and IO exceptions stop the whole
     * scan.
     */
    private void readVehicleConfigCommandList(List<CONFIG_DATA_COMMAND> configCommands) throws ChannelTimeOutException, ChannelIOException
    {
        int currentBigSystem = 0;// 记录上一个指令的模块
        for (CONFIG_DATA_COMMAND configCommand : configCommands)
        {
            try
            {
                int bigSystem;// 按模块进行进行初始化
                // Becomes true once protocol and addressing for this group have gone through, even
                // if the data command itself returned nothing. Later same-system commands then
                // skip setup.
                boolean saved = false;
                // 发送、保存第一个指令
                if (configCommand.isLevelHigh() || configCommand.isTroubleCode())
                {
                    if (mLocalRoute.getLocalRouteCan().isValidCommand(configCommand))// 是否为可扫描指令
                    {
                        bigSystem = configCommand.getSystemLevelMode();
                        if (currentBigSystem != bigSystem)
                        {
                            toMode01();// 进行模块切换
                            currentBigSystem = bigSystem;
                        }

                        // Null means the command lacks a protocol, addressing list or data
                        // command, and nothing was sent. saved stays false, so the next
                        // same-system command gets full setup.
                        DATA_BUS_CAN dataBusCan = _checkConfigCommand(configCommand, false);
                        if (dataBusCan != null)
                        {
                            saveFirstCanCommandResult(dataBusCan);
                            saved = true;
                        }
                    }
                }

                if (configCommand.getOtherSameSystemCommands() != null)// 处理相同模块指令
                {
                    for (CONFIG_DATA_COMMAND otherCommand : configCommand.getOtherSameSystemCommands())
                    {
                        DATA_BUS_CAN otherDataCommand = null;
                        if (otherCommand.isLevelHigh() || otherCommand.isTroubleCode())
                        {
                            if (mLocalRoute.getLocalRouteCan().isValidCommand(otherCommand))// 是否为可扫描指令
                            {
                                // With setup already done for this module, only the data command
                                // is sent, after the command's configured wait. An interrupt only
                                // cuts the wait short.
                                if (saved)// 第一个指令已保存，则直接发送数据指令
                                {
                                    DATA_BUS_CAN otherCan = otherCommand.getDataCommand();// 设置完协议的数据指令
                                    if (otherCan != null)
                                    {
                                        if (otherCommand.getVDC_WAIT_MS() > 0)// 如果需要等待，则进行等待
                                        {
                                            try
                                            {
                                                Thread.sleep(otherCommand.getVDC_WAIT_MS());
                                            } catch (InterruptedException e)
                                            {
                                            }
                                        }

                                        sendConfigCommand(otherCan);
                                        _WriteLog(otherCan.toString());
                                        otherDataCommand = otherCan;
                                    }
                                } else// 保存第一个可用指令
                                {
                                    DATA_BUS_CAN firstCan = _checkConfigCommand(otherCommand, false);
                                    if (firstCan != null)
                                    {
                                        saved = true;
                                        otherDataCommand = firstCan;
                                    }
                                }

                                // Each other command that got a data command has its result saved,
                                // whether it was sent alone or with full setup.
                                if (otherDataCommand != null) saveFirstCanCommandResult(otherDataCommand);
                            }
                        }
                    }
                }
            } catch (DataATException e)
            {
            }
        }
        rollbackProtocolIfNeed();
    }

    /**
     * Sends every brand command with validate set, so a command the car does not answer comes back
     * as an unsupported data command instead of a timeout exception. All returned data commands
     * are collected, with or without data. toMode01 runs outside the try, so its exceptions are
     * not swallowed.
     */
    private void readBrandConfigCommandList(List<CONFIG_DATA_COMMAND> configCommandList) throws ChannelTimeOutException, ChannelIOException
    {
        _WriteLog("开始读取模板指令数据");
        List<DATA_BUS_CAN> dataBusCanList = new ArrayList<>();
        int currentBigSystem = 0;// 记录上一个指令的模块
        for (CONFIG_DATA_COMMAND configCommand : configCommandList)// 指令已删除无效数据、按模块排序
        {
            int bigSystem = configCommand.getSystemLevelMode();// 按模块进行进行初始化
            if (currentBigSystem != bigSystem)
            {
                currentBigSystem = bigSystem;
                toMode01();// 进行模块切换
            }

            try
            {
                DATA_BUS_CAN dataBusCan = _checkConfigCommand(configCommand, true);
                if (dataBusCan != null) dataBusCanList.add(dataBusCan);
            } catch (DataATException e)
            {
            }
        }
        rollbackProtocolIfNeed();
        _saveConfigBrandCommands(dataBusCanList);
    }

    /**
     * An empty list returns without touching the brand version record. Otherwise every result is
     * uploaded (outside simulation), then the list is cut down to commands with data. For example,
     * 20 sent with 3 answering gives markDone(3). With none answering it gives markDone(0), and
     * the stored vehicle commands are left unchanged.
     */
    private void _saveConfigBrandCommands(List<DATA_BUS_CAN> dataBusCanList)
    {
        if (dataBusCanList == null || dataBusCanList.isEmpty()) return;

        if (!mLocalRoute.getDeviceConnect().isTypeSimulation())// 不是模拟扫描
            // 上传指令结果
            new VehicleDataCommandResultUploadTask(mLocalRoute.getVehicle(), dataBusCanList).start();

        // dataBusCanList now holds only commands with data, and the markDone count at the end uses
        // this filtered size.
        dataBusCanList = CONFIG_DATA_COMMAND.selectSupportList(dataBusCanList);// 筛选有数据的指令
        if (!dataBusCanList.isEmpty())
        {
            if (!mLocalRoute.getDeviceConnect().isTypeSimulation()) // 不是模拟扫描
                // 上传有效指令
                new VehicleDataCommandUploadTask(mLocalRoute.getVehicle(), dataBusCanList).start();

            List<CONFIG_DATA_COMMAND> configCommands = new ArrayList<>();// 将上传指令放入配置中
            for (DATA_BUS_CAN dataBusCan : dataBusCanList) configCommands.add(dataBusCan.getConfigCommand());

            // 保存车辆指令
            VehicleCommandDatabaseAgent.deleteVehicleCommandList(mLocalRoute.getVehicle());
            VehicleCommandDatabaseAgent.addVehicleCommandList(configCommands, mLocalRoute.getVehicle());

            // 如果为可扫描指令，则将扫描结果进行保存
            for (DATA_BUS_CAN dataBusCan : dataBusCanList)
                if (mLocalRoute.getLocalRouteCan().isValidCommand(dataBusCan.getConfigCommand()))
                    saveFirstCanCommandResult(dataBusCan);

            // Same sign flip and deep-check clearing as at the end of readCanData, because the
            // brand path returns before that code.
            mLocalRoute.getLocalRouteCan().setReportType(Math.abs(mLocalRoute.getLocalRouteCan().getReportType()));
            if (mLocalRoute.getLocalRouteCan().getReportType() == 2)
                CommonConfig.setDeepCheck(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), false);

            // The merge runs after the database write, and the merged list becomes the in-memory
            // set used by later lookups such as the CAN water temperature.
            CONFIG_DATA_COMMAND.merge(configCommands);//合并相同DCC code指令
            mLocalRoute.getLocalRouteCan().setConfigCommands(configCommands);
        }

        // 记录车辆版本数据
        BRAND_DATA_COMMAND.BrandCommandVersion commandVersion = VehicleBrandCommandVersionOperation.getCommandVersion(mLocalRoute.getVehicle().getUV_ID());
        if (commandVersion != null)
        {
            commandVersion.markDone(dataBusCanList.size());
            VehicleBrandCommandVersionOperation.updateCommandVersion(commandVersion);
        }
    }

    /**
     * 处理设备同步G5
     *
     * @throws ChannelTimeOutException
     * @throws ChannelIOException
     * @throws DataATException
     */
    private void handleDeviceSync(CommandScanResult commandResult) throws ChannelTimeOutException, ChannelIOException, DataATException
    {
        // Skipped once the per-device flag is 1. The high-level PIDs are concatenated with no
        // separator into G5_AT_PID_1, which is sent up to 11 times (nIndex 10 down to 0). On
        // failure the flag is set to 0, G5_AT_RPID is sent, and DataATException ends the sequence
        // in doInitTask. On success the flag is set to 1 and the low-level PIDs go out once in
        // G5_AT_PID_2, whose reply is only logged.
        if (CommonConfig.getSyncAtpidFlag(mLocalRoute.getContext(), mLocalRoute.getVehicle().getDEVICE().getD_MARK_CODE()) != 1)
        {
            StringBuilder pids = new StringBuilder();
            for (DATA_BUS_OBD _MODE1 : commandResult.getLevelHighList())
            {
                pids.append(((OBD_MODE1) _MODE1).getPid());
            }
            {
                G5_AT_PID_1 at_pid_1 = new G5_AT_PID_1(pids.toString());
                for (int nIndex = 10; nIndex >= 0; nIndex--)
                {
                    sendCommand(at_pid_1);
                    _WriteLog(at_pid_1.getMessage());
                    if (at_pid_1.isSupport()) break;
                }

                if (!at_pid_1.isSupport())
                {
                    CommonConfig.setSyncAtpidFlag(mLocalRoute.getContext(), mLocalRoute.getVehicle().getDEVICE().getD_MARK_CODE(), 0);
                    sendCommand(new G5_AT_RPID());
                    throw new DataATException(at_pid_1);
                }

                CommonConfig.setSyncAtpidFlag(mLocalRoute.getContext(), mLocalRoute.getVehicle().getDEVICE().getD_MARK_CODE(), 1);
            }

            pids = new StringBuilder();
            for (DATA_BUS_OBD _MODE1 : commandResult.getLevelLowList())
            {
                pids.append(((OBD_MODE1) _MODE1).getPid());
            }

            G5_AT_PID_2 at_pid_2 = new G5_AT_PID_2(pids.toString());
            sendCommand(at_pid_2);
            _WriteLog(at_pid_2.getMessage());
        }
    }

    private void initDevice() throws ChannelTimeOutException, ChannelIOException
    {
        // Flag values are added according to device version, which is 0 when there is no vehicle.
        // Version 10 adds 64 and sends nothing. Version 7 adds 8 and continues to the generic
        // probe. Versions 11, 13, 14 and 15 add 128, and 13 and 15 also set up tires, then return
        // before the ATLON/ATI and CAN probes. For example, version 13 ends with flags 128 and 4
        // and never sends ATLON.
        int vehicleVersion = mLocalRoute.getVehicle() == null ? 0 : DeviceControler.getDeviceVersion(mLocalRoute.getVehicle().getDEVICE());
        if (vehicleVersion == 10)
        {
            mLocalRoute.getLocalRouteDevice().addDeviceType(64);
            return;
        }

        if (vehicleVersion == 7) mLocalRoute.getLocalRouteDevice().addDeviceType(8);
        else if (vehicleVersion == 11 || vehicleVersion == 13 || vehicleVersion == 14 || vehicleVersion == 15)
        {
            mLocalRoute.getLocalRouteDevice().addDeviceType(128);// 设备同步

            if (vehicleVersion == 13 || vehicleVersion == 15) // 支持胎压
            {
                mLocalRoute.getLocalRouteDevice().addDeviceType(4);
                // Queries tire positions 0 to 3 and stops at the first one that answers.
                for (int nIndex = 0; nIndex < 4; nIndex++)
                {
                    TIRE_AT_T at_t = TIRE_AT_T.newInstance(nIndex);
                    sendCommand(at_t);
                    if (at_t.isSupport())
                    {
                        mLocalRoute.getLocalRouteDevice().addDeviceType(4);
                        break;
                    }
                }

                float minPressurePsi = mLocalRoute.getLocalRouteTire().getTireSetting().getMinPressurePsi();
                float maxPressurePsi = mLocalRoute.getLocalRouteTire().getTireSetting().getMaxPressurePsi();
                // Thresholds are sent only when max is above min. Equal or inverted settings leave
                // the adapter's thresholds as they were.
                if (maxPressurePsi > minPressurePsi)
                {
                    sendCommand(new TIRE_AT_TL(minPressurePsi));
                    sendCommand(new TIRE_AT_TH(maxPressurePsi));
                }
            }

            return;
        }

        DEVICE_AT_LON at_lon = new DEVICE_AT_LON();
        sendCommand(at_lon);
        ELM327_AT_I elm327AtI = new ELM327_AT_I();
        sendCommand(elm327AtI);
        _WriteLog(elm327AtI.getFormatMessage());

        // If ATLON is rejected, the method returns with no feature flags and no CAN probe,
        // although ATI has already been sent and logged.
        if (!at_lon.isSupport()) return;

        mLocalRoute.getLocalRouteDevice().addDeviceType(1);
        // In simulation the ACC and tire flags come from the device version alone, with no
        // commands sent.
        if (mLocalRoute.getDeviceConnect().isTypeSimulation())
        {
            if (DeviceControler.isDeviceTypeContainAcc(vehicleVersion))
                mLocalRoute.getLocalRouteDevice().addDeviceType(2);// 设置为支持
            if (DeviceControler.isDeviceTypeContainAtt(vehicleVersion))
                mLocalRoute.getLocalRouteDevice().addDeviceType(4);
        } else
        {
            if (DeviceControler.isDeviceTypeContainAcc(vehicleVersion))
            {
                // ACC_AT_ACC_2 goes first, then up to five fresh ACC_AT_ACC polls. The first reply
                // adds flag 2.
                sendCommand(new ACC_AT_ACC_2());

                for (int nIndex = 0; nIndex < 5; nIndex++)
                {
                    ACC_AT_ACC at_acc = new ACC_AT_ACC();
                    sendCommand(at_acc);
                    if (at_acc.isSupport())
                    {
                        mLocalRoute.getLocalRouteDevice().addDeviceType(2);// 设置为支持
                        break;
                    }
                }

                if (!mLocalRoute.getLocalRouteDevice().isDeviceSupportAcc()) _WriteLog("not support acc ");
            }

            if (DeviceControler.isDeviceTypeContainAtt(vehicleVersion))
            {
                for (int nIndex = 0; nIndex < 4; nIndex++)
                {
                    TIRE_AT_T at_t = TIRE_AT_T.newInstance(nIndex);
                    sendCommand(at_t);
                    if (at_t.isSupport())
                    {
                        mLocalRoute.getLocalRouteDevice().addDeviceType(4);
                        break;
                    }
                }

                // Thresholds also need the ATI reply to report ATTLH support, besides a tire
                // reply.
                if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAtt() && elm327AtI.isSupportATTLH())
                {
                    float minPressurePsi = mLocalRoute.getLocalRouteTire().getTireSetting().getMinPressurePsi();
                    float maxPressurePsi = mLocalRoute.getLocalRouteTire().getTireSetting().getMaxPressurePsi();
                    if (maxPressurePsi > minPressurePsi)
                    {
                        sendCommand(new TIRE_AT_TL(minPressurePsi));
                        sendCommand(new TIRE_AT_TH(maxPressurePsi));
                    }
                }
            }
        }

        // The CAN probe runs only when ATI reports CAN. A working ICAN adds 16, and purchased
        // firmware function 1 adds 256. A window setting that the adapter accepts adds 32 and
        // sends CF, and purchased function 2 adds 512.
        if (elm327AtI.isSupportCAN())
        {
            CAN_AT_ICAN at_ican = new CAN_AT_ICAN();
            sendCommand(at_ican);
            _WriteLog(at_ican.getFormatMessage());

            if (at_ican.isSupport())
            {
                mLocalRoute.getLocalRouteDevice().addDeviceType(16);

                if (UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(mLocalRoute.getVehicle(), 1) != null)
                    mLocalRoute.getLocalRouteDevice().addDeviceType(256);

                UVS_DEVICE allSetting = VehicleDataControler.getWindowFlagSetting(mLocalRoute.getContext(), mLocalRoute.getVehicle());
                if (allSetting != null)//获取天窗配置
                {
                    CAN_AT_WF at_wf = allSetting.getWindowControlCommand();
                    sendCommand(at_wf);
                    _WriteLog(at_wf.getFormatMessage());
                    if (at_wf.isSupport())
                    {
                        CAN_AT_CF at_cf = new CAN_AT_CF();
                        sendCommand(at_cf);
                        _WriteLog(at_cf.getFormatMessage());

                        mLocalRoute.getLocalRouteDevice().addDeviceType(32);

                        if (UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(mLocalRoute.getVehicle(), 2) != null)
                            mLocalRoute.getLocalRouteDevice().addDeviceType(512);
                    }
                }
            }
        }
    }

    private CommandScanResult scanCommandResult(UV_COMMON_JSON_INNER vehicleSetting) throws ChannelTimeOutException, ChannelIOException
    {
        // Tries three sources in order: the server-configured list; then the locally stored list,
        // used only when the VIN matches the last run; then a live scan. The first one that gives
        // a fuel mode wins, and a live-scan result is stored for this vehicle. Null is returned
        // when no source gives a mode, which makes doInitTask release the connection and report
        // VehicleOff.
        List<OBD_MODE1> commandList = vehicleSetting.getConfigCommandList();

        FUEL_CAL_MODE fuelCalMode = FUEL_CAL_MODE.getMode(commandList);
        if (fuelCalMode == null)
        {
            if (mLocalRoute.getLocalRouteObd().isSameVin())
                commandList = VehicleConfig.getCommandList(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID());
            else commandList = null;

            fuelCalMode = FUEL_CAL_MODE.getMode(commandList);
            if (fuelCalMode == null)
            {
                // The scan in which commands carry the extra "1" is skipped for H1 or WEB devices,
                // when the server sets no-with-one, and for the two series names checked here.
                // These go straight to the scan without it.
                if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1() || mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb()
                        || vehicleSetting.isNoWithOne() || "W5".equals(mLocalRoute.getVehicle().getDVS_NAME()) || "君越".equals(mLocalRoute.getVehicle().getDVS_NAME()))
                {
                    //H1或WEB、设置了不带1、W5以及君越，不进行带1扫描
                } else
                {
                    commandList = scanCommand(OBD_MODE1.getCommandList(), 1);

                    fuelCalMode = FUEL_CAL_MODE.getMode(commandList);
                    if (fuelCalMode != null)
                    {
                        // MODE1, MODE4 and MODE5 from the with-one scan are kept as they are. Any
                        // other mode triggers a second scan without "1", and that list replaces
                        // the first when compareMode ranks its mode higher (compareMode < 0).
                        switch (fuelCalMode)
                        {
                            case FUEL_CAL_MODE1:
                            case FUEL_CAL_MODE4:
                            case FUEL_CAL_MODE5:
                                break;
                            default:
                                List<OBD_MODE1> commandNoOne = scanCommand(OBD_MODE1.getCommandList(), -1);
                                FUEL_CAL_MODE fuelCalModeNo = FUEL_CAL_MODE.getMode(commandNoOne);
                                if (fuelCalMode.compareMode(fuelCalModeNo) < 0)
                                {
                                    fuelCalMode = fuelCalModeNo;
                                    commandList = commandNoOne;
                                }
                                break;
                        }
                    }
                }

                // 不带1重新扫描
                if (fuelCalMode == null)
                {
                    commandList = scanCommand(OBD_MODE1.getCommandList(), -1);

                    fuelCalMode = FUEL_CAL_MODE.getMode(commandList);
                }

                if (fuelCalMode != null) VehicleConfig.setCommands(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), commandList);
            }
        } else _WriteLog("使用由服务器配置的支持命令");
        logCommands(commandList, fuelCalMode != null);
        if (fuelCalMode == null) return null;// 无可扫描指令

        // Every command in the chosen list is marked supported by type. startDetect later checks
        // these flags (261, 322) before sending water temperature or voltage requests.
        for (OBD_MODE1 mode1 : commandList)
            mLocalRoute.getLocalRouteObd().setCommandSupport(mode1.getType(), true);

        // 配置的模式不适用于当前指令时，使用扫描得到的模式
        FUEL_CAL_MODE uploadMode = FUEL_CAL_MODE.getMode(vehicleSetting.getUV_SUPPORT_MODE());
        // The server's configured mode is used only if the command list can serve it. Otherwise
        // the mode found from the commands is used.
        if (!FUEL_CAL_MODE.checkMode(commandList, uploadMode))
            uploadMode = fuelCalMode;

        // The commands the chosen mode needs become the high list. removeAll leaves the rest as
        // the low list, and both are consumed by handleDeviceSync.
        List<OBD_MODE1> levelHighList = FUEL_CAL_MODE.findCommandListByMode(commandList, uploadMode);
        commandList.removeAll(levelHighList);

        return new CommandScanResult(uploadMode, levelHighList, commandList);
    }

    private void _sendH1Command(H1_AT_ command) throws ChannelTimeOutException, ChannelIOException
    {
        // Resends until the command no longer asks for a retry. There is no cap here, so the loop
        // ends only through isNeedRetry turning false or sendCommand throwing.
        sendCommand(command);
        while (command.isNeedRetry()) sendCommand(command);
    }

    private void doInitTask()
    {
        if (mListener != null) mListener.onStart();
        try
        {
            // The current protocol is recorded before any command is sent, ahead of the
            // rollbackProtocolIfNeed calls in the CAN steps.
            setLastProtocol(getProtocol());

            // 1.0 初始化设备
            initDevice();

            String vin = null;
            // 2.1 发送VIN、读故障码
            if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1())
            {
                // H1 devices are treated as the same car without reading a VIN. 0101 decides
                // whether an H1 scan is sent. Setting "01" is read as a speed correction and kept
                // only when DATA_VALUE accepts the value, and the current time is written to the
                // device.
                mLocalRoute.getLocalRouteObd().setSameVin(true);// H1默认与车辆有关
                MODE1_01_DTC _Mode1 = new MODE1_01_DTC();
                sendCommand(_Mode1);
                _WriteLog(_Mode1.getMessage());
                if (_Mode1.hasTroubleCode())
                    _sendH1Command(new H1_AT_SCAN());
                // H1读取车速修正系数
                H1_AT_SETTING h1_at_rd = new H1_AT_RD("01");
                _sendH1Command(h1_at_rd);
                int vssAdjustH1 = h1_at_rd.valueInt();
                if (DATA_VALUE.isSupport(vssAdjustH1)) mLocalRoute.getLocalRouteObd().setVssAdjustH1(vssAdjustH1);
                // H1写入当前时间
                H1_AT_WR h1_at_wr = H1_AT_WR.getTimeCommand(new Date());
                _sendH1Command(h1_at_wr);
            } else if (mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb())
            {
                mLocalRoute.getLocalRouteObd().setSameVin(true);// WEB默认与车辆有关
                MODE1_01_DTC _Mode1 = new MODE1_01_DTC();
                sendCommand(_Mode1);
                _WriteLog(_Mode1.getMessage());
                if (_Mode1.hasTroubleCode())
                    _sendH1Command(new H1_AT_SCAN());
            } else
            {
                // The new VIN is saved before the comparison result is used, so the next run
                // compares against this one. A null VIN gives sameVin false, which stops
                // scanCommandResult from using the locally stored command list.
                MODE9_02_VIN _Mode9 = readVin();
                vin = _Mode9.getId();
                String lastVin = VehicleConfig.getVehicleVinResult(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID());
                VehicleConfig.setVehicleVinResult(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), vin);
                mLocalRoute.getLocalRouteObd().setSameVin(vin != null && vin.equals(lastVin));
            }

            // 2.2 判断有效指令，进行扫描
            UV_COMMON_JSON_INNER vehicleCommon = mLocalRoute.getVehicleCommonSettingInner();
            CommandScanResult commandScanResult = scanCommandResult(vehicleCommon);

            // 2.3 没有可用指令时断开连接并提示
            if (commandScanResult == null)
            {
                // No usable commands: the connection is released and VehicleOff is reported, and
                // startDetect is not run.
                ConnectManager.getInstance().release();
                if (mListener != null) mListener.onError(ConnectError.VehicleOff);
            } else
            {
                // G5识别设备同步
                if (mLocalRoute.getLocalRouteDevice().isDeviceTypeSync())
                    handleDeviceSync(commandScanResult);

                // 没有CAN情况下，同步里程
                if (!mLocalRoute.getLocalRouteDevice().isDeviceSupportCAN())
                    if (vehicleCommon.readATKM() && mLocalRoute.getLocalRouteDevice().isDeviceSupportPower())
                        readMileage();

                startDetect(vehicleCommon);

                if (mListener != null) mListener.onResult(commandScanResult);
            }
        } catch (Exception e)
        {
            // Any exception releases the connection. BaseDataFormatException maps to
            // ChannelDataFormatException and ChannelTimeOutException to its own error. Every other
            // exception, such as DataATException or DataUnknownException unless it subclasses one
            // of those two, is reported as ChannelIOException.
            ConnectManager.getInstance().release();
            _WriteLog(CrashHandler.getErrorMessage(e));

            if (e instanceof BaseDataFormatException)
            {
                if (mListener != null) mListener.onError(ConnectError.ChannelDataFormatException);
            } else if (e instanceof ChannelTimeOutException)
            {
                if (mListener != null) mListener.onError(ConnectError.ChannelTimeOutException);
            } else
            {
                if (mListener != null) mListener.onError(ConnectError.ChannelIOException);
            }
        }

        // Reached after both success and failure, so listeners get onStop after onResult or
        // onError.
        if (mListener != null) mListener.onStop();
    }

    // 3.扫描指令
    private List<OBD_MODE1> scanCommand(List<OBD_MODE1> commandList, int scanParam) throws ChannelTimeOutException, ChannelIOException
    {
        // The returned list holds the same command objects with their final withOne setting, and
        // each supported value is also stored in LocalRouteObd by type. Mode 1 retries without "1"
        // only for type 261, mode -1 sends only without it, and any other value retries every
        // command without it. Example: type 261 failing with "1" but answering without ends in the
        // list with withOne false.
        List<OBD_MODE1> commands = new ArrayList<>();// 直接结果
        for (OBD_MODE1 obd_mode1 : commandList)
        {
            switch (scanParam)
            {
                case 1://发送WithOne = true，如果无数据，仅类型261重新发送WithOne = false
                    obd_mode1.setWithOne(true);
                    sendCommand(obd_mode1);
                    _WriteLog(obd_mode1.getMessage());

                    if (obd_mode1.isSupport())
                    {
                        commands.add(obd_mode1);
                        mLocalRoute.getLocalRouteObd().setValue(obd_mode1.getType(), obd_mode1.getValue());
                    } else if (obd_mode1.getType() == 261)
                    {
                        obd_mode1.setWithOne(false);
                        sendCommand(obd_mode1);
                        _WriteLog(obd_mode1.getMessage());

                        if (obd_mode1.isSupport())
                        {
                            commands.add(obd_mode1);
                            mLocalRoute.getLocalRouteObd().setValue(obd_mode1.getType(), obd_mode1.getValue());
                        }
                    }
                    break;
                case -1://发送WithOne = false，如果无数据，不处理
                    obd_mode1.setWithOne(false);
                    sendCommand(obd_mode1);
                    _WriteLog(obd_mode1.getMessage());

                    if (obd_mode1.isSupport())
                    {
                        commands.add(obd_mode1);
                        mLocalRoute.getLocalRouteObd().setValue(obd_mode1.getType(), obd_mode1.getValue());
                    }
                    break;
                default://发送WithOne = true，如果无数据，再发送WithOne = false
                    obd_mode1.setWithOne(true);
                    sendCommand(obd_mode1);
                    _WriteLog(obd_mode1.getMessage());

                    if (obd_mode1.isSupport())
                    {
                        commands.add(obd_mode1);
                        mLocalRoute.getLocalRouteObd().setValue(obd_mode1.getType(), obd_mode1.getValue());
                    } else
                    {
                        obd_mode1.setWithOne(false);
                        sendCommand(obd_mode1);
                        _WriteLog(obd_mode1.getMessage());

                        if (obd_mode1.isSupport())
                        {
                            commands.add(obd_mode1);
                            mLocalRoute.getLocalRouteObd().setValue(obd_mode1.getType(), obd_mode1.getValue());
                        }
                    }
                    break;
            }

            try
            {
                // 10 ms pause between commands. An interrupt is printed and the scan carries on.
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return commands;
    }

    // VIN
    private MODE9_02_VIN readVin() throws ChannelTimeOutException, ChannelIOException, DataATException
    {
        // 2.4 发送VIN
        MODE9_02_VIN _Mode9 = new MODE9_02_VIN();
        // Without CAN support the first MODE9 reply is taken as it is. With CAN, a reply flagged
        // as an error is resent up to three times before falling back to CAN.
        sendCommand(_Mode9);
        _WriteLog(_Mode9.getMessage());

        if (!mLocalRoute.getLocalRouteDevice().isDeviceSupportCAN())
        {
            mLocalRoute.getLocalRouteObd().setVin(_Mode9.getVin());
            _WriteLog("VIN=" + mLocalRoute.getLocalRouteObd().getVin());
            return _Mode9;
        }// 不支持CAN，直接返回结果

        if (_Mode9.isError())// 如果可能错位
        {
            _WriteLog("******************************VIN返回异常数据，再次发送命令");
            for (int nIndex = 0; nIndex < 3; nIndex++)//尝试3次
            {
                sendCommand(_Mode9);
                _WriteLog(_Mode9.getMessage());
                if (_Mode9.isSupport()) break;
            }
        }

        // 2.5 OBD读不到VIN，尝试通过CAN读取
        if (!_Mode9.isSupport())
        {
            List<CONFIG_DATA_COMMAND> configCommandList = VehicleCommandDatabaseAgent.getVehicleCommandList(mLocalRoute.getVehicle());
            CONFIG_DATA_COMMAND.removeInvalidCommand(configCommandList);// 剔除无效数据

            // Vehicle CAN commands with DCC code "000" carry the VIN. Each supported text-VIN
            // reply is copied into _Mode9, so the last good one wins. A DataATException here is
            // not caught and ends the run in doInitTask.
            List<CONFIG_DATA_COMMAND> commands = CONFIG_DATA_COMMAND.findCommandListByDccCodeThenRemove(configCommandList, "000");// 获取VIN扫描指令
            if (commands != null && !commands.isEmpty())// 存在VIN扫描指令，直接进行扫描
            {
                toMode01();
                DATA_BUS_CAN_TEXT_VIN dataBusCan;

                boolean sended = false;
                for (CONFIG_DATA_COMMAND command : commands)
                {
                    DATA_BUS_CAN dataCommand = _checkConfigCommand(command, false);
                    if (dataCommand == null) continue;
                    sended = true;
                    if (!dataCommand.isSupport()) continue;
                    if (!(dataCommand instanceof DATA_BUS_CAN_TEXT_VIN)) continue;
                    dataBusCan = (DATA_BUS_CAN_TEXT_VIN) dataCommand;
                    _Mode9.fromCan(dataBusCan.getVinString(), dataBusCan.getVin());
                }
                // The protocol is rolled back only if at least one data command was actually sent,
                // since otherwise no protocol or addressing change was made.
                if (sended) rollbackProtocolIfNeed();
            }
        }

        mLocalRoute.getLocalRouteObd().setVin(_Mode9.getVin());
        _WriteLog("VIN=" + mLocalRoute.getLocalRouteObd().getVin());
        return _Mode9;
    }

    // 4.开始检测
    private void startDetect(UV_COMMON_JSON_INNER vehicleCommon) throws ChannelTimeOutException, ChannelIOException
    {
        if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_START, null);

        // 4.0 非H1、WEB设备进行CAN识读，以及支持指令扫描
        if (!mLocalRoute.getLocalRouteDevice().isDeviceTypeH1() && !mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb())
        {
            // CAN reading and the support-command scan run only for devices that are neither H1
            // nor WEB. The trip start time is taken after them, so their duration falls before the
            // start time.
            if (mLocalRoute.getLocalRouteDevice().isSupportDeepCheck())
                readCanData();
            scanCommands(mLocalRoute.getVehicle());
        }

        mLocalRoute.setStartTime(UserControler.currentTimeMillis());

        // 0 means normal, 1 means only ignorable trouble codes, and -1 means a problem that has
        // already fired its own event. Any later check can turn 0 or 1 into -1.
        int state = 0;// 检测结果
        List<String> troubleCodes = null;// 故障码

        // 4.1 故障码
        MODE1_01_DTC _MODE1_01DTC = new MODE1_01_DTC();
        sendCommand(_MODE1_01DTC);
        _WriteLog(_MODE1_01DTC.getMessage());

        if (mLocalRoute.getLocalRouteDevice().isDeviceTypeH1())// H1
        {
            if (_MODE1_01DTC.hasTroubleCode())
            {
                H1_AT_RDTC h1_at_rdtc = new H1_AT_RDTC();
                _sendH1Command(h1_at_rdtc);
                // For H1 and WEB the list stays null when 0101 reports no codes, and null is what
                // is passed to setListOfOBD.
                troubleCodes = h1_at_rdtc.getTroubleCodes();
            }
        } else if (mLocalRoute.getLocalRouteDevice().isDeviceTypeWeb())// WEB
        {
            if (_MODE1_01DTC.hasTroubleCode())
            {
                WEB_AT_RDTC web_at_rdtc = new WEB_AT_RDTC();
                _sendH1Command(web_at_rdtc);
                troubleCodes = web_at_rdtc.getTroubleCodes();
            }
        } else// OBD
        {
            troubleCodes = new ArrayList<>();
            // When the server disables fault reading, the list stays empty. Mode 3 is sent
            // regardless, but its codes count only if 0101 reported codes or the server sets
            // read03. Mode 7 codes count whenever it answers. Duplicates are dropped and
            // first-seen order is kept.
            if (!vehicleCommon.isNoReadFault())// 通过服务器控制，识读故障码
            {
                MODE3_MODE _MODE3 = new MODE3_MODE();
                sendCommand(_MODE3);
                _WriteLog(_MODE3.getMessage());
                if ((_MODE1_01DTC.hasTroubleCode() || vehicleCommon.isRead03()) && _MODE3.isSupport())
                {
                    List<String> troublecodes = _MODE3.getTroubleCodes();
                    if (troublecodes != null)
                        for (String troubleCode : troublecodes)
                        {
                            if (!troubleCodes.contains(troubleCode)) troubleCodes.add(troubleCode);
                        }
                }

                MODE7_MODE _MODE7 = new MODE7_MODE();
                sendCommand(_MODE7);
                _WriteLog(_MODE7.getMessage());
                if (_MODE7.isSupport())
                {
                    List<String> troublecodes = _MODE7.getTroubleCodes();
                    if (troublecodes != null)
                        for (String troubleCode : troublecodes)
                        {
                            if (!troubleCodes.contains(troubleCode)) troubleCodes.add(troubleCode);
                        }
                }
            }
        }
        mLocalRoute.getLocalRouteTrouble().setListOfOBD(troubleCodes);

        // 4.2 分析故障码结果
        VEHICLE_ROUTE_TROUBLE _VEHICLE_ROUTE_TROUBLE = mLocalRoute.getLocalRouteTrouble().handleTroubleCode();
        // The warning-light state comes from 0101, even when no code list was read.
        if (_MODE1_01DTC.isLightOn()) _VEHICLE_ROUTE_TROUBLE.markLightOn();// 动态故障灯状态
        mLocalRoute.getLocalRouteTrouble().setRouteTrouble(_VEHICLE_ROUTE_TROUBLE);
        if (_VEHICLE_ROUTE_TROUBLE.isError()) mLocalRoute.getLocalRouteTrouble().saveVehicleCheckReport();

        if (_VEHICLE_ROUTE_TROUBLE.getVRT_CODE_COUNT() > 0)
        {
            // Speed is read only when trouble codes exist, and it is stored as an OBD value.
            MODE1_0D_VSS _MODE1_VSS = new MODE1_0D_VSS();
            sendCommand(_MODE1_VSS);
            if (_MODE1_VSS.isSupport())
                mLocalRoute.getLocalRouteObd().setValue(_MODE1_VSS.getType(), _MODE1_VSS.getValue());

            if (_VEHICLE_ROUTE_TROUBLE.isError())
            {
                state = -1;
                if (mListener != null)
                    mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_TROUBLE_CODE, _VEHICLE_ROUTE_TROUBLE);
            } else if (_VEHICLE_ROUTE_TROUBLE.isIgnore()) state = 1;
        }

        // 4.3 水温
        MODE1_05_ECT _MODE1_05_ECT = new MODE1_05_ECT();
        // Type 261 is the one scanCommand retries without "1". If OBD gives no water temperature
        // and deep check is supported, the merged CAN command "005" is tried and its value passed
        // through adjustValue. Success is recorded under the negated type, apart from the OBD
        // type.
        if (mLocalRoute.getLocalRouteObd().isCommandSupport(261)) sendCommand(_MODE1_05_ECT);
        // 尝试使用CAN读取水温
        if (!_MODE1_05_ECT.isSupport() && mLocalRoute.getLocalRouteDevice().isSupportDeepCheck())
        {
            CONFIG_DATA_COMMAND canEctCommand = CONFIG_DATA_COMMAND.findCommandByDccCode(mLocalRoute.getLocalRouteCan().getConfigCommands(), "005");
            if (canEctCommand != null)
            {
                try
                {
                    DATA_BUS_CAN dataBusCan = _checkConfigCommand(canEctCommand, false);
                    if (dataBusCan != null && dataBusCan.isSupport()
                            && dataBusCan instanceof DATA_BUS_CAN_DATA_VALUE)// 进行数据修正
                    {
                        _MODE1_05_ECT.adjustValue(dataBusCan.getValue());
                        if (_MODE1_05_ECT.isSupport())
                            mLocalRoute.getLocalRouteObd().setCommandSupport(-_MODE1_05_ECT.getType(), true);
                    }
                } catch (DataATException e)
                {
                    e.printStackTrace();
                }
                // The rollback runs after the CAN attempt even when DataATException was caught.
                // Timeout or IO exceptions skip it and end the run.
                rollbackProtocolIfNeed();
            }
        }
        if (_MODE1_05_ECT.isSupport())
        {
            mLocalRoute.getLocalRouteObd().setValue(_MODE1_05_ECT.getType(), _MODE1_05_ECT.getValue());
            if (mLocalRoute.getLocalRouteConfig().isWaterHigh(_MODE1_05_ECT.getValue()))
            {
                state = -1;//水温高，那么综合结果也一定要为-1
                if (mListener != null)
                    mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_ECT_HIGH, _MODE1_05_ECT.getValue());
            }
        }

        // 4.4 电压
        MODE1_42_VPWR _MODE1_05_VPWR = new MODE1_42_VPWR();
        // Voltage comes from OBD type 322 when supported. Otherwise the ATRV reading is converted
        // with from.
        if (mLocalRoute.getLocalRouteObd().isCommandSupport(322))
            sendCommand(_MODE1_05_VPWR);
        if (!_MODE1_05_VPWR.isSupport())// 尝试使用AT命令读取电压
        {
            ELM327_AT_RV _RV = new ELM327_AT_RV();
            sendCommand(_RV);
            _MODE1_05_VPWR.from(_RV);
        }

        if (_MODE1_05_VPWR.isSupport())
            mLocalRoute.getLocalRouteObd().setValue(_MODE1_05_VPWR.getType(), _MODE1_05_VPWR.getValue());
        if (_MODE1_05_VPWR.isTooLow() || ConnectManager.getInstance().isVoltageTooLow())
        {
            // The connection manager's low-voltage flag is cleared once it is reported, so it does
            // not carry into later checks.
            ConnectManager.getInstance().setVoltageTooLow(false);// 重置电压过低标记
            state = -1;
            if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_VOLTAGE_LOW, _MODE1_05_VPWR.getValue());
        }

        // 4.5 油量
        if (mLocalRoute.getLocalRouteObd().isOBDSupportFLI())
        {
            MODE1_2F_FLI _MODE1_2F_FLI = new MODE1_2F_FLI();
            sendCommand(_MODE1_2F_FLI);

            VehicleFLI_OBD_CAN vehicleFLI = mLocalRoute.getLocalRouteObd().getVehicleFLIParam();
            if (_MODE1_2F_FLI.isSupport())
            {
                //1.补充流操作
                VehicleFLI vchFLI = new VehicleFLI();
                vchFLI.setVehicleId(vehicleFLI.getUV_ID());
                vchFLI.setPreRouteEndFLI(vehicleFLI.getPercentFromOBD());
                vchFLI.setCurRouteStartFLI(_MODE1_2F_FLI.getValue());
                vchFLI.setCurRouteStartTime(new Date(mLocalRoute.getStartTime()));
                VehicleFLIOperation.addData(vchFLI);

                //2.缓存操作
                vehicleFLI.setOBDPercent(_MODE1_2F_FLI.getValue());
                vehicleFLI.setUpdateTime(new Date(mLocalRoute.getStartTime()));
                CommonConfig.setVehicleFLI(mLocalRoute.getContext(), vehicleFLI);

                //3.发送油量
                ServiceHandler.sendFLI(mLocalRoute.getContext(), vehicleFLI);

                mLocalRoute.getLocalRouteObd().setValue(_MODE1_2F_FLI.getType(), _MODE1_2F_FLI.getValue());
                if (_MODE1_2F_FLI.isTooLow(mLocalRoute.getVehicle().getVehicleSetting().getUvsVoiCustom().getVoiceFliValue()))
                {
                    state = -1;
                    if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_FUEL_LOW, _MODE1_2F_FLI.getValue());
                }
            } else if (vehicleFLI.getPercentFromOBD() > 0.00f) //刷新OBD的油量为0.00f
            {
                // No reading: a cached OBD level above zero is reset to 0.00 with this trip's
                // start time. For example, a cached 35.5 becomes 0.00 when the car does not
                // answer.
                vehicleFLI.setOBDPercent(0.00f);
                vehicleFLI.setUpdateTime(new Date(mLocalRoute.getStartTime()));
                CommonConfig.setVehicleFLI(mLocalRoute.getContext(), vehicleFLI);
            }
        }

        // 4.6 扫描胎压
        if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAtt())
        {
            // All four tire positions are queried on each start, and each reply is converted
            // through getExchange and stored.
            for (int nIndex = 0; nIndex < 4; nIndex++)
            {
                TIRE_AT_T at_t = TIRE_AT_T.newInstance(nIndex);
                sendCommand(at_t);
                mLocalRoute.getLocalRouteTire().setTire(mLocalRoute.getLocalRouteTire().getExchange(at_t));
            }

            VehicleTireResultSet vehicleTireResultSet = mLocalRoute.getLocalRouteTire().createVehicleTireResultSet();
            mLocalRoute.getLocalRouteTire().setVehicleTireResultSet(vehicleTireResultSet);
            //如果有非正常胎压数据 或者 不平衡
            if (vehicleTireResultSet.getTireStateErrorCount() > 0 || vehicleTireResultSet.isUnbalance())
            {
                state = -1;
                if (mListener != null)
                    mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_RESULT_TIRE, vehicleTireResultSet);
            }
        }

        // 4.7 检测结果
        switch (state)
        {
            case 0:
                if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_RESULT_NORMAL, 0);
                break;
            case 1:
                if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_RESULT_NORMAL, 1);
                break;
            // -1 sends no summary, since each failing check already sent its own event.
            case -1:
                break;
        }
        // 4.8 检测结束
        if (mListener != null) mListener.onDetectEvent(OnDrivingInitListener.EVENT_DETECT_STOP, null);
    }

    public void setOnDrivingInitListener(OnDrivingInitListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Extra values sent with onDetectEvent: START and STOP send null, TROUBLE_CODE the route
     * trouble, and ECT_HIGH, VOLTAGE_LOW and FUEL_LOW the measured value. RESULT_NORMAL sends 0 or
     * 1 (the state) and RESULT_TIRE the tire result set.
     */
    public interface OnDrivingInitListener
    {
        int EVENT_DETECT_START = -1;
        int EVENT_DETECT_STOP = -2;
        int EVENT_DETECT_TROUBLE_CODE = 1;
        int EVENT_DETECT_ECT_HIGH = 2;
        int EVENT_DETECT_VOLTAGE_LOW = 3;
        int EVENT_DETECT_FUEL_LOW = 4;
        int EVENT_DETECT_RESULT_NORMAL = 5;
        int EVENT_DETECT_RESULT_TIRE = 6;

        void onStart();

        void onStop();

        void onError(ConnectError error);

        void onDetectEvent(int event, Object extra);

        void onResult(CommandScanResult result);
    }

    /**
     * 发送协议、寻址指令，再发送并返回数据指令
     */
    private DATA_BUS_CAN _checkConfigCommand(CONFIG_DATA_COMMAND configCommand, boolean validate) throws ChannelTimeOutException, ChannelIOException, DataATException
    {
        // Returns null before sending anything if the protocol, addressing list or data command is
        // missing. An empty addressing list is allowed.
        ELM327_AT_SP protocolCommand = configCommand.getProtocolCommand();
        if (protocolCommand == null) return null;// 不识别的协议
        List<DATA_AT_CONFIG> addressingCommandList = configCommand.getAddressingCommandList();
        if (addressingCommandList == null) return null;// 没有寻址

        DATA_BUS_CAN dataCommand = configCommand.getDataCommand();
        if (dataCommand == null) return null;

        // The protocol reply is checked only when sendProtocolIfNeed returns true. A rejected
        // protocol throws DataATException before addressing.
        if (sendProtocolIfNeed(protocolCommand))
            if (!protocolCommand.isSupport())
            {
                _WriteLog("******************************固件有问题？？？数据错位？？请修复。" + protocolCommand.getMessage());
                throw new DataATException(protocolCommand);
            }

        // The first rejected addressing command throws, so later addressing and the data command
        // are never sent.
        for (DATA_AT_CONFIG addressingCommand : addressingCommandList)
        {
            sendCommand(addressingCommand);
            _WriteLog(addressingCommand.getFormatMessage());
            if (!addressingCommand.isSupport())
            {
                _WriteLog("******************************固件有问题？？？数据错位？？请修复。" + addressingCommand.getMessage());
                throw new DataATException(addressingCommand);
            }
        }

        // 指令分为需要判断有无数据的指令和无需判断的指令
        if (validate)
        {
            // With validate set, the channel neither resends nor fails on timeout while the data
            // command is out. The finally block then sets fixed defaults (resend on, ignore off)
            // rather than restoring earlier values.
            try
            {
                mLocalRoute.getDeviceConnect().getChannel().setResendCommandWhileTimeOut(false);
                mLocalRoute.getDeviceConnect().getChannel().setIgnoreTimeOut(true);

                sendConfigCommand(dataCommand);
            } finally
            {
                mLocalRoute.getDeviceConnect().getChannel().setResendCommandWhileTimeOut(true);
                mLocalRoute.getDeviceConnect().getChannel().setIgnoreTimeOut(false);
            }
        } else sendConfigCommand(dataCommand);
        _WriteLog(dataCommand.toString());
        return dataCommand;
    }

    private void sendConfigCommand(DATA_BUS_CAN dataBusCan) throws ChannelTimeOutException, ChannelIOException
    {
        sendCommand(dataBusCan);
        // Extra tries apply only to DATA_BUS_CAN_DATA commands that have a config command. Retry
        // count 2 allows at most three sends; zero or a negative count means just one.
        if (!dataBusCan.isSupport())
        {
            // 无数据时按配置的次数重复读取
            if (!(dataBusCan instanceof DATA_BUS_CAN_DATA)) return;
            CONFIG_DATA_COMMAND configCommand = dataBusCan.getConfigCommand();
            if (configCommand == null) return;
            int retry = configCommand.getRetryCount();
            for (int nIndex = 0; nIndex < retry; nIndex++)
            {
                sendCommand(dataBusCan);
                if (dataBusCan.isSupport()) return;
            }
        }
    }

    /**
     * commandList must not be null, since it is iterated directly. canCal picks the message, and
     * an empty list without fuel support logs the "no supported commands" text.
     */
    private static void logCommands(List<OBD_MODE1> commandList, boolean canCal)
    {
        StringBuilder result = null;
        for (OBD_MODE1 obd_mode1 : commandList)
        {
            if (result == null) result = new StringBuilder();
            else result.append(";");
            result.append(obd_mode1.getCommand());
        }

        if (canCal) _WriteLog("支持的命令为：" + result);
        else if (result != null) _WriteLog("不支持油耗计算，支持的命令为：" + result);
        else _WriteLog("不支持油耗计算，没有支持的命令");
    }

    /**
     * Built only by scanCommandResult. The lists are stored as passed in, and the low list is what
     * remains after the high list is removed.
     */
    public static class CommandScanResult
    {
        private final FUEL_CAL_MODE mode;// 节点位数
        /**
         * handleDeviceSync joins the PIDs of this list into G5_AT_PID_1 and those of levelLowList
         * into G5_AT_PID_2.
         */
        private final List<OBD_MODE1> levelHighList;// 高等节点集合
        private final List<OBD_MODE1> levelLowList;// 低等节点集合

        private CommandScanResult(FUEL_CAL_MODE mode, List<OBD_MODE1> levelHighList, List<OBD_MODE1> levelLowList)
        {
            this.mode = mode;
            this.levelHighList = levelHighList;
            this.levelLowList = levelLowList;
        }

        public FUEL_CAL_MODE getMode()
        {
            return mode;
        }

        public List<OBD_MODE1> getLevelHighList()
        {
            return levelHighList;
        }

        public List<OBD_MODE1> getLevelLowList()
        {
            return levelLowList;
        }
    }
}
