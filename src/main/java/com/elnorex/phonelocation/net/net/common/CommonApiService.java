/*
 * Each method name is also the URL path the proxy POSTs to, so renaming a method changes the
 * endpoint it calls. A failed call still returns an instance of the declared type, made by its
 * no-arg constructor with code -1. For the DataResponse methods, that reply has null data. Calls
 * block, so callers run them off the main thread, for example through AppExecutors.runNetworkIO.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HomePagedList;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.EmergencyContactListDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.MarkEmergencyContactDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSosDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * The server's API. HttpUtils.getService implements it: each method POSTs its argument as JSON to
 * {base}api/{method name} and returns the decoded reply at once, blocking the calling thread.
 */
public interface CommonApiService {
    // Account
    DataResponse<Map<String, String>> getConfig(BaseDto dto);

    /**
     * Takes the empty BaseDto body.
     */
    ApiResponse newDeviceUser(BaseDto dto);

    /**
     * Only the user name of the RegisterUserDto is meant to be filled here.
     */
    ApiResponse sendSms(RegisterUserDto dto);

    ApiResponse register(RegisterUserDto dto);

    ApiResponse registerWithSms(RegisterUserDto dto);

    /**
     * HttpUtils sends the token from the LoginVO held by CacheUtils as the Bearer header of every
     * later call.
     */
    DataResponse<LoginVO> login(RegisterUserDto dto);

    ApiResponse deleteUserBySelf(DeleteUserBySelfDto dto);

    // Friends and follow requests
    ApiResponse requestFriend(RequestFriendDto dto);

    /**
     * Both request lists are paged through FriendListDto, whose pageIndex starts at 0.
     */
    DataResponse<PagedList<JPushBean>> getRequestAddList(FriendListDto dto);

    DataResponse<PagedList<JPushBean>> getAllRequestList(FriendListDto dto);

    ApiResponse processRequest(ProcessRequestFriendDto dto);

    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    /**
     * Returns its own HomePagedList subclass, so an EventBus post of the page reaches only the
     * home list's subscribers.
     */
    DataResponse<HomePagedList<UserVO>> homeFriendList(FriendListDto dto);

    /**
     * Returns its own AttentionPagedList subclass, so an EventBus post of the page does not reach
     * the subscribers of the other lists.
     */
    DataResponse<AttentionPagedList<UserVO>> attentionFriendList(FriendListDto dto);

    /**
     * Sends the same body as requestFriend; the reply carries no data, only its code and message.
     */
    ApiResponse isNotFriend(RequestFriendDto dto);

    ApiResponse deleteFriend(DeleteFriendDto dto);

    ApiResponse updateRemark(UpdateFriendRemarkDto dto);

    ApiResponse markEmergencyContact(MarkEmergencyContactDto dto);

    DataResponse<List<UserVO>> emergencyContactList(EmergencyContactListDto dto);

    // Locations
    ApiResponse addLocation(AddLocationDto dto);

    /**
     * The LastLocationDto names whose last point is wanted.
     */
    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * Heartbeat that sends a LastLocationDto with otherUserName left unset.
     */
    ApiResponse updateLocationTime(LastLocationDto dto);

    /**
     * The data is the server's yes/no answer; on a failed call it is null, not false.
     */
    DataResponse<Boolean> isCityFree(IsCityFreeDto dto);

    /**
     * The day in QueryLocationHistoryDto is a "yyyy-MM-dd" string.
     */
    DataResponse<List<LocationHistory>> history(QueryLocationHistoryDto dto);

    // SOS
    ApiResponse sendSos(SendSosDto dto);

    /**
     * Takes the empty BaseDto body, unlike sendSos, which sends the position.
     */
    ApiResponse sendIsafe(BaseDto dto);

    /**
     * ReceivedSosListDto has no setter, so its pageIndex stays 0 and only the first page is
     * fetched.
     */
    DataResponse<PagedList<SosInfoVO>> receivedSosList(ReceivedSosListDto dto);

    // Membership
    DataResponse<List<ProductVO>> productList(BaseDto dto);

    /**
     * PayDao hands the returned OrderVO to the payment app: payInfo goes to Alipay, and the prepay
     * fields build a WeChat PayReq.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    /**
     * Looks the order up by order number, so its status can be checked again after the payment app
     * returns.
     */
    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    /**
     * Takes the empty BaseDto body.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
