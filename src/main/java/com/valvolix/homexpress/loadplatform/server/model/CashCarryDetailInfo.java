/*
 * A read-only record of one withdrawal: reference code, bank fields, the amount as a string, the
 * creation time as a millisecond string, an int progress stage, and completion and request dates
 * as strings. Times and amounts are stored as text, so callers parse them themselves. Unlike most
 * models here, it does not implement Serializable.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 提现账单详细
 */
public class CashCarryDetailInfo {

	private String refDocCode;
	private String bankName;
	private String bankId;
	private String bankAccountName;
	private String outMoney;
	// 创建时间(毫秒)
	private String foundTime;
	// 处理进度：1 已申请，2 处理中，3 已到账
	private int dispose;
	private String completeDate;
	private String requestDate;

	public String getRefDocCode() {
		return refDocCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public String getOutMoney() {
		return outMoney;
	}

	public String getFoundTime() {
		return foundTime;
	}

	public int getDispose() {
		return dispose;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public String getRequestDate() {
		return requestDate;
	}
}
