/*
 * Shows a paged list of followed friends and handles adding a friend, which requires VIP. Requests
 * go out through FriendInterface, and their answers come back as EventBus events handled on the
 * main thread. For that reason the fragment registers in onCreateView and unregisters in
 * onDestroy. pageIndex and LOAD_TYPE are shared between each request and its answer: refresh
 * resets to page 0 and replaces the list, while load-more moves to the next page and appends. A
 * user who is not VIP is sent to PayActivity for a result, and a successful payment resumes the
 * interrupted action.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddFriendDialog;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, AddFriendDialog.AddListener {
    /**
     * The two request codes tell onActivityResult which action to resume after payment: the
     * location query or opening the add-friend dialog.
     */
    private final static int REQUEST_PAY = 2003;
    private final static int REQUEST_PAY_ADD_FRIEND = 2005;
    private RecyclerView recycler;
    private LinearLayout addContainer;
    private FriendAdapter adapter;
    private String mPhoneNumber;
    private SmartRefreshLayout swipeToLoadLayout;
    /**
     * Zero-based page number, sent with each list request and compared with the page count in
     * friendEventBus.
     */
    private int pageIndex = 0;
    private int REFRESH = 0, LOADMORE = 1;
    /**
     * Tells friendEventBus whether the next page replaces the list or is appended; it is set
     * before each request.
     */
    private int LOAD_TYPE = REFRESH;
    private EditText etPhone;
    /**
     * Kept so the asynchronous add-friend answer can update or dismiss the dialog that sent it;
     * null until openAddFriend has run for a VIP user.
     */
    private AddFriendDialog addFriendDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registered before getData so the first page's event already has a subscriber.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initView(view);
        getData();
        return view;
    }

    public void initView(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("定位关注的人");
        recycler = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        etPhone = view.findViewById(R.id.etPhone);

        view.findViewById(R.id.addFriend).setOnClickListener(this);

        adapter = new FriendAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void getData() {
        // The progress indicator is hidden again in friendEventBus when the page arrives.
        showProgress();
        FriendInterface.friendList(new FriendListDto().setPageIndex(pageIndex));
    }

    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        LOAD_TYPE = LOADMORE;
        // Advances the page before the request; friendEventBus then appends the result.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addFriend:
                addFriendDialogTipListener(new DialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openAddFriend();
                    }
                });
                break;
        }
    }

    private void addFriendDialogTipListener(DialogConfirmListener listener) {
        // The tip dialog appears only when the config flag "dw_show_addfriend_tip" is set or the
        // user is VIP; otherwise the action continues without it.
        if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false) || AppValidationMgr.isVIP()) {
            new DialogTextViewBuilder.Builder(context, "温馨提示", "需用户双方均安装该APP或付费才可提供定位服务", "确定").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    super.oneClick();
                    // Only this first-button callback continues to the action; the second button
                    // is not handled here.
                    listener.onConfirm();
                }
            }).build(false);
        } else
            listener.onConfirm();

    }

    private void openAddFriend() {
        // Checked again after the tip, because the tip can also appear for a non-VIP user when the
        // config flag is set.
        if (!AppValidationMgr.isVIP()) {
            Intent intent = new Intent(context, PayActivity.class);
            startActivityForResult(intent, REQUEST_PAY_ADD_FRIEND);
            return;
        }
        addFriendDialog = new AddFriendDialog(context);
        // This fragment becomes the dialog's listener, so the user's query comes back through
        // onFriendQuery.
        addFriendDialog.setListener(this).show();
    }

    @Override
    public void onFriendQuery(String userName, String remark) {
        if (!AppValidationMgr.isVIP()) {
            Intent intent = new Intent(context, PayActivity.class);
            startActivityForResult(intent, REQUEST_PAY_ADD_FRIEND);
            return;
        }
        // The answer arrives as an ApiResponse event in requestFriend.
        FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(userName).setFriendRemark(remark));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // The per-user flag is stored before the result is examined, so it is set even on failure;
        // its key joins the prefix with the logged-in user name.
        SharePreferenceUtils.put(("IS_FIRST_FREE_ADD_FRIEND" + CacheUtils.getLoginData().getUserName()), true);
        // Code 101 keeps the dialog open and shows its not-installed hint. Any other code clears
        // the hint, and only success closes the dialog.
        if (response.getCode() == 101) {
            //未安装
            addFriendDialog.setNotInstallHintShow(true);
            return;
        }
        addFriendDialog.setNotInstallHintShow(false);
        if (response.success()) {
            Toast.makeText(context, "成功", Toast.LENGTH_LONG).show();
            addFriendDialog.dismiss();
        } else
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void locationQuery() {
        if (!AppValidationMgr.isVIP()) {
            Intent i = new Intent(context, PayActivity.class);
            startActivityForResult(i, REQUEST_PAY);
            return;
        }
        // The answer arrives as an ApiQueryIsFriendResponse in the second requestFriend overload.
        FriendInterface.isNotFriend(new RequestFriendDto().setOtherUserName(mPhoneNumber));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiQueryIsFriendResponse response) {
        // A successful reply leads to the add-friend prompt. Code 101 reports that the other side
        // lacks the app, 102 opens LocationActivity for mPhoneNumber with an empty second
        // argument, and other codes show the server message.
        if (response.success()) {
            showAddDialog();
        } else if (response.getCode() == 101) {
            //未安装
            new DialogTextViewBuilder.Builder(context, "提示", "对方未安装软件", "确定").build(false);
        } else if (response.getCode() == 102) {
            LocationActivity.startIntent(context, mPhoneNumber, "");
        } else {
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void showAddDialog() {
        new DialogTextViewBuilder.Builder(context, "提示", "请先添加为朋友", "添加").twoButton("取消").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                AddFriendActivity.startIntent(context, mPhoneNumber);
            }

            @Override
            public void twoClick() {

            }
        }).build(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> userVOS) {
        hideProgress();
        if (null != userVOS) {
            // Load-more stays enabled while pages remain. Example: with 3 total pages, pages 0 and
            // 1 allow more and page 2 turns it off; with 0 pages the check is 0 < -1, so it is
            // off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < userVOS.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(userVOS.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appends and notifies only the new range. Example: 20 rows plus a page of 10
                // gives notifyItemRangeInserted(20, 10).
                int oldSize = adapter.getDatas().size();
                adapter.getDatas().addAll(userVOS.getContent());
                int newSize = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                swipeToLoadLayout.finishLoadMore();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendDelete(ApiFriendDeleteResponse response) {
        // Code 0 means success and reloads from the first page; other codes show the server
        // message.
        if (response.getCode() == 0) {
            refresh();
        } else {
            T.showShort(context, response.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent, and a payment that does not return RESULT_OK resumes
        // nothing.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            locationQuery();
        }
        if (requestCode == REQUEST_PAY_ADD_FRIEND && resultCode == Activity.RESULT_OK) {
            openAddFriend();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so that events arriving after destruction are no longer delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets addFriendDialogTipListener run the follow-up action either after the tip is confirmed
     * or straight away.
     */
    interface DialogConfirmListener {

        void onConfirm();
    }
}
