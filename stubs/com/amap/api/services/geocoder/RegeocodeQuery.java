// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): the point of a reverse-geocode query.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private LatLonPoint point;

    public LatLonPoint getPoint() {
        return point;
    }
}
