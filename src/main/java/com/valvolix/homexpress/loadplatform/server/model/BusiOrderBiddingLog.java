/*
 * A Serializable type with no fields of its own beyond its serialVersionUID.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 竞价记录
 */
public class BusiOrderBiddingLog implements Serializable {

	private static final long serialVersionUID = 1L;
}
