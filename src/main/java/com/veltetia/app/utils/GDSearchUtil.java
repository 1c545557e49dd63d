/*
 * Runs AMap POI keyword searches driven by an EditText and reports each page to an
 * OnSearchAddressListener. Typing and the search key both post message 1 to a handler, cancelling
 * any earlier pending search. The handler replaces an empty key with a default taken from the last
 * saved location, then calls doSearchQuery. That builds a fresh query for page 1 limited to the
 * saved province, and setPageNum fetches other pages of the same key through one reused PoiSearch.
 * onPoiSearched matches each result against the current query before passing it on, and onDestroy
 * detaches the watchers and drops pending searches.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.veltetia.app.Interface.OnSearchAddressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图搜索工具类
 * 使用方法：
 * 第一步：在onCreate 中 new GDSearchUtil(context, editText, listener)；
 * 第二步：在onDestroy 添加 onDestroy（）；
 */


public class GDSearchUtil {
    private int mPageNumber;
    private PoiSearch poiSearch;
    private String mKey;
    /**
     * The latest query; onPoiSearched compares each result against it and reads the page number
     * from it.
     */
    private PoiSearch.Query query;
    private int mPageSize = 20;
    private Context mContext;
    private OnSearchAddressListener mListener;
    private EditText mEditText;
    /**
     * Fallback key used whenever the field is empty.
     */
    private String defKey;

    PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        /**
         * POI信息查询回调方法
         */
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // A result whose query does not equal the current one is reported as an empty
                    // page.
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据
                        if (poiItems == null)
                            poiItems = new ArrayList<>();
                        // An empty page only shows a toast and does not call the listener, unlike
                        // the other failure paths.
                        if (poiItems.size() < 1) {
                            ToastUtil.show("无搜索结果");
                        } else {
                            if (mListener != null) {
                                // hasMore is pageCount greater than the current page: with 3
                                // pages, page 1 gives true and page 3 gives false.
                                mListener.onSearchAddressResult(result.getPageCount() > query.getPageNum(), query.getPageNum(), poiItems);
                            }
                        }
                    } else {
                        ToastUtil.show("无搜索结果");
                        if (mListener != null) {
                            mListener.onSearchAddressResult(false, query.getPageNum(), new ArrayList<PoiItem>());
                        }
                    }
                } else {
                    ToastUtil.show("无搜索结果");
                    if (mListener != null) {
                        mListener.onSearchAddressResult(false, query.getPageNum(), new ArrayList<PoiItem>());
                    }
                }
            } else {
                // Any non-success code shows the numeric code and reports an empty page with
                // nothing more to load.
                ToastUtil.show("错误码" + rCode);
                if (mListener != null) {
                    mListener.onSearchAddressResult(false, query.getPageNum(), new ArrayList<PoiItem>());
                }
            }
        }

        /**
         * POI详情查询回调方法
         */
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };
    /**
     * The no-argument Handler binds to the creating thread's Looper, so this object must be built
     * on a thread that has one, normally the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Text from the search key arrives untrimmed and is trimmed here; empty input
                // falls back to defKey instead of searching for nothing.
                String text = msg.obj.toString().trim();
                if (TextUtils.isEmpty(text))
                    text = defKey;
                doSearchQuery(text);
            }
        }
    };
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancelling the pending message debounces typing: edits 300 ms apart cause a single
            // search, 800 ms after the last one.
            mHandler.removeMessages(1);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = s.toString().trim();
            mHandler.sendMessageDelayed(msg, 800);

        }
    };
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancelling the pending typed search keeps the same text from being searched
                // twice; the search key then runs almost at once.
                mHandler.removeMessages(1);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = v.getText().toString();
                mHandler.sendMessageDelayed(msg, 10);
                // Returning true consumes the search action; other editor actions fall through to
                // default handling.
                return true;
            }
            return false;
        }
    };

    public GDSearchUtil(Context context, EditText editText, OnSearchAddressListener listener) {
        mContext = context;
        mListener = listener;
        mEditText = editText;
        try {
            editText.addTextChangedListener(mTextWatcher);
            editText.setOnEditorActionListener(mOnEditorActionListener);
            // Default key chain: saved AOI name, then saved address, then saved city, then a fixed
            // city name.
            defKey = GDLocationUtil.getAoiName();
            if (TextUtils.isEmpty(defKey))
                defKey = GDLocationUtil.getAddress();
            if (TextUtils.isEmpty(defKey))
                defKey = GDLocationUtil.getCity();
            if (TextUtils.isEmpty(defKey))
                defKey = "郑州市";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Searches once right away, so the list starts filled with results for the default key
        // before the user types.
        doSearchQuery(defKey);
    }

    public void onDestroy() {
        mContext = null;
        // A search still waiting out the typing delay must not run after teardown.
        mHandler.removeMessages(1);
        if (mEditText != null) {
            mEditText.removeTextChangedListener(mTextWatcher);
            mEditText.setOnEditorActionListener(null);
        }
        mTextWatcher = null;
        mOnEditorActionListener = null;
        mListener = null;
        query = null;
        poiSearch = null;
        mKey = null;
    }

    public void doSearchQuery(String key) {
        mKey = key;
        query = new PoiSearch.Query(key, "", GDLocationUtil.getProvince());//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(mPageSize);// 设置每页最多返回多少条poiitem
        // Each new key resets to page 1 on a new query object.
        setPageNum(1);
    }

    /**
     * Call with 2, 3 and so on to load more pages of the current key.
     */
    public void setPageNum(int page) {
        mPageNumber = page;
        // Rebuilds the query from mKey when it has been cleared.
        if (query == null) {
            query = new PoiSearch.Query(mKey, "", GDLocationUtil.getProvince());//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(mPageSize);// 设置每页最多返回多少条poiitem
        }
        query.setPageNum(page);
        // The PoiSearch is created once with the result listener; later searches only swap in the
        // query.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(mContext, query);
            poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
            poiSearch.searchPOIAsyn();
        } else {
            poiSearch.setQuery(query);
            poiSearch.searchPOIAsyn();
        }
    }
}
