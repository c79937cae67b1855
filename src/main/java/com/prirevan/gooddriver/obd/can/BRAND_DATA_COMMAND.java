/*
 * Maps a brand command between JSON and the fields of CONFIG_DATA_COMMAND, using brand-specific
 * key names. On reading, each key sits in its own try block, so a missing or mistyped key leaves
 * that field as it was and does not stop the others. On writing, values count as unset and are
 * skipped when they are null, when the wait or retry value is negative, or when the flag is not
 * positive. A nested JSON object becomes a DICT_BRAND_DATA_COMMAND. BrandCommandVersion records
 * one version of a brand's command set together with local progress that is saved with it.
 */
package com.prirevan.gooddriver.obd.can;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BRAND_DATA_COMMAND extends CONFIG_DATA_COMMAND {

	@Override
	void _fromJson(JSONObject jsonObject) {
		try {
			// The BDC_* keys fill the parent's VDC_* fields, and DBDC_CODE fills DDC_CODE.
			this.setVDC_PROTOCOL(filterNull(jsonObject, "BDC_PROTOCOL"));	
		} catch (JSONException e) {
		}
		
		try {
			this.setDDC_CODE(filterNull(jsonObject,"DBDC_CODE"));
		} catch (JSONException e) {/* ignore */}
		
		try {
			this.setVDC_WAIT_MS(jsonObject.getInt("BDC_WAIT_MS"));
		} catch (JSONException e) {/* ignore */}
		
		try {
			JSONObject one = jsonObject.getJSONObject("DICT_BRAND_DATA_COMMAND");
			// The nested object is parsed by a fresh DICT_BRAND_DATA_COMMAND, and the result is
			// cast back to that type.
			this.setDICT_DATA_COMMAND((DICT_BRAND_DATA_COMMAND) new DICT_BRAND_DATA_COMMAND().parseJson(one));
		} catch (JSONException e) {/* ignore */}

		try {
			this.setVDC_RETRY(jsonObject.getInt("BDC_RETRY"));
		} catch (JSONException e) {/* ignore */}

		try {
			this.setVDC_FLAG(jsonObject.getInt("BDC_FLAG"));
		} catch (JSONException e) {/* ignore */}
	}

	@Override
	void _toJson(JSONObject json) {
		// A single try covers every put, so one failing put skips all the keys after it.
		try {
			if (this.getVDC_PROTOCOL() != null) { 
				json.put("BDC_PROTOCOL", this.getVDC_PROTOCOL());
			}			
			if (this.getDDC_CODE() != null) {
				json.put("DBDC_CODE", this.getDDC_CODE());
			}			
			// A wait or retry value of 0 is still written, while BDC_FLAG is written only when it
			// is positive.
			if (this.getVDC_WAIT_MS() >= 0) {
				json.put("BDC_WAIT_MS",this.getVDC_WAIT_MS());
			}			
			if (this.getDICT_DATA_COMMAND() != null) {
				json.put("DICT_BRAND_DATA_COMMAND",this.getDICT_DATA_COMMAND().toJsonObject());
			}	
			if (this.getVDC_RETRY() >= 0) {
				json.put("BDC_RETRY", this.getVDC_RETRY());
			}				
			if (this.getVDC_FLAG() > 0) {
				json.put("BDC_FLAG", this.getVDC_FLAG());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Version record tied to user and vehicle ids; state and supportCommandSize are local progress
	 * serialised alongside the server fields.
	 */
	public static class BrandCommandVersion extends BaseJson {

		private int U_ID;
		private int UV_ID;//车辆ID
		private int BCV_ID;
		private String DVN_BRAND;//品牌编号
		private String BCV_VERSION_NAME;//版本名称
		private int BCV_VERSION_CODE;//版本编号
		private Date BCV_PUB_TIME;//发版日期
		private int UBCV_VERSION_CODE = 0;//命令版本编号
		
		private int state = STATE_NONE;
		public static final int STATE_NONE = 0;
		public static final int STATE_DONE = 1;

		/**
		 * -1 means the count is not yet known; markDone sets it and reBase puts -1 back.
		 */
		private int supportCommandSize = -1;

		@Override
		protected void fromJson(JSONObject json) {
			U_ID = getInt(json, "U_ID", U_ID);
			UV_ID = getInt(json, "UV_ID", UV_ID);
			BCV_ID = getInt(json, "BCV_ID", BCV_ID);
			DVN_BRAND = getString(json, "DVN_BRAND");
			BCV_VERSION_NAME = getString(json, "BCV_VERSION_NAME");
			BCV_VERSION_CODE = getInt(json, "BCV_VERSION_CODE", BCV_VERSION_CODE);
			BCV_PUB_TIME = getTime(json, "BCV_PUB_TIME");
			UBCV_VERSION_CODE = getInt(json, "UBCV_VERSION_CODE", UBCV_VERSION_CODE);

			// The progress fields are read back from the same object, so they survive a save and
			// reload.
			state = getInt(json, "state", state);
			supportCommandSize = getInt(json, "supportCommandSize", supportCommandSize);

		}

		@Override
		protected void toJson(JSONObject json) {
			try {
				json.put("U_ID", U_ID);
				json.put("UV_ID", UV_ID);
				json.put("BCV_ID", BCV_ID);
				json.put("DVN_BRAND", DVN_BRAND);
				json.put("BCV_VERSION_NAME", BCV_VERSION_NAME);
				json.put("BCV_VERSION_CODE", BCV_VERSION_CODE);
				putTime(json, "BCV_PUB_TIME", BCV_PUB_TIME);
				json.put("UBCV_VERSION_CODE", UBCV_VERSION_CODE);

				json.put("state", state);
				json.put("supportCommandSize", supportCommandSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getUV_ID() {
			return UV_ID;
		}

		public void setUV_ID(int id) {
			UV_ID = id;
		}
		
		public void setU_ID(int u) {
			U_ID = u;
		}

		public String getBCV_VERSION_NAME() {
			return BCV_VERSION_NAME;
		}
		
		public boolean isDone(){
			return getState() == STATE_DONE;
		}
		
		/**
		 * After this call isDone reports true until reBase runs.
		 */
		public void markDone(int supportCommandSize) {
			setState(STATE_DONE);
			setSupportCommandSize(supportCommandSize);
		}
		
		private int getState() {
			return state;
		}
		
		private void setState(int state) {
			this.state = state;
		}
		
		private int getSupportCommandSize() {
			return supportCommandSize;
		}
		
		private void setSupportCommandSize(int commandSize) {
			this.supportCommandSize = commandSize;
		}
		
		public void reBase() {
			setState(STATE_NONE);
			setSupportCommandSize(-1);
		}
		
		/**
		 * Copies only the progress of a previous record; the ids and version codes are kept, and a
		 * null argument changes nothing.
		 */
		public void fromOld(BrandCommandVersion old) {
			if (old == null) {
				return ;
			}
			setState(old.getState());
			setSupportCommandSize(old.getSupportCommandSize());
		}
		
		public boolean hasSupportCommand() {
			// Also true for -1, so only an explicit count of 0 means no supported commands.
			return supportCommandSize != 0;
		}

		/**
		 * 是否比目标为新版本
		 */
		public boolean isNewVersion(BrandCommandVersion oldBrandCommandVersion) {
			if (oldBrandCommandVersion == null) {//没有旧版本就是新版本
				return true;
			}
			// Either code being larger is enough: BCV 3 against 2 with UBCV 0 against 5 still
			// counts as new. A record can be neither new nor the same, for example when both codes
			// are lower.
			return BCV_VERSION_CODE > oldBrandCommandVersion.BCV_VERSION_CODE
					|| UBCV_VERSION_CODE > oldBrandCommandVersion.UBCV_VERSION_CODE;
		}

		/**
		 * 是否为同版本
		 */
		public boolean isSameVersion(BrandCommandVersion oldBrandCommandVersion) {
			// Null gives false here, while isNewVersion gives true for null.
			if (oldBrandCommandVersion == null) {
				return false;
			}
			return BCV_VERSION_CODE == oldBrandCommandVersion.BCV_VERSION_CODE
					&& UBCV_VERSION_CODE == oldBrandCommandVersion.UBCV_VERSION_CODE;
		}
	}
}
