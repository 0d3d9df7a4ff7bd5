/*
 * Holds one question entry attached to an exception record, with its text, an amount and two
 * integer type codes. Gson fills it by field name while parsing the exception list reply.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

public class OrderQuestionInfo extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	//异常单号
	private String questCode;
	//业务单号
	private String refDocCode;
	//异常描述
	private String questContent;
	//异常价格
	private Double questMoney;
	//金额类型
	private int moneyType;
	//信息类型
	private int infoType;
	
	public String getQuestCode() {
		return questCode;
	}
	public void setQuestCode(String questCode) {
		this.questCode = questCode;
	}
	public String getRefDocCode() {
		return refDocCode;
	}
	public void setRefDocCode(String refDocCode) {
		this.refDocCode = refDocCode;
	}
	public String getQuestContent() {
		return questContent;
	}
	public void setQuestContent(String questContent) {
		this.questContent = questContent;
	}
	/**
	 * The amount is a boxed Double and may be null, while moneyType and infoType read 0 when not
	 * set.
	 */
	public Double getQuestMoney() {
		return questMoney;
	}
	public void setQuestMoney(Double questMoney) {
		this.questMoney = questMoney;
	}
	public int getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}
	/**
	 * @return the infoType
	 */
	public int getInfoType() {
		return infoType;
	}
	/**
	 * @param infoType the infoType to set
	 */
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
}
