/*
 * A Serializable, read-only record of one ordered product: name, type, quantity in productSum, an
 * image reference and a remark. Values stay at their defaults unless deserialization fills them.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 订单商品信息
 */
public class BusiOrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productName;
	private String productType;
	private int productSum;
	private String image;
	private String remark;

	public String getProductName() {
		return productName;
	}

	public String getProductType() {
		return productType;
	}

	public int getProductSum() {
		return productSum;
	}

	public String getImage() {
		return image;
	}

	public String getRemark() {
		return remark;
	}
}
