/*
 * Base handler that never parses the raw JSON: processOriginData always returns null for every
 * subclass.
 */
package com.valvolix.homexpress.loadplatform.server.request;

import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestDefaultHandler;

public abstract class RequestHandler<T> extends RequestDefaultHandler<T> {

    @Override
    public T processOriginData(JsonData originData) {
        // 不解析原始数据，直接返回 null
        return null;
    }
}
