// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): a business area of a reverse-geocoded address.
package com.amap.api.services.geocoder;

public class BusinessArea {
    private String name;

    public String getName() {
        return name;
    }
}
