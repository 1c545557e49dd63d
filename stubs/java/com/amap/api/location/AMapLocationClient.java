// Stand-in for AMap's location client. There is no positioning here: the fix comes from system
// properties "veltetia.location" = "lat,lon" (default 30.274,120.155) and "veltetia.location.city",
// ".province", ".address", ".district", ".aoi". startLocation() delivers a fix with error code 0 on the
// main thread, then repeats every interval unless the option asks for a single fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
            if (listener != null) listener.onLocationChanged(currentLocation());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Every fix here carries error code 0 and GPS type, whereas AMap's client can deliver fixes
     * with a failure code; a "veltetia.location" value that is not two numbers silently keeps the
     * default coordinates.
     */
    static AMapLocation currentLocation() {
        double lat = 30.274, lon = 120.155;
        String[] parts = System.getProperty("veltetia.location", "").split(",");
        if (parts.length == 2) {
            try {
                lat = Double.parseDouble(parts[0].trim());
                lon = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.country = "中国";
        location.province = System.getProperty("veltetia.location.province", "浙江省");
        location.city = System.getProperty("veltetia.location.city", "杭州市");
        location.district = System.getProperty("veltetia.location.district", "");
        location.aoiName = System.getProperty("veltetia.location.aoi", "");
        location.address = System.getProperty("veltetia.location.address", "浙江省杭州市拱墅区武林广场");
        return location;
    }
}
