package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Calls of the splash screen. Like the other interfaces, each runs on AppExecutors.runNetworkIO
 * and answers only through EventBus.
 */
public class WelecomeInterface {
    /**
     * Posts a ConfigEvent: type 0 without network, 1 when the request failed, 2 with the config
     * map.
     */
    public static void getConfig() {
        AppExecutors.runNetworkIO(() -> {
            ConfigEvent event = new ConfigEvent();
            if (!NetUtil.isNetWorkAvailable(MyApplication.appContext)) {
                event.setType(0);
            } else {
                DataResponse<Map<String, String>> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                        .getConfig(new BaseDto());
                if (resp.success()) {
                    event.setType(2);
                    event.setMap(resp.getData());
                } else {
                    event.setType(1);
                }
            }
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Logs in with the stored credentials and stores the result as LoginInterface.Login does:
     * login data and credentials on success, an empty LoginVO on failure. Posts AutoLoginEvent.
     */
    public static void Login(String username, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(username, password));
            if (resp.success()) {
                CacheUtils.setLoginData(resp.getData());
                CacheUtils.setUserNamePassword(username, password);
            } else {
                CacheUtils.setLoginData(new LoginVO());
            }
            AutoLoginEvent event = new AutoLoginEvent();
            event.setSuccess(resp.success());
            EventBus.getDefault().post(event);
        });
    }

    /** Tells the server about this device when leaving the splash; the reply is not used. */
    public static void newDeviceUser() {
        AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class)
                .newDeviceUser(new BaseDto()));
    }
}
