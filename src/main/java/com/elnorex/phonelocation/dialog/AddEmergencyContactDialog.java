/*
 * Bottom dialog that lists friends with check marks and returns the checked ones as new emergency
 * contacts, capped at three minus the current contact count. AddEmergencyContactDialogAdapter
 * shows the list and reports taps back through onCheck. onCheck flips the friend's check flag and
 * pushes the whole list back to the adapter. Paging is driven from outside: load-more gestures go
 * to the activity passed in, which can replace the data with setDatas or append with
 * setAddAllDatas. The tv_add button gathers the checked items and hands them to the AddListener
 * after the count checks.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.EmergencyContactActivity;
import com.elnorex.phonelocation.adapter.AddEmergencyContactDialogAdapter;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

import java.util.ArrayList;
import java.util.List;

public class AddEmergencyContactDialog extends Dialog implements View.OnClickListener, AddEmergencyContactDialogAdapter.EmergencyContactListener {
    private Context context;
    private RecyclerView recycler;
    private SmartRefreshLayout swipeToLoadLayout;
    private EmergencyContactActivity emergencyContactActivity;
    private AddEmergencyContactDialogAdapter addEmergencyContactDialogAdapter;
    private List<UserVO> friendList;
    private boolean isLoadMore;
    private AddListener addListener;
    private List<UserVO> sosList;
    /**
     * Computed once in the constructor from sosList, so later changes to sosList do not move the
     * cap. With 1 existing contact the cap is 2. If sosList already holds 3 or more, every
     * non-empty selection is rejected.
     */
    private int freeEmergencyContactSlots;

    public AddEmergencyContactDialog setListener(AddListener addListener) {
        this.addListener = addListener;
        return this;
    }

    public AddEmergencyContactDialog(@NonNull Context context, EmergencyContactActivity emergencyContactActivity,
                                     List<UserVO> friendList, boolean isLoadMore, List<UserVO> sosList) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.emergencyContactActivity = emergencyContactActivity;
        this.friendList = friendList;
        this.isLoadMore = isLoadMore;
        this.sosList = sosList;
        freeEmergencyContactSlots = 3 - sosList.size();
        init();
    }

    /**
     * Replacing the data also stops the load-more spinner. The load-more switch is re-applied from
     * the constructor's isLoadMore, which is never changed afterwards.
     */
    public void setDatas(List<UserVO> friendList) {
        this.friendList = friendList;
        addEmergencyContactDialogAdapter.setDatas(friendList);
        swipeToLoadLayout.setEnableLoadMore(isLoadMore);
        swipeToLoadLayout.finishLoadMore();
    }

    public void setAddAllDatas(List<UserVO> addFriendList) {
        // Appends in place to the same list object given to the constructor or to setDatas, so the
        // caller's list grows too.
        this.friendList.addAll(addFriendList);
        addEmergencyContactDialogAdapter.setDatas(friendList);
        swipeToLoadLayout.setEnableLoadMore(isLoadMore);
        swipeToLoadLayout.finishLoadMore();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_emergency_contact);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            lp = window.getAttributes();
        }
        if (lp != null) {
            lp.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(20);
            // Height leaves 150dp of the screen uncovered above the bottom-anchored window.
            lp.height = ScreenUtils.getScreenHeight(context) - DensityUtil.dp2px(150);
            window.setAttributes(lp);
        }
        recycler = findViewById(R.id.recycler);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);

        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        addEmergencyContactDialogAdapter = new AddEmergencyContactDialogAdapter(context, this);
        recycler.setAdapter(addEmergencyContactDialogAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        swipeToLoadLayout.setEnableRefresh(false);
        swipeToLoadLayout.setOnLoadMoreListener(emergencyContactActivity);
        // Must run after the adapter and the refresh layout are assigned, since setDatas uses
        // both.
        setDatas(friendList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                List<UserVO> list = getCheck();
                if (list.size() == 0) {
                    T.showShort(context, "请选择关注的人");
                } else if (list.size() > freeEmergencyContactSlots) {
                    T.showShort(context, "紧急联系人不能超过3人，已有" + sosList.size() + "人");
                } else {
                    addListener.getDatas(list);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private List<UserVO> getCheck() {
        List<UserVO> list = new ArrayList<>();
        for (UserVO vo : addEmergencyContactDialogAdapter.getDatas()) {
            if (vo.isCheck()) {
                list.add(vo);
            }
        }
        return list;
    }

    public interface AddListener {
        void getDatas(List<UserVO> list);
    }

    private boolean isEmergencyContact(UserVO friend) {
        for (UserVO vo : sosList) {
            // Matching is by user name, so any friend whose name equals a listed contact counts as
            // one.
            if (vo.getUserName().equals(friend.getUserName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheck(int pos, boolean check) {
        // pos indexes friendList, which stays aligned with the adapter because setDatas and
        // setAddAllDatas both pass this same list to it.
        UserVO userVO = friendList.get(pos);
        if (isEmergencyContact(userVO)) {
            T.showShort(context, "该好友已是紧急联系人");
            return;
        }
        // Existing contacts return early and keep their flag. Any other friend is flipped from the
        // reported state, then the whole list is pushed back so the change is redrawn.
        userVO.setCheck(!check);
        setDatas(friendList);
    }
}
