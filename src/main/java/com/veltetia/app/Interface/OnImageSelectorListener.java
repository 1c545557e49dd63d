/*
 * Gallery callback that delivers the selected items as a list of strings.
 */
package com.veltetia.app.Interface;

import java.util.ArrayList;

/**
 * 图库 回调
 */
public interface OnImageSelectorListener {
	void onImageSelectorResult(ArrayList<String> data);
}
