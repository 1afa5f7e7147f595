package com.elnorex.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A user's track for one day. The result is posted as the List<LocationHistory> itself (oldest
 * point first, empty when there are none), which HistoryActivity and HistoryFragment subscribe to.
 */
public class HistoryInterface {
    /**
     * On a failure other than 900 nothing is posted: the subscribers treat a missing list as
     * "leave the map as it is, no message", and EventBus cannot post null. Their progress dialog
     * stays up until the user cancels it.
     */
    public static void history(QueryLocationHistoryDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<LocationHistory>> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .history(dto);
            if (resp.success()) {
                EventBus.getDefault().post(resp.getData());
            } else if (900 == resp.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                Log.d("history", "history = " + resp.getMessage());
            }
        });
    }
}
