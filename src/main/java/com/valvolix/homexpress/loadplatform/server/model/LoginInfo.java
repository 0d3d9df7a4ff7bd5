/*
 * Groups three values with a getter and setter each: a String named Grab, a CommonUserClient and a
 * Config.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class LoginInfo {
	private String Grab;
	private CommonUserClient UserServer;
	/**
	 * The field has the same name as its type. Java resolves Config by context, so getConfig
	 * returns this field.
	 */
	private Config Config;



	public String getGrab() {
		return Grab;
	}

	public void setGrab(String grab) {
		this.Grab = grab;
	}

	public CommonUserClient getUserServer() {
		return UserServer;
	}

	public void setUserServer(CommonUserClient userServer) {
		this.UserServer = userServer;
	}

	public Config getConfig() {
		return Config;
	}

	public void setConfig(Config config) {
		this.Config = config;
	}

}
