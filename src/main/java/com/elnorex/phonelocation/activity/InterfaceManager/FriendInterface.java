/*
 * Runs the friend-related server calls on the network IO executor and delivers each result through
 * the default EventBus. Most methods follow one pattern: success posts the payload, code 900 posts
 * a TokenEvent, and any other failure posts an empty object or a response object of the success
 * type, so the listening screen always gets an answer. Some pairs call the same endpoint but post
 * different types so that separate screens can subscribe apart: processRequest with
 * processRequestMessage, and isNotFriend with isHomeNotFriend. processRequest and
 * requestGetAddFriendList post nothing in some cases, and messageRequestGetAddFriendList never
 * posts a TokenEvent, so callers must not assume every request produces an event.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.MessageGetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiHomeQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HomePagedList;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendInterface {

    //同意或拒绝
    public static void processRequest(final ProcessRequestFriendDto processRequestFriendDto) {
        // Fire-and-forget: a success posts nothing and a non-900 failure is dropped. Only code 900
        // produces an event (TokenEvent). A screen that needs the outcome should call
        // processRequestMessage instead.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);
                if (response.success()) {
                } else {
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                }
            }
        });
    }

    /**
     * Calls the same processRequest endpoint as processRequest but copies code and message into an
     * ApiRequestFriendResponse. That object is posted on both success and non-900 failure, so the
     * subscriber decides the outcome from its code.
     */
    public static void processRequestMessage(final ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);
                ApiRequestFriendResponse apiResponse = new ApiRequestFriendResponse();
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

    //获取好友列表
    public static void friendList(FriendListDto dto) {
        // The PagedList itself is posted as the event, with no wrapper around it.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> result = HttpUtils.getInstance().getService(CommonApiService.class).friendList(dto);
            if (result.success()) {
                PagedList<UserVO> rows = result.getData();
                EventBus.getDefault().post(rows);
            } else {
                if (900 == result.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // Because generics are erased, EventBus dispatches this by the raw PagedList
                    // class. Any subscriber for PagedList receives it whatever the element type,
                    // which is why the JPushBean pages below are wrapped in their own event
                    // classes.
                    EventBus.getDefault().post(new PagedList<UserVO>());
                }
            }
        });
    }

    /**
     * Uses the attention-list endpoint. Its distinct AttentionPagedList type keeps these results
     * apart from friendList's PagedList posts.
     */
    public static void attentionList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<AttentionPagedList<UserVO>> result = HttpUtils.getInstance().getService(CommonApiService.class).attentionFriendList(dto);
            if (result.success()) {
                AttentionPagedList<UserVO> rows = result.getData();
                EventBus.getDefault().post(rows);
            } else {
                if (900 == result.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new AttentionPagedList<UserVO>());
                }
            }
        });
    }

    /**
     * Uses the home friend-list endpoint and posts HomePagedList, including an empty one on
     * non-900 failure, so only home-screen subscribers react.
     */
    public static void homeFriendList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<HomePagedList<UserVO>> result = HttpUtils.getInstance().getService(CommonApiService.class).homeFriendList(dto);
            if (result.success()) {
                HomePagedList<UserVO> rows = result.getData();
                EventBus.getDefault().post(rows);
            } else {
                if (900 == result.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new HomePagedList<UserVO>());
                }
            }
        });
    }

    //添加好友
    public static void requestFriend(final RequestFriendDto requestFriendDto) {
        // Posts the service's own ApiResponse on both success and non-900 failure. Every
        // subscriber registered for ApiResponse receives it, and it must check success() to tell
        // the two apart.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(requestFriendDto);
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

    //获取好友请求列表
    public static void requestGetAddFriendList(final FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Only a success with non-null data produces a GetRequestAddFriendListEvent. A
                // null page or a non-900 failure posts nothing, so a screen showing a loading
                // state gets no signal in those cases.
                DataResponse<PagedList<JPushBean>> response = HttpUtils.getInstance().getService(CommonApiService.class).getRequestAddList(dto);
                if (response.success()) {
                    PagedList<JPushBean> data = response.getData();
                    if (data != null) {
                        GetRequestAddFriendListEvent event = new GetRequestAddFriendListEvent();
                        event.setjPushBeanList(data.getContent());
                        // The server's total page count is passed on so the subscriber can tell
                        // whether to request further pages.
                        event.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(event);
                    }
                } else if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }
    //获取全部的好友请求列表
    public static void messageRequestGetAddFriendList(final FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Uses the getAllRequestList endpoint and reports through
                // MessageGetRequestAddFriendListEvent, keeping these results separate from
                // requestGetAddFriendList's event.
                DataResponse<PagedList<JPushBean>> response = HttpUtils.getInstance().getService(CommonApiService.class).getAllRequestList(dto);
                // Success alone is not enough: the data must also be non-null before its content
                // and page count are read, which avoids calling getContent on null.
                if (response.success()&&response.getData()!=null) {

                        PagedList<JPushBean> data = response.getData();
                        MessageGetRequestAddFriendListEvent event = new MessageGetRequestAddFriendListEvent();
                        event.setjPushBeanList(data.getContent());

                        event.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(event);

                } else {
                            // Every other case falls here, including code 900. This method
                            // therefore posts an empty event instead of a TokenEvent, and the
                            // subscriber must cope with an event whose list and page count were
                            // never set.
                            EventBus.getDefault().post(new MessageGetRequestAddFriendListEvent());
                }
            }
        });
    }

    //查询当前用户与目标用户是否是好友关系
    public static void isNotFriend(final RequestFriendDto requestFriendDto) {
        // Only code and message are copied into the ApiQueryIsFriendResponse, so the subscriber
        // must read the friendship answer from those two fields.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                ApiQueryIsFriendResponse apiResponse = new ApiQueryIsFriendResponse();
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
     * Calls the same isNotFriend endpoint but posts ApiHomeQueryIsFriendResponse, so the home
     * screen's subscriber and isNotFriend's subscriber each receive only their own answer.
     */
    public static void isHomeNotFriend(final RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                ApiHomeQueryIsFriendResponse apiResponse = new ApiHomeQueryIsFriendResponse();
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



    //删除好友接口
    public static void deleteFriend(final DeleteFriendDto deleteFriendDto) {
        // Wraps the delete result as ApiFriendDeleteResponse and posts it on both success and
        // non-900 failure. Code 900 posts only a TokenEvent.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).deleteFriend(deleteFriendDto);
                ApiFriendDeleteResponse apiResponse = new ApiFriendDeleteResponse();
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
     * The parameter is not declared final but can still be used inside the anonymous Runnable
     * because it is never reassigned (effectively final).
     */
    public static void updateRemark(UpdateFriendRemarkDto updateFriendRemarkDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).updateRemark(updateFriendRemarkDto);
                ApiUpdateFriendRemarkResponse apiResponse = new ApiUpdateFriendRemarkResponse();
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


}
