/*
 * Serializable holder for the wallet summary: bank card count, accumulated income as a double,
 * withdrawable balance and shoudMoney as strings, and outMoney as an int. Its getters and setters
 * do no conversion or checks.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 我的钱包 - 钱包基本信息
 */
public class WalletBaseInfo implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and adding,
	 * removing or retyping any field changes it.
	 */
	private int outMoney;
	
	//银行卡个数
	private int cardSum;
	
	//累计收入
	private double inMoney;
	
	//可提现余额
	private String balance;
	
	/**
	 * Kept as a String like balance, so callers parse it themselves, while outMoney and inMoney
	 * are numeric.
	 */
	private String shoudMoney;
	
	/**
	 * @return the outMoney
	 */
	public int getOutMoney() {
		return outMoney;
	}

	/**
	 * @param outMoney the outMoney to set
	 */
	public void setOutMoney(int outMoney) {
		this.outMoney = outMoney;
	}

	/**
	 * @return the cardSum
	 */
	public int getCardSum() {
		return cardSum;
	}

	/**
	 * @param cardSum the cardSum to set
	 */
	public void setCardSum(int cardSum) {
		this.cardSum = cardSum;
	}

	/**
	 * @return the inMoney
	 */
	public double getInMoney() {
		return inMoney;
	}

	/**
	 * @param inMoney the inMoney to set
	 */
	public void setInMoney(double inMoney) {
		this.inMoney = inMoney;
	}

	/**
	 * @return the balance
	 */
	public String getBalance() {
		return balance;
	}

	/**
	 * @param balance the balance to set
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * @return the shoudMoney
	 */
	public String getShoudMoney() {
		return shoudMoney;
	}

	/**
	 * @param shoudMoney the shoudMoney to set
	 */
	public void setShoudMoney(String shoudMoney) {
		this.shoudMoney = shoudMoney;
	}


}
