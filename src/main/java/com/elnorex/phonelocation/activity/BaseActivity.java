/*
 * Shared base for the app's screens. onCreate inflates the layout given by layoutId(), registers
 * the activity with MyApplication, sets up an optional toolbar and then calls the subclass's
 * initView. It also gives subclasses a reusable progress dialog, alert dialogs and keyboard
 * hiding. While alive, each instance is bound to NoticeManager. It turns push notices about follow
 * requests, follow replies, SOS and safe messages into HintDialogs and EventBus posts. onDestroy
 * undoes the registration, the binding and the dialog.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    private View ivReturn;
    private TextView tvTitle;
    private LinearLayout llTitleRoot;
    /**
     * Set to this in onCreate before initView runs, so subclasses can use it as a Context while
     * finding and wiring views.
     */
    protected Activity context;

    /**
     * Each screen's own dialog, built on its first showProgress. destroyProgress() in onDestroy
     * dismisses and drops it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Captured once, when the class is first initialized, not per activity instance.
     */
    public static long time = System.currentTimeMillis();

    protected abstract void initView();

    protected abstract int layoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first: initToolbar and the subclass's initView both look up
        // views with findViewById and would get null otherwise.
        setContentView(layoutId());
        MyApplication.addActivity(this);
        context = this;
        initToolbar();
        initView();
        // From here until onDestroy unbinds it, this activity receives the NoticeManager callbacks
        // below and shows their dialogs.
        NoticeManager.getInstance().bindNotify(this);
    }

    /**
     * Every toolbar view is optional; a layout without them leaves the fields null, and each
     * method that touches them checks for null first. The back arrow simply calls onBackPressed.
     */
    private void initToolbar() {
        llTitleRoot = findViewById(R.id.llTitleRoot);
        ivReturn = findViewById(R.id.ivReturn);
        tvTitle = findViewById(R.id.toolbar_title);
        if (null != tvTitle)
            tvTitle.setText(PublicUtil.getAppName());
        if (null != ivReturn) {
            ivReturn.setOnClickListener(view -> onBackPressed());
        }
        setTitleBold();
    }

    public void showBack() {
        if (null != ivReturn) {
            ivReturn.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * Reuses one dialog per activity and only rewrites its title, message and cancelable flag.
     * Repeated calls therefore update the visible dialog instead of stacking new ones, and show()
     * is skipped when it is already visible.
     */
    protected void showProgress(String title, String msg, boolean cancelable) {
        if (loadingDialog == null)
            loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Dismisses but keeps the instance, so the next showProgress reuses it.
     */
    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (null != tvTitle)
            tvTitle.setText(title);
    }

    public void setTitleBold() {
        if (null != tvTitle)
            PublicUtil.setTextViewBold(tvTitle);
    }

    public void setReturnOnClickListenerCancel() {
        if (null != ivReturn) {
            ivReturn.setOnClickListener(null);
        }
    }

    public void setTitleRootColor(int resId) {
        if (null != llTitleRoot) {
            llTitleRoot.setBackgroundResource(resId);
        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and some view holds focus with
     * a window token. Any exception is printed and swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int title) {
        if (null != tvTitle)
            tvTitle.setText(title);
    }

    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        showAlertDialog(title, message, onOkClickListener, onCancelClickListener, true);
    }

    /**
     * A button is added only for a non-null listener. With both listeners null, the dialog has no
     * buttons and can be closed only by back or an outside touch when cancelable is true.
     */
    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelClickListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (onOkClickListener != null) {
            builder.setPositiveButton("确定", onOkClickListener);
        }
        if (onCancelClickListener != null) {
            builder.setNegativeButton("取消", onCancelClickListener);
        }
        builder.create().show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onNoticeArrived(JPushBean jPushBean) {
        if (null != jPushBean) {
            if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                //接受了好友请求
                EventBus.getDefault().post(new RequestFriendEvent());
                new HintDialog(context, "关注结果反馈", "你的关注请求已被(" + jPushBean.getOtherUserName() + ")通过", "你可以在关注列表中查询好友位置", "知道了", null)
                        .setClickDismiss(true).show();
            } else if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                //拒绝了好友请求
                new HintDialog(context, "关注结果反馈", "你的关注请求已被(" + jPushBean.getOtherUserName() + ")拒绝", "你可以重新发起关注，或进行沟通后再关注", "知道了", null)
                        .setClickDismiss(true).show();
            }
        }
    }

    @Override
    public void onNoticeRequest(JPushBean jPushBean) {
        if (null != jPushBean) {
            showRequestFriendDialog(jPushBean);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Agree or refuse sends the request
     * id with accept true or false.
     */
    private void showRequestFriendDialog(JPushBean jPushBean) {
        new HintDialog(context, "关注信息请求", jPushBean.getUserName() + "正在请求关注你", "同意被关注后，对方能看到你的定位和轨迹信息", "同意", "不同意")
                .setCancelables(false)
                .setClickDismiss(true)
                .setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onComfirm(HintDialog hintDialog) {
                        FriendInterface.processRequestMessage(new ProcessRequestFriendDto()
                                .setRequestId(jPushBean.getId())
                                .setAccept(true));
                    }

                    @Override
                    public void onCancel(HintDialog hintDialog) {
                        FriendInterface.processRequestMessage(new ProcessRequestFriendDto()
                                .setRequestId(jPushBean.getId())
                                .setAccept(false));
                    }

                    @Override
                    public void onClear(HintDialog hintDialog) {
                        // Builds a code-0 response locally rather than receiving it from the
                        // server. Subscribers to ApiRequestFriendResponse then react as they would
                        // to a successful reply.
                        ApiRequestFriendResponse apiRequestFriendResponse = new ApiRequestFriendResponse();
                        apiRequestFriendResponse.setCode(0);
                        EventBus.getDefault().post(apiRequestFriendResponse);
                    }
                })
                .show();
    }

    @Override
    public void onNoticeSendSos(HelpMeMsg helpMeMsg) {
        // Posted before the dialog so that SOS list subscribers refresh even if the user closes
        // it.
        EventBus.getDefault().post(new PushRequestSosListEvent());
        new HintDialog(context, "SOS求助", helpMeMsg.getUserName() + "正在向你求助", "你的朋友正在向你发送求助信息，请及时联系提供帮助", "查看位置", "关闭")
                .setCancelables(false)
                .setClickDismiss(true)
                .setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onComfirm(HintDialog hintDialog) {
                        // The sender's user name is passed for all three string arguments,
                        // together with -1L.
                        SosLocationFriendActivity.startIntent(context, helpMeMsg.getUserName(), helpMeMsg.getUserName(), helpMeMsg.getUserName(), -1L);
                    }

                    @Override
                    public void onCancel(HintDialog hintDialog) {
                        hintDialog.dismiss();
                    }

                    @Override
                    public void onClear(HintDialog hintDialog) {

                    }
                })
                .show();
    }

    @Override
    public void onNoticeSafe(ISafeMsg iSafeMsg) {
        // Refreshes SOS list subscribers in the same way as an SOS notice, then shows a
        // dismiss-only hint.
        EventBus.getDefault().post(new PushRequestSosListEvent());
        new HintDialog(context, "SOS提醒", iSafeMsg.getUserName() + "已安全", "你的朋友已安全", "知道了", null).setClickDismiss(true).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleanup mirrors onCreate: the progress dialog is released, the activity is removed from
        // MyApplication and the notice binding ends.
        super.onDestroy();
        destroyProgress();
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
    }

}
