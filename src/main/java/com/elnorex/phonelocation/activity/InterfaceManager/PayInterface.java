package com.elnorex.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership purchase calls of PayActivity, answered through EventBus.
 */
public class PayInterface {
    /**
     * Posts the List<ProductVO> itself; a failure other than 900 posts an empty list, which
     * PayActivity answers with its retry dialog.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .productList(new BaseDto());
            if (resp.success()) {
                EventBus.getDefault().post(resp.getData());
            } else if (900 == resp.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new ArrayList<ProductVO>());
            }
        });
    }

    /**
     * Makes the order on the server, then PayDao hands it to the chosen payment app. The outcome
     * arrives as a PayEvent: failure with the message, or success with the order number, which
     * PayActivity then confirms by polling the order.
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> resp = HttpUtils.getInstance().getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(product.getId(), payType, phone));
            if (resp.success()) {
                PayDao.getInstance().pay(resp.getData(), payType);
            } else if (900 == resp.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new PayEvent().setSucceed(false).setMsg(resp.getMessage()));
            }
        });
    }
}
