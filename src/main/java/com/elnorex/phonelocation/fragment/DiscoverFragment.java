/*
 * Shows the device's position on a Baidu map and lets the user share it as a link or open the SOS
 * screen. onCreateView sets up the views and map first, then the share search, then starts the
 * location client. The client's fixes arrive every ten seconds in onReceiveLocation. showLocation
 * moves the camera, stores the point in CacheInteracter and places the location dot and an address
 * info window. The info window's share button calls shardUrl, and the share-URL listener hides the
 * progress indicator and passes the link to the share-text helper. The fragment's own lifecycle
 * calls are forwarded to the map view.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.SOSActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

/**
 * Acts as its own click listener, map-loaded callback and location listener, so all three
 * registrations point back at this one instance.
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, BDLocationListener {
    private View rlShare, rlSos;
    private TextureMapView mMapView = null;
    private TextView tvSos, tvShare, tvSosRequest;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private LocationClientOption option;
    private ShareUrlSearch mShareUrlSearch;
    /**
     * Last point shown on the map, read by the recenter button, the info window and the share
     * request; it is null until the first fix arrives.
     */
    private LatLng textOverlayLatLng;
    /**
     * Persists the last coordinates and address so that a later fix without usable coordinates can
     * fall back to them.
     */
    private CacheInteracter interacter;

    /**
     * Only the location-share callback does work; the POI and route callbacks stay empty because
     * shardUrl only asks for location share URLs.
     */
    OnGetShareUrlResultListener onGetShareUrlResultListener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {

        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult result) {
            // Hides the progress shown when the share button was tapped, before either outcome, so
            // a failed request clears it too.
            hideProgress();
            // A null result or any error code shows a retry toast and shares nothing.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                T.showShort(context, "分享失败，请重试");
                return;
            }
            String url = result.getUrl();
            AppPhoneMgr.shareText(context, "分享位置", "分享位置：" + url);
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(view);
        // initView must run before initLocationSdk, which configures mBaiduMap. initShard must be
        // ready before the info window's share button can call shardUrl.
        initShard();
        initLocationSdk();
        return view;
    }

    private void initView(View view) {
        rlSos = view.findViewById(R.id.rlSos);
        rlShare = view.findViewById(R.id.rlShare);
        tvSosRequest = view.findViewById(R.id.tvSosRequest);

        tvSos = view.findViewById(R.id.tvSos);
        tvShare = view.findViewById(R.id.tvShare);

        PublicUtil.setTextViewBold(tvSos);
        PublicUtil.setTextViewBold(tvShare);
        PublicUtil.setTextViewBold(tvSosRequest);
        view.findViewById(R.id.againLocation).setOnClickListener(this);
        tvSos.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvSosRequest.setOnClickListener(this);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Needed so that setMyLocationData in showLocation draws the location dot.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setIndoorEnable(false);
        // The zoom controls can only be hidden once the map reports it has loaded, which happens
        // in mapConfig.
        mBaiduMap.setOnMapLoadedCallback(this);
        interacter = new CacheInteracter(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // tvSos and tvShare act as two tabs: the tapped one takes the primary colour, the other
        // reverts, and only the tapped tab's panel stays visible.
        switch (view.getId()) {
            case R.id.tvSos:
                tvSos.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvShare.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                rlSos.setVisibility(View.VISIBLE);
                rlShare.setVisibility(View.GONE);
                break;
            // llShare lives in the info window, not in this layout; it shares this branch with the
            // tab but starts a share request instead of switching panels.
            case R.id.llShare:
            case R.id.tvShare:
                if (view.getId() == R.id.llShare) {
                    showProgress();
                    shardUrl();
                } else {
                    tvShare.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvSos.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                    rlShare.setVisibility(View.VISIBLE);
                    rlSos.setVisibility(View.GONE);
                }
                break;
            case R.id.tvSosRequest:
                Intent i = new Intent(context, SOSActivity.class);
                startActivity(i);
                break;
            case R.id.againLocation:
                // Does nothing until a fix has been received; after that it flies back to the last
                // shown point at zoom 18.
                if (textOverlayLatLng != null && mBaiduMap != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(textOverlayLatLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Ignores callbacks when the SDK passes no location or the map view is gone.
        if (bdLocation == null || mMapView == null) {
            return;
        }
        showLocation(bdLocation);
    }

    private void showLocation(BDLocation bdLocation) {
        textOverlayLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // A zero or Double.MIN_VALUE coordinate counts as no fix. Example: a fix of 0, 0 with
        // cached 31.2, 121.5 recenters on 31.2, 121.5. If the cache also holds a zero, the method
        // returns before touching the map or the cache.
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0 || textOverlayLatLng.latitude == Double.MIN_VALUE || textOverlayLatLng.longitude == Double.MIN_VALUE) {
            if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0)
                return;
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Each accepted point is written back, including a fallback taken from the cache, so the
        // cache holds the coordinates last shown.
        interacter.setLatitude(textOverlayLatLng.latitude);
        interacter.setLongitude(textOverlayLatLng.longitude);
        interacter.setAddress(bdLocation.getAddrStr());
        // The location dot and accuracy circle go to the same point as the camera.
        MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).latitude(textOverlayLatLng.latitude).longitude(textOverlayLatLng.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        // The info window is rebuilt on each fix, so its address follows the latest result.
        addInfoWindow(bdLocation.getAddrStr());
    }

    private void addInfoWindow(String address) {
        // Inflated with a null parent because the map hosts this view, not a view tree.
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.infowindow_share,
                null, false);
        infoWindow.findViewById(R.id.llShare).setOnClickListener(this);
        PublicUtil.setTextViewBold(infoWindow.findViewById(R.id.tvShareText));
        TextView textView = infoWindow.findViewById(R.id.tvAddress);
        textView.setText(address);
        // The last argument is the vertical offset in pixels; 155 dp is converted for the screen
        // density so the window sits above the dot on any device.
        InfoWindow mInfoWindow = new InfoWindow(infoWindow, textOverlayLatLng, ScreenUtils.dp2px(context, 155.f));
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 初始化定位SDK
     */
    public void initLocationSdk() {
        // 定位初始化
        try {
            // Built on the application context so the client does not hold a reference to this
            // fragment's activity.
            mLocClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        option = new LocationClientOption();// LocationClientOption 类，该类用来设置定位SDK的定位方式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式，三种定位模式，分别是Hight_Accuracy 高精度，Battery_Saving 低功耗，Device_Sensors 仅使用设备
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度BD09ll
        option.setOpenGps(true);
        option.setScanSpan(10 * 1000);// 设置发起定位请求的间隔时间为10s
        option.setIsNeedAltitude(true);// 设置定位结果包含海拔信息默认为不包含
        option.setIsNeedAddress(true);// 设置定位结果包含地址信息默认不包含
        option.setLocationNotify(true);// 设置当GPS有效时按照1S/1次频率输出GPS结果，默认为false
        option.setNeedDeviceDirect(true);//  SDK默认不开启
        mLocClient.setLocOption(option); // 设置定位参数,该方法需要参数LocationClientOption 类
        // Registering this fragment routes each result to onReceiveLocation.
        mLocClient.registerLocationListener(this); //  BDLocationListener为结果接口回掉
        // NORMAL mode leaves camera movement to showLocation, which recenters on its own.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_location1),
                0x7EF8D633, 0x7EF8D633);// config中参数为定位模式、是否开启方向、自定义定位图标、自定义精度圈填充颜色、自定义精度圈边框颜色

        mBaiduMap.setMyLocationConfiguration(config);
        // Started last, after the options and listener are set, so the first result already uses
        // them.
        mLocClient.start();// 开启定位SDK
    }

    public void shardUrl() {
        // Sends the last shown point rather than a fresh fix; the answer arrives asynchronously in
        // onGetLocationShareUrlResult.
        mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(textOverlayLatLng).name("分享位置").snippet("分享位置"));
    }

    private void initShard() {
        mShareUrlSearch = ShareUrlSearch.newInstance();
        // The listener is attached once here and serves every later shardUrl call.
        mShareUrlSearch.setOnGetShareUrlResultListener(onGetShareUrlResultListener);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    private void mapConfig() {
        // 去掉缩放控件
        View child = mMapView.getChildAt(1);
        // Index 1 is the child this code expects to be a built-in control. It is hidden only if it
        // is an ImageView or ZoomControls, so any other view at that index is left alone;
        // INVISIBLE keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // When the fragment is switched by hide and show, onPause and onResume are not called, so
        // the map view is paused and resumed here instead.
        super.onHiddenChanged(isHidden);
        if (isHidden) {
            mMapView.onPause();
        }else
            mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state across recreation.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * The location client is stopped and the map view and share search are released here. The
     * listener reference on the search goes with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null)
            mLocClient.stop();
        mMapView.onDestroy();
        mShareUrlSearch.destroy();
    }
}
