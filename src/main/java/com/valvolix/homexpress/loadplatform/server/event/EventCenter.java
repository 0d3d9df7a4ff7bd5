/*
 * Singleton that keeps a lock-guarded list of handler objects and delivers each posted event to
 * them by reflection. Handlers join through register, usually via SimpleEventHandler.
 * bindContainerAndHandler ties a handler to a lifecycle container, so the handler's onDestroy
 * unregisters it.
 */
package com.valvolix.homexpress.loadplatform.server.event;

import in.srain.cube.app.lifecycle.IComponentContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心：post 的事件交给每个已注册处理器中参数类型与事件类相符的 public onEvent 方法，在发送线程上执行。
 */
public class EventCenter {

	private static final EventCenter instance = new EventCenter();
	private final List<Object> handlers = new ArrayList<Object>();

	public static EventCenter getInstance() {
		return instance;
	}

	/**
	 * 处理器随容器销毁而注销
	 */
	public static SimpleEventHandler bindContainerAndHandler(IComponentContainer container, SimpleEventHandler handler) {
		container.addComponent(handler);
		return handler;
	}

	public synchronized void register(Object handler) {
		// A duplicate registration is ignored, so each handler gets a given event at most once per
		// matching method.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void unregister(Object handler) {
		handlers.remove(handler);
	}

	public void post(Object event) {
		List<Object> current;
		synchronized (this) {
			// Delivery loops over a copy taken under the lock. Handlers can therefore register or
			// unregister during delivery without disturbing the loop, and such changes apply from
			// the next post.
			current = new ArrayList<Object>(handlers);
		}
		for (Object handler : current) {
			for (Method method : handler.getClass().getMethods()) {
				// isInstance also matches supertypes, so a handler whose onEvent takes Object gets
				// every event, and several matching overloads all run. Generic type arguments are
				// erased, so onEvent(RequestJsonDataEvent<List<OrderTask>>) matches any
				// RequestJsonDataEvent.
				if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(handler, event);
					} catch (InvocationTargetException e) {
						// A handler's exception is rethrown wrapped, which stops delivery to the
						// remaining handlers for that post.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
