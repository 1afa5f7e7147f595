/* Stand-in for the Baidu map SDK's SupportMapFragment (the real SDK is not served here). */
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

/** A support-library fragment base for map screens; the app's subclasses inflate their own map views. */
public class SupportMapFragment extends Fragment {
}
