/*
 * Shows the user's followed contacts in a five-column grid over a map that follows the device's
 * location. List requests go out through FriendInterface, and their replies come back as EventBus
 * events. pageIndex and LOAD_TYPE are the shared state that tells attentionEventBus whether to
 * replace the list or append to it. Adding a contact sends non-VIP users to PayActivity first,
 * then opens AddAttentionDialog, and requestFriend reports the server's answer. A LocationClient
 * pushes fixes every ten seconds to onReceiveLocation, which recentres the map on one marker and
 * falls back to cached coordinates when a fix is empty.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendHeaderAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddAttentionDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ZxingUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 纪录关注
 */
public class AttentionFragment extends BaseFragment implements BDLocationListener, OnRefreshListener, OnLoadMoreListener, FriendHeaderAdapter.FriendListener, AddAttentionDialog.AddListener {

    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private FriendHeaderAdapter adapter;

    private TextureMapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClientOption option;
    private LocationClient mLocClient;
    private LatLng textOverlayLatLng;

    /**
     * Zero-based page number sent with each list request; it is incremented before a load-more and
     * rolled back when that page comes back without content.
     */
    private int pageIndex = 0;

    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * Set by refresh() or onLoadMore() just before a request and read when the reply event
     * arrives; replies carry no mode of their own, so each reply is handled by whichever mode was
     * set last.
     */
    private int LOAD_TYPE = REFRESH;

    private AddAttentionDialog addAttentionDialog;
    /**
     * Request code for PayActivity; onActivityResult uses it to resume the add flow after payment.
     */
    private static final int REQUEST_PAY_ADD_FRIEND = 2005;

    /**
     * Supplies the last stored latitude and longitude that showLocation falls back to.
     */
    private CacheInteracter interacter;

