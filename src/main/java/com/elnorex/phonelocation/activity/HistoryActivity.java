/*
 * Shows one user's location track for today, yesterday, or two days ago on a Baidu map. `initView`
 * registers with `EventBus`, reads the phone and `LatLng` extras, centres the map on that
 * position, and requests today's history. Tab clicks restyle the three tabs and request another
 * day. The `List<LocationHistory>` event then sets the date label and redraws the polyline, the
 * start and end markers, and a zoom level chosen from the track's span. Map lifecycle calls are
 * forwarded to the `MapView`.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.baidu.mapapi.map.OverlayOptions;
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

public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    private TextView tvPhone;
    private TextView tvTime;
    private TextView tvToday;
    private TextView tvYesterday;
    private LatLng latLng;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    /**
     * `mDay` holds the label of the selected tab and is only used in the "no records" toast. Its
     * initial value matches the today tab, which is what `initView` loads first.
     */
    private String phoneNumber, mDay = "今天";
    private TextView tvDate;

    public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        setTitle("");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng = getIntent().getParcelableExtra("latLng");
        }
        tvPhone = findViewById(R.id.tvPhone);
        tvTime = findViewById(R.id.tvTime);
        tvToday = findViewById(R.id.tvToday);
        tvYesterday = findViewById(R.id.tvYesterday);
        tvDate = findViewById(R.id.tvDate);

        // 获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();


        mBaiduMap.setMyLocationEnabled(false);
        //关闭室内图
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        tvToday.setOnClickListener(this);
        tvYesterday.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        tvPhone.setText(phoneNumber);
        // The third tab's label shows the month and day two days back; clicking it loads offset
        // -2.
        tvDate.setText(TimeUtils.getMonthAndDay(-2));

        showLocation();
        // Today's data is requested after the map is centred, so the track redraw recentres the
        // map when the data arrives.
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * The selected tab gets weight 2 against 1 for the others, making it twice as wide.
     */
    private void selectView(TextView textView) {
        mDay = textView.getText().toString();
        textView.setBackgroundResource(R.drawable.oval_blue_click_background);
        textView.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dp2px(25), 2));
    }

    private void defaultView(TextView textView) {
        textView.setBackgroundResource(R.drawable.frame_blue_click_background);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dp2px(25), 1));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvToday:
                selectView((TextView) view);
                defaultView(tvYesterday);
                defaultView(tvDate);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
                break;
            case R.id.tvYesterday:
                selectView((TextView) view);
                defaultView(tvToday);
                defaultView(tvDate);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-1));
                break;
            case R.id.tvDate:
                selectView((TextView) view);
                defaultView(tvToday);
                defaultView(tvYesterday);
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-2));
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器获取历史轨迹数据，
     */
    private void getLocationData(String date) {
        // Without a network the whole activity finishes, even when this call came from a tab
        // click.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto().setDay(date).setOtherUserName(phoneNumber));
        // Clears the previous day's date label until the new response sets it again.
        tvTime.setText("");
    }

    /**
     * 初始化时显示用户的定位信息
     */
    private void showLocation() {
        CacheInteracter cacheInteracter = new CacheInteracter(this);
        // Falls back to the cached location when no position was passed or either coordinate is
        // exactly 0.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> beans) {
        hideProgress();
        if (beans != null) {
            showHistoryLocationTime(beans);
            showHistory(beans);
        }
    }

    private void showHistoryLocationTime(List<LocationHistory> list) {
        // The date shown is taken only from the first record of the list.
        if (list.size() == 0) return;
        LocationHistory first = list.get(0);
        if (first != null) {
            tvTime.setText(TimeUtils.convertTime(first.getLocationTime().getTime(), "yyyy年MM月dd日"));
        }
    }

    private void showHistory(List<LocationHistory> list) {
        if (list == null) return;
        List<LatLng> latLngs = new ArrayList<>();
        for (LocationHistory p : list) {
            // Each record becomes one vertex of the track, in the order the server returned them.
            latLngs.add(new LatLng(p.getLatituide(), p.getLogituide()));
        }
        addLineOption(latLngs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 对地图进行设置
     */
    private void mapConfig() {
        // Hides the map child at index 1 when it is an image or zoom control, then turns the zoom
        // buttons off.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();

    }

    /**
     * 画轨迹折线
     *
     * @param latLngs 轨迹数据的数组
     */
    private void addLineOption(List<LatLng> latLngs) {
        // The map is cleared before the empty check, so a day with no records also removes the
        // previous day's track.
        mBaiduMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(context, "无" + mDay + "的记录", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A failure while building the polyline is only printed, so the start and end markers
            // are still added.
            try {
                //绘制轨迹；
                OverlayOptions polylineOption = new PolylineOptions()
                        .width(13)
                        .color(getResources().getColor(R.color.colorPrimaryDark))
                        .points(latLngs);
                Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
                mPolyline.setZIndex(3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //设置开始点和终点的marker
            LatLng startPoint = latLngs.get(0);
            BitmapDescriptor startImg = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
            OverlayOptions start = new MarkerOptions().position(startPoint).
                    icon(startImg).zIndex(8).draggable(true);

            LatLng endPoint = latLngs.get(latLngs.size() - 1);
            BitmapDescriptor endImg = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
            OverlayOptions end = new MarkerOptions().position(endPoint).
                    icon(endImg).zIndex(8).draggable(true);

            //覆盖物的加载
            mBaiduMap.addOverlay(start);
            mBaiduMap.addOverlay(end);

            // 将轨迹中心点作为地图中心点
            double centerLat = (startPoint.latitude + endPoint.latitude) / 2;
            double centerLon = (startPoint.longitude + endPoint.longitude) / 2;
            LatLng latLng = new LatLng(centerLat, centerLon);
            // Span thresholds in metres, largest first; the index of the first entry below the
            // start-to-end distance, plus 3, becomes the zoom.
            int distance[] = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
                    20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
            int dis = (int) DistanceUtil.getDistance(startPoint, endPoint);
            int index = 0;
            for (; index < 17; index++) {
                if (distance[index] < dis) {
                    break;
                }
            }
            // Example: a distance of 3000 m first beats 2000 at index 10, giving zoom 13. A
            // distance of 0 beats no entry, so the index reaches 17 and the zoom is 20. Anything
            // over 2,000,000 m gives zoom 3.
            index += 3;   //纠正偏差
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, index);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops history events from reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history;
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
}
