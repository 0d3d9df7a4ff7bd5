/*
 * Data holder for one crash row: the row id, the stored report text and its upload status.
 */
package com.valvolix.homexpress.loadplatform.server.db;

/**
 * 崩溃信息（crash表的一行）
 */
public class Crash {

	private int _id;
	private String context;
	// 0 待上传，1 已上传
	private int status;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
