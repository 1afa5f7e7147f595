/* Stand-in for the Baidu map SDK's BaiduMap (the real SDK is not served here): draws nothing, keeps what the app sets. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The controller of one map view. Overlays, camera, location layer and info window are kept for readers (tests). */
public class BaiduMap {
    /** Called once the map is ready. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final ViewGroup view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatus mapStatus;
    private MyLocationData locationData;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(ViewGroup view) {
        this.view = view;
    }

    /** The my-location layer is drawn by nothing, so it needs no switch. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** No indoor maps in the stand-in. */
    public void setIndoorEnable(boolean enable) {
    }

    /** The map is ready as soon as the caller's current main-thread work is done. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(callback::onMapLoaded);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Moves the camera at once (no animation) and reports the move to the status listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(mapStatus);
            statusListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    /** The camera after the last move; null before any. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The layer's style: nothing is drawn in the stand-in. */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Shows one window at a time: its view replaces the previous one as a child of the map view, yOffset px above the centre. */
    public void showInfoWindow(InfoWindow window) {
        removeInfoWindow();
        infoWindow = window;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.bottomMargin = window.yOffset;
        view.addView(window.getView(), params);
    }

    /** The window shown now; null when none is. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        removeInfoWindow();
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.getView());
            infoWindow = null;
        }
    }

    /** Drops a pending map-loaded call once the view is destroyed. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
