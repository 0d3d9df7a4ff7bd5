/*
 * An empty Serializable base class with a fixed serialVersionUID, for server models to extend.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

/**
 * 服务端数据模型基类
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
