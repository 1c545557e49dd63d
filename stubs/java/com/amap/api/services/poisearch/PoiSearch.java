// Stand-in for AMap's POI search. The AMap server is not here: the keyword is matched
// (case-insensitive substring, either way round) against the name, address and city of the places in
// places.json next to this class, filtered by the query's city/area (matched on city or province),
// paged as the query asks and delivered to onPoiSearched(result, 1000) on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static List<JSONObject> places;
    private Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        /** city: city or province name limiting the search; empty means everywhere. */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        /** Pages start at 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void searchPOIAsyn() {
        // The query's category is never read here, whereas AMap's search also filters by category.
        final Query q = query;
        final OnPoiSearchListener l = listener;
        if (q == null) return;
        final String keyword = norm(q.getQueryString());
        // A trailing 省 or 市 is dropped, so "浙江省" filters as "浙江".
        final String area = norm(q.getCity()).replaceAll("[省市]$", "");
        final int pageNum = Math.max(1, q.getPageNum());
        final int pageSize = Math.max(1, q.getPageSize());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> matches = new ArrayList<>();
            for (JSONObject p : loadPlaces()) {
                String name = norm(p.optString("name")), address = norm(p.optString("address")),
                        city = norm(p.optString("city")), province = norm(p.optString("province"));
                if (!area.isEmpty() && !city.contains(area) && !province.contains(area)) continue;
                // Matching runs both ways: keyword "杭州西湖" hits a place named "西湖" via
                // keyword.contains(name), allowed only for names or cities of two or more
                // characters, so one-character names cannot match nearly every keyword.
                boolean hit = keyword.isEmpty()
                        || name.contains(keyword) || address.contains(keyword) || city.contains(keyword)
                        || (name.length() >= 2 && keyword.contains(name))
                        || (city.length() >= 2 && keyword.contains(city));
                if (!hit) continue;
                matches.add(new PoiItem(p.optString("id"), new LatLonPoint(p.optDouble("lat"), p.optDouble("lon")),
                        p.optString("name"), p.optString("address")));
            }
            int pageCount = (matches.size() + pageSize - 1) / pageSize;
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < matches.size() && i < pageNum * pageSize; i++) page.add(matches.get(i));
            final PoiResult result = new PoiResult(q, page, pageCount);
            if (l != null) main.post(() -> l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
        }, "PoiSearch").start();
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Read once and kept for the process; a missing or malformed places.json leaves an empty list,
     * so searches still report 1000 with no items.
     */
    private static synchronized List<JSONObject> loadPlaces() {
        if (places != null) return places;
        List<JSONObject> list = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        places = list;
        return places;
    }
}
