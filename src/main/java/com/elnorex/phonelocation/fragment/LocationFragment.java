/*
 * Shows one contact's last known position on a Baidu map and lets the user navigate to it, open a
 * panorama or the history, or change friend settings. On view creation it reads the phone number,
 * names and friendship id from the arguments, registers on EventBus and asks LocationInterface for
 * the last location. The reply arrives as a LocationHistory event in lastLocation, which stores
 * the point in textOverlayLatLng, centres the map and draws a marker with an info window. The
 * buttons all read textOverlayLatLng. A second path geocodes the number's home city on a worker
 * thread and hands the result back through the weak-referenced UIHandler, which runs progress,
 * toast and dialog steps on the main thread. MapView lifecycle calls are forwarded from the
 * fragment's resume, pause, hidden and destroy callbacks.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.FriendSettingActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * The map-loaded callback is used only to hide zoom controls; the four status-change callbacks are
 * empty.
 */
public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private static final String EXTRA_FRIEND_USER_NAME = "extra_fiend_user_name";
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";
    public static final String FRIEND_SHIP_ID = "friendshipId";
    /**
     * Message codes read by UIHandler.handleMessage; SHOW_LOCATION has no action there,
     * SHOW_CACHE_LOCATION expects the address string in msg.obj.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private TextView panorama;
    private TextView switchover;
    private TextView navi;
    private TextView setting;
    private OnFragmentInteractionListener mListener;
    /**
     * Point drawn on the map; stays null until a valid location or geocode result arrives, so
     * every button that uses it checks for null first.
     */
    private LatLng textOverlayLatLng;
    /**
     * Source of the info-window address and time; showLocation draws no marker while it is null.
     */
    private LocationHistory locationBean;
    private String phoneNumber;
    private String name;
    private String friendUserName;
    /**
     * Stays 0 when there are no arguments; -1 switches initView to the toolbar layout and the
     * friendUserName title.
     */
    private long friendShipId = 0;

    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvLocationTime;
    private View content;
    private View llSosHint;
    private TextView tvSosHint;
    private View againLocation;
    private UIHandler uiHandler;
    private View llPanorama;
    private View rl_toolbar;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the values into the arguments Bundle so they survive fragment recreation; initView
     * reads them back under the same keys.
     */
    public static LocationFragment startIntent(
            String phoneNumber, String name, String fiendUserName, long friendShipId) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, phoneNumber);
        bundle.putString(EXTRA_NAME, name);
        bundle.putString(EXTRA_FRIEND_USER_NAME, fiendUserName);
        bundle.putLong(FRIEND_SHIP_ID, friendShipId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null until a location has been shown.
     */
    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    /**
     * The handler must exist before getLocationData, which sends SHOW_PROGRESS through it, and the
     * map must be set up before the reply arrives to be drawn.
     */
    public void initView(View view) {

        uiHandler = new UIHandler(this);
        // Registration comes before the request, so lastLocation can receive a LocationHistory
        // event posted in reply. A recreated view finds the fragment still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        tvTitle = view.findViewById(R.id.toolbar_title);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvLocationTime = view.findViewById(R.id.tvLocationTime);
        panorama = view.findViewById(R.id.panorama);
        switchover = view.findViewById(R.id.switchover);
        navi = view.findViewById(R.id.navi);
        setting = view.findViewById(R.id.setting);
        content = view.findViewById(R.id.content);
        llSosHint = view.findViewById(R.id.llSosHint);
        tvSosHint = view.findViewById(R.id.tvSosHint);
        againLocation = view.findViewById(R.id.againLocation);
        llPanorama = view.findViewById(R.id.llPanorama);
        rl_toolbar = view.findViewById(R.id.rl_toolbar);
        textViewBold(panorama);
        textViewBold(switchover);
        textViewBold(navi);
        textViewBold(setting);
        view.findViewById(R.id.ivReturn).setOnClickListener(this);
        againLocation.setOnClickListener(this);
        llPanorama.setOnClickListener(this);
        switchover.setOnClickListener(this);
        panorama.setOnClickListener(this);
        navi.setOnClickListener(this);
        setting.setOnClickListener(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_BEAN);
            name = getArguments().getString(EXTRA_NAME);
            friendUserName = getArguments().getString(EXTRA_FRIEND_USER_NAME);
            tvPhone.setText(phoneNumber);
            friendShipId = getArguments().getLong(FRIEND_SHIP_ID);
        }
        // Example: friendShipId -1 gives the friendUserName title, hides againLocation and shows
        // rl_toolbar; any other id, 0 included, gives the name title, shows againLocation and
        // hides the toolbar.
        String title = friendShipId == -1 ? friendUserName : name;
        tvTitle.setText(title);
        int visibility = friendShipId == -1 ? View.GONE : View.VISIBLE;
        againLocation.setVisibility(visibility);
        visibility = friendShipId == -1 ? View.VISIBLE : View.GONE;
        rl_toolbar.setVisibility(visibility);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The own-position layer and indoor maps are off, so the only point drawn is the
        // contact's.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        getLocationData();
    }

    private void textViewBold(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * With a network, shows the progress dialog and requests the last location of phoneNumber; the
     * lastLocation subscriber hides the dialog. Without one, only a toast appears and no request
     * is made.
     */
    private void getLocationData() {
        if (NetUtil.isNetWorkAvailable(getActivity())) {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        } else {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initLocation(LocationHistory locationBean) {
        // Only positive latitude and longitude count as a location; a null bean or any value of 0
        // or below falls through to the "not using location yet" toast and leaves the map
        // untouched.
        if (locationBean != null && locationBean.getLatituide() > 0 && locationBean.getLogituide() > 0) {
            this.locationBean = locationBean;
            textOverlayLatLng = new LatLng(this.locationBean.getLatituide(), this.locationBean.getLogituide());
            showLocation();
        } else {
            T.showShort(getContext(), "该好友暂未使用定位");
        }
    }

    @Override
    public void onClick(View v) {
        // tvNavi is a button inside the info window, wired to this method in addInfoWindow.
        switch (v.getId()) {
            case R.id.ivReturn:
                mListener.onBack();
                break;
            case R.id.switchover:
                // textOverlayLatLng may still be null here; it is passed on as is.
                HistoryActivity.startIntent(context, phoneNumber, textOverlayLatLng);
                break;
            case R.id.navi:
                navi();
                break;
            case R.id.setting:
                FriendSettingActivity.startIntent(getActivity(), phoneNumber, name, friendUserName, friendShipId);
                break;
            case R.id.tvNavi:
                navi();
                break;
            case R.id.againLocation:
                // Re-centres on the contact at zoom 18, the same zoom showLocation uses.
                if (textOverlayLatLng != null && mBaiduMap != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(textOverlayLatLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                break;
            case R.id.llPanorama:
                panorama();
                break;
            case R.id.panorama:
                panorama();
                break;
        }
    }

    /**
     * Opens the navigation choice dialog for the contact's point, or shows the "not using location
     * yet" toast when there is none.
     */
    private void navi() {
        if (textOverlayLatLng != null) {
            new MapTipsDialog(getActivity()).setLatLng(textOverlayLatLng).show();
        } else {
            T.showShort(getContext(), "该好友暂未使用定位");
        }
    }

    private void panorama() {
        if (textOverlayLatLng != null) {
            PanoramaActivity.startIntent(context, textOverlayLatLng);
        } else {
            T.showShort(context, "该好友暂未使用定位");
        }
    }

    /**
     * Runs on the main thread for every LocationHistory posted while this fragment is registered,
     * and hides the progress dialog even when the location is rejected.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        initLocation(locationHistory);
        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }

    /**
     * Not cancelable, so the user must pick; the positive button looks up the number's city with
     * NumberAddressDao and geocodes it.
     */
    private void unfindLocationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAddressBean numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Checks the network and handler on the main thread, then fetches and parses on a worker
     * thread. Only a reply with status "OK" and a result is used; it fills locationBean and
     * textOverlayLatLng and sends SHOW_CACHE_LOCATION so drawing happens on the main thread. Any
     * other status only hides the progress dialog.
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (uiHandler == null) {
            return;
        }
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onDestroy nulls uiHandler, so a worker started before it stops here instead
                    // of posting to a dead fragment.
                    if (uiHandler == null) {
                        return;
                    }
                    String url = "http://api.map.baidu.com/geocoder?address=" + phoneAddress
                            + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                    String json = HttpUtil.getHttp(url);
                    PhoneAddressBean phoneAddressBean = new Gson().fromJson(json, PhoneAddressBean.class);
                    // Progress is hidden before the status check so it closes whether or not the
                    // reply is usable.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    if (phoneAddressBean != null && phoneAddressBean.getResult() != null && "OK".equalsIgnoreCase(phoneAddressBean.getStatus())) {
                        phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                        PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();
                        // Building a LocationHistory lets showLocation draw the marker and info
                        // window as for a real location, with the city as the address and no time.
                        locationBean = new LocationHistory().setLatituide(location.getLat()).setLogituide(location.getLng()).setUserName(phoneNumber).setAddress(phoneAddress);
                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                    }
                }
            }
        }).start();
    }

    /**
     * Draws the geocoded point, then removes three carrier words from the address before showing
     * it in the toast.
     */
    private void showCacheLocation(String phoneAddress) {
        showLocation();
        phoneAddress = phoneAddress
                .replace("联通", "")
                .replace("移动", "")
                .replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + phoneAddress, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same Bundle.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Runs from onMapLoaded; hides the map view's child at index 1 when it is an ImageView or
     * ZoomControls, then turns off the zoom controls.
     */
    private void mapConfig() {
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

    /**
     * Hidden fragments do not get onPause, so the map is paused and resumed here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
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
     * Returns at once after onDestroy. A null or zero point is replaced by the coordinates cached
     * by CacheInteracter. The camera always moves, but the marker and info window need
     * locationBean.
     */
    private void showLocation() {
        if (uiHandler == null) {
            return;
        }
        CacheInteracter cacheUtil = new CacheInteracter(getActivity());
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
            textOverlayLatLng = new LatLng(cacheUtil.getLatitude(), cacheUtil.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (locationBean == null) {
            return;
        }
        locationBean.getUserName();
        Timestamp time = locationBean.getLocationTime();
        String timeString = "";
        // Example: a null time or one at epoch 0 leaves timeString empty, so the window shows the
        // label with no time.
        if (time != null && time.getTime() != 0) {
            long timeStamp = time.getTime();
            timeString = TimeUtils.convertTime(timeStamp, "yyyy-MM-dd HH:mm");
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
        MarkerOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(option);
        addInfoWindow(timeString);
    }

    /**
     * Needs locationBean to be non-null, which showLocation checks. The window sits 130 dp,
     * converted to pixels, above the point.
     */
    private void addInfoWindow(String time) {
        View layout = LayoutInflater.from(context).inflate(R.layout.infowindow_location, null, false);
        TextView tvAddress = layout.findViewById(R.id.tvAddress);
        TextView tvLocationTime = layout.findViewById(R.id.tvLocationTime);
        tvAddress.setText(locationBean.getAddress());
        tvLocationTime.setText("定位时间:" + time);
        layout.findViewById(R.id.tvNavi).setOnClickListener(this);
        InfoWindow infoWindow = new InfoWindow(layout, textOverlayLatLng, ScreenUtils.dp2px(context, 130));
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Forwards to the host activity only while attached; onDestroy clears the listener.
     */
    public void onBack() {
        if (mListener != null) {
            mListener.onBack();
        }
    }

    public void onSwitchover() {
        if (mListener != null) {
            mListener.onLocationFragmentSwitchover();
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host makes
     * attachment throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Unregisters from EventBus, destroys the map and drops queued messages. Nulling uiHandler
     * stops the worker thread and showLocation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        mListener = null;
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

    /**
     * Implemented by the host activity to handle back and switch requests from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onBack();

        void onLocationFragmentSwitchover();
    }

    /**
     * Static and weakly referenced, so queued messages do not keep the fragment alive. It is built
     * on the thread running initView, so its messages are handled on that thread.
     */
    private static class UIHandler extends Handler {

        WeakReference<LocationFragment> weakReference;

        private UIHandler(LocationFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment fragment = weakReference.get();
            // The fragment has been collected; the message is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    fragment.showProgress(true);
                    break;
                case HIDE_PROGRESS:
                    fragment.hideProgress();
                    break;
                case SHOW_LOCATION:
                    break;
                case SHOW_CACHE_LOCATION:
                    fragment.showCacheLocation((String) msg.obj);
                    break;
                case SHOW_UNFIND_DIALOG:
                    fragment.unfindLocationDialog();
                    break;
                case UNFIND_ADDRESS:
                    T.showShort(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
            }
        }
    }
}
