/*
 * Application class that prepares shared state and, on demand, the third-party SDKs. onCreate only
 * stores the static appContext and initialises SharePreferenceUtils and CacheUtils. Networking,
 * crash reporting, push, analytics and maps start only when initData is called. A static activity
 * list lets exitApp finish every registered activity. attachBaseContext installs MultiDex and runs
 * fix before onCreate.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.util.FileUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Activities must add and remove themselves; nothing here prunes the list.
     */
    private static List<Activity> activityList = new ArrayList<>();
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SharePreferenceUtils.initSharePreference(this);
        CacheUtils.init(appContext);
    }

    /**
     * 初始化网络、推送、统计、地图等第三方组件
     */
    public static void initData(Context context) {
        Fresco.initialize(context);
        try {
            HttpUtils.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        JpushManager.getInstance().init(context, MainActivity.class);
        JpushManager.getInstance().setDebugMode(true);
        initUmeng(context);
        initMap(context);
    }

    private static void initMap(Context context) {
        // Privacy consent is set before SDKInitializer.initialize is called.
        SDKInitializer.setAgreePrivacy(context, true);
        try {
            SDKInitializer.initialize(context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            SDKInitializer.initialize(context);
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);
        // 同意定位SDK隐私政策
        LocationClient.setAgreePrivacy(true);
        File dir = new File(context.getExternalFilesDir(""), "Theme");
        if (!dir.exists()) dir.mkdir();
        //本地Android的文件路径
        File file = new File(dir, "night_baidu.data");
        // The map style asset is copied out only when the file is absent. The check below runs
        // again because the copy may not have produced the file, and the custom style is enabled
        // only when the file exists.
        if (!file.exists()) {
            FileUtils.writeFileToSDCard(file, FileUtils.readFileFromAsset(context, "night_baidu.data"));
        }
        if (file.exists()) {
            MapView.setCustomMapStylePath(file.getPath());
            MapView.setMapCustomEnable(true);
        }
    }

    private static void initUmeng(Context context){
        String app_mark = PublicUtil.metadata("APP_MARKET");
        // Only the market value "360" is rewritten, to "c360"; any other value, null included, is
        // passed to UMConfigure unchanged.
        String mark = "360".equals(app_mark)?"c360":app_mark;
        UMConfigure.init(context, PublicUtil.metadata("UMENG_APPKEY"), mark, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 添加Activity统一管理
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * remove掉退出的Activity
     */
    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 获取Activity统一管理
     */
    public static List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * 项目退出时遍历关闭Activity
     */
    public static void exitApp() {
        // Finishes from the most recently added activity back to the first; the entries stay in
        // the list.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            activityList.get(i).finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs before fix and before any other code can need classes from
        // secondary dex files.
        MultiDex.install(this);
        fix();
    }
    //在OPPO设备上停止FinalizerWatchdogDaemon
    public  void fix() {
        // When the manufacturer check matches, the watchdog daemon's inherited stop method is
        // invoked on its INSTANCE through reflection; any Throwable is printed and ignored.
        if ("OPPO".equals(Build.MANUFACTURER.toUpperCase())) {
            try {
                Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
