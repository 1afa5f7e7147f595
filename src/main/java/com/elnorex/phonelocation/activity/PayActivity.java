/*
 * Runs the membership purchase screen: it loads the product list, lets the user pick a product and
 * either Alipay or WeChat Pay, starts the payment, then polls the order until it reaches a final
 * state. Results arrive as EventBus events handled on the main thread. A List<ProductVO> fills the
 * list, a PayEvent reports the payment step, and a PayResultEvent carries the polling outcome. The
 * background poll in getOrderStatus shares the shouldLoading flag and the cached login data with
 * the rest of the class. The activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements IWXAPIEventHandler, but its two callbacks only write to the log.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    //控件
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private AppCompatEditText etPhone;
    private ImageView ivAlipay;
    private ImageView ivWechat;
    private Button payButton;

    //标识 是否支付宝
    private boolean isAlipay;

    /**
     * These are whole rows for each payment method, shown or hidden from config, while clicks are
     * taken on the ivAlipay and ivWechat icons inside them.
     */
    private View alipay;
    private View wechatPay;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("加入会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        etPhone = findViewById(R.id.etPhone);
        alipay = findViewById(R.id.alipay);
        wechatPay = findViewById(R.id.wechatPay);

        ivAlipay = findViewById(R.id.ivAlipay);
        ivWechat = findViewById(R.id.ivWechat);

        ivAlipay.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        payButton.setOnClickListener(this);

        initRecyclerView();
        // An empty or missing wxappId config value hides the WeChat Pay row.
        boolean wxapp = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPay.setVisibility(wxapp ? View.GONE : View.VISIBLE);
        final boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        alipay.setVisibility(!disableAlipay ? View.VISIBLE : View.GONE);
        // Preselects Alipay when it is enabled, and WeChat Pay otherwise.
        setCheckPayType(!disableAlipay);
        // The product list is requested last, and its reply comes back through VipBus.
        getRootVipList();
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Shows the progress indicator, which VipBus hides once the list arrives; the retry button of
     * the failure dialog calls this again.
     */
    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * Receives the product list on the main thread. For a non-empty list, the first product
     * becomes the checked one and is flagged as checked before setDatas, so the list is drawn with
     * it selected. A null or empty list opens the retry dialog instead. Progress is hidden in both
     * cases.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> productVOS) {
        if (productVOS != null && productVOS.size() > 0) {
            productAdapter.setCheckedProduct(productVOS.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(productVOS);
        } else {
            showGetDataFail();
        }
        hideProgress();
    }

    private void setData(List<ProductVO> list) {
        if (productAdapter != null) {
            productAdapter.setDatas(list);
        }
    }

    private void showGetDataFail() {
        // Stops the pay button from taking clicks while there are no products to buy.
        payButton.setClickable(false);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("初始化数据失败，请重试！").setCancelable(true).setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getRootVipList();
            }
        }).create();
        // Touches outside do not close the dialog, but the back key can, since the dialog is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAlipay:
                setCheckPayType(true);
                break;
            case R.id.ivWechat:
                setCheckPayType(false);
                break;
            case R.id.pay_btn:
                payVip();
                break;
        }
    }

    //选择支付方式
    private void setCheckPayType(boolean checkAlipay) {
        // Keeps the two icons in step so that exactly one shows the selected drawable; for
        // example, false gives WeChat the selected image and Alipay the default one.
        isAlipay = checkAlipay;
        ivAlipay.setImageResource(isAlipay ? R.drawable.ic_pay_type_check_select : R.drawable.ic_pay_type_check_dafault);
        ivWechat.setImageResource(isAlipay ? R.drawable.ic_pay_type_check_dafault : R.drawable.ic_pay_type_check_select);
    }

    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // Puts back the normal phone field background before each attempt.
        etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        // true maps to ALIPAY_APP and false to WXPAY_APP.
        final PayTypeEnum payType = isAlipay ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        if (productAdapter != null && productAdapter.getCheckedProduct() != null) {
            // The phone text is trimmed before it is sent; the outcome of the payment step comes
            // back as a PayEvent handled in payEvent.
            PayInterface.pay(this, productAdapter.getCheckedProduct(), payType, etPhone.getText().toString().trim());
        } else {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference held by PayDao before teardown; EventBus unregistration
        // comes after super.onDestroy.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog is not cancelable, so the user must press the button, which sets RESULT_OK and
     * closes the screen. It is used for failure messages as well as success, so the caller gets
     * RESULT_OK either way.
     */
    private void showPaySuccessDialog(String title, String content) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(content).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    /**
     * A successful payment step starts polling with its order number; a failed one only shows its
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent e) {
        if (e.isSucceed()) {
            getOrderStatus(e.getOrderNo());
        } else {
            Toast.makeText(context, e.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the outcome posted by the polling thread, delivered on the main thread so that
     * dialogs can be shown. It first hides the progress shown by getOrderStatus; a null event gets
     * a generic sync-failure message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent e) {
        hideProgress();
        if (e != null) {
            if (e.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", e.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }

    /**
     * The main thread sets this flag in getOrderStatus, and the network thread clears it once the
     * order reaches a final state; AtomicBoolean makes each write visible to the other thread.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    /**
     * Polls the order on a network IO thread until shouldLoading is cleared. Only PAID, REFUNDED
     * and CLOSED clear it, and each of these posts a PayResultEvent. PENDING sleeps three seconds
     * and then polls again, and a reply that is not a success loops again with no pause. For
     * example, two PENDING replies followed by PAID make three orderStatus calls with about six
     * seconds of sleep.
     */
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService apiService = HttpUtils.getInstance().getService(CommonApiService.class);
            while (shouldLoading.get()) {
                DataResponse<OrderVO> orderStatusRet = apiService.orderStatus(new OrderStatusDto(orderNo));
                if (orderStatusRet.success()) {
                    OrderVO vo = orderStatusRet.getData();
                    switch (vo.getPayStatus()) {
                        case PAID:
                            shouldLoading.set(false);
                            // Once the order is paid, the user features are fetched again and
                            // written into the cached login data, so later reads of that cache see
                            // them. If this fetch fails, the loop still ends, with an error
                            // message.
                            DataResponse<List<UserFeatureVO>> userFeaturesRet = apiService.userFeatures(new BaseDto());
                            if (userFeaturesRet.success()) {
                                LoginVO cache = CacheUtils.getLoginData();
                                cache.setUserFeatures(userFeaturesRet.getData());//刷新用户特征
                                CacheUtils.setLoginData(cache);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case PENDING:
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Both WeChat callbacks only log; this screen acts on payment results through PayEvent.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("onReq", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("onResp", "onResp");
    }
}
