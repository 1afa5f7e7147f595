/*
 * Lists three map apps and, when one is tapped, opens that app's driving route to the stored point
 * through an ACTION_VIEW intent using the app's own URI scheme. setLatLng must be called before
 * show(), because navigate reads the point when an item is tapped. Every route uses a fixed
 * destination label and passes this app's package name as the source.
 */
package com.elnorex.phonelocation.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

/**
 * Offers navigation to a point in a map app. The point is GCJ-02, the app's map coordinate type,
 * and each app's route URI is told so.
 */
public class MapTipsDialog {

    private static final String[] MAPS = {"百度地图", "高德地图", "腾讯地图"};
    private final Context context;
    private LatLng latLng;

    public MapTipsDialog(Context context) {
        this.context = context;
    }

    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("选择地图导航")
                .setItems(MAPS, (dialog, which) -> navigate(which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * which is the tapped index into MAPS. The values 0, 1 and 2 match the names in that array's
     * order, and any other index falls through to the last branch.
     */
    private void navigate(int which) {
        // Latitude comes before longitude in all three URIs. String.valueOf keeps the double's
        // digits, so 39.9042 is sent as "39.9042".
        String lat = String.valueOf(latLng.latitude);
        String lng = String.valueOf(latLng.longitude);
        String uri;
        if (which == 0) {
            uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                    + "|name:目的地&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
        } else if (which == 1) {
            uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                    + "&dname=目的地&dev=0&t=0&sourceApplication=" + context.getPackageName();
        } else {
            uri = "qqmap://map/routeplan?type=drive&tocoord=" + lat + "," + lng
                    + "&to=目的地&referer=" + context.getPackageName();
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
