/*
 * Four question states numbered 0 to 3; getLabel maps each number to a fixed label string.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public enum QuestionType {

	dengdai(0), weixiu(1), Appointment(2), guanbi(3);
	// 成员变量
	private int value;

	// 构造方法
	private QuestionType(int status) {
		this.value = status;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * The label follows the number, not the constant name, so Appointment (2) yields "tuikuan".
	 */
	public String getLabel() {
		String orderStatus = "";
		if (value == 0)
			orderStatus = "dengdai";
		else if (value == 1)
			orderStatus = "weixiu";
		else if (value == 2)
			orderStatus = "tuikuan";
		else if (value == 3)
			orderStatus = "guanbi";
		else
			orderStatus = "guanbi";
		return orderStatus;
	}

}
