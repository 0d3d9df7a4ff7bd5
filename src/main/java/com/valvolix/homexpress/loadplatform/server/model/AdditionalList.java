/*
 * A Serializable, read-only record of one extra on-site cost item: an int cost code, its name, a
 * BigDecimal amount and an int status. There are no setters, so values come only from
 * deserialization; otherwise they stay 0 or null.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 现场补充费用项
 */
public class AdditionalList implements Serializable {

	private static final long serialVersionUID = 1L;
	private int costcode;
	private String costname;
	private BigDecimal money;
	private int status;

	public int getCostcode() {
		return costcode;
	}

	public String getCostname() {
		return costname;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public int getStatus() {
		return status;
	}
}
