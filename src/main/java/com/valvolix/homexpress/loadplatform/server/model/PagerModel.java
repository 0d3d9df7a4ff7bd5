/*
 * A generic, read-only page: the total record count plus the current page's data of type T.
 */
package com.valvolix.homexpress.loadplatform.server.model;

/**
 * 分页数据：总记录数及当前页数据
 */
public class PagerModel<T> {

	private int count;
	private T datas;

	public int getCount() {
		return count;
	}

	public T getDatas() {
		return datas;
	}
}
