/*
 * Runs login and self-deletion of the account on the network executor and keeps CacheUtils in step
 * with each result before telling the UI through EventBus. A successful login stores the returned
 * LoginVO and the credentials, and a failed one resets the login data to an empty LoginVO.
 * Deletion wipes the stored credentials and login data only when the server accepts it. Results
 * arrive as a LoginResponseBean or a DeleteUserEvent, and deletion also posts a TokenEvent on code
 * 900.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.DeleteUserEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

public class LoginInterface {
    /**
     * Login has no 900 branch, so every failure, code 900 included, comes back as a
     * LoginResponseBean that carries the server message.
     */
    public static void Login(String phone, String psd) {

        AppExecutors.runNetworkIO(() -> {
            RegisterUserDto userDto = new RegisterUserDto(phone, psd);
            DataResponse<LoginVO> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(userDto);
            if(resp.success()){
                // The cache is written before the event is posted, so a subscriber reacting to
                // result code "0" already finds the login data and credentials stored.
                CacheUtils.setLoginData(resp.getData());
                CacheUtils.setUserNamePassword(phone, psd);
                // Only the success head sets result code "0". The failure head sets just the
                // message, so subscribers tell the two cases apart by that code.
                EventBus.getDefault().post(new LoginResponseBean()
                        .setHead(new ResponseHeadBean().setResultCode("0")));
            }else{
                // Overwriting with an empty LoginVO means a failed attempt also drops the login
                // data kept from any earlier session.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new LoginResponseBean()
                        .setHead(new ResponseHeadBean().setResultMsg(resp.getMessage())));
            }
        });
    }

    public static void layoutAccount(String password) {
        AppExecutors.runNetworkIO(() -> {
            DeleteUserBySelfDto selfDto = new DeleteUserBySelfDto(password);
            ApiResponse resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .deleteUserBySelf(selfDto);
            if(resp.success()){
                // The stored credentials and login data are cleared before the event goes out, so
                // when subscribers see success the cache no longer holds the account.
                CacheUtils.setUserNamePassword("","");
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new DeleteUserEvent().setSuccess(resp.success()));
            }else{
                // With code 900 a TokenEvent is posted in place of the DeleteUserEvent.
                if(900 == resp.getCode()){
                    EventBus.getDefault().post(new TokenEvent());
                }else{
                    EventBus.getDefault().post(new DeleteUserEvent()
                            .setSuccess(resp.success()).setMsg(resp.getMessage()));
                }
            }
        });
    }
}
