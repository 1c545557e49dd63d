// Stand-in for AMap's location fix: an android Location plus the address fields AMap adds.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;

    /**
     * Fields are package-private and set only from this package, as
     * AMapLocationClient.currentLocation does; AMap's AMapLocation instead exposes public setters
     * such as setCity and setErrorCode.
     */
    int errorCode;
    String errorInfo = "success";
    String locationDetail = "";
    int locationType = LOCATION_TYPE_GPS;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String cityCode = "";
    String adCode = "";
    String address = "";
    String aoiName = "";
    String buildingId = "";
    String floor = "";
    int gpsAccuracyStatus = 1;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }
}
