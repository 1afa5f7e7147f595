/*
 * Shows settings for one friend: marking them as an emergency contact, renaming them, and deleting
 * them. `startIntent` opens it for result with the phone, name, user name and friendship id.
 * `onCreate` registers with `EventBus` and requests the emergency-contact list. The list event
 * sets the switch and decides whether a new mark is allowed. User toggles send mark or unmark
 * requests, and their response reverts the switch on failure. Deletion runs from a `HintDialog`
 * confirm to a delete request; on success the activity finishes with result code 1001, which
 * callers treat as "friend removed".
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.EmergencyContactInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.eventbus.FriendEmergencyContactListEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiFriendMarkEmergencyContactResponse;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.MarkEmergencyContactDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class FriendSettingActivity extends BaseActivity implements View.OnClickListener, HintDialog.HintDialogListener {

    private String phone, name, friendUserName;
    private long friendshipId;
    private Switch switchs;
    private HintDialog deleteAttentionDialog;
    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_FRIEND_USER_NAME = "extra_fiend_user_name";
    public static final String FRIEND_SHIP_ID = "friendshipId";

    @Override
    protected int layoutId() {
        return R.layout.activity_friend_setting;
    }

    /**
     * Uses request code 1001 and sends all four values as extras that `onCreate` reads back under
     * the same keys.
     */
    public static void startIntent(Activity context, String phone, String name, String userName, long id) {
        Intent intent = new Intent(context, FriendSettingActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FRIEND_USER_NAME, userName);
        intent.putExtra(FRIEND_SHIP_ID, id);
        context.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitle("朋友设置");
        if (getIntent() != null) {
            phone = getIntent().getStringExtra(EXTRA_PHONE);
            name = getIntent().getStringExtra(EXTRA_NAME);
            friendUserName = getIntent().getStringExtra(EXTRA_FRIEND_USER_NAME);
            // A missing id falls back to 0, which is then sent as-is in mark requests.
            friendshipId = getIntent().getLongExtra(FRIEND_SHIP_ID, 0);
        }
        showProgress();
        // The answer arrives as a `FriendEmergencyContactListEvent` on
        // `getEmergencyContactListEvent`, which also hides the progress shown just above.
        EmergencyContactInterface.friendEmergencyContactList();
    }

    /**
     * Starts as true, so marking is allowed until the list event says otherwise.
     */
    private boolean isMarkEmergencyContact = true;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getEmergencyContactListEvent(FriendEmergencyContactListEvent event) {
        hideProgress();
        List<UserVO> list = event.getjPushBeanList();
        if (list == null) {
            return;
        }
        for (UserVO vo : list) {
            // The friend is matched by comparing each contact's user name with the `phone` extra.
            // A match checks the switch programmatically; because the switch is not pressed, the
            // change listener sends no request.
            if (vo.getUserName().equals(phone)) {
                switchs.setChecked(true);
            }
        }
        // Example: the list holds 3 contacts and none is this friend, so the switch stays off and
        // this flag becomes false. If this friend is among the 3, the switch is on and the flag
        // stays true, so unmarking and re-marking still work.
        if (list.size() >= 3 && !switchs.isChecked()) {
            isMarkEmergencyContact = false;
        }
    }

    @Override
    protected void initView() {
        switchs = findViewById(R.id.switchs);
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user touches pass this check. Programmatic `setChecked` calls from the list
                // event and from the failure revert do not send requests.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        if (!isMarkEmergencyContact) {
                            // Reverts the toggle, because the limit of 3 is enforced here before
                            // any request. Unpressed first, so the revert sends no unmark.
                            buttonView.setPressed(false);
                            switchs.setChecked(false);
                            T.showShort(context, "紧急联系人已满3人");
                            return;
                        } else {
                            showProgress();
                            EmergencyContactInterface.friendMarkEmergencyContact(
                                    new MarkEmergencyContactDto().setFriendshipId(friendshipId)
                                            .setEmergencyContact(true));
                        }
                    } else {
                        showProgress();
                        EmergencyContactInterface.friendMarkEmergencyContact(
                                new MarkEmergencyContactDto().setFriendshipId(friendshipId)
                                        .setEmergencyContact(false));
                    }
                }

            }
        });
        findViewById(R.id.changeName).setOnClickListener(this);
        findViewById(R.id.attention).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestSettingEmergencyContact(ApiFriendMarkEmergencyContactResponse response) {
        // Every mark or unmark response ends the progress shown when the request was sent.
        hideProgress();
        if (response.getCode() == 0) {
            T.showShort(context, "设置成功");
        } else {
            // Refused: the switch goes back to the state the server still holds.
            switchs.setChecked(!switchs.isChecked());
            T.showShort(context, response.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.changeName:
                ChangeNameActivity.startIntent(context, phone, name);
                break;
            case R.id.attention:
                // Clicking a dialog button does not close it (`setClickDismiss(false)`).
                // `onCancel` and a successful delete response are the two places that dismiss it.
                deleteAttentionDialog = new HintDialog(context, "删除关注的人", "你正在删除关注的人", "删除后，不能自动恢复关注，需要重新添加该朋友后才能再次关注。", "确认删除", "取消");
                deleteAttentionDialog.setClickDismiss(false);
                deleteAttentionDialog.setListener(this).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onComfirm(HintDialog dialog) {
        // The dialog stays open while the request runs. On failure it remains open with the server
        // message shown as a toast.
        FriendInterface.deleteFriend(new DeleteFriendDto().setOtherUserName(friendUserName));
    }

    @Override
    public void onCancel(HintDialog dialog) {
        deleteAttentionDialog.dismiss();
    }

    @Override
    public void onClear(HintDialog dialog) {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendDelete(ApiFriendDeleteResponse response) {
        if (response.getCode() == 0) {
            deleteAttentionDialog.dismiss();
            T.showShort(context, "删除成功");
            // Result 1001 tells the launcher that this friend no longer exists, so it can refresh.
            setResult(1001, new Intent());
            finish();
        } else {
            T.showShort(context, response.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning 1001 makes this screen finish with 1001 too. This passes the
        // signal on to the activity that opened it.
        if (resultCode == 1001) {
            setResult(1001, new Intent());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the `register` in `onCreate`, so responses stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
