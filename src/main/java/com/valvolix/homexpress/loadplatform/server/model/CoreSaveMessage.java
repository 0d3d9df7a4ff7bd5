/*
 * A read-only push payload: id, title, content, the class name of a jump target with JSON
 * parameters, and a send channel. sendchannel is a bit set, so it should be tested with a mask
 * such as (sendchannel & 8) != 0 rather than with equality.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 推送透传消息
 */
public class CoreSaveMessage {

	private String messageid;
	private String title;
	private String content;
	// 跳转页面类名
	private String jump;
	// 跳转参数(json)
	private String parameter;
	// 发送渠道，按位：8 通知栏
	private int sendchannel;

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

	public int getSendchannel() {
		return sendchannel;
	}
}
