/*
 * Sends a follow request for a number handed in through startIntent, using the typed text as the
 * remark. A tap on the add button calls FriendInterface.requestFriend, and its ApiResponse comes
 * back through EventBus on the main thread in requestFriend(). The screen closes only on success.
 * The activity stays registered with EventBus from onCreate to onDestroy, so an answer is only
 * delivered while the screen exists.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 添加关注界面: sends a follow request to a number that is not a friend yet, with an optional
 * name for it.
 */
public class AddFriendActivity extends BaseActivity {

    private static final String EXTRA_PHONE = "extra_phone";
    private TextView tvPhone;
    private EditText etName;

    /**
     * The caller must supply the number to follow. onCreate shows it as is, and the request later
     * reads it back from that label.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate(), which has already bound the views in initView().
        EventBus.getDefault().register(this);
        // The label is the only place the number is kept, and onClick sends whatever text it
        // holds.
        tvPhone.setText(getIntent().getStringExtra(EXTRA_PHONE));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("添加关注");
        tvPhone = findViewById(R.id.tvPhone);
        etName = findViewById(R.id.etName);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_add) {
            // The name may be empty, as in AddFriendDialog.
            FriendInterface.requestFriend(new RequestFriendDto()
                    .setOtherUserName(tvPhone.getText().toString())
                    .setFriendRemark(etName.getText().toString()));
        }
    }

    /**
     * FriendInterface.requestFriend posts the raw ApiResponse: 0 = sent, 101 = the number has not
     * installed the app.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // The keyboard is hidden before finish() so it does not stay open over the previous
        // screen.
        if (response.success()) {
            Toast.makeText(context, "成功", Toast.LENGTH_LONG).show();
            hideKeyboard();
            finish();
        } else if (response.getCode() == 101) {
            Toast.makeText(context, "对方未安装软件", Toast.LENGTH_LONG).show();
        } else {
            // Any other failure code shows the server's message as it stands.
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate. Without it, EventBus would keep a
        // reference to the finished activity and still call requestFriend on it.
        EventBus.getDefault().unregister(this);
    }
}
