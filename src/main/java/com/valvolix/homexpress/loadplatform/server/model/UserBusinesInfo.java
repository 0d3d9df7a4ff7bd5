/*
 * A Serializable record of a worker's service setup: city name and number, districts, service type
 * name, a service date range and a daily time range, all held as strings. Every field except city
 * and cityNo has a setter, so a form can edit an existing object in place while the city stays as
 * loaded. The begin and end pairs are never checked against each other here.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 师傅的业务信息：服务城市、区县、服务类型及服务时间
 */
public class UserBusinesInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String city;
	private String cityNo;
	// 服务区县，逗号分隔
	private String district;
	private String serviceTypeName;
	private String serviceBegin;
	private String serviceEnd;
	private String serviceTimeBegin;
	private String serviceTimeEnd;

	public String getCity() {
		return city;
	}

	public String getCityNo() {
		return cityNo;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getServiceBegin() {
		return serviceBegin;
	}

	public void setServiceBegin(String serviceBegin) {
		this.serviceBegin = serviceBegin;
	}

	public String getServiceEnd() {
		return serviceEnd;
	}

	public void setServiceEnd(String serviceEnd) {
		this.serviceEnd = serviceEnd;
	}

	public String getServiceTimeBegin() {
		return serviceTimeBegin;
	}

	public void setServiceTimeBegin(String serviceTimeBegin) {
		this.serviceTimeBegin = serviceTimeBegin;
	}

	public String getServiceTimeEnd() {
		return serviceTimeEnd;
	}

	public void setServiceTimeEnd(String serviceTimeEnd) {
		this.serviceTimeEnd = serviceTimeEnd;
	}
}
