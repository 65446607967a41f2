// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): keyword/city/radius search over places.tsv.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches on a background thread and reports on the main thread. */
    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                PoiResult result = search();
                main.post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
            } catch (IOException e) {
                main.post(() -> listener.onPoiSearched(null, 1802));
            }
        }, "PoiSearch").start();
    }

    /**
     * Replaces the SDK's server search with a scan of places.tsv: keyword is a plain substring
     * test on title or snippet, city must prefix the city name or equal its city code or adcode,
     * and a bound drops rows farther than its radius in metres. Ids P1, P2 and so on count every
     * well-formed row in file order, filtered out or not.
     */
    private PoiResult search() throws IOException {
        String keyword = query.keyWord == null ? "" : query.keyWord.trim();
        String city = query.city == null ? "" : query.city.trim();
        List<PoiItem> found = new ArrayList<>();
        InputStream in = PoiSearch.class.getResourceAsStream("places.tsv");
        if (in == null) throw new IOException("places.tsv is not on the classpath");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int n = 0;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 10) continue;
                PoiItem item = new PoiItem("P" + (++n), new LatLonPoint(Double.parseDouble(f[8]), Double.parseDouble(f[9])), f[0], f[1]);
                item.setProvinceName(f[2]);
                item.setCityName(f[3]);
                item.setCityCode(f[4]);
                item.setAdName(f[5]);
                item.setAdCode(f[6]);
                item.setBusinessArea(f[7]);
                if (!keyword.isEmpty() && !f[0].contains(keyword) && !f[1].contains(keyword)) continue;
                if (!city.isEmpty() && !f[3].startsWith(city) && !city.equals(f[4]) && !city.equals(f[6])) continue;
                if (bound != null && distance(bound.center, item.getLatLonPoint()) > bound.radius) continue;
                found.add(item);
            }
        }
        if (bound != null && bound.distanceSort) found.sort(Comparator.comparingDouble(p -> distance(bound.center, p.getLatLonPoint())));
        int from = Math.max(query.pageNum, 1) * query.pageSize - query.pageSize;
        return new PoiResult(query, new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size()))));
    }

    /** Metres between two points on a sphere of the earth's mean radius. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double la = Math.toRadians(a.getLatitude()), lb = Math.toRadians(b.getLatitude());
        double dLat = lb - la, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(la) * Math.cos(lb) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyWord;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** An empty city searches nationwide; the category is not used by this stand-in. */
        public Query(String keyWord, String ctgr, String city) {
            this.keyWord = keyWord;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
