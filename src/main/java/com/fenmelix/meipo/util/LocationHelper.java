/*
 * Wraps an AMap location client that, once started, reports positions repeatedly and republishes
 * each one on RxBus under the constructor's tag. The constructor builds the client; startLocation
 * reapplies the option and starts updates, stopLocation pauses them and destroyLocation releases
 * the client.
 */
package com.fenmelix.meipo.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.rxbus.RxBus;

/**
 * 此类主要简化位置操作
 */
public class LocationHelper {
    private AMapLocationClient client = null;
    /**
     * The option built by createDefaultOption, set in initClient and applied again by
     * startLocation.
     */
    private AMapLocationClientOption clientOption = createDefaultOption();
    /**
     * Tag for every RxBus post, letting subscribers tell this helper's locations apart.
     */
    private int rxEventTag;


    public LocationHelper(int rxEventTag) {
        this.rxEventTag = rxEventTag;
        // Field initializers run before the constructor body, so clientOption and locationListener
        // are already set when initClient uses them.
        initClient();
    }

    public void initClient(){
        if(null == client){
            client = new AMapLocationClient(YueKeApplication.getInstance().getApplicationContext());
            client.setLocationOption(clientOption);
            client.setLocationListener(locationListener);

        }
    }

    private AMapLocationClientOption createDefaultOption(){
        AMapLocationClientOption option =  new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        // Continuous mode (setOnceLocation false) with a request every 800 ms and a 30-second
        // network timeout.
        option.setInterval(800);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // This setter is static, so the protocol choice applies to every AMap client in the
        // process, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(false);
        return option;
    }

    /**
     * 设置定位参数并开始定位
     */
    public void startLocation() {
        if(null == client){
            initClient();
        }

        // 设置定位参数
        client.setLocationOption(clientOption);
        client.startLocation();

    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Forwards the AMapLocation unchanged, so subscribers receive error codes along with
            // positions and must check them.
            RxBus.getDefault().post(rxEventTag, amapLocation);
        }
    };

    /**
     * 停止定位
     */
    public void stopLocation(){
        if(null != client){
            client.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation(){
        if(null != client){
            client.onDestroy();
        }
    }

}
