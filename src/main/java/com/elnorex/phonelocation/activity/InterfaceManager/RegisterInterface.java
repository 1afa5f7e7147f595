/*
 * Runs registration requests on AppExecutors.runNetworkIO and turns each ApiResponse into an event
 * for the screens. loadRegister and loadSmsCodeRegister differ only in the endpoint and the SMS
 * code set on the dto, and both pass through postResult. sendSms wraps the raw response in a
 * SendSmsCodeEvent without changing it.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;

import de.greenrobot.event.EventBus;

/**
 * Registration calls. They need no login, so there is no 900 handling; results are posted as
 * RegisterResponseBean (head resultCode "0" on success, else resultMsg) or SendSmsCodeEvent.
 */
public class RegisterInterface {
    public static void loadRegister(String username, String password) {
        AppExecutors.runNetworkIO(() -> postResult(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(username, password))));
    }

    public static void loadSmsCodeRegister(String username, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> postResult(HttpUtils.getInstance().getService(CommonApiService.class)
                .registerWithSms(new RegisterUserDto(username, password).setSmsCode(smsCode))));
    }

    /** Asks the server to text a registration code to the phone. */
    public static void sendSms(String phone) {
        AppExecutors.runNetworkIO(() -> {
            SendSmsCodeEvent event = new SendSmsCodeEvent();
            event.setApiResponse(HttpUtils.getInstance().getService(CommonApiService.class)
                    .sendSms(new RegisterUserDto(phone, null)));
            EventBus.getDefault().post(event);
        });
    }

    private static void postResult(ApiResponse resp) {
        // No result code is set here on failure, so subscribers must treat anything other than "0"
        // as a failure and show resultMsg.
        ResponseHeadBean head = resp.success() ? new ResponseHeadBean().setResultCode("0")
                : new ResponseHeadBean().setResultMsg(resp.getMessage());
        EventBus.getDefault().post(new RegisterResponseBean().setHead(head));
    }
}
