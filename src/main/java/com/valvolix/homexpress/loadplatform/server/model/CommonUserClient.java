/*
 * A Serializable record of the signed-in user: identity (code and session id), contact and profile
 * fields, review status, whether the profile is complete, account type, balance, and a success
 * count. Only tel, headphoto and checkStatus have setters, so these are the only fields the app
 * can change on an existing object. checkStatus is a String while userType is an int, so review
 * states are compared as text such as "1".
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 登录用户（师傅或客户）信息
 */
public class CommonUserClient implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userCode;
	private String sessionId;
	private String tel;
	private String userName;
	private String headphoto;
	// 审核状态：0 待审核，1 通过，2 未通过
	private String checkStatus;
	// 是否已完善资料
	private boolean perfectInfo;
	// 用户类型：0 个人，1 商家
	private int userType;
	private String typeName;
	private String money;
	private int successsum;

	public String getUserCode() {
		return userCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public boolean isPerfectInfo() {
		return perfectInfo;
	}

	public int getUserType() {
		return userType;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getMoney() {
		return money;
	}

	public int getSuccesssum() {
		return successsum;
	}
}
