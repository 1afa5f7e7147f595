/* Stand-in for the Baidu panorama SDK's PanoramaView (the real SDK is not served here): no street imagery can be had, so it draws a plain fill with the coordinates. */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/** Shows the "panorama" at a point and reports loading to its listener on the main thread. */
public class PanoramaView extends View {
    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PanoramaViewListener listener;
    private String description = "";

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    /** All levels look the same here. */
    public void setPanoramaImageLevel(ImageDefinition level) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Longitude first. Posts onLoadPanoramaBegin, then onLoadPanoramaEnd with a JSON description of the point. */
    public void setPanorama(double lon, double lat) {
        description = String.format(Locale.US, "{\"lon\":%.6f,\"lat\":%.6f}", lon, lat);
        invalidate();
        final String loaded = description;
        handler.post(() -> {
            if (listener != null) {
                listener.onLoadPanoramaBegin();
                listener.onLoadPanoramaEnd(loaded);
            }
        });
    }

    /** Drops the listener and any event not yet delivered. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        canvas.drawText(description, getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
