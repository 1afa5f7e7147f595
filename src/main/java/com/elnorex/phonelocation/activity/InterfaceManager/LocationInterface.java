/*
 * Sends location requests to the server off the main thread and reports outcomes through the
 * default EventBus instead of return values. Each method hands a task to
 * AppExecutors.runNetworkIO, gets the CommonApiService proxy from the HttpUtils singleton and
 * makes a blocking call on it. It then branches on the response, turning code 900 into a
 * TokenEvent and logging or posting anything else. A caller sees a result only if a subscriber is
 * registered for LocationHistory, IsCityFreeEvent or TokenEvent.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationInterface {
    /**
     * The upload gets no reply event. A success, or a failure with a code other than 900, is only
     * logged, so subscribers hear from this call only through a TokenEvent on code 900.
     */
    public static void addLocation(AddLocationDto addLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .addLocation(addLocationDto);
                if (apiResponse.success()) {
                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                } else {
                    if (apiResponse.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        Log.d("addLocation", "addLocation = " + apiResponse.success());
                    }
                }
            }
        });
    }

    /**
     * On success the LocationHistory from the response is posted. A failure other than 900 posts a
     * new, empty LocationHistory, so a subscriber waiting on that type still gets exactly one
     * reply.
     */
    public static void lastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .lastLocation(lastLocationDto);
                if (dataResponse.success()) {
                    EventBus.getDefault().post(dataResponse.getData());
                } else {
                    if (dataResponse.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(new LocationHistory());
                    }
                }
            }
        });
    }

    /**
     * Calling success() reads the response but its value is dropped, so no event and no log reach
     * the caller, not even a TokenEvent for 900.
     */
    public static void updaeLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .updateLocationTime(lastLocationDto);
                apiResponse.success();
            }
        });
    }

    public static void isCityFree(String city) {
        AppExecutors.runNetworkIO(() -> {
                    IsCityFreeDto isCityFreeDto = new IsCityFreeDto(city);
                    DataResponse<Boolean> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                            .isCityFree(isCityFreeDto);
                    // The code is checked before success(). Any response not coded 900, whether it
                    // succeeded or failed, is posted whole inside an IsCityFreeEvent, and the
                    // subscriber must test success itself.
                    if (resp.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(new IsCityFreeEvent(resp));
                    }
                }
        );
    }
}
