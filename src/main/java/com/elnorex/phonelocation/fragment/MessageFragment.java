/*
 * Drives a two-tab message screen: one tab lists received SOS alerts, the other lists incoming
 * follow requests that page in through pull-to-refresh and load-more. Requests go out through
 * SosInterface and FriendInterface, and their results come back as EventBus events handled on the
 * main thread, so the fragment registers in onCreateView and unregisters in onDestroy. The shared
 * pageIndex and LOAD_TYPE fields are set before each friend-request call and read when the
 * response event arrives, which decides whether the list is replaced or extended. Accepting or
 * refusing a request triggers a result event that reloads the first page.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.SosInterface;
import com.elnorex.phonelocation.activity.SosLocationFriendActivity;
import com.elnorex.phonelocation.adapter.FriendRequestMessageAdapter;
import com.elnorex.phonelocation.adapter.SosMessageAdapter;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.MessageGetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.SosListEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, load-more and adapter-click listener, so the list callbacks and the
 * event handlers share the fields below.
 */
public class MessageFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, FriendRequestMessageAdapter.MessageAdapterListener, SosMessageAdapter.SosMessageAdapterListener {

    private RecyclerView recyclerViewSos, recyclerViewFriendRequest;
    private SosMessageAdapter sosMessageAdapter;
    private FriendRequestMessageAdapter friendRequestMessageAdapter;
    /**
     * Holds every follow-request page loaded so far; a refresh clears it and a load-more appends
     * to it.
     */
    private List<JPushBean> addFriendList;
    private SmartRefreshLayout swipeToLoadLayout;
    private TextView tvFriendRequestMessage;
    private TextView tvSosMessage;
    private View tvNotSosDataHint, tvNotFriendRequestDataHint;
    /**
     * False means the follow-request tab is shown; switchPage is the only place it changes.
     */
    private boolean isSosPage = false;
    /**
     * REFRESH and LOADMORE act as constants; LOAD_TYPE records which of them issued the pending
     * friend-request call so the response handler knows whether to clear the list first.
     */
    private int pageIndex = 0, REFRESH = 0, LOADMORE = 1, LOAD_TYPE = REFRESH;


    public MessageFragment() {
        addFriendList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration must happen before the two requests below, or their response events could
        // arrive with no subscriber.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        initRecyclerView();
        requestGetAddFriendList();
        requestSosList();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, both lists are reloaded, with follow
        // requests restarting from page 0.
        if (!hidden) {
            refreshData();
            requestSosList();
        }
    }


