/*
 * Converts between AMap location, POI search and reverse-geocode result types so that one kind of
 * place can be passed where another is expected. Each method returns null for null input, and also
 * when any SDK getter throws, because every conversion runs inside a try that prints the stack
 * trace and falls through to the null return. Both changeToPoiItem overloads choose a display name
 * through a fallback chain that ends in the fixed placeholder "[位置]", so the returned POI's title
 * is never empty.
 */
package com.veldalix.app.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 数据类型转变
 *
 */

public class DataConversionUtils {
    /**
     * @param item PoiItem
     */
    public static AMapLocation changeToAMapLocation(PoiItem item) {
        // Any exception from a getter below, such as a PoiItem without a LatLonPoint, lands in the
        // catch, and the method then returns null rather than a partly filled location.
        if (item != null) {
            try {
                AMapLocation aMapLocation = new AMapLocation("lbs");
                aMapLocation.setAdCode(item.getAdCode());
                // The full address is built by plain concatenation of province, city, district and
                // snippet with no separators, so the four parts run together as one string.
                aMapLocation.setAddress(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
                aMapLocation.setCity(item.getCityName());
                aMapLocation.setCityCode(item.getCityCode());
                aMapLocation.setDistrict(item.getAdName());
                aMapLocation.setLatitude(item.getLatLonPoint().getLatitude());
                aMapLocation.setLongitude(item.getLatLonPoint().getLongitude());
                aMapLocation.setPoiName(item.getTitle());
                aMapLocation.setProvince(item.getProvinceName());
                // The POI's business area is stored as the street, and
                // changeToPoiItem(AMapLocation) maps the street back to the business area, so that
                // field survives a round trip between the two types.
                aMapLocation.setStreet(item.getBusinessArea());
                return aMapLocation;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PoiItem changeToPoiItem(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            try {
                // Name preference is description, then POI name, then street, then the
                // placeholder. For example, a location with an empty description and POI name but
                // a set street takes the street as its title.
                String name = aMapLocation.getDescription();
                if (TextUtils.isEmpty(name)) {
                    name = aMapLocation.getPoiName();
                }
                if (TextUtils.isEmpty(name)) {
                    name = aMapLocation.getStreet();
                }
                if (TextUtils.isEmpty(name)) {
                    name = "[位置]";
                }
                // The building id becomes the POI id, the address becomes the snippet, and the
                // latitude and longitude are copied into a new LatLonPoint.
                PoiItem poiItem = new PoiItem(aMapLocation.getBuildingId(), new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), name, aMapLocation.getAddress());
                poiItem.setAdCode(aMapLocation.getAdCode());
                poiItem.setAdName(aMapLocation.getDistrict());
                poiItem.setBusinessArea(aMapLocation.getStreet());
                poiItem.setCityCode(aMapLocation.getCityCode());
                poiItem.setCityName(aMapLocation.getCity());
                poiItem.setProvinceName(aMapLocation.getProvince());
                return poiItem;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static PoiItem changeToPoiItem(RegeocodeResult regeocodeResult) {
        if (regeocodeResult != null) {
            try {
                // Name preference here is building, then neighborhood, then township, then the
                // placeholder.
                String name = regeocodeResult.getRegeocodeAddress().getBuilding();
                if (TextUtils.isEmpty(name)) {
                    name = regeocodeResult.getRegeocodeAddress().getNeighborhood();
                }
                if (TextUtils.isEmpty(name)) {
                    name = regeocodeResult.getRegeocodeAddress().getTownship();
                }
                if (TextUtils.isEmpty(name)) {
                    name = "[位置]";
                }
                // The coordinate comes from the original query point, not from the resolved
                // address. The raw building value is reused as the POI id even when it was empty
                // and the title fell back to another field.
                PoiItem poiItem = new PoiItem(regeocodeResult.getRegeocodeAddress().getBuilding(),
                        regeocodeResult.getRegeocodeQuery().getPoint(), name, regeocodeResult.getRegeocodeAddress().getFormatAddress());
                poiItem.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
                poiItem.setAdName(regeocodeResult.getRegeocodeAddress().getDistrict());
                // An address with no business area keeps the rest of the conversion.
                if (!regeocodeResult.getRegeocodeAddress().getBusinessAreas().isEmpty())
                    poiItem.setBusinessArea(regeocodeResult.getRegeocodeAddress().getBusinessAreas().get(0).getName());
                poiItem.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                poiItem.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                poiItem.setProvinceName(regeocodeResult.getRegeocodeAddress().getProvince());
                return poiItem;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
