/*
 * Empty serializable class whose serialVersionUID is fixed at 1.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

public class BiddingMessage implements Serializable {
	private static final long serialVersionUID = 1L;
}
