/*
 * Shows one phone number's location track for a chosen day on a Baidu map. startIntent packs the
 * phone number and a starting coordinate into the arguments. initView reads them back, wires the
 * three day tabs, centers the map and requests the day at offset 0. getLocationData sends a query
 * and shows progress. A List<LocationHistory> posted to EventBus then reaches historyEvent on the
 * main thread, and addLineOption redraws the track and zoom from it. The MapView's pause, resume,
 * save and destroy calls are forwarded from this fragment's own lifecycle and visibility changes.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 历史轨迹界面
 */

public class HistoryFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    private TextView tvToday, tvYesterday, tvDate;
    private MapView mMapView = null;
    // 百度地图控制器
    private BaiduMap mBaiduMap;
    /**
     * Holds the text of the currently selected tab, starting as the first tab's label; it is
     * inserted into the toast shown when a day has no points.
     */
    private String mDay = "今天";
    private String phoneNumber;
    /**
     * Map center for the first view; showLocation replaces it with cached coordinates when it is
     * missing or zero.
     */
    private LatLng latLng;

    /**
     * The keys written here must match the ones initView reads back from getArguments().
     */
    public static HistoryFragment startIntent(String phoneNumber, LatLng latLng) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        initView(root);
        return root;
    }

    public void initView(View root) {
        // A recreated view finds the fragment still registered; unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            latLng = getArguments().getParcelable("latLng");
        }
        tvToday = root.findViewById(R.id.tvToday);
        tvYesterday = root.findViewById(R.id.tvYesterday);
        tvDate = root.findViewById(R.id.tvDate);
        mMapView = root.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        tvToday.setOnClickListener(this);
        tvYesterday.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        showLocation();
        // The first load uses offset 0, the same request the first tab's click sends.
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * 获取历史轨迹
     */
    private void getLocationData(String timeFormat) {
        // Returning before showProgress means no progress indicator is left open, and the map
        // keeps whatever track it already shows.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        QueryLocationHistoryDto dto = new QueryLocationHistoryDto();
        // The query carries only the day string and the tracked user's phone number; the response
        // comes back through historyEvent, not as a return value.
        dto.setDay(timeFormat).setOtherUserName(phoneNumber);
        HistoryInterface.history(dto);
    }

    private void showLocation() {
        CacheInteracter cacheInteracter = new CacheInteracter(getActivity());
        // A coordinate of exactly 0 in either axis counts as missing, so the map falls back to the
        // latitude and longitude kept by CacheInteracter.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        //设置放大比例
        builder.target(latLng).zoom(18.0f);
        //给地图设置 比例尺状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    // 在这个方法中接收信息，并处理
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> locationHistories) {
        // Progress is hidden even for a null list; a null list leaves the map untouched, while an
        // empty list still reaches addLineOption, which clears the map and shows a toast.
        hideProgress();
        if (locationHistories != null) {
            showHistory(locationHistories);
        }
    }

    private void showHistory(List<LocationHistory> locationHistories) {
        if (locationHistories != null) {
            List<LatLng> points = new ArrayList<>();
            for (LocationHistory locationHistory : locationHistories) {
                // List order is kept, so the first record becomes the start marker and the last
                // becomes the end marker.
                points.add(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
            addLineOption(points);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab marks itself selected, resets the other two and requests its own day offset.
        switch (v.getId()) {
            case R.id.tvToday:
                selectView((TextView) v);
                defaultView(tvYesterday);
                defaultView(tvDate);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
                break;
            case R.id.tvYesterday:
                selectView((TextView) v);
                defaultView(tvToday);
                defaultView(tvDate);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-1));
                break;
            case R.id.tvDate:
                selectView((TextView) v);
                defaultView(tvToday);
                defaultView(tvYesterday);
                // This tab requests two days back (offset -2), the same fixed kind of offset the
                // other two tabs use.
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-2));
                break;
        }
    }

    private void selectView(TextView view) {
        // Taking the tab's text here is what lets the "no records" toast name the chosen day.
        mDay = view.getText().toString();
        view.setBackgroundResource(R.drawable.black_oval_button_selector);
        view.setTextColor(Color.parseColor("#FFFFFF"));
        // Zero width with weight 2 gives the selected tab twice the share of a weight-1 tab,
        // assuming the parent is a horizontal LinearLayout; height is fixed at 25dp.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                DensityUtil.dp2px(25),
                2));
    }

    private void defaultView(TextView view) {
        view.setBackgroundResource(R.drawable.frame_black_theme_button_selector);
        view.setTextColor(Color.parseColor("#000000"));
        view.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                DensityUtil.dp2px(25),
                1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved into the same bundle as the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * mapview 相关设置
     */
    private void mapConfig() {
        // 隐藏缩放控件
        View zoom = mMapView.getChildAt(1);
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls;
        // showZoomControls then turns off the built-in buttons.
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching throws and the fragment cannot
        // be used.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Does nothing once onDestroy has cleared mListener.
     */
    public void onSwitchover() {
        if (mListener != null) {
            mListener.onHistoryFragmentSwitchover();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in initView; after this no history events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
        mListener = null;
        mMapView.onDestroy();
    }


    @Override
    public void onMapLoaded() {
        // The map is configured only after it has loaded, so mapConfig runs when the map reports
        // its load through this callback.
        mapConfig();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //侧滑时需要暂停onResume() 重新回来时onResume()
        if (hidden) {
            // Hiding and showing the fragment mirror pause and resume for the map view, because
            // the fragment stays resumed while hidden.
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        // The map view is resumed before the fragment's own onResume and paused before its
        // onPause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 绘制轨迹
     */
    private void addLineOption(List<LatLng> points) {
        // 清除地图上的覆盖物
        mBaiduMap.clear();
        // The map is cleared before the empty check, so a day with no points also removes the
        // previous day's track.
        if (points == null || points.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 添加轨迹折线覆盖物
        try{
            PolylineOptions line = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(points);
            // A failure building or adding the polyline is only printed; the start and end markers
            // are still added below.
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(line);
            polyline.setZIndex(3);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        // 添加起点图标
        LatLng start = points.get(0);
        BitmapDescriptor startDescripter = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        MarkerOptions startMarker = new MarkerOptions()
                .position(start)
                .icon(startDescripter)
                .zIndex(8)
                .draggable(true);
        // 终点图标
        LatLng end = points.get(points.size() - 1);
        BitmapDescriptor endDescripter = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        MarkerOptions endMarker = new MarkerOptions()
                .position(end)
                .icon(endDescripter)
                .zIndex(8)
                .draggable(true);
        // 添加起点、终点覆盖物
        mBaiduMap.addOverlay(startMarker);
        mBaiduMap.addOverlay(endMarker);
        //起点和终点的中点
        double latitude = (start.latitude + end.latitude) / 2;
        double longtitude = (start.longitude + end.longitude) / 2;
        LatLng ll_c = new LatLng(latitude, longtitude);

        //设置缩放相关
        int dist[] = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        int dis = (int) DistanceUtil.getDistance(start, end);//起点和终点的距离
        // The zoom level is 3 plus the index of the first threshold smaller than the start-to-end
        // distance. For a distance of 3000, every entry down to 5000 is not smaller, 2000 at index
        // 10 is, so level is 13. A distance of 0 matches nothing, i ends at 17 and level is 20. A
        // distance above 2000000 stops at index 0, giving level 3.
        int level = 3;
        int i = 0;
        for (; i < dist.length; i++) {
            if (dist[i] < dis) {
                break;
            }
        }
        level += i;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll_c, level);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Implemented by the host activity and checked in onAttach; onSwitchover is its only caller
     * here.
     */
    public interface OnFragmentInteractionListener {
        void onHistoryFragmentSwitchover();
    }
}
