/*
 * Finds where a phone number is registered and shows that place on a Baidu map. The number and a
 * title flag arrive through the arguments bundle or setData, and seekPhoneAddress starts the
 * lookup. NumberAddressDao returns the province, city, area and carrier type. The city goes to the
 * Baidu geocoder on a worker thread, and the parsed coordinates are stored in locationBean and
 * textOverlayLatLng. UIHandler then moves the map on the main thread, adds a marker and opens an
 * info window. The handler holds only a weak reference, and onDestroy nulls it; the worker thread
 * checks for that before it sends any message.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * Besides map loading, only the panorama load error callback does anything. The map status and
 * other panorama callbacks are left empty.
 */
public class AddressFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback,
    BaiduMap.OnMapStatusChangeListener, PanoramaViewListener, View.OnClickListener {
  /**
   * Values of Message.what that UIHandler.handleMessage switches on. Each handled value calls a
   * fragment method on the main thread.
   */
  public static final int SHOW_PROGRESS = 3;
  public static final int HIDE_PROGRESS = 4;
  public static final int SHOW_LOCATION = 5;
  public static final int SHOW_CACHE_LOCATION = 6;
  public static final int SHOW_UNFIND_DIALOG = 7;
  public static final int UNFIND_ADDRESS = 8;
  /**
   * Argument keys. EXTRA_BEAN carries the plain phone number string, not a bean.
   */
  public static final String IS_SHOW_DETAIL = "is_show_detail";
  public static final String EXTRA_BEAN = "extra_bean";
  public static final String EXTRA_NAME = "extra_name";

  /**
   * Stores both values as arguments, and initView reads them back. A lookup starts on creation
   * only when a number is set this way or through setData before the view is created, because
   * seekPhoneAddress does nothing while phoneNumber is null.
   */
  public static AddressFragment startIntent(boolean isShowDetail, String phone) {
    AddressFragment fragment = new AddressFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_SHOW_DETAIL, isShowDetail);
    bundle.putString(EXTRA_BEAN, phone);
    fragment.setArguments(bundle);
    return fragment;
  }

  private TextView tvTitle, tvPhone, tvQuery;
  private EditText etPhone;
  private TextureMapView tvMap = null;
  private BaiduMap mBaiduMap;
  private TextView tvAddressText, tvAreaText, tvSIMTypeText;
  private UIHandler uiHandler;
  private String phoneNumber;
  /**
   * Coordinates of the last successful geocode. The worker thread writes them; showLocation and
   * the againLocation button read them on the main thread.
   */
  private LatLng textOverlayLatLng;
  private boolean isShowDetail;
  /**
   * Set by getLocationData. addInfoWindow reads its province, city, area and type.
   */
  private NumberAddressBean numberAddressBean;
  /**
   * Result record built by the worker thread. While it is null, showLocation moves the map but
   * adds no marker.
   */
  private LocationHistory locationBean;

  /**
   * Built in initView during onCreateView, so it posts to the main thread's looper. The weak
   * reference stops a queued message from keeping a destroyed fragment in memory.
   */
  private static class UIHandler extends Handler {
    WeakReference<AddressFragment> weakReference;

    private UIHandler(AddressFragment fragment) {
      weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // If the fragment has been garbage-collected, the message is dropped.
      AddressFragment fragment = weakReference.get();
      if (fragment == null) {
        return;
      }

      switch (msg.what) {
        case SHOW_PROGRESS:
          fragment.showProgress();
          break;
        case HIDE_PROGRESS:
          fragment.hideProgress();
          break;
        case SHOW_CACHE_LOCATION:
          fragment.showCacheLocation();
          break;
        case SHOW_UNFIND_DIALOG:
          fragment.unfindLocationDialog();
          break;
        case UNFIND_ADDRESS:
          T.showShort(fragment.context, "无法找到该号码归属地！");
          break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // initView has to run first: it reads the arguments and binds the views that initDate and
    // seekPhoneAddress use.
    View view = inflater.inflate(R.layout.fragment_address, container, false);
    initView(view);
    initDate();
    seekPhoneAddress();
    return view;
  }

  private void initDate() {
    // The title is shown only in detail mode; otherwise the toolbar title is blank.
    tvTitle.setText(isShowDetail ? "定位手机号码归属位置" : "");
  }

  public void initView(View view) {
    // The handler is created before any lookup can send SHOW_PROGRESS through it.
    uiHandler = new UIHandler(this);
    tvTitle = view.findViewById(R.id.toolbar_title);
    tvPhone = view.findViewById(R.id.tvPhone);
    tvAddressText = view.findViewById(R.id.tvAddressText);
    tvAreaText = view.findViewById(R.id.tvAreaText);
    tvSIMTypeText = view.findViewById(R.id.tvSIMTypeText);
    etPhone = view.findViewById(R.id.etPhone);
    tvQuery = view.findViewById(R.id.tvQuery);
    tvQuery.setOnClickListener(this);
    view.findViewById(R.id.againLocation).setOnClickListener(this);
    // With no arguments, phoneNumber and isShowDetail keep any values set earlier by setData.
    if (getArguments() != null) {
      this.phoneNumber = getArguments().getString(EXTRA_BEAN);
      this.isShowDetail = getArguments().getBoolean(IS_SHOW_DETAIL);
    }
    tvMap = view.findViewById(R.id.bmapView);
    mBaiduMap = tvMap.getMap();
    // 关闭定位图层
    mBaiduMap.setMyLocationEnabled(false);
    mBaiduMap.setIndoorEnable(false);
    // Registers for onMapLoaded, which hides the map's built-in controls once the map is ready.
    mBaiduMap.setOnMapLoadedCallback(this);
    mBaiduMap.setOnMapStatusChangeListener(this);
  }

  /**
   * Refreshes the title before looking up, because setData may have changed isShowDetail.
   */
  public void seekPhoneAddress() {
    if (this.phoneNumber != null) {
      initDate();
      getLocationData();
    }
  }

  /**
   * Only stores the values; the caller must then call seekPhoneAddress to run a lookup.
   */
  public void setData(boolean isShowDetail, String phone) {
    this.isShowDetail = isShowDetail;
    this.phoneNumber = phone;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tvQuery:
        String phone = etPhone.getText().toString();
        // A lookup runs only for input that passes validation, and a typed query always switches
        // to detail mode.
        if (AppValidationMgr.isInputPhoneSucceed(context, phone)) {
          setData(true, phone);
          seekPhoneAddress();
        }
        break;
      case R.id.againLocation:
        // Zooms back to the last result at level 18. Before the first successful lookup, nothing
        // happens.
        if (textOverlayLatLng != null && mBaiduMap != null) {

          MapStatus.Builder builder = new MapStatus.Builder();
          builder.target(textOverlayLatLng).zoom(18.0f);
          mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        break;
    }
  }

  /**
   * The number-to-city lookup runs on the calling thread. Only the geocoding runs in the
   * background. findLatLngFromPhoneAddress checks the network again and sends a second
   * SHOW_PROGRESS.
   */
  private void getLocationData() {
    if (!NetUtil.isNetWorkAvailable(context)) {
      Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
      return;
    }
    uiHandler.sendEmptyMessage(SHOW_PROGRESS);
    numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
    // Only the city name is geocoded, so the marker lands on a city-level point, not a street
    // address.
    findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
  }

  /**
   * Shown for SHOW_UNFIND_DIALOG. It cannot be dismissed by back or outside taps, so the user must
   * choose. The positive button repeats the number lookup and geocoding.
   */
  private void unfindLocationDialog() {
    new AlertDialog.Builder(context)
        .setTitle("提示")
        .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
        .setPositiveButton(
            "定位归属地",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                NumberAddressBean address =
                    NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                findLatLngFromPhoneAddress(address.getCity(), phoneNumber);
                dialog.dismiss();
              }
            })
        .setNegativeButton(
            "取消",
            new DialogInterface.OnClickListener() {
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
   * Network I/O cannot run on Android's main thread, so the request runs on a new thread. Results
   * come back only as handler messages, apart from the two fields written directly.
   */
  private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
    if (!NetUtil.isNetWorkAvailable(context)) {
      Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
      return;
    }
    if (uiHandler == null) {
      return;
    }
    uiHandler.sendEmptyMessage(SHOW_PROGRESS);
    Thread thread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  PhoneAddressBean phoneAddressBean;
                  String info;
                  // onDestroy may already have nulled the handler; in that case the thread stops
                  // without sending anything.
                  if (uiHandler == null) {
                    return;
                  }
                  // Asks for JSON output so that Gson can map the reply onto PhoneAddressBean. The
                  // key comes from PublicUtil.metadata.
                  info =
                      HttpUtil.getHttp(
                          "http://api.map.baidu.com/geocoder?address="
                              + phoneAddress
                              + "&output=json"
                              + "&key="
                              + PublicUtil.metadata("BAIDUKEY")
                              + "&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                  phoneAddressBean = new Gson().fromJson(info, PhoneAddressBean.class);
                  // Progress is hidden as soon as parsing succeeds, whether or not the status is
                  // OK.
                  uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                  // Only a non-null result with status "OK" (any letter case) goes on. Any other
                  // reply, such as a non-OK status, leaves the map unchanged and shows no message.
                  if (phoneAddressBean != null
                      && phoneAddressBean.getResult() != null
                      && ("OK").equalsIgnoreCase(phoneAddressBean.getStatus())) {
                    phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                    PhoneAddressBean.ResultBean.LocationBean location;
                    location = phoneAddressBean.getResult().getLocation();
                    // Each setter returns the LocationHistory, so the calls chain. The address
                    // stored is the city text that was geocoded.
                    AddressFragment.this.locationBean =
                        new LocationHistory()
                            .setLatituide(location.getLat())
                            .setLogituide(location.getLng())
                            .setUserName(phoneNumber)
                            .setAddress(phoneAddress);
                    // Written off the main thread before the message is posted, so showLocation
                    // reads the new point.
                    textOverlayLatLng =
                        new LatLng(
                            AddressFragment.this.locationBean.getLatituide(),
                            AddressFragment.this.locationBean.getLogituide());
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
            });
    thread.start();
  }

  private void showCacheLocation() {
    showLocation();
  }

  /**
   * Falls back to the coordinates saved in CacheInteracter when no point exists or either
   * coordinate is exactly 0. For example, lat 0 with lng 116 counts as missing.
   */
  private void showLocation() {
    if (uiHandler == null) {
      return;
    }
    CacheInteracter cacheInteracter = new CacheInteracter(context);
    if (textOverlayLatLng == null
        || textOverlayLatLng.latitude == 0
        || textOverlayLatLng.longitude == 0) {
      textOverlayLatLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
    }
    MapStatus.Builder builder = new MapStatus.Builder();
    builder.target(textOverlayLatLng).zoom(18.0f);
    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    // Without a geocoded record, the map is moved but no marker or info window is added.
    if (locationBean == null) {
      return;
    }
    String name = locationBean.getUserName();
    String locationTime = "";
    // The time is formatted only when a timestamp exists and is not 0; for example, it becomes a
    // "MM-dd HH:mm" string.
    Timestamp timestamp = locationBean.getLocationTime();
    if (timestamp != null) {
      if (timestamp.getTime() != 0) {
        locationTime = TimeUtils.convertTime(timestamp.getTime(), "MM-dd HH:mm");
      }
    }
    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
    MarkerOptions options = new MarkerOptions().position(textOverlayLatLng).icon(descriptor);
    // Only the newest lookup keeps a marker.
    mBaiduMap.clear();
    mBaiduMap.addOverlay(options);
    addInfoWindow();
  }

  /**
   * These local TextViews shadow the fields of the same names. They belong to the separately
   * inflated window layout, so the fragment's own views are left unchanged.
   */
  private void addInfoWindow() {
    View infoWindow =
        LayoutInflater.from(context).inflate(R.layout.infowindow_address, null, false);
    TextView tvAddressText = infoWindow.findViewById(R.id.tvAddressText);
    TextView tvAreaText = infoWindow.findViewById(R.id.tvAreaText);
    TextView tvSIMTypeText = infoWindow.findViewById(R.id.tvSIMTypeText);
    tvAddressText.setText(numberAddressBean.getProvince() + " " + numberAddressBean.getCity());
    tvAreaText.setText(numberAddressBean.getArea());
    tvSIMTypeText.setText("中国" + numberAddressBean.getType());
    InfoWindow mInfoWindow =
        new InfoWindow(infoWindow, textOverlayLatLng, ScreenUtils.dp2px(context, 85.0f));
    mBaiduMap.showInfoWindow(mInfoWindow);
  }

  @Override
  public void onMapLoaded() {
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

  /**
   * Hiding or showing a fragment in a transaction does not call onPause or onResume, so the map is
   * paused and resumed here.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      tvMap.onPause();
    } else {
      tvMap.onResume();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The map view saves its own state into the same bundle.
    tvMap.onSaveInstanceState(outState);
  }

  private void mapConfig() {
    // 获取百度地图2级控件,并设置隐藏
    View child = tvMap.getChildAt(1);
    if (child != null
        && (child instanceof ImageView
        || child instanceof ZoomControls)) {
      child.setVisibility(View.INVISIBLE);
    }
    tvMap.showZoomControls(false);
  }

  @Override
  public void onResume() {
    // The map resumes before the fragment's super call; onPause pauses it in the same order.
    tvMap.onResume();
    super.onResume();
  }

  @Override
  public void onPause() {
    tvMap.onPause();
    super.onPause();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    // After the map is destroyed, pending messages are cleared and the handler is nulled. The
    // worker thread and showLocation check for null and then stop.
    super.onDestroy();
    tvMap.onDestroy();
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }
    uiHandler = null;
  }

  @Override
  public void onLoadPanoramaError(String arg0) {
    // The error is shown through runOnUiThread, because a Toast must be created on the main
    // thread.
    getActivity()
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
              }
            });
  }

  @Override
  public void onCustomMarkerClick(String arg0) {
  }

  @Override
  public void onDescriptionLoadEnd(String arg0) {
  }

  @Override
  public void onLoadPanoramaBegin() {
  }

  @Override
  public void onLoadPanoramaEnd(String arg0) {
  }

  @Override
  public void onMessage(String arg0, int arg1) {
  }

  @Override
  public void onMoveEnd() {
  }

  @Override
  public void onMoveStart() {
  }
}
