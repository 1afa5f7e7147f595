/* Stand-in for the push service's client (the real push SDK and service are not served here):
 * the app registers one receiver, and whoever plays the push service hands each message over
 * through deliver(). */
package com.gta.utils.thirdParty.jPush;

import android.content.Context;
import android.util.Log;

public class JpushManager {

    /** Gets each pushed message: its text and its extras (a JSON string). */
    public interface Receiver {
        void onMessage(Context context, String message, String extras);
    }

    private static final JpushManager INSTANCE = new JpushManager();
    private Context context;
    private boolean debugMode;
    private Receiver receiver;

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    /** launchActivity is what a tapped notification would open; this stand-in shows none. */
    public void init(Context context, Class<?> launchActivity) {
        this.context = context.getApplicationContext();
    }

    /** When on, each delivered message is logged. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    /** Entry point of the push service: passes one message to the receiver, on the caller's thread. */
    public void deliver(String message, String extras) {
        if (debugMode)
            Log.d("JpushManager", "deliver " + message + " " + extras);
        if (receiver != null)
            receiver.onMessage(context, message, extras);
    }
}
