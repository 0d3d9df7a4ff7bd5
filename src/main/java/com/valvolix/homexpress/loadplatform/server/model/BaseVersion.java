/*
 * Extends BaseModel with a version type string, an int version and a memo; the accessors only
 * store and return them, without checks.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class BaseVersion extends BaseModel {
	private String versionType;
	private int version;
	private String memo;
	
	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}
	
	public String getVersionType() {
		return versionType;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getVersion() {
		return version;
	}
	
}
