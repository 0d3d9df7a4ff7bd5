/*
 * A generic server reply: a success flag, a message and a typed payload. The exception screen
 * fills it with Gson through a TypeToken.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 服务端通用返回结果：是否成功、提示信息及数据
 */
public class LoadResult<T> {

	private boolean success;
	private String message;
	private T data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
