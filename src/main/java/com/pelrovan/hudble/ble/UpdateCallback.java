/*
 * Receives progress as a percentage from 0 to 100, completion, and negative error codes.
 */
package com.pelrovan.hudble.ble;

interface UpdateCallback {
	void onError(int error);

	void onFinished();

	void onProgress(float progress);
}
