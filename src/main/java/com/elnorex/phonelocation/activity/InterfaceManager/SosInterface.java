/*
 * Sends SOS and iSafe alerts and fetches the list of received SOS messages, each on the network
 * executor, and replies only through EventBus. The two send methods copy the code and message of
 * the generic ApiResponse into their own response type. EventBus delivers by event type, so this
 * lets subscribers tell which request answered. The list method unpacks a PagedList into a
 * SosListEvent. In all three methods a failure with code 900 posts a TokenEvent in place of the
 * result.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.SosListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.ApiSendIsafeResponse;
import com.elnorex.phonelocation.net.net.ApiSendSosResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSosDto;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;

import de.greenrobot.event.EventBus;

public class SosInterface {
    public static void sendSos(SendSosDto sendSosDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .sendSos(sendSosDto);
                // Posting the bare ApiResponse would reach any subscriber of that type. The typed
                // copy routes the reply only to subscribers of SOS sends.
                ApiSendSosResponse response = new ApiSendSosResponse();
                response.setCode(apiResponse.getCode());
                response.setMessage(apiResponse.getMessage());
                // A success and a failure with a code other than 900 post the same object, so the
                // subscriber must call success() on it to tell them apart. Only code 900 is sent
                // elsewhere.
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else {
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(response);
                    }
                }
            }
        });
    }

    public static void sendISafe() {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .sendIsafe(new BaseDto());
                // This copy plays the same role as in sendSos, but uses a distinct type so iSafe
                // replies are not confused with SOS replies.
                ApiSendIsafeResponse response = new ApiSendIsafeResponse();
                response.setCode(apiResponse.getCode());
                response.setMessage(apiResponse.getMessage());
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else {
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(response);
                    }
                }
            }
        });
    }

    public static void getSosList(ReceivedSosListDto receivedSosListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<SosInfoVO>> pagedListDataResponse =
                    HttpUtils.getInstance().getService(CommonApiService.class)
                    .receivedSosList(receivedSosListDto);
            if (pagedListDataResponse.success()) {
                PagedList<SosInfoVO> list = pagedListDataResponse.getData();
                // The page is flattened into the content list and the total page count, which is
                // what the list screen needs to decide whether more pages exist.
                SosListEvent sosListEvent = new SosListEvent();
                sosListEvent.setjPushBeanList(list.getContent());
                sosListEvent.setTotalPage(list.getTotalPages());
                EventBus.getDefault().post(sosListEvent);
            } else {
                if (900 == pagedListDataResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // An ordinary failure still posts a SosListEvent, so the list screen gets a
                    // reply. Its list and page count are left at whatever SosListEvent sets by
                    // default.
                    EventBus.getDefault().post(new SosListEvent());
                }
            }
        });
    }
}
