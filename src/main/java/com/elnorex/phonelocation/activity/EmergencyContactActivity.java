/*
 * Screen that lists the user's emergency contacts and lets them add up to three from their follow
 * list or remove them. The contact list and the paged friend list are both requested through
 * interface helpers. Their results arrive as EventBus events handled on the main thread. Adding
 * opens an AddEmergencyContactDialog filled from page 0 and extended on load-more. Each chosen
 * user is marked in a separate request. Every successful mark closes the dialog and reloads the
 * contact list, which recomputes whether the add button is enabled.
 */
package com.elnorex.phonelocation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.EmergencyContactInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.adapter.EmergencyContactAdapter;
import com.elnorex.phonelocation.bean.eventbus.EmergencyContactListEvent;
import com.elnorex.phonelocation.dialog.AddEmergencyContactDialog;
import com.elnorex.phonelocation.net.net.ApiMarkEmergencyContactResponse;
import com.elnorex.phonelocation.net.net.HomePagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.MarkEmergencyContactDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人界面
 */
public class EmergencyContactActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, AddEmergencyContactDialog.AddListener, EmergencyContactAdapter.EmergencyContactListener {

    private RecyclerView recyclerView;
    private EmergencyContactAdapter emergencyContactAdapter;
    private TextView tvAdd;

    /**
     * Zero-based page of the friend list. Reset to 0 for a fresh add, incremented on load-more and
     * stepped back when a page request fails.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * REFRESH creates a new add dialog from the reply; LOADMORE appends the reply to the open
     * dialog.
     */
    private int LOAD_TYPE = REFRESH;
    private View tvNotDataHint, tvNotAttentionHint;
    private AddEmergencyContactDialog addEmergencyContactDialog;
    //目前已拥有的紧急联系人集合
    private List<UserVO> sosList = new ArrayList<>();
    //是否可以添加紧急联系人
    private boolean isCanAddEmergencyContact = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("紧急联系人");
        EventBus.getDefault().register(this);
        // Runs after super.onCreate, so recyclerView has already been found by initView.
        initRecyclerView();
        getEmergencyContactList();
    }

    private void getEmergencyContactList() {
        showProgress();
        // Hidden at the start of every request and shown again only when the reply is an empty
        // list.
        tvNotDataHint.setVisibility(View.GONE);
        EmergencyContactInterface.emergencyContactList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getEmergencyContactListEvent(EmergencyContactListEvent emergencyContactListEvent) {
        hideProgress();
        List<UserVO> contactList = emergencyContactListEvent.getjPushBeanList();
        // A null list is treated as a failed request: the old adapter data and sosList are kept.
        if (contactList == null) {
            T.showShort(context, "请求失败，请重试");
            return;
        }
        if (contactList.size() == 0) {
            tvNotDataHint.setVisibility(View.VISIBLE);
        }
        emergencyContactAdapter.setDatas(contactList);
        sosList = contactList;
        setButtonStatus();
    }

    /**
     * A limit of three contacts: for example, size 3 greys the button and blocks adding, while
     * size 2 keeps it blue and clickable.
     */
    private void setButtonStatus() {
        tvAdd.setBackgroundResource(sosList.size() >= 3 ? R.drawable.button_not_click_back : R.drawable.oval_blue_click_background);
        tvAdd.setTextColor(Color.parseColor(sosList.size() >= 3 ? "#CBCBCB" : "#FFFFFF"));
        isCanAddEmergencyContact = !(sosList.size() >= 3);
    }

    @Override
    public void onDelete(UserVO userVO) {
        // Removal is the same mark call with false. Its reply goes to requestAddEmergencyContact,
        // which reloads the list; dismissDialog does nothing when no add dialog is open.
        EmergencyContactInterface.markEmergencyContact(new MarkEmergencyContactDto()
                .setFriendshipId(userVO.getFriendshipId())
                .setEmergencyContact(false));
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvAdd = findViewById(R.id.tvAdd);
        tvNotDataHint = findViewById(R.id.tvNotDataHint);
        tvNotAttentionHint = findViewById(R.id.tvNotAttentionHint);
        tvAdd.setOnClickListener(this);
    }

    private void initRecyclerView() {
        emergencyContactAdapter = new EmergencyContactAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(emergencyContactAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvAdd) {
            if (!isCanAddEmergencyContact) {
                T.showShort(context, "紧急联系人已满3人");
                return;
            }
            tvNotAttentionHint.setVisibility(View.GONE);
            //发起获取好友列表请求
            if (isNetWorkAvailable()) {
                LOAD_TYPE = REFRESH;
                pageIndex = 0;
                getData();
            }
        }
    }

    /**
     * Works only while the add dialog is open, because the LOADMORE reply is appended to
     * addEmergencyContactDialog.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isNetWorkAvailable()) {
            LOAD_TYPE = LOADMORE;
            pageIndex++;
            getData();
        }
    }

    private void getData() {
        showProgress();
        FriendInterface.homeFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(HomePagedList<UserVO> userVOList) {
        hideProgress();
        // Failure is detected as null content with zero total; pageIndex is rolled back so that
        // the next load-more asks for the same page again.
        if (userVOList.getContent() == null && userVOList.getTotalElements() == 0) {
            T.showShort(this, "请求失败，请重试");
            if (pageIndex != 0) {
                pageIndex--;
            }
        } else {
            if (userVOList.getContent() != null && userVOList.getContent().size() != 0) {
                if (LOAD_TYPE == REFRESH) {
                    // Whether more pages exist is pageIndex < totalPages - 1. For example, with 3
                    // pages, page 0 gives true and page 2 gives false. sosList is passed so the
                    // dialog knows the current contacts.
                    addEmergencyContactDialog = new AddEmergencyContactDialog(context, this, userVOList.getContent(), !(pageIndex >= userVOList.getTotalPages() - 1), sosList);
                    addEmergencyContactDialog.setListener(this);
                    addEmergencyContactDialog.show();
                } else {
                    addEmergencyContactDialog.setAddAllDatas(userVOList.getContent());
                }
            } else {
                // Empty content on the first page means the user follows nobody. An empty later
                // page changes nothing.
                if (pageIndex == 0) {
                    //一个关注都没有
                    tvNotAttentionHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void getDatas(List<UserVO> userVOList) {
        // One request per selected user. Each successful reply dismisses the dialog and reloads
        // the contact list, so N selections trigger N reloads.
        for (UserVO userVO : userVOList) {
            EmergencyContactInterface.markEmergencyContact(new MarkEmergencyContactDto()
                    .setFriendshipId(userVO.getFriendshipId())
                    .setEmergencyContact(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestAddEmergencyContact(ApiMarkEmergencyContactResponse response) {
        if (response.getCode() == 0) {
            dismissDialog();
            getEmergencyContactList();
        } else {
            T.showShort(context, response.getMessage());
        }
    }

    private boolean isNetWorkAvailable() {
        boolean netWorkAvailable = NetUtil.isNetWorkAvailable(this);
        if (!netWorkAvailable) {
            T.showShort(this, "请连接网络");
        }
        return netWorkAvailable;
    }

    /**
     * Nulls the field so that later replies and onDestroy do not dismiss a stale dialog.
     */
    private void dismissDialog() {
        if (addEmergencyContactDialog != null) {
            addEmergencyContactDialog.dismiss();
            addEmergencyContactDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_emergency_contact;
    }
}
