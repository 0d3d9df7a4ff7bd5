/*
 * A Serializable, read-only record of one bound bank card: the holder, bank name, card number, an
 * int frozen state and an int selected flag. With no setters, the values come only from
 * deserialization, and absent ints read as 0.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
public class BankListInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// 持卡人
	private String accountId;
	// 银行名称
	private String cardName;
	// 卡号
	private String cardNumber;
	// 冻结状态
	private int frozen;
	// 1 为默认卡
	private int selected;

	public String getAccountId() {
		return accountId;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public int getFrozen() {
		return frozen;
	}

	public int getSelected() {
		return selected;
	}
}
