/*
 * Wraps one static AMap location client shared by all callers. init stores the context and time,
 * builds the option and client, and then starts location through a permission check. getLocation
 * swaps in the caller's listener and runs that check again. Each start installs a fresh client
 * listener that passes every fix to getResult, which logs it, saves it to the location preferences
 * and reports it. A time of -1 means one fix per start, and any other value is the interval in
 * milliseconds. The static getters read back the last saved fix, so they work without a live
 * client.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 使用方法：
 * 第一步：在使用的地方，在onCreate/onResume 添加init()  或者 init(long time)；
 * 第二步：getLocation(onMyLocationListener listener) 获取位置信息
 * 第三步：在onActivityResult添加onActivityResult(requestCode)
 * 第四步：在onDestroy 添加 onDestroy（）；
 */
public class GDLocationUtil {
    /**
     * 需要申请的权限数组
     */
    private static List<String> permissionNames = new ArrayList<>();
    private static final int REQ_CODE_PERMISSION = 1;
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption mLocationOption;
    private static OnMyLocationListener mListener;
    private static Context context;
    private static long time;//毫秒
    public static void init(Context context) {
        // -1 selects single-shot mode, so each start delivers one fix.
        init(context,-1L);
    }
    public static void init(Context context,long time) {
        GDLocationUtil.context = context;
        GDLocationUtil.time = time;
        locationInit(context,time);
    }

