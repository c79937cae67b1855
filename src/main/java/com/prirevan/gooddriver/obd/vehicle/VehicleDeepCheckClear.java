/*
 * Runs a deep trouble-code check and clear over a vehicle channel, blocking the calling thread for
 * the whole run. start() first reads OBD mode 3/7 codes and the configured per-system CAN fault
 * reads. Only if a current fault is found does it send the clear commands for the faulty systems
 * and then read everything again. Progress and results reach the listener in a fixed order:
 * onStart, onEvent and result callbacks, then onResult or onError, and onStop last. Both command
 * lists must be set before start(), otherwise the run reports result 1 without reading anything.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.DATA_AT_CONFIG;
import com.prirevan.gooddriver.obd.command.DATA_BUS;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.MODE_TROUBLE;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehicleConfigParams;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;

import java.util.ArrayList;
import java.util.List;

public class VehicleDeepCheckClear extends VehicleChannelImpl {

	private static final String TAG = "VehicleDeepCheckClear";

	private static void logDebug(String m) {
		LogAgent.d(TAG, m);
	}

	private static void _WriteLog(String message) {
		LogAgent.writeLog(TAG + message);
	}

	/**
	 * Run states: start() moves NONE to DOING, stop() moves DOING to CANCELING, and start()
	 * returns to NONE after the channel is released.
	 */
	private static final int STATE_NONE = 0;// 空闲
	private static final int STATE_DOING = 1;// 正在进行
	private static final int STATE_CANCELING = 2;// 取消

	/**
	 * Volatile because isCancel() reads it without taking mStateLock, while stop() writes it from
	 * another thread.
	 */
	private volatile int mState = STATE_NONE;
	private final Object mStateLock = new Object();

	private OnVehicleClearListener mListener = null;

	/**
	 * Read both before and after a clear; the clear list is filtered down to the faulty systems
	 * before it is sent.
	 */
	private List<CONFIG_DATA_COMMAND> mConfigCommandList = null;
	private List<CONFIG_DATA_COMMAND> mClearCommandList = null;

	public VehicleDeepCheckClear(VehicleConnect deviceConnect) {
		super(deviceConnect);
	}

	public void setConfigCommandList(List<CONFIG_DATA_COMMAND> list) {
		mConfigCommandList = list;
	}

	public void setClearCommandList(List<CONFIG_DATA_COMMAND> list) {
		mClearCommandList = list;
	}

	/**
	 * Reports cancellation once stop() has moved the state away from DOING, or whenever the
	 * listener asks for it, so either side can end a running check.
	 */
	@Override
	protected boolean isCancel() {
		// 非进行状态（含取消中）或监听者要求取消
		return (mState != STATE_DOING || (mListener != null && mListener.isCancel()));
	}

	/**
	 * Only sets a flag and returns at once; the running start() sees it through isCancel() and
	 * finishes its own cleanup. Returns false when idle or already canceling.
	 */
	@Override
	public boolean stop() {
		synchronized (mStateLock) {
			if (mState == STATE_DOING) {
				mState = STATE_CANCELING;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDoing() {
		synchronized (mStateLock) {
			return mState == STATE_DOING;
		}
	}

	/**
	 * Returns false without doing anything if a run is already active. Otherwise it returns true
	 * when finished, even after a failure, because failures go to the listener through onError.
	 */
	@Override
	public boolean start() {
		logDebug("start");

		synchronized (mStateLock) {
			if (mState != STATE_NONE)
				return false;
			mState = STATE_DOING;
		}

		if (mListener != null)
			mListener.onStart(this);

		try {
			// Protocol choice falls back in order: the one stored for this vehicle id, then the
			// vehicle config params, then protocol 0, which the code marks as automatic.
			ELM327_AT_SP AT_SP = ELM327_AT_SP.getProtocol(VehicleConfig.getProtocol(getContext(), getVehicleParams().getUvId()));
			if (AT_SP == null) {
				VehicleConfigParams config_params = getVehicleParams().getVehicleConfigParams();
				if (config_params != null) {
					AT_SP = ELM327_AT_SP.getProtocol(config_params.getProtocol());
				}
				if (AT_SP == null) {
					AT_SP = ELM327_AT_SP.getProtocol(0);// 自动
				}
			}
			if (AT_SP != null) {
				// Records the chosen protocol as current without sending it.
				// rollbackProtocolIfNeed therefore resends it only after a per-system command has
				// switched the protocol.
				setLastProtocol(AT_SP.getProtocol());
			}

			// 亮灯
			openLight();
			try {
				// When either list is null or empty, onReset is skipped and the result is 1.
				// Otherwise the result is 0 only when a fault was found and the clear sequence
				// ran; a clean vehicle also gives 1.
				boolean config = mConfigCommandList == null || mConfigCommandList.isEmpty() || mClearCommandList == null || mClearCommandList.isEmpty() ? false : onReset(AT_SP, mConfigCommandList, mClearCommandList);
				closeLight();
				// post清除结果广播
				if (mListener != null)
					mListener.onResult(config ? 0 : 1);
			} catch (Exception e) {
				// On cancellation the light is turned off before rethrowing, so the outer handler
				// still maps the exception to an error code.
				if (e instanceof CanceledChannelException) {
					closeLight();
				}

				throw e;
			}

		} catch (Exception e) {
			// Exception mapping: a cancel gives CanceledException, a timeout gives
			// ChannelTimeOutException, and anything else is reported as ChannelIOException.
			if (mListener != null) {
				if (e instanceof CanceledChannelException) {
					mListener.onError(ConnectError.CanceledException);
				} else if (e instanceof ChannelTimeOutException) {
					mListener.onError(ConnectError.ChannelTimeOutException);
				} else {
					mListener.onError(ConnectError.ChannelIOException);
				}
			}
		} finally {
			// Runs on success and on failure alike, before the state returns to NONE, so a new
			// start() cannot begin while the connection is still held.
			ConnectManager.getInstance().release();
		}

		synchronized (mStateLock) {
			mState = STATE_NONE;
		}

		if (mListener != null)
			mListener.onStop(this);

		logDebug("stop");
		return true;
	}

	/**
	 * Order: read before, report, and only if a fault exists, clear, read after and report.
	 * Returns whether the clear was performed.
	 */
	private boolean onReset(ELM327_AT_SP AT_SP, List<CONFIG_DATA_COMMAND> config_command_list, List<CONFIG_DATA_COMMAND> can_system_clear_list) throws ChannelTimeOutException, ChannelIOException, CanceledChannelException {
		if (mListener != null)
			mListener.onEvent(OnVehicleClearListener.EVENT_CHECK_BEFORE);

		MODE_TROUBLE mode_trouble_before = readObdDtc();
		List<DATA_BUS_CAN> config_dtc_command_before = readConfigDtcCommand(config_command_list);

		if (mListener != null)
			mListener.beforeClearResult(mode_trouble_before.getTroubleCodes(), config_dtc_command_before);// post清除前检测结果广播

		// Stored history codes do not count as faults here, so a vehicle that has only history
		// entries is never cleared.
		boolean reset = hasTroubleCode(mode_trouble_before, config_dtc_command_before);
		if (reset) {
			if (mListener != null)
				mListener.onEvent(OnVehicleClearListener.EVENT_CLEAR_START);

			// 清除
			rollbackProtocolIfNeed(AT_SP);
			// The clear reuses the same system-by-system sender as the reads. The clear responses
			// come back as DATA_BUS_CAN entries and are passed to onClearResult.
			List<DATA_BUS_CAN> config_dtc_command_reset = readConfigDtcCommand(selectClearCommandList(config_dtc_command_before, can_system_clear_list));// 有故障的系统
			if (mListener != null)
				mListener.onClearResult(config_dtc_command_reset);// post清除结果广播

			if (mListener != null)
				mListener.onEvent(OnVehicleClearListener.EVENT_CLEAR_STOP);

			// 检测
			if (mListener != null)
				mListener.onEvent(OnVehicleClearListener.EVENT_CHECK_AFTER);

			rollbackProtocolIfNeed(AT_SP);
			MODE_TROUBLE mode_trouble_after = readObdDtc();
			List<DATA_BUS_CAN> config_dtc_command_after = readConfigDtcCommand(config_command_list);

			if (mListener != null)
				mListener.afterClearResult(mode_trouble_after.getTroubleCodes(), config_dtc_command_after);// post清除后检测结果广播
		}

		return reset;
	}

	/**
	 * Merges mode 3 and mode 7 codes, mode 3 first, without duplicates. For example, [P0101,
	 * P0300] and [P0300, P0420] give [P0101, P0300, P0420]. If neither mode is supported, no code
	 * list is set on the result.
	 */
	private MODE_TROUBLE readObdDtc() throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		MODE3_MODE MODE_3 = new MODE3_MODE();
		_sendCommand(MODE_3);

		MODE7_MODE MODE_7 = new MODE7_MODE();
		_sendCommand(MODE_7);

		MODE_TROUBLE mode_trouble = new MODE_TROUBLE();
		if (MODE_3.isSupport() || MODE_7.isSupport()) {
			List<String> all_trouble_code_list = new ArrayList<String>();
			List<String> MODE_3_trouble_code_list = MODE_3.getTroubleCodes();
			if (MODE_3_trouble_code_list != null) {
				for (String trouble_code : MODE_3_trouble_code_list) {
					if (!all_trouble_code_list.contains(trouble_code))
						all_trouble_code_list.add(trouble_code);
				}
			}

			List<String> MODE_7_trouble_code_list = MODE_7.getTroubleCodes();
			if (MODE_7_trouble_code_list != null) {
				for (String trouble_code : MODE_7_trouble_code_list) {
					if (!all_trouble_code_list.contains(trouble_code))
						all_trouble_code_list.add(trouble_code);
				}
			}

			mode_trouble.setTroubleCodes(all_trouble_code_list);
		}

		return mode_trouble;
	}

	/**
	 * Reads systems 3 to 7 in that fixed order and concatenates their responses. A system with no
	 * matching commands contributes nothing.
	 */
	private List<DATA_BUS_CAN> readConfigDtcCommand(List<CONFIG_DATA_COMMAND> config_can_system_command_list) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		List<DATA_BUS_CAN> config_can_system_response = new ArrayList<DATA_BUS_CAN>();

		List<DATA_BUS_CAN> engine_system = _readConfigSystemCommand(config_can_system_command_list, 3);
		if (engine_system != null)
			config_can_system_response.addAll(engine_system);

		List<DATA_BUS_CAN> speedbox_system = _readConfigSystemCommand(config_can_system_command_list, 4);
		if (speedbox_system != null)
			config_can_system_response.addAll(speedbox_system);

		List<DATA_BUS_CAN> auxiliary_system = _readConfigSystemCommand(config_can_system_command_list, 5);
		if (auxiliary_system != null)
			config_can_system_response.addAll(auxiliary_system);

		List<DATA_BUS_CAN> anticollision_system = _readConfigSystemCommand(config_can_system_command_list, 6);
		if (anticollision_system != null)
			config_can_system_response.addAll(anticollision_system);

		List<DATA_BUS_CAN> steering_system = _readConfigSystemCommand(config_can_system_command_list, 7);
		if (steering_system != null)
			config_can_system_response.addAll(steering_system);

		return config_can_system_response;
	}

	/**
	 * Returns null when the level lookup for this system yields null, and the caller skips that
	 * system. Commands are sorted by code and then split into runs of equal codes before sending.
	 */
	private List<DATA_BUS_CAN> _readConfigSystemCommand(List<CONFIG_DATA_COMMAND> config_command_list, int system) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		List<CONFIG_DATA_COMMAND> config_data_command_list = _findCommandListBySystem(config_command_list, system);
		if (config_data_command_list == null)
			return null;

		List<DATA_BUS_CAN> can_data_list = new ArrayList<DATA_BUS_CAN>();

		// 相同指令码分组
		CONFIG_DATA_COMMAND.sortByCode(config_data_command_list);

		String config_data_same_old_code = null;

		List<List<CONFIG_DATA_COMMAND>> config_data_command_code_list = new ArrayList<List<CONFIG_DATA_COMMAND>>();
		List<CONFIG_DATA_COMMAND> same_code_list = null;
		String config_data_same_new_code = null;
		for (CONFIG_DATA_COMMAND config_data_command : config_data_command_list) {
			config_data_same_new_code = config_data_command.getDccCode();
			// A new group starts at the first command and at each change of code. For example,
			// codes A, A, B become the groups [A, A] and [B].
			if (config_data_same_old_code == null || !config_data_same_old_code.equals(config_data_same_new_code)) {// CODE改变
				same_code_list = new ArrayList<CONFIG_DATA_COMMAND>();
				config_data_command_code_list.add(same_code_list);
				config_data_same_old_code = config_data_same_new_code;
			}

			same_code_list.add(config_data_command);
		}

		for (List<CONFIG_DATA_COMMAND> same_code_config_list : config_data_command_code_list) {
			List<DATA_BUS_CAN> same_code_list_CAN = _sendSameCodeCommand(same_code_config_list, true);
			can_data_list.addAll(same_code_list_CAN);
		}

		return can_data_list;
	}

	/**
	 * Sends each command of one group in order and drops the null results, so the returned list
	 * can be shorter than the group.
	 */
	private List<DATA_BUS_CAN> _sendSameCodeCommand(List<CONFIG_DATA_COMMAND> same_code_list, boolean isFake) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		List<DATA_BUS_CAN> same_code_list_CAN = new ArrayList<DATA_BUS_CAN>();

		for (CONFIG_DATA_COMMAND config_data_command : same_code_list) {
			DATA_BUS_CAN result_can = _sendConfigCommand(config_data_command);
			if (result_can != null)
				same_code_list_CAN.add(result_can);
		}

		return same_code_list_CAN;
	}

	/**
	 * Checks that the protocol, addressing and data parts are all present before sending anything,
	 * and returns null if any is missing. Otherwise the returned object is the command's own data
	 * command, filled in by the send.
	 */
	private DATA_BUS_CAN _sendConfigCommand(CONFIG_DATA_COMMAND config_data_command) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		DATA_BUS_CAN result_can = null;
		// 1、 **************************广播模式******************************
		ELM327_AT_SP cmd_AT_SP = config_data_command.getProtocolCommand();// 设置CAN波特率与模式
		if (cmd_AT_SP == null)
			return null;
		// 2、**********地址匹配A******************************
		List<DATA_AT_CONFIG> CAN_AT_ATs = config_data_command.getAddressingCommandList();// 设置CAN数据过滤规则
		if (CAN_AT_ATs == null)
			return null;
		result_can = config_data_command.getDataCommand();
		if (result_can == null)
			return null;

		// 1、 **************************广播模式******************************
		sendProtocol(cmd_AT_SP);
		// If the device rejects the protocol, no addressing or data command is sent and the result
		// is null.
		if (cmd_AT_SP.isSupport()) {
			// 2、**********地址匹配A******************************
			boolean cmd_AT_CAN_ok = true;
			for (DATA_AT_CONFIG CAN_AT_AT : CAN_AT_ATs) {
				sendCommand(CAN_AT_AT);

				_WriteLog(CAN_AT_AT.getFormatMessage());

				// Stops at the first rejected addressing command. The data read is then skipped,
				// but the data command object is still returned.
				if (!CAN_AT_AT.isSupport()) {
					cmd_AT_CAN_ok = false;
					// 固件有问题，失败不影响继续读/清
					_WriteLog("******************************固件有问题？？？数据错位？？请修复。" + CAN_AT_AT.getMessage());
					break;
				}
			}

			// 3、 **********地址匹配B******************************
			if (cmd_AT_CAN_ok) {
				try {
					// While reading, a timed-out send is not resent and a timeout does not end the
					// run. The finally block restores both channel settings even if the read
					// throws.
					getDeviceConnect().getChannel().setResendCommandWhileTimeOut(false);// 发送超时不重发
					getDeviceConnect().getChannel().setIgnoreTimeOut(true);// 异常超时不退出
					// Allows at most retry count plus one attempts, stopping early once the
					// response is supported. With a retry count of 1, times goes 1, 0, -1, which
					// gives two sends. With a count of 0 there is one send.
					int times = config_data_command.getRetryCount();// 多重试一次
					do {
						times--;
						// 4、 **************************读数据******************************
						_sendCommand(result_can);
					} while (times >= 0 && !result_can.isSupport());
				} finally {
					getDeviceConnect().getChannel().setResendCommandWhileTimeOut(true);
					getDeviceConnect().getChannel().setIgnoreTimeOut(false);
				}
			}
		} else {
			_WriteLog("******************************固件有问题？？？数据错位？？请修复。" + cmd_AT_SP.getMessage());
			return null;
		}

		return result_can;
	}

	/**
	 * -1 means no protocol has been recorded yet, so the first rollback always sends.
	 */
	private int lastProtocol = -1;

	private void setLastProtocol(int lastProtocol) {
		this.lastProtocol = lastProtocol;
	}

	/**
	 * Sends the protocol only when it differs from the last recorded one. After a successful
	 * switch, a mode 1 PID 00 request is sent and its answer is ignored. Returns true whenever a
	 * switch was attempted.
	 */
	private boolean rollbackProtocolIfNeed(ELM327_AT_SP AT_TEGO) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		if (AT_TEGO.getProtocol() != this.lastProtocol) {
			sendProtocol(AT_TEGO);
			if (AT_TEGO.isSupport()) {
				MODE1_00_INIT MODE1_00 = new MODE1_00_INIT();// 不关心结果
				sendCommand(MODE1_00);
			}
			return true;
		}
		return false;
	}

	/**
	 * The recorded protocol changes only when the device accepts the command, so a rejected switch
	 * is retried at the next rollback.
	 */
	private void sendProtocol(ELM327_AT_SP protocol) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		sendCommand(protocol);
		_WriteLog(protocol.getFormatMessage());
		if (protocol.isSupport()) {
			setLastProtocol(protocol.getProtocol());
		}
	}

	/**
	 * CAN data commands are logged with their name and code in front of the formatted response;
	 * every other command is logged with the formatted response alone.
	 */
	private void _sendCommand(DATA_BUS DATA_BUS) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException {
		sendCommand(DATA_BUS);
		if (DATA_BUS instanceof DATA_BUS_CAN) {
			DATA_BUS_CAN DATA_BUS_CAN = (DATA_BUS_CAN) DATA_BUS;
			_WriteLog(DATA_BUS_CAN.getDataName() + "(" + DATA_BUS_CAN.getDataCode() + ")" + DATA_BUS.getFormatMessage());
		} else {
			_WriteLog(DATA_BUS.getFormatMessage());
		}
	}

	/**
	 * Converts the system number to a report level with VehicleCheckReport.system2Level and
	 * filters the commands by that level.
	 */
	private static List<CONFIG_DATA_COMMAND> _findCommandListBySystem(List<CONFIG_DATA_COMMAND> config_data_command_list, int system) {
		return CONFIG_DATA_COMMAND.findCommandListByLevel(config_data_command_list, VehicleCheckReport.system2Level(system));
	}

	/**
	 * True if the OBD read holds any code, or if any non-history CAN DTC response has a non-empty
	 * code list. Non-DTC responses are ignored.
	 */
	private static boolean hasTroubleCode(MODE_TROUBLE mode_trouble_before, List<DATA_BUS_CAN> config_dtc_command_before) {
		if (mode_trouble_before != null && mode_trouble_before.getTroubleCodes() != null && !mode_trouble_before.getTroubleCodes().isEmpty())
			return true;

		if (config_dtc_command_before == null)
			return false;

		for (DATA_BUS_CAN can : config_dtc_command_before) {
			if (can instanceof DATA_BUS_CAN_DTC) {
				DATA_BUS_CAN_DTC can_dtc = (DATA_BUS_CAN_DTC) can;
				if (!can_dtc.isHistory() && can_dtc.getTroubleCodes() != null && !can_dtc.getTroubleCodes().isEmpty())
					return true;
			}
		}

		return false;
	}

	/**
	 * Keeps only the clear commands whose code equals the data code of a faulty, non-history DTC
	 * response. For example, if system B is faulty and the clear list has commands for A and B,
	 * only B's command is kept. A null or empty clear list is returned as it is.
	 */
	private static List<CONFIG_DATA_COMMAND> selectClearCommandList(List<DATA_BUS_CAN> config_dtc_command_before, List<CONFIG_DATA_COMMAND> arg_config_can_system_clear_list) {
		if (arg_config_can_system_clear_list == null || arg_config_can_system_clear_list.isEmpty())
			return arg_config_can_system_clear_list;

		List<CONFIG_DATA_COMMAND> return_config_can_system_clear_list = new ArrayList<CONFIG_DATA_COMMAND>();

		for (DATA_BUS_CAN can : config_dtc_command_before) {
			// 非历史故障码数据，并且有故障的系统
			boolean isFault = false;
			if (can instanceof DATA_BUS_CAN_DTC) {
				DATA_BUS_CAN_DTC can_dtc = (DATA_BUS_CAN_DTC) can;
				if (!can_dtc.isHistory() && can_dtc.getTroubleCodes() != null && !can_dtc.getTroubleCodes().isEmpty())
					isFault = true;
			}

			if (!isFault)
				continue;

			String can_code = can.getDataCode();
			if (can_code == null)
				continue;

			// The clear commands are scanned again for each faulty response, so two faulty
			// responses with the same code add that code's clear commands twice.
			for (CONFIG_DATA_COMMAND config_data_command : arg_config_can_system_clear_list) {
				if (can_code.equals(config_data_command.getDccCode()))
					return_config_can_system_clear_list.add(config_data_command);
			}
		}

		_WriteLog("筛选清除指令：总数" + arg_config_can_system_clear_list.size() + ",有故障系统对应指令数" + return_config_can_system_clear_list.size());

		return return_config_can_system_clear_list;
	}

	/**
	 * Event codes arrive in ascending order during one run, and events 2 to 4 are sent only when a
	 * clear happens.
	 */
	public interface OnVehicleClearListener extends VehicleChannel.VehicleChannelListener {
		public static final int EVENT_CHECK_BEFORE = 1;
		public static final int EVENT_CLEAR_START = 2;
		public static final int EVENT_CLEAR_STOP = 3;
		public static final int EVENT_CHECK_AFTER = 4;

		public void beforeClearResult(List<String> trouble_code, List<DATA_BUS_CAN> config_dtc);// 清除前检测结果

		public void onClearResult(List<DATA_BUS_CAN> config_dtc);// 清除结果

		public void afterClearResult(List<String> trouble_code, List<DATA_BUS_CAN> config_dtc);// 清除后检测结果

		/**
		 * 设备事件
		 * 
		 * @param event
		 */
		public void onEvent(int event);

		/**
		 * Receives 0 when a clear was performed and 1 otherwise. It is not called when the run
		 * ends with onError.
		 */
		public void onResult(int result);

		public void onError(ConnectError error);
	}

	/**
	 * Read without synchronization during a run, so it should be set before start().
	 */
	public void setOnVehicleClearListener(OnVehicleClearListener listener) {
		mListener = listener;
	}

}
