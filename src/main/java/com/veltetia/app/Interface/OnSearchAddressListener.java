package com.veltetia.app.Interface;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 高德地图搜索结果回调
 */
public interface OnSearchAddressListener {
	/**
	 * 返回搜索结果
	 */
	void onSearchAddressResult(boolean isNextPage, int pageNumber, List<PoiItem> data);
}
