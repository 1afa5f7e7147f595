package com.elnorex.phonelocation.help;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Positions a popup next to its anchor.
 */
public class PopupWindowUtil {

    /**
     * Offsets {x, y} for showAtLocation with Gravity.RIGHT | Gravity.TOP: x is measured from the
     * screen's right edge (the popup's right edge lines up with the anchor's), y is below the
     * anchor, or above it when the popup does not fit below. Without an anchor: {0, 0}.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] pos = new int[2];
        if (anchorView == null) {
            return pos;
        }
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int below = anchor[1] + anchorView.getHeight();
        pos[0] = metrics.widthPixels - anchor[0] - anchorView.getWidth();
        pos[1] = metrics.heightPixels - below < popupHeight ? anchor[1] - popupHeight : below;
        return pos;
    }
}
