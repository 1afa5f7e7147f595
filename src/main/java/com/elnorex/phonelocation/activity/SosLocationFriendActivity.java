/*
 * Shows a friend's location by hosting a LocationFragment inside this activity. startIntent packs
 * the phone number, display name, friend user name and friendship id into Intent extras, and
 * initView reads them back and builds the fragment from them. Back requests from the fragment are
 * passed to the activity's normal back handling.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.LocationFragment;

public class SosLocationFriendActivity extends BaseActivity implements LocationFragment.OnFragmentInteractionListener {
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String FRIEND_SHIP_ID = "friendshipId";
    private static final String EXTRA_FRIEND_USER_NAME = "extra_fiend_user_name";

    /**
     * The phone number travels under the EXTRA_BEAN key. The friendship id is stored as a long,
     * which is why it is read back with getLongExtra.
     */
    public static void startIntent(Context context, String phoneNumber, String name, String friendUserName, long friendshipId) {
        Intent intent = new Intent(context, SosLocationFriendActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FRIEND_USER_NAME, friendUserName);
        intent.putExtra(FRIEND_SHIP_ID, friendshipId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sos_location_friend;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String phoneNumber = intent.getStringExtra(EXTRA_BEAN);
        String name = intent.getStringExtra(EXTRA_NAME);
        String friendUserName = intent.getStringExtra(EXTRA_FRIEND_USER_NAME);
        // If the extra is missing, -1 is used and handed to the fragment unchanged.
        long friendshipId = intent.getLongExtra(FRIEND_SHIP_ID, -1);
        // replace swaps in a new fragment if initView runs again. commitAllowingStateLoss lets the
        // transaction go through even after state has been saved, at the cost of it possibly being
        // lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, LocationFragment.startIntent(phoneNumber, name, friendUserName, friendshipId)).commitAllowingStateLoss();
    }

    @Override
    public void onLocationFragmentSwitchover() {

    }

    /**
     * Routes the fragment's back request through the activity's own back handling.
     */
    @Override
    public void onBack() {
        onBackPressed();
    }
}
