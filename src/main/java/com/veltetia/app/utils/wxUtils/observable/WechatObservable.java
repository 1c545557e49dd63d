/*
 * Broadcasts an int state, boxed as an Integer, to every registered observer.
 */
package com.veltetia.app.utils.wxUtils.observable;

import java.util.Observable;

public class WechatObservable extends Observable{

	public void sendStateChange(int state){
		// Without this flag, notifyObservers returns without calling any observer.
		this.setChanged();
		this.notifyObservers(state);
	}

}
