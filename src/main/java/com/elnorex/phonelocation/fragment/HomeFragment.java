package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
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
import com.baidu.mapapi.NetworkUtil;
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
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.LocationShareActivity;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.LatngUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import io.reactivex.functions.Consumer;

public class HomeFragment extends BaseFragment implements
		BaiduMap.OnMapLoadedCallback, BDLocationListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
	private LocationClientOption option;
	private LocationClient mLocClient;//百度定位客户端
	private BaiduMap mBaiduMap;//百度地图
	private TextureMapView mMapView = null;
	private boolean isFirstLoc = true;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		// Registration and the service binding here are undone in onDestroy. Each onCreateView
		// must be paired with it.
		EventBus.getDefault().register(this);
		intentService = new Intent(context, LocationService.class);
		context.bindService(intentService, connection, Service.BIND_AUTO_CREATE);
		openGPS();
		initShard();
		return view;
	}

	private ShareUrlSearch mShareUrlSearch;
	private View againLocation;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ivShare:
				// mLocClient is created only in initLocationSdk, which runs once permission is
				// held, so null here means location was never set up.
				if (mLocClient == null) {
					showPermissionDialog();
				} else {
					showProgress();
					shardUrl();
				}
				break;
			case R.id.againLocation:

				// textOverlayLatLng is set only after a fix has been handled, so null means no
				// position has been shown yet.
				if (textOverlayLatLng != null && mBaiduMap != null) {
					currentLocation();
				} else {
					showPermissionDialog();
				}
				break;
			case R.id.share:
				if (mLocClient == null) {
					showPermissionDialog();
				} else {
					startActivity(new Intent(context, LocationShareActivity.class));
				}
				break;
		}
	}

	private void currentLocation() {
		if (textOverlayLatLng != null && mBaiduMap != null) {
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(textOverlayLatLng).zoom(18.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}

	private LatLng textOverlayLatLng;
	public void shardUrl() {
		mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(textOverlayLatLng).name("分享位置").snippet("分享位置"));
	}

	public static final int REQUEST_GPS_CODE = 2002;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from location settings: if GPS is now on, force a fresh fix through
		// isRequest, otherwise prompt again.
		if (requestCode == REQUEST_GPS_CODE) {
			boolean isOpenGPS = AppPhoneMgr.isOpenGPS(context);
			if (isOpenGPS) {
				isRequest=true;
				verifyPermissions();
			} else {
				openGPS();
			}
		}
	}
	private Intent intentService;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The map view keeps its own state and must receive the bundle to restore it.
		mMapView.onSaveInstanceState(bundle);
	}

	private void mapConfig() {
		// Hides the map view's second child, but only if it is an ImageView or ZoomControls. This
		// relies on the child order of TextureMapView.
		final View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showZoomControls(false);
	}

	public void initLocationSdk() {
		try {
			if (mLocClient == null) {
				mLocClient = new LocationClient(context.getApplicationContext());
			}

			option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
			option.setCoorType("bd09ll");//设置坐标类型
			option.setOpenGps(true);  //设置使用gps
			option.setScanSpan(10 * 1000);//设置发起定位请求的间隔
			option.setIsNeedAltitude(true);
			option.setIsNeedAddress(true); //设置需要地址信息
			option.setLocationNotify(true); //设置当GPS有效时按照1s1次频率输出GPS结果
			option.setNeedDeviceDirect(true); //设置需要设备方向结果
			mLocClient.setLocOption(option);
			mLocClient.registerLocationListener(this);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					BitmapDescriptorFactory.fromResource(R.mipmap.ic_location1), 0x7EF8D633, 0x7EF8D633);
			mBaiduMap.setMyLocationConfiguration(config);

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			mLocClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapLoaded() {
		initMapConfig();
	}

	private void initMapConfig() {
		mapConfig();
		// Runtime permissions apply from Android M on. Older versions start locating at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			verifyPermissions();
		} else {
			initLocationSdk();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation == null || mMapView == null)
			return;
		showLocation(bdLocation);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void isCityFreeEvent(IsCityFreeEvent event) {
		if (event != null) {
			DataResponse<Boolean> cityFree = event.getCityFree();
			// A failed response is stored as false, so the preference always holds a Boolean.
			SharePreferenceUtils.put("save_is_city_free", cityFree.success()
					? cityFree.getData() : Boolean.FALSE);
			// The confirm callback is empty; the call exists only to show the tip when needed.
			addFriendDialogTipListener(() -> {
			});
		}
	}

	private CacheInteracter interacter;
	private double lastLatitude;//上一个位置
	private double lastLongitude;//上一个位置

	private volatile boolean isRequest = false;

	private void showLocation(BDLocation location) {
		LatLng latLng;
		// A fix is acted on only for the first location or after an explicit request; otherwise it
		// is dropped and the client is still stopped below.
		if (isFirstLoc || isRequest) {
			// A zero or Double.MIN_VALUE coordinate counts as no fix. The cached position is used
			// instead, and if that is also zero nothing is shown or saved.
			if (location.getLatitude() == 0 || location.getLongitude() == 0
					|| location.getLatitude() == Double.MIN_VALUE
					|| location.getLongitude() == Double.MIN_VALUE) {
				if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0) {
					return;
				}
				latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
			} else {
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
			}
			textOverlayLatLng=latLng;
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(latLng).zoom(18.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			interacter.setLatitude(latLng.latitude);
			interacter.setLongitude(latLng.longitude);
			interacter.setAddress(location.getAddrStr());
			String networkName;
			if (NetworkUtil.isWifiConnected(context)) {
				networkName = NetUtil.getConnectWifiSsid(context);
			} else {
				networkName = NetUtil.GetNetworkType(context);
			}
			Log.e("networkName", networkName);
			// Removes double quotes, which a Wi-Fi SSID may be wrapped in.
			networkName = networkName.replaceAll("\"", "");
			String userName = CacheUtils.getUserPassword().getUserName();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(latLng.latitude)
					.longitude(latLng.longitude).build();
			mBaiduMap.setMyLocationData(locData);
			addInfoWindow(location.getAddrStr());
			if (isFirstLoc) {
				String city=location.getProvince()+location.getCity();
				// isFirstLoc stays true until a fix carries both province and city, so the city
				// check and re-centring run once, on the first complete fix.
				if(location.getProvince()!=null&&location.getCity()!=null) {
					LocationInterface.isCityFree(city);
					currentLocation();
					isFirstLoc = false;
				}
			}
			saveLocationBean(latLng.latitude, latLng.longitude, networkName, userName, location.getAddrStr());
			isRequest = false;
			// Old heartbeat messages are removed before rescheduling so repeated fixes keep a
			// single 10-minute timer (600000 ms) rather than stacking several.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
		}
		// The client is stopped after every callback, including ignored ones, so the 10 s scan
		// span yields one fix per start. New fixes arrive only when initLocationSdk or the
		// service's requestLocation starts it again.
		mLocClient.stop();
	}

	private void addInfoWindow(String address) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.infowindow_home, null, false);
		inflate.findViewById(R.id.ivShare).setOnClickListener(this);
		TextView tvContent = inflate.findViewById(R.id.tvContent);
		tvContent.setText(address);
		// The info window is placed 80 dp above the shown point and carries its own share button,
		// which routes to onClick.
		InfoWindow infoWindow = new InfoWindow(inflate, textOverlayLatLng, ScreenUtils.dp2px(context, 80));
		mBaiduMap.showInfoWindow(infoWindow);
	}

	private void initShard() {
		mShareUrlSearch = ShareUrlSearch.newInstance();
		mShareUrlSearch.setOnGetShareUrlResultListener(onGetShareUrlResultListener);
	}
	OnGetShareUrlResultListener onGetShareUrlResultListener = new OnGetShareUrlResultListener() {
		@Override
		public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
		}

		@Override
		public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
			hideProgress();
			if (shareUrlResult == null || shareUrlResult.error != SearchResult.ERRORNO.NO_ERROR) {
				T.showShort(context, "分享失败，请重试");
				return;
			}
			String url = shareUrlResult.getUrl();
			AppPhoneMgr.shareText(context, "分享位置", "分享位置：" + url);
		}

		@Override
		public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
		}
	};

	public void initView(View view) {
		againLocation = view.findViewById(R.id.againLocation);
		againLocation.setOnClickListener(this);
		view.findViewById(R.id.share).setOnClickListener(this);
		mMapView = view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setIndoorEnable(false);
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		interacter = new CacheInteracter(context);
		lastLatitude = interacter.getLatitude();
		lastLongitude = interacter.getLongitude();
	}


	/**
	 * 需要时先弹出添加好友提示，确认后回调
	 */
	private void addFriendDialogTipListener(final DialogConfirmListener listener) {
		boolean isShow = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
		// The tip appears when the login config flag is set or the user is VIP. Otherwise the
		// listener is confirmed at once.
		if (isShow || AppValidationMgr.isVIP()) {
			new DialogTextViewBuilder
					.Builder(context, "温馨提示", "需用户双方均安装该APP或付费才可提供定位服务", "确定")
					.twoButton("取消")
					.listener(new DialogTextViewBuilder.ListenerRealize() {
						@Override
						public void oneClick() {
							super.oneClick();
							listener.onConfirm();
						}
					})
					.build(false);
		} else {
			listener.onConfirm();
		}
	}

	interface DialogConfirmListener {
		void onConfirm();
	}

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
		super.onResume();
		mMapView.onResume();
		// While the fragment is visible it does its own locating, so the service's requests are
		// paused. onStop resumes them.
		if (iLocationService != null)
			try {
				iLocationService.stopRequest();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		mapConfig();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (iLocationService != null)
			try {
				iLocationService.startRequest();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	private static final int REQUEST_LOCATION = 100;
	private static final String[] PERMISSIONS_LOCATION = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION};

	public void verifyPermissions() {
		int permissionCoarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED ||
				permissionLocation != PackageManager.PERMISSION_GRANTED) {
			// Throttles the permission prompt. On first run it is shown, except when the
			// APP_MARKET metadata is "huawei", and the time is stored. After that it is shown
			// again only when more than 5 minutes (300000 ms) have passed since that stored time.
			long firstInMain = (long) SharePreferenceUtils.get("isFirstInMain", 0L);
			if (firstInMain == 0) {
				if (!"huawei".equalsIgnoreCase(PublicUtil.metadata("APP_MARKET"))) {
					showPermissionDialog();
				}
				SharePreferenceUtils.put("isFirstInMain", System.currentTimeMillis());
			} else if (System.currentTimeMillis() - firstInMain > 5 * 60 * 1000) {
				SharePreferenceUtils.put("isFirstInMain", System.currentTimeMillis());
				showPermissionDialog();
			}

		} else {
			initLocationSdk();
		}
	}

	private void showPermissionDialog() {
		showAlertDialog("权限申请", "请授予应用获得位置权限,用于初始化地图及获取地图定位信息功能,否则地图无法正常使用",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions();
					}
				}, null);
	}

	/**
	 * 请求权限
	 */
	private void requestPermissions() {
		new RxPermissions(this)
				.requestEachCombined(PERMISSIONS_LOCATION)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(Permission permission) {
						if (permission.granted) {
							initLocationSdk();
						}
					}
				}, e -> e.printStackTrace());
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

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				LocationInterface.updaeLocationTime(new LastLocationDto());
				// The heartbeat reschedules itself every 10 minutes. The chain ends only when
				// onDestroy clears the handler's messages.
				handler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
			}
		}
	};

	private void saveLocationBean(double latitude, double longitude, String networkName,
								  String name, String address) {
		long saveTime = (long) SharePreferenceUtils.get("save_time", 0L);
		double distance = LatngUtil.getDistance
				(lastLongitude, lastLatitude, longitude, latitude);
		// Upload only if the last save is over a minute old (60000 ms) and the move from the last
		// uploaded point exceeds 30. Both conditions must hold, so standing still never uploads.
		if (saveTime < System.currentTimeMillis() - 1 * 60 * 1000
				&& distance > 30) {
			LocationInterface.addLocation(new AddLocationDto()
					.setAddress(address)
					.setLatituide(latitude)
					.setLogituide(longitude)
					.setNetName(networkName)
			);
			// The reference point moves only on upload, so small moves add up until they pass 30.
			lastLatitude = latitude;
			lastLongitude = longitude;
			SharePreferenceUtils.put("save_time", System.currentTimeMillis());
		}
	}

	private void openGPS() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isOpenGPS = AppPhoneMgr.isOpenGPS(context);
			if (!isOpenGPS) {
				new DialogTextViewBuilder.Builder(context, "提示", "您的GPS未打开，不能进行定位，请打开GPS", "我知道了")
						.isCancelable().listener(new DialogTextViewBuilder.DialogOnClickListener() {
					@Override
					public void oneClick() {
						startActivityForResult(
								new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_CODE);
					}

					@Override
					public void twoClick() {

					}
				})
						.build(false);
			}
		}
	}

	private ILocationService iLocationService;
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mMapView.onDestroy();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// Messages are removed before the reference is cleared, so no pending heartbeat runs after
		// destroy.
		handler = null;
		context.unbindService(connection);
		// Stopped and dropped, so a late request from the service starts no client.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = null;
		mShareUrlSearch.destroy();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The callback lets the service ask this fragment to start the location client.
			iLocationService = ILocationService.Stub.asInterface(iBinder);
			try {
				iLocationService.registerCallback(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			if (iLocationService != null) {
				try {
					iLocationService = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {
		@Override
		public void requestLocation() throws RemoteException {
			if (mLocClient != null) {
				mLocClient.start();
				// Set after start so the next fix passes the isFirstLoc/isRequest gate in
				// showLocation. This runs on a binder thread, not the main thread.
				isRequest = true;
			}
		}
	};

}
