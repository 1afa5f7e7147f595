/* Stand-in for the Baidu panorama SDK's PanoramaViewListener (the real SDK is not served here). */
package com.baidu.lbsapi.panoramaview;

/** Events of a PanoramaView. */
public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String description);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