    /**
     * Sends the SOS list request; the result comes back later through getSosListEvent, not as a
     * return value.
     */
    private void requestSosList() {
        if (!isNetWorkAvailable()) {
            return;
        }
        // Hides the empty hint while loading so it cannot linger from an earlier empty result.
        tvNotSosDataHint.setVisibility(View.GONE);
        showProgress();
        SosInterface.getSosList(new ReceivedSosListDto());


    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getSosListEvent(SosListEvent event) {
        hideProgress();
        List<SosInfoVO> sosInfoVOList = event.getjPushBeanList();
        // A null list marks a failed request; a short toast is shown and the adapter keeps its old
        // items.
        if (sosInfoVOList == null) {
            T.showShort(context, "请求失败，请重试");
            return;
        }
        if (sosInfoVOList.size() == 0) {
            // The empty hint is shown only while the SOS tab is visible; if the user is on the
            // other tab, switchPage shows it later on switching.
            if (isSosPage) {
                tvNotSosDataHint.setVisibility(View.VISIBLE);
            }
        }
        // Also called with an empty list, so stale SOS items are cleared.
        sosMessageAdapter.setDatas(sosInfoVOList);
    }

    // An SOS or "safe" push reloads the received-SOS list
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pushRefreshSosList(PushRequestSosListEvent event) {
        requestSosList();
    }

    @Override
    public void onSosMessageClick(SosInfoVO sosInfoVO) {
        SosLocationFriendActivity.startIntent(context, sosInfoVO.getUserName(), sosInfoVO.getUserName(), sosInfoVO.getUserName(), -1L);
    }

    /**
     * Does nothing when the requested tab is already shown; otherwise swaps highlight drawable,
     * text color and list visibility between the two tabs.
     */
    private void switchPage(boolean isSosPage) {
        if (this.isSosPage == isSosPage) {
            return;
        }
        this.isSosPage = isSosPage;
        tvSosMessage.setBackgroundResource(this.isSosPage ? R.drawable.oval_white_click_background : R.drawable.oval_null);
        tvSosMessage.setTextColor(getResources().getColor(this.isSosPage ? R.color.black : R.color.colorPrimary));
        recyclerViewSos.setVisibility(this.isSosPage ? View.VISIBLE : View.GONE);

        tvFriendRequestMessage.setBackgroundResource(this.isSosPage ? R.drawable.oval_null : R.drawable.oval_white_click_background);
        tvFriendRequestMessage.setTextColor(getResources().getColor(this.isSosPage ? R.color.colorPrimary : R.color.black));
        recyclerViewFriendRequest.setVisibility(this.isSosPage ? View.GONE : View.VISIBLE);
        // Both hints are hidden first, then only the newly active tab's hint is shown, and only
        // when its adapter has no data.
        tvNotSosDataHint.setVisibility(View.GONE);
        tvNotFriendRequestDataHint.setVisibility(View.GONE);
        if (this.isSosPage) {
            tvNotSosDataHint.setVisibility(sosMessageAdapter.getDatas() == null || sosMessageAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            tvNotFriendRequestDataHint.setVisibility(friendRequestMessageAdapter.getDatas() == null || friendRequestMessageAdapter.getDatas().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Requests the page in pageIndex; refreshData and onLoadMore check connectivity and set
     * pageIndex and LOAD_TYPE before calling this.
     */
    private void requestGetAddFriendList() {
        tvNotFriendRequestDataHint.setVisibility(View.GONE);
        showProgress();
        FriendInterface.messageRequestGetAddFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (!isNetWorkAvailable()) {
            return;
        }
        LOAD_TYPE = LOADMORE;
        // Advanced before the request; requestListEvent rolls it back if the call fails.
        pageIndex++;
        requestGetAddFriendList();

    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshData();

    }

    private void refreshData() {
        if (!isNetWorkAvailable()) {
            return;
        }
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        requestGetAddFriendList();

    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(MessageGetRequestAddFriendListEvent event) {
        hideProgress();
        // Both finish calls run on every response, failed or not, so neither the refresh header
        // nor the load-more footer stays spinning.
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();

        List<JPushBean> jPushBeanList = event.getjPushBeanList();
        if (jPushBeanList == null) {
            T.showShort(context, "请求失败，请重试");
            // Undoes the increment from onLoadMore so the next attempt asks for the same page,
            // e.g. page 0 → load more makes it 1 → failure returns it to 0; page 0 itself is never
            // made negative.
            if (pageIndex != 0) {
                pageIndex--;
            }
            return;
        }
        if (LOAD_TYPE == REFRESH) {
            addFriendList.clear();
        }
        // Load-more stays enabled only while pages remain: with totalPage 3, pageIndex 1 gives 1 <
        // 2 (enabled) and pageIndex 2 gives 2 < 2 (disabled).
        swipeToLoadLayout.setEnableLoadMore(pageIndex < event.getTotalPage() - 1);
        addFriendList.addAll(jPushBeanList);
        // The adapter shows addFriendList, which accumulates across pages.
        friendRequestMessageAdapter.setDatas(addFriendList);
        if (jPushBeanList.size() == 0) {
            // Only an empty first page means there are no requests at all; an empty later page
            // just ends paging.
            if (pageIndex == 0 && !isSosPage) {
                tvNotFriendRequestDataHint.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onRequest(JPushBean jPushBean) {
        // The dialog cannot be dismissed by cancelling, so one of the two buttons must be chosen;
        // each sends a processing request whose outcome arrives as an ApiRequestFriendResponse
        // event.
        new HintDialog(context, "请求添加关注", jPushBean.getUserName() + "正在请求关注你", "同意被关注后，对方能看到你的定位和轨迹信息", "同意", "不同意").setCancelables(false).setClickDismiss(true).setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onCancel(HintDialog dialog) {
                FriendInterface.processRequestMessage(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
            }

            @Override
            public void onClear(HintDialog dialog) {

            }

            @Override
            public void onComfirm(HintDialog dialog) {
                FriendInterface.processRequestMessage(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
            }

        }).show();

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendResult(ApiRequestFriendResponse apiRequestFriendResponse) {
        // A code of 0 counts as success and reloads the first page so the handled request drops
        // out of the list; any other code shows the server's message.
        if (apiRequestFriendResponse.getCode() == 0) {
            refreshData();
        } else {
            T.showShort(context, apiRequestFriendResponse.getMessage());
        }
    }

    /**
     * Shows a toast when offline, so callers only need to return on false.
     */
    private boolean isNetWorkAvailable() {
        boolean isNetWorkAvailable = NetUtil.isNetWorkAvailable(context);
        if (!isNetWorkAvailable) {
            T.showShort(context, "请连接网络");
        }
        return isNetWorkAvailable;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvFriendRequestMessage) {
            switchPage(false);

        } else if (id == R.id.tvSosMessage) {
            switchPage(true);
        }

    }


    public void initView(View rootView) {
        tvFriendRequestMessage = rootView.findViewById(R.id.tvFriendRequestMessage);
        swipeToLoadLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerViewFriendRequest = rootView.findViewById(R.id.recyclerFriendRequest);
        tvNotFriendRequestDataHint = rootView.findViewById(R.id.tvNotFriendRequestDataHint);
        tvSosMessage = rootView.findViewById(R.id.tvSosMessage);
        recyclerViewSos = rootView.findViewById(R.id.recyclerViewSos);
        tvNotSosDataHint = rootView.findViewById(R.id.tvNotSosDataHint);
        tvFriendRequestMessage.setOnClickListener(this);
        tvSosMessage.setOnClickListener(this);

    }

    /**
     * Both lists use vertical linear layouts; this must run after initView, because it uses the
     * views that method looks up.
     */
    private void initRecyclerView() {
        friendRequestMessageAdapter = new FriendRequestMessageAdapter(context, this);
        recyclerViewFriendRequest.setAdapter(friendRequestMessageAdapter);
        recyclerViewFriendRequest.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        sosMessageAdapter = new SosMessageAdapter(context, this);
        recyclerViewSos.setAdapter(sosMessageAdapter);
        recyclerViewSos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
