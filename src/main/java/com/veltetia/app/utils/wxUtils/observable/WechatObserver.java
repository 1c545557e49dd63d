/*
 * Adapts java.util.Observer so that subclasses receive the notified state as a plain int.
 */
package com.veltetia.app.utils.wxUtils.observable;

import java.util.Observable;
import java.util.Observer;

public abstract class WechatObserver implements Observer {
	@Override
	public void update(Observable observable, Object data) {
		// Cast then unboxing: data that is null or not an Integer throws here.
		handleStateChange((Integer)data);
	}

	public abstract void handleStateChange(int state);
}
