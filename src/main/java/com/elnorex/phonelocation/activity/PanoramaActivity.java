/*
 * Shows a street-level panorama for a coordinate passed in an extra. onCreate sets up the panorama
 * manager before the base onCreate when the SDK check allows it. initView reads the LatLng, falls
 * back to the cached position when it is missing or zero, converts it with CoordinateConverter and
 * loads it if the network is up. The load callbacks change visibility on the UI thread and show a
 * toast when a position has no panorama.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.NetUtil;

/**
 * des：百度街景实现
 */
public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {
    private PanoramaView mPanoramaView;
    private LatLng mLatlng;

    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        // Passed as a Parcelable under "latLng", the same key initView reads back.
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is set up before super.onCreate, and its permission callback is empty, so
        // the permission state is not acted on.
        if (!BMapManager.isIllegalPanoSDKUser()) {
            MKGeneralListener mkGeneralListener = new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int error) {

                }
            };
            BMapManager mBMapMan = new BMapManager(getApplicationContext());
            mBMapMan.init(mkGeneralListener);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街景");
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        mPanoramaView = findViewById(R.id.panorama);
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        mPanoramaView.setPanoramaViewListener(this);
        showPanoramaView();
    }

    @SuppressWarnings("ConstantConditions")
    private void showPanoramaView() {
        double mLat;
        double mLon;
        // The cached values are used as they are, with no further check.
        if (mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
            CacheInteracter cacheInteracter = new CacheInteracter(context);
            mLatlng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        CoordinateConverter converter = new CoordinateConverter();
        // Converts from the COMMON coordinate type into the SDK's own system before the lookup.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        mLat = desLatLng.latitude;
        mLon = desLatLng.longitude;
        boolean netWorkAvailable = NetUtil.isNetWorkAvailable(this);
        if (netWorkAvailable) {
            // setPanorama takes longitude first and then latitude, the reverse of the LatLng field
            // order.
            mPanoramaView.setPanorama(mLon, mLat);
            mPanoramaView.setVisibility(View.VISIBLE);
        } else {
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        // runOnUiThread is used here because load callbacks may arrive off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanoramaView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String arg0) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the view's layout space after a load error, whereas the offline
                // case uses GONE.
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessage(String arg0, int arg1) {

    }

    @Override
    public void onCustomMarkerClick(String arg0) {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never assigned the view.
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }
}
