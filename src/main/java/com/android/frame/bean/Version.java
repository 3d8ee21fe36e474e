/*
 * Serializable holder of two version strings, a version and a minimum version, read and written
 * through plain accessors with no checks.
 */
package com.android.frame.bean;

/**
 * 服务器上的版本信息
 */
public class Version extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String version;
	private String minVersion;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
}
