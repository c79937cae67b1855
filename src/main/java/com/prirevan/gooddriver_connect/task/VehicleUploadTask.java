/*
 * Creates or updates a user's vehicle on the server and merges the returned vehicle into the
 * locally stored user. The reply is parsed into a USER_VEHICLE and given the bound dictionary
 * entry if it lacks one. It then replaces the stored vehicle with the same UV_ID, or is appended
 * when the input's UV_ID is 0. After that the user is saved, the vehicle becomes the parse result,
 * and a brand command reload starts.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleManualOperation;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.BrandCommandLoadTaskStack;
import com.prirevan.gooddriver.task.web.firmware.VehicleFirmwareTaskStack;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleUploadTask extends BaseNodeJsTask {

	private USER_VEHICLE mVehicle = null;
	private DictVehicle dictVehicle = null;

	public VehicleUploadTask(USER_VEHICLE vehicle) {
		super("UserServices/UpdUserVehicle");
		mVehicle = vehicle;
	}

	/**
	 * Call this before the task runs, so the entry can fill in a reply that has no
	 * DICT_VEHICLE_NEW.
	 */
	public VehicleUploadTask bindDict(DictVehicle d) {
		dictVehicle = d;
		return this;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		String dataString = postData(getVehicle4Post(mVehicle).toString());

		USER_VEHICLE vehicle = BaseControler.getObject(dataString, USER_VEHICLE.class);
		if (vehicle == null) {
			return null;
		}
		if (vehicle.getDICT_VEHICLE_NEW() == null && dictVehicle != null) {
			vehicle.setDICT_VEHICLE_NEW(dictVehicle.toVehicleDict());
		}

		USER user = UserControler.getUser();
		List<USER_VEHICLE> vehicles = user.getUSER_VEHICLEs();
		if (vehicles == null) {
			user.setUSER_VEHICLEs(new ArrayList<USER_VEHICLE>());
			vehicles = user.getUSER_VEHICLEs();
		}
		// A UV_ID of 0 marks a new vehicle. Otherwise the list is searched, and if no stored
		// vehicle matches, nothing is replaced or added.
		if (mVehicle.getUV_ID() != 0) {
			for (int i = 0; i < vehicles.size(); i++) {
				USER_VEHICLE v = vehicles.get(i);
				if (v.getUV_ID() == vehicle.getUV_ID()) {
					// The stored vehicle's DEVICE is carried over, since the server reply replaces
					// the whole list entry.
					vehicle.setDEVICE(v.getDEVICE());
					vehicles.set(i, vehicle);

					if (v.getDVN_ID() != vehicle.getDVN_ID()) {//车型ID更改后，要重置其人车档案数据
						VehicleManualOperation.updateOrInsertManual(vehicle.getUV_ID(), null);
						// The purchase records are keyed by the input vehicle's UV_ID, which
						// matched the stored one to reach this point.
						VehicleFirmwareOperation.addFirmwarePurchaseRecordList(mVehicle.getUV_ID(), null);
						//重新获取固件数据
						new VehicleFirmwareTaskStack(vehicle).start();
					}

					break;
				}
			}
		} else {
			vehicles.add(vehicle);
		}

		UserControler.updateUser(user);

		setParseResult(vehicle);

		//重新获取车辆的指令
		new BrandCommandLoadTaskStack(vehicle).start();
		return TaskResult.SUCCEED;
	}

	private static JSONObject getVehicle4Post(USER_VEHICLE vehicle) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("U_ID", vehicle.getU_ID());
		data.put("UV_ID", vehicle.getUV_ID());
		data.put("DVN_ID", vehicle.getDVN_ID());
		data.put("UV_GAS", vehicle.getUV_GAS());
		data.put("UV_OIL_VOLUME", vehicle.getUV_OIL_VOLUME());
		data.put("UV_COMMON_JSON", vehicle.getUV_COMMON_JSON());
		data.put("DGT_FRONT_TIRES", vehicle.getDGT_FRONT_TIRES());
		data.put("DGT_REAR_TIRES", vehicle.getDGT_REAR_TIRES());
		// UV_CITY is sent only for a new vehicle (UV_ID 0), and only when it is set.
		if (vehicle.getUV_ID() == 0) {
			if (vehicle.getUV_CITY() != null) {
				data.put("UV_CITY", vehicle.getUV_CITY());
			}
		}
		data.put("DGT_GEARBOXES", vehicle.getDGT_GEARBOXES());
		return data;
	}

}
