/*
 * Runs the emergency-contact server calls on the network IO executor and reports each outcome only
 * by posting to the default EventBus, because every method returns void. Each task calls a
 * CommonApiService endpoint through HttpUtils. It then posts one of three things: a result object
 * when the call succeeds, a TokenEvent when the code is 900, or an object of the same type as the
 * success result for any other failure. The "friend" methods call the same endpoints as their
 * plain counterparts and differ only in the event class they post, so each screen's subscriber
 * sees only its own results. A caller must be registered on the EventBus before calling, or the
 * result is missed.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.EmergencyContactListEvent;
import com.elnorex.phonelocation.bean.eventbus.FriendEmergencyContactListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiFriendMarkEmergencyContactResponse;
import com.elnorex.phonelocation.net.net.ApiMarkEmergencyContactResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.EmergencyContactListDto;
import com.elnorex.phonelocation.net.net.common.dto.MarkEmergencyContactDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EmergencyContactInterface {


    /**
     * The plain ApiResponse's code and message are copied into an ApiMarkEmergencyContactResponse
     * so that subscribers can tell this result from other ApiResponse posts. Success and non-900
     * failure post the same object type, so the subscriber has to check success() or the code
     * itself. Code 900 posts only a TokenEvent and no ApiMarkEmergencyContactResponse.
     */
    public static void markEmergencyContact(final MarkEmergencyContactDto markEmergencyContactDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).markEmergencyContact(markEmergencyContactDto);
                ApiMarkEmergencyContactResponse apiResponse = new ApiMarkEmergencyContactResponse();
                apiResponse.setCode(response.getCode());
                apiResponse.setMessage(response.getMessage());
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else {
                    if (900 == apiResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(apiResponse);
                    }
                }
            }
        });
    }

    /**
     * Sends the request to the same markEmergencyContact endpoint as markEmergencyContact but
     * wraps the result as ApiFriendMarkEmergencyContactResponse. A subscriber for one type
     * therefore does not react to the other method's calls.
     */
    public static void friendMarkEmergencyContact(final MarkEmergencyContactDto markEmergencyContactDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).markEmergencyContact(markEmergencyContactDto);
                ApiFriendMarkEmergencyContactResponse apiResponse = new ApiFriendMarkEmergencyContactResponse();
                apiResponse.setCode(response.getCode());
                apiResponse.setMessage(response.getMessage());
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else {
                    if (900 == apiResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(apiResponse);
                    }
                }
            }
        });
    }

    /**
     * On success the returned list is put into an EmergencyContactListEvent. On a non-900 failure,
     * a fresh event whose list setter was never called is posted instead, so the subscriber still
     * gets an event and can stop waiting.
     */
    public static void emergencyContactList() {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<List<UserVO>> result = HttpUtils.getInstance().getService(CommonApiService.class).emergencyContactList(new EmergencyContactListDto());
                if (result.success()) {
                    List<UserVO> data = result.getData();
                    EmergencyContactListEvent event = new EmergencyContactListEvent();
                    event.setjPushBeanList(data);
                    // The endpoint returns a plain list rather than a paged one, so the page count
                    // is always set to 1.
                    event.setTotalPage(1);
                    EventBus.getDefault().post(event);
                } else {
                    if (900 == result.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(new EmergencyContactListEvent());
                    }

                }
            }
        });
    }

    /**
     * Uses the same endpoint and empty DTO as emergencyContactList but posts
     * FriendEmergencyContactListEvent, so this result reaches a different subscriber.
     */
    public static void friendEmergencyContactList() {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<List<UserVO>> result = HttpUtils.getInstance().getService(CommonApiService.class).emergencyContactList(new EmergencyContactListDto());
                if (result.success()) {
                    List<UserVO> data = result.getData();
                    FriendEmergencyContactListEvent event = new FriendEmergencyContactListEvent();
                    event.setjPushBeanList(data);
                    event.setTotalPage(1);
                    EventBus.getDefault().post(event);
                } else {
                    if (900 == result.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(new FriendEmergencyContactListEvent());
                    }

                }
            }
        });
    }
}
