/* Stand-in for the outside "ad utils" library's PackageUtil (that library is not served here): opens the app store page. */
package com.elnorex.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class PackageUtil {

    /** Opens this app's page in an app market so the user can rate it; a toast when no market is installed. */
    public static void giveHaoping(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
