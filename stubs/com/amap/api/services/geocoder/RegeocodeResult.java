// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): a reverse-geocode result (the app only reads one; no search makes it here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeQuery regeocodeQuery;
    private RegeocodeAddress regeocodeAddress;

    public RegeocodeQuery getRegeocodeQuery() {
        return regeocodeQuery;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
