// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): the address fields the app reads.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private String formatAddress, province, city, cityCode, adCode, district, township, neighborhood, building;
    private final List<BusinessArea> businessAreas = new ArrayList<>();

    public String getFormatAddress() { return formatAddress; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getCityCode() { return cityCode; }

    public String getAdCode() { return adCode; }

    public String getDistrict() { return district; }

    public String getTownship() { return township; }

    public String getNeighborhood() { return neighborhood; }

    public String getBuilding() { return building; }

    public List<BusinessArea> getBusinessAreas() { return businessAreas; }
}
