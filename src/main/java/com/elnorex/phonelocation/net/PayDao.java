package com.elnorex.phonelocation.net;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Hands an order made on the server to the payment app and reports the outcome as a PayEvent.
 * It holds the pay screen from PayInterface.pay until the screen clears it in onDestroy.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private volatile Activity activity;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on a background thread (Alipay's payV2 blocks). Alipay answers here; WeChat only
     * accepts the request here, and its success comes later through WXPayEntryActivity with the
     * order number in extData. Nothing is posted once the pay screen is gone.
     */
    public void pay(OrderVO order, PayTypeEnum payType) {
        Activity current = activity;
        if (current == null) {
            return;
        }
        if (payType == PayTypeEnum.ALIPAY_APP) {
            Map<String, String> result = new PayTask(current).payV2(order.getPayInfo(), true);
            if ("9000".equals(result.get("resultStatus"))) {
                EventBus.getDefault().post(new PayEvent().setSucceed(true).setOrderNo(order.getOrderNo()));
            } else {
                String memo = result.get("memo");
                EventBus.getDefault().post(new PayEvent().setSucceed(false)
                        .setMsg(TextUtils.isEmpty(memo) ? "支付失败" : memo));
            }
        } else {
            String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
            IWXAPI api = WXAPIFactory.createWXAPI(current, appId);
            api.registerApp(appId);
            PayReq req = new PayReq();
            req.appId = order.getAppId();
            req.partnerId = order.getPartnerId();
            req.prepayId = order.getPrepayId();
            req.nonceStr = order.getNonceStr();
            req.timeStamp = order.getTimeStamp();
            req.packageValue = order.getPackageValue();
            req.sign = order.getSign();
            req.extData = order.getOrderNo();
            if (!api.isWXAppInstalled() || !api.sendReq(req)) {
                EventBus.getDefault().post(new PayEvent().setSucceed(false).setMsg("未安装微信"));
            }
        }
    }
}
