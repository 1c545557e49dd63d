/*
 * Integer codes for kinds of share content, with UNKOWN (-1) marking an unrecognised kind.
 */
package com.veltetia.app.utils.wxUtils.share;

public class ShareType {
	public final static int LINK = 0;
	public final static int NETWORK_IMAGE = 1;
	public final static int LOCAL_IMAGE = 2;

	public final static int UNKOWN = -1;
}
