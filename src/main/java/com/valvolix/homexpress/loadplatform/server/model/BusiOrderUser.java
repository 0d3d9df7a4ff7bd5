/*
 * A Serializable, read-only record of an order's recipient: name, phone, and the address split
 * into province, city, district, street and a detail line, plus a floor number and an elevator
 * flag. The address parts are separate strings, so any display must join them itself. floors and
 * isElevator are ints that read as 0 when absent.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 订单收货人信息
 */
public class BusiOrderUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String consigneeName;
	private String consigneePhone;
	private String province;
	private String city;
	private String district;
	private String street;
	private String adderssInfo;
	// 楼层
	private int floors;
	// 是否有电梯：1 有
	private int isElevator;

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAdderssInfo() {
		return adderssInfo;
	}

	public int getFloors() {
		return floors;
	}

	public int getIsElevator() {
		return isElevator;
	}
}
