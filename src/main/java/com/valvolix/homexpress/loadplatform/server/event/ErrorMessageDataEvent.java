/*
 * Carries a failed request's FailData, a caller-chosen tag and a display message, for handlers
 * that declare onEvent(ErrorMessageDataEvent).
 */
package com.valvolix.homexpress.loadplatform.server.event;

import in.srain.cube.request.FailData;

/**
 * 请求失败的提示事件
 */
public class ErrorMessageDataEvent {

	public FailData failData;
	public Object tag;
	public String message;

	public ErrorMessageDataEvent(FailData failData, Object tag, String message) {
		this.failData = failData;
		this.tag = tag;
		this.message = message;
	}
}
