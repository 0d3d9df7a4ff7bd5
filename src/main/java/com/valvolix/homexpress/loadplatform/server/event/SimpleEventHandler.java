/*
 * Lifecycle component that registers itself with the EventCenter singleton when asked and
 * unregisters in onDestroy. Once added to a container through bindContainerAndHandler, it stops
 * receiving events when that container is destroyed.
 */
package com.valvolix.homexpress.loadplatform.server.event;

import in.srain.cube.app.lifecycle.LifeCycleComponent;

/**
 * 事件处理器：子类以 public onEvent(事件类) 方法接收事件
 */
public class SimpleEventHandler implements LifeCycleComponent {

	/**
	 * Returns this so the call can be chained after bindContainerAndHandler; registering twice has
	 * no effect.
	 */
	public SimpleEventHandler tryToRegisterIfNot() {
		EventCenter.getInstance().register(this);
		return this;
	}

	public void tryToUnregister() {
		EventCenter.getInstance().unregister(this);
	}

	@Override
	public void onDestroy() {
		tryToUnregister();
	}
}
