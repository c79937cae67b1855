/*
 * Callbacks for events from the HUD link: status changes, loaded config, version, name, file and
 * data transfer, progress and command responses.
 */
package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.HUDConfig;

interface HUDBleCallback {
	void onComplete();

	void onConfigLoaded(HUDConfig config);

	void onFileReceived(String str, int total);

	void onNameReceived(String str);

	void onResponse(int responseType, int status, String str);

    void onDataReceived(String str, int current, byte[] bytes);

	void onProgress(int current);

	void onStatusChanged(int status);

	void onVersionReceived(String str, int versionId);
}
