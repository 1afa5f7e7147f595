package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;

/**
 * Keeps locating while HomeFragment is in the background: between startRequest (its onStop) and
 * stopRequest (its onResume) it asks the registered callback for a fix once right away and then
 * every minute.
 */
public class LocationService extends Service {

    private static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ILocationServiceCallback callback;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                try {
                    callback.requestLocation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback cb) {
            callback = cb;
        }

        @Override
        public void startRequest() {
            // Removing first keeps a single timer when started twice.
            handler.removeCallbacks(request);
            handler.post(request);
        }

        @Override
        public void stopRequest() {
            handler.removeCallbacks(request);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(request);
        super.onDestroy();
    }
}
