/*
 * Carries one generic result: either a success holding a typed payload or a failure holding a text
 * message, each tagged with an int flag.
 */
package com.valvolix.homexpress.loadplatform.server.event;

/**
 * 通用返回的json事件
 */
public class RequestJsonDataEvent<T> {
    public boolean success;
    public T data;
    public String message;
    public int flag;

    /**
     * Leaves message as it was, and returns this so the call can be chained.
     */
    public RequestJsonDataEvent<T> setSuccessData(int flag, T jsonData) {
        this.success = true;
        this.data = jsonData;
        this.flag = flag;
        return this;
    }

    /**
     * Leaves data as it was, and returns this for chaining.
     */
    public RequestJsonDataEvent<T> setFailMessage(int flag, String message) {
        this.success = false;
        this.message = message;
        this.flag = flag;
        return this;
    }
}
