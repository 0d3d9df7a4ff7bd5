/*
 * A message-center entry. Server fields are read-only, and two fields can change: state, which
 * setState updates so the app can mark an entry read without reloading, and checked, the selection
 * flag for delete mode. sendtime is held as a long.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 消息中心的消息
 */
public class PushMessage {

	private String messageid;
	private String title;
	private String content;
	// 跳转页面类名
	private String jump;
	// 跳转参数(json)
	private String parameter;
	private long sendtime;
	// 状态：1 未读，2 已读
	private int state;
	// 删除模式下是否选中，仅用于界面
	private boolean checked;

	public String getMessageid() {
		return messageid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getJump() {
		return jump;
	}

	public String getParameter() {
		return parameter;
	}

	public long getSendtime() {
		return sendtime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
