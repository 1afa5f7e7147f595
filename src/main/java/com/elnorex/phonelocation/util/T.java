/*
 * Shows short or custom-length toasts for a given context.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class T {

    public static void showShort(Context context, String message) {
        // Each call builds a new Toast; call it on a thread with a Looper, normally the main
        // thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
