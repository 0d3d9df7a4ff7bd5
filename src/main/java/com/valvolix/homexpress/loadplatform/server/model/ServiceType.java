/*
 * Six ordered service stages, each carrying an int code from 100 to 350 in steps of 50, read
 * through getValue.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public enum ServiceType {

	Make(100),
	Delivery(150),
	Appointment(200),
	Send(250),
	Sign(300),
	FINISH(350);
	
	// 成员变量
	private int value;

	// 构造方法
	private ServiceType(int status) {
		this.value = status;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
}