    private static void locationInit(Context context,long time) {
        // The option and client are built once and reused across init calls until onDestroy nulls
        // them, so a later init only changes the once/interval settings below.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        }
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mlocationClient.setLocationOption(mLocationOption);
            // The client is left stopped here; location only starts in getCurrentLocation after
            // the permission check.
            mlocationClient.stopLocation();
        }
        // Example: init(ctx) gives time -1, so once-location is on and no interval is set;
        // init(ctx, 5000) turns it off and asks for a fix every 5000 ms.
        mLocationOption.setOnceLocation(time == -1L);//可选，设置是否单次定位。默认是false
        if (time != -1L)
            mLocationOption.setInterval(time);//可选，设置定位间隔。默认为2秒
        // This starts location even before any listener has been passed in; the client listener
        // then captures a null mListener and drops fixes until getLocation replaces it.
        checkPermission();
    }


    public static void getLocation(OnMyLocationListener mListener) {
        GDLocationUtil.mListener = null;
        GDLocationUtil.mListener = mListener;
        // Reruns the permission check, which binds a new client listener to this listener and
        // restarts location; in single-shot mode this is how each further fix is requested.
        checkPermission();
    }

    /**
     * Rebuilds the client from the saved context and time after onDestroy has cleared it, so init
     * must have run once to set context. Each call replaces the previous client listener, so only
     * the latest listener gets fixes.
     */
    private static void getCurrentLocation(final OnMyLocationListener listener) {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            mLocationOption.setOnceLocation(time == -1L);//可选，设置是否单次定位。默认是false
            if (time != -1L)
                mLocationOption.setInterval(time);//可选，设置定位间隔。默认为2秒
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.stopLocation();
        }
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (listener != null) {
                    if (aMapLocation != null) {
                        getResult(aMapLocation, listener);
                    } else
                        listener.result(false, "定位失败", 0, 0);
                }
            }
        });
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public static void onStopLocation() {
        // Stops updates but keeps the client, option and listener, so a later getLocation restarts
        // without rebuilding.
        if (mlocationClient != null)
            mlocationClient.stopLocation();
    }

    /**
     * 停止服务 在 onDestroy（）中调用
     */
    public static void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        // Nulling these makes locationInit and getCurrentLocation build a new client; context and
        // time are kept for that rebuild.
        mLocationOption = null;
        mlocationClient = null;
        mListener = null;
    }

    /**
     * On success the coordinates are cut to 6 decimals and the AOI name is used as the label,
     * falling back to the full address. Errors 12 and 13 ask for the permission again and restart
     * location only if it is granted, else report the failure. Every other error still reports the
     * raw coordinates.
     */
    private static void getResult(AMapLocation amapLocation, OnMyLocationListener listener) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // Uses the device's default locale and time zone, and is only used in the log
                // below.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                Logger.d("高德定位:" + new StringBuffer()
                        .append("\n获取当前定位结果来源:" + amapLocation.getLocationType())//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        .append("\n获取纬度:" + amapLocation.getLatitude())//获取纬度
                        .append("\n获取经度:" + amapLocation.getLongitude())//获取经度
                        .append("\n获取精度信息:" + amapLocation.getAccuracy())//获取精度信息
                        .append("\n地址:" + amapLocation.getAddress()) //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                        .append("\n国家信息:" + amapLocation.getCountry())//国家信息
                        .append("\n省信息:" + amapLocation.getProvince())//省信息
                        .append("\n城市信息:" + amapLocation.getCity())//城市信息
                        .append("\n城区信息:" + amapLocation.getDistrict())//城区信息
                        .append("\n街道信息:" + amapLocation.getStreet())//街道信息
                        .append("\n街道门牌号信息:" + amapLocation.getStreetNum())//街道门牌号信息
                        .append("\n城市编码:" + amapLocation.getCityCode())//城市编码
                        .append("\n地区编码:" + amapLocation.getAdCode())//地区编码
                        .append("\n获取当前定位点的AOI信息:" + amapLocation.getAoiName())//获取当前定位点的AOI信息
                        .append("\n获取当前室内定位的建筑物Id:" + amapLocation.getBuildingId())
                        .append("\n获取当前室内定位的楼层:" + amapLocation.getFloor())
                        .append("\n获取GPS的当前状态:" + amapLocation.getGpsAccuracyStatus())
                        .append("\n定位时间:" + df.format(date))//定位时间
                        .toString());
                String AoiName = amapLocation.getAoiName();
                if (TextUtils.isEmpty(AoiName))
                    AoiName = amapLocation.getAddress();
                // Truncated to 6 decimals for the listener, while saveLocation stores the
                // untruncated values.
                double lng = roundDown(amapLocation.getLongitude(), 6);
                double lat = roundDown(amapLocation.getLatitude(), 6);
                saveLocation(amapLocation);
                listener.result(true, AoiName, lng, lat);
            } else {
                switch (amapLocation.getErrorCode()) {
                    // Codes 6 and 8 pass the location detail text in place of an address.
                    case 6:
                    case 8:
                        listener.result(false, amapLocation.getLocationDetail(), amapLocation.getLongitude(), amapLocation.getLatitude());
                        break;
                    case 12:
                    case 13:
                        // Unlike checkPermission, a refusal does not restart location, which
                        // would fail the same way again and again.
                        PermissionsUtils.checkLocation(context).subscribe(new PermissionsObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean isAccess) {
                                // Restarts with the current static listener, which may differ from
                                // the one this fix was delivered to.
                                if (isAccess) getCurrentLocation(mListener);
                                else listener.result(false, "定位失败", amapLocation.getLongitude(), amapLocation.getLatitude());
                            }
                        });
                        break;
                    default:
                        listener.result(false, "定位失败", amapLocation.getLongitude(), amapLocation.getLatitude());
                        break;
                }
                // Logged for every non-success code, after the listener call or permission request
                // above.
                Logger.d("location Error \n"
                        + "ErrCode:" + amapLocation.getErrorCode() + "\n"
                        + "errInfo:" + amapLocation.getErrorInfo() + "\n"
                        + "LocationDetail:" + amapLocation.getLocationDetail());
            }
        } else  listener.result(false, "定位失败", 0, 0);
    }

    private static void checkPermission() {
        PermissionsUtils.checkLocation(context).subscribe(new PermissionsObserver<Boolean>() {
            @Override
            public void onNext(Boolean isAccess) {
                // isAccess is not read here: location is started with the current mListener
                // whatever the answer.
                getCurrentLocation(mListener);
            }
        });
    }

    public static void onActivityResult(int requestCode){
        // Only forwards the request code to PermissionsUtils; this class does no other handling of
        // the result.
        PermissionsUtils.onActivityResult(requestCode);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value and ROUND_DOWN cuts toward zero, so
     * 113.6253219 becomes 113.625321 and -34.1234569 becomes -34.123456.
     */
    private static double roundDown(double number, int scale) {
        try {
            BigDecimal b = new BigDecimal(number);
            number = b.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return number;
        }
        return number;
    }

    public interface OnMyLocationListener {
        /**
         * Coordinates come longitude first, then latitude. On failure, address holds an error text
         * or location detail, and the coordinates may be 0.
         */
        public void result(boolean isSuccess, String address, double lng, double lat);
    }

    private static SharedPreUtil mSharedPreUtil;
    public static SharedPreUtil getSharedPreUtil() {
        // Fetches the instance for the LOCATION store on every call and caches it in the field,
        // which nothing else reads.
        mSharedPreUtil = SharedPreUtil.Instantiate(SharedPreUtil.LOCATION);
        return mSharedPreUtil;
    }

    /**
     * Overwrites all six keys on each successful fix, so the getters reflect the latest one. The
     * AOI name and address are stored separately, without the fallback used for the listener.
     */
    private static void saveLocation(AMapLocation amapLocation) {
        if(amapLocation==null){
            return;
        }
        getSharedPreUtil().setValue("gd_Longitude", amapLocation.getLongitude());//经度
        getSharedPreUtil().setValue("gd_Latitude", amapLocation.getLatitude());//纬度
        getSharedPreUtil().setValue("gd_AoiName", amapLocation.getAoiName());//地址
        getSharedPreUtil().setValue("gd_Address", amapLocation.getAddress());//地址
        getSharedPreUtil().setValue("gd_City", amapLocation.getCity());//城市
        getSharedPreUtil().setValue("gd_Province", amapLocation.getProvince());//省市
    }
    //经度
    public static double getLongitude() {
       // Returns 0.0 until a fix has been saved.
       return getSharedPreUtil().getValueDouble("gd_Longitude",0.0);
    }
    //纬度
    public static double getLatitude() {
        return getSharedPreUtil().getValueDouble("gd_Latitude",0.0);
    }
    //地址
    public static String getAoiName() {
        // GDSearchUtil reads this as its first choice of default search key.
        return getSharedPreUtil().getValueString("gd_AoiName");
    }
    //地址
    public static String getAddress() {
        return getSharedPreUtil().getValueString("gd_Address");
    }
    //城市
    public static String getCity() {
        return getSharedPreUtil().getValueString("gd_City");
    }

    //省市
    public static String getProvince() {
        // GDSearchUtil also uses this as the region for its POI queries.
        return getSharedPreUtil().getValueString("gd_Province");
    }
}
