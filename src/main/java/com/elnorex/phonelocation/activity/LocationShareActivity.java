/*
 * Shows the device's own position on a map and lets the user share it as a link. initMapConfig
 * starts a location client that reports about every 10 seconds to onReceiveLocation. showLocation
 * checks each fix and falls back to the cached last position. It recentres the map, redraws one
 * marker, writes the position back to the cache and keeps it in textOverlayLatLng. The share
 * button sends that coordinate in a share-URL request, and the listener answers asynchronously,
 * hides progress and passes the URL to the system share sheet.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.T;

public class LocationShareActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {

    /**
     * Set to null in onDestroy, and onReceiveLocation checks it, so a fix arriving after destroy
     * draws nothing.
     */
    private MapView mMapView = null;
    private View ivReturn;
    private View againLocation;
    private TextView tv_share;
    private TextView tv_location_address;
    private BaiduMap mBaiduMap;
    private LocationClientOption option;
    private LocationClient mLocClient;
    /**
     * The last drawn coordinate, null until a usable fix or cached position exists; both share and
     * recentre check it before use.
     */
    private LatLng textOverlayLatLng;
    private CacheInteracter interacter;
    private ShareUrlSearch mShareUrlSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("位置分享");
        // initMapConfig reads mMapView, so it must run only after initView has assigned the map
        // view.
        initMapConfig();
        initShard();
    }

    private void initShard() {
        mShareUrlSearch = ShareUrlSearch.newInstance();
        mShareUrlSearch.setOnGetShareUrlResultListener(listener);
    }

    public void shardUrl() {
        // The location must be non-null, which onClick checks before calling this; name and
        // snippet are fixed labels.
        mShareUrlSearch.requestLocationShareUrl
                (new LocationShareURLOption()
                        .location(textOverlayLatLng)
                        .name("分享位置")
                        .snippet("分享位置")
                );
    }

    OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult result) {
            // Progress is hidden before the result check, so it closes on failure as well as
            // success.
            hideProgress();
            // A null result or any error code other than NO_ERROR gives a retry toast and no
            // share.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                T.showShort(context, "分享失败，请重试");
                return;
            }
            String url = result.getUrl();
            // The shared text is a fixed label followed by the returned URL.
            AppPhoneMgr.shareText(context, "分享位置", "分享位置：" + url);
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult result) {
        }
    };

    private void initMapConfig() {
        interacter = new CacheInteracter(context);
        mapConfig();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        try {
            mLocClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setOpenGps(true);
        // With a span of 10000 ms a new fix arrives about every 10 seconds, and each one goes
        // through showLocation and redraws the marker.
        option.setScanSpan(10000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAltitude(true);//可选，设置是否需要返回海拔高度信息，默认不需要，返回的定位结果包含海拔信息需要设置为true
        option.setIsNeedAddress(true);//可选，默认false，设置是否需要返回地址信息
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setNeedDeviceDirect(true);//可选，默认false，设置是否需要返回设备直接朝向信息
        mLocClient.setLocOption(option);
        // The listener is registered before start, so the first fix is not missed.
        mLocClient.registerLocationListener(this);
        // Uses NORMAL mode with direction shown and no custom icon, followed by the two fill and
        // stroke colour values.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, 0xAAFFFF88, 0xAA00FF00);
        mBaiduMap.setMyLocationConfiguration(config);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && mMapView != null) {
            showLocation(location);
        }
    }

    /**
     * 显示到指定位置
     */
    private void showLocation(BDLocation location) {
        textOverlayLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // A LatLng built here is never null. A 0 or Double.MIN_VALUE coordinate counts as no fix,
        // and the cached coordinates are used instead. If the cache also holds 0 for either value,
        // nothing is drawn and there is no point to share yet.
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0 ||
                textOverlayLatLng.latitude == Double.MIN_VALUE || textOverlayLatLng.longitude == Double.MIN_VALUE) {
            // Example: a fix of (0, 116.4) fails the check, and a cache holding (39.9, 116.4) is
            // drawn instead. Both cached values must be non-zero for the fallback.
            if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0) {
                // Clearing the coordinate makes the share button show its "please wait" toast
                // until a usable position arrives.
                textOverlayLatLng = null;
                return;
            }
            this.textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng)
                .zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The drawn position is written back to the cache even when it came from there, but the
        // address always comes from the live fix.
        interacter.setLatitude(textOverlayLatLng.latitude);
        interacter.setLongitude(textOverlayLatLng.longitude);
        interacter.setAddress(location.getAddrStr());
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_icon_1);
        OverlayOptions option = new MarkerOptions()
                .position(textOverlayLatLng)
                .icon(bitmap);
        // Clearing first removes the previous marker, so only one marker stays on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        tv_location_address.setText(location.getAddrStr());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivReturn:
                onBackPressed();
                break;
            case R.id.tv_share:
                if (textOverlayLatLng == null) {
                    T.showShort(context, "正在定位，请稍后");
                    break;
                }
                // The request is sent before progress is shown, and the share listener hides
                // progress when the answer comes.
                shardUrl();
                showProgress();
                break;
            case R.id.againLocation:
                // Recentres on the last drawn coordinate at zoom 18 without asking for a new fix
                // or redrawing the marker.
                if (textOverlayLatLng != null && mBaiduMap != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(textOverlayLatLng)
                            .zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location_share;
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.bmapView);
        ivReturn = findViewById(R.id.ivReturn);
        againLocation = findViewById(R.id.againLocation);
        tv_share = findViewById(R.id.tv_share);
        tv_location_address = findViewById(R.id.tv_location_address);
        ivReturn.setOnClickListener(this);
        againLocation.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    private void mapConfig() {
        // Hides the map view's second child only when it is an ImageView or ZoomControls; zoom
        // controls are also turned off below.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    protected void onResume() {
        // The map view's lifecycle is forwarded so it pauses and resumes with the activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop first so no fix arrives while the map is torn down; nulling
        // mMapView then makes any late onReceiveLocation do nothing.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mShareUrlSearch.destroy();
        mMapView = null;
        super.onDestroy();
    }
}
