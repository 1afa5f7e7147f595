/*
 * Screen for editing the remark a user keeps for a followed contact. It shows the phone and
 * current name passed in by startIntent and rejects a blank name. It then sends the name through
 * FriendInterface.updateRemark and waits for the reply on EventBus. On code 0 it returns result
 * 1001 to the caller and closes; otherwise it shows the server message.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 修改称呼界面
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_NAME = "extra_name";
    private TextView tvPhone;
    private EditText etName;

    /**
     * Started for a result with request code 1001; the caller sees result code 1001 only after a
     * successful update.
     */
    public static void startIntent(Activity activity, String phone, String name) {
        Intent intent = new Intent(activity, ChangeNameActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent, so the update reply is not missed.
        EventBus.getDefault().register(this);
        setTitle("修改称呼");
        if (getIntent() != null) {
            String otherUserName = getIntent().getStringExtra(EXTRA_PHONE);
            String friendRemark = getIntent().getStringExtra(EXTRA_NAME);
            // Safe to fill here because super.onCreate has already run initView and found these
            // views.
            tvPhone.setText(otherUserName);
            etName.setText(friendRemark);
        }
    }

    @Override
    protected void initView() {
        tvPhone = findViewById(R.id.tvPhone);
        etName = findViewById(R.id.etName);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            String name = etName.getText().toString();
            // The check trims, but the name is sent as typed, so surrounding spaces are kept.
            if (name.trim().equals("")) {
                T.showShort(context, "请输入称呼");
                return;
            }
            FriendInterface.updateRemark(new UpdateFriendRemarkDto()
                    .setOtherUserName(tvPhone.getText().toString())
                    .setFriendRemark(name));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestUpdateFriendRemark(ApiUpdateFriendRemarkResponse response) {
        if (response.getCode() == 0) {
            T.showShort(context, "修改成功");
            hideKeyboard();
            setResult(1001, new Intent());
            finish();
        } else {
            T.showShort(context, response.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_change_name;
    }
}
