/*
 * Plain holder for a version code, memo, int compel, boolean resust and url; each getter and
 * setter pair stores or returns its field unchanged, with no validation.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class AppVersionInfo {
	private String versionCode;
	private String memo;
	private int compel;
	private boolean resust;
	private String url;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getCompel() {
		return compel;
	}

	public void setCompel(int compel) {
		this.compel = compel;
	}

	/**
	 * Uses the get prefix rather than is for this boolean.
	 */
	public boolean getResust() {
		return resust;
	}

	public void setResust(boolean resust) {
		this.resust = resust;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
