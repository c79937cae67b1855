/*
 * Serializable holder for one picture's local file path and URL, both null until set; each setter
 * returns this, so a caller can chain both assignments in one expression.
 */
package com.prirevan.gooddriver.model.local;

import java.io.Serializable;

public class LocalPicture implements Serializable {
	private static final long serialVersionUID = 1L;

	private String localFile = null;
	private String url = null;

	public String getLocalFile() {
		return localFile;
	}

	public LocalPicture setLocalFile(final String localFile) {
		this.localFile = localFile;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public LocalPicture setUrl(final String url) {
		this.url = url;
		return this;
	}

}