    private BottomSheetBehavior mBehavior;
    private LinearLayout ll_content;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration comes before refresh() so the first page's reply event reaches this
        // fragment; onDestroy unregisters.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_attention, container, false);
        // initView must run first, because initRecyclerView and initMapConfig use the views and
        // map it looks up.
        initView(view);
        initRecyclerView();
        initMapConfig();
        refresh();
        return view;
    }

    /**
     * Only sends the request and shows progress; the result arrives asynchronously in
     * attentionEventBus, which hides the progress again.
     */
    private void getData() {
        showProgress();
        FriendInterface.attentionList(new FriendListDto().setPageIndex(pageIndex));
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LOAD_TYPE = LOADMORE;
        pageIndex++;
        getData();
    }

    /**
     * Any RequestFriendEvent posted elsewhere reloads the list from page zero.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    private void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void attentionEventBus(AttentionPagedList<UserVO> page) {
        hideProgress();
        // Load-more stays enabled only while pages remain: with getTotalPages() of 3, pages 0 and
        // 1 allow more and page 2 disables it.
        swipeToLoadLayout.setEnableLoadMore(pageIndex < page.getTotalPages() - 1);
        if (LOAD_TYPE == REFRESH) {
            // A null content list becomes an empty one so the placeholder entry below is still
            // added.
            List<UserVO> contents = page.getContent() != null ? page.getContent() : new ArrayList<>();
            // A blank UserVO is put at index 0 ahead of the fetched users, so after a refresh the
            // adapter always holds at least one item.
            contents.add(0, new UserVO());
            adapter.setDatas(contents);
            swipeToLoadLayout.finishRefresh();
        } else {
            swipeToLoadLayout.finishLoadMore();
            if (page.getContent() != null) {
                // Only the newly appended range is announced: with 11 items and a 10-item page,
                // start is 11, end is 21 and 10 insertions are notified.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(page.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
            } else {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                pageIndex--;
            }
        }
    }

    @Override
    public void onAdd() {
        openAddFriend();
    }

    /**
     * Non-VIP users are sent to payment and the method returns; on RESULT_OK, onActivityResult
     * calls it again, so a completed payment continues into the dialog.
     */
    private void openAddFriend() {
        if (!AppValidationMgr.isVIP()) {
            Intent intent = new Intent(context, PayActivity.class);
            startActivityForResult(intent, REQUEST_PAY_ADD_FRIEND);
            return;
        }

        addAttentionDialog = new AddAttentionDialog(context);
        addAttentionDialog.setListener(this).show();
    }

    @Override
    public void onAddAttention(String phone, String nick) {
        // The server's answer arrives as an ApiResponse event handled by requestFriend.
        FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(phone).setFriendRemark(nick));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse apiResponse) {
        // Code 101 keeps the dialog open with the hint shown; any other code hides the hint and
        // shows a toast, and the dialog closes only on success.
        if (apiResponse.getCode() == 101) { // 接收方未安装的邀请
            addAttentionDialog.setNotInstallHintShow(true);
        } else {
            addAttentionDialog.setNotInstallHintShow(false);
            Toast.makeText(context, apiResponse.success() ? "成功" : apiResponse.getMessage(), Toast.LENGTH_LONG).show();
            if (apiResponse.success()) {
                addAttentionDialog.dismiss();
            }
        }
    }

    @Override
    public void onShare() {
        // An unset or blank download URL falls back to the app name as the text to encode. The QR
        // bitmap is built on a worker thread and posted back to the UI thread, where the image is
        // shared, or the plain text if no bitmap was made. Progress is hidden on both paths.
        final String downUrlBase = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // 应用下载连接为空
        final String downUrl = (downUrlBase == null || downUrlBase.trim().equals("")) ? PublicUtil.getAppName() : downUrlBase;
        showProgress();
        new Thread(() -> {
            final Bitmap bitmap = ZxingUtils.createQRCodeBitmap(downUrl, 400, 400,
                    "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
            // 更新主界面UI的方法
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        AppPhoneMgr.shareImg(context, "分享应用", bitmap);
                    } else {
                        AppPhoneMgr.shareText(context, "分享应用", downUrl);
                    }
                    hideProgress();
                }
            });
        }).start();
    }

    private void initRecyclerView() {
        adapter = new FriendHeaderAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Five grid columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes that are null or that arrive while no map view exists are dropped.
        if (null == bdLocation || mMapView == null) {
            return;
        }
        showLocation(bdLocation);
    }


    private void showLocation(BDLocation bdLocation) {
        textOverlayLatLng = new LatLng(bdLocation.getLatitude(),
                bdLocation.getLongitude());
        // A coordinate of zero or of 4.9E-324 (the smallest positive double) counts as no valid
        // fix. Cached coordinates are then used, and if either cached value is also zero nothing
        // is drawn.
        if (null == textOverlayLatLng || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0 || textOverlayLatLng.latitude == 4.9E-324 || textOverlayLatLng.longitude == 4.9E-324) {
            if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0) {
                return;
            }
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }

        // 移动地图到定位点
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //定制覆盖物
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location);
        MarkerOptions ooD = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
        // The map is cleared before adding the marker, so each fix leaves exactly one overlay;
        // this also removes any other overlays on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(ooD);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the map is paused; each time the fragment is shown again the map resumes
        // and the list reloads from page zero.
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
            refresh();
        }
    }

    /**
     * Depends on mMapView and mBaiduMap from initView. An exception from the LocationClient
     * constructor is only printed.
     */
    public void initMapConfig() {

        try {
            mLocClient = new LocationClient(context
                    .getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapConfig();

        option = new LocationClientOption();
        //设置定位模式：高精度，低功耗，仅用设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //打开GPS
        option.setOpenGps(true);
        // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000 * 10);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);
        // NORMAL mode with direction enabled and no custom marker; the two ARGB colours, both with
        // alpha 0xAA, style the accuracy circle.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true,
                null, 0xAAFFFF88, 0xAA00FF00);
        //设置定位管理图层配置信息
        mBaiduMap.setMyLocationConfiguration(config);
        // Started only after the options and listener are set, so every fix is delivered to
        // onReceiveLocation with this configuration.
        mLocClient.start();

    }


    public void initView(View view) {
        interacter = new CacheInteracter(context);
        ll_content = view.findViewById(R.id.ll_content);
        mBehavior = BottomSheetBehavior.from(ll_content);
        // Tapping cancel_View collapses the bottom sheet holding ll_content.
        view.findViewById(R.id.cancel_View).setOnClickListener(v -> showBottomSheetBehavior(false));

        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.recycler);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //关闭室内图
        mBaiduMap.setIndoorEnable(false);
    }


    /**
     * true expands the sheet and false collapses it.
     */
    public void showBottomSheetBehavior(boolean isVisiable) {
        mBehavior.setState(isVisiable ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    //隐藏百度图标和缩放控件
    private void mapConfig() {
        // Only the map view's child at index 1 is checked, and it is hidden only when it is an
        // ImageView or a ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request code is handled; other codes are ignored.
        switch (requestCode) {
            case REQUEST_PAY_ADD_FRIEND:
                if (resultCode == Activity.RESULT_OK) {
                    openAddFriend();
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved together with the fragment's state.
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        // mapConfig is applied again on each resume, not only at creation.
        mMapView.onResume();
        mapConfig();
        super.onResume();
    }


    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus, stops location updates when a client was created, then
        // releases the map view.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocClient != null)
            mLocClient.stop();
        mMapView.onDestroy();
    }
}
