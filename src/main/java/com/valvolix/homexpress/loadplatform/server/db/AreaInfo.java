/*
 * Plain data holder for one area record. It holds the area code and name, the parent's code and
 * name, a status, a memo, an initial-letter heading and a selection flag used only by the UI. All
 * fields are reached through getters and setters with no validation.
 */
package com.valvolix.homexpress.loadplatform.server.db;

/**
 * 区域信息（area表的一行）
 */
public class AreaInfo {

	private String areano;
	private String areaname;
	private String parentareano;
	private String parentareaname;
	/**
	 * Boxed Integer, so it can be null when no status is set; unboxing it without a check throws.
	 */
	private Integer status;
	private String memo;
	// 首字母
	private String areaHeard;
	// 是否选中，仅用于界面
	private boolean selected;

	public String getAreano() {
		return areano;
	}

	public void setAreano(String areano) {
		this.areano = areano;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getParentareano() {
		return parentareano;
	}

	public void setParentareano(String parentareano) {
		this.parentareano = parentareano;
	}

	public String getParentareaname() {
		return parentareaname;
	}

	public void setParentareaname(String parentareaname) {
		this.parentareaname = parentareaname;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAreaHeard() {
		return areaHeard;
	}

	public void setAreaHeard(String areaHeard) {
		this.areaHeard = areaHeard;
	}

	/**
	 * Defaults to false, the Java default, until a setter marks the area as selected.
	 */
	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
