/*
 * Shows one phone number's live location and its history in a single fragment container, and
 * switches between them through setTabSelection. The two tab labels and callbacks from the
 * fragments both drive that switch. The static starters pack the phone number, display name and,
 * optionally, the friend user name and friendship id into extras, and initView reads them back
 * before selecting the location tab. Each fragment is created on first use and cached in a field,
 * so later switches reuse the same instance. A result code of 1001 from a child screen is passed
 * up, and this screen finishes too.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.HistoryFragment;
import com.elnorex.phonelocation.fragment.LocationFragment;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.T;

/**
 * des：实时定位
 */
public class LocationActivity extends BaseActivity implements HistoryFragment.OnFragmentInteractionListener, LocationFragment.OnFragmentInteractionListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LocationFragment locationFragment;
    private HistoryFragment historyFragment;
    private static final String EXTRA_FRIEND_USER_NAME = "extra_fiend_user_name";
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";
    private String friendUserName;
    private String phoneNumber;
    private String name;
    private TextView tvHistory;
    private TextView tvLocation;
    private Button btPanorama;
    /**
     * Read in setTabSelection with a default of 0, which is what the two-argument starter leaves
     * in place.
     */
    public static final String FRIEND_SHIP_ID = "friendshipId";

    /**
     * Starts for result with request code 1001, so the caller can get back the 1001 result that
     * onActivityResult sets before finishing; this is why the caller must be an Activity.
     */
    public static void startIntent(Activity context, String phoneNumber, String name, String friendUserName, long friendshipId) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FRIEND_USER_NAME, friendUserName);
        intent.putExtra(FRIEND_SHIP_ID, friendshipId);
        context.startActivityForResult(intent, 1001);
    }

    /**
     * Sets no friend user name or friendship id, so the location fragment later gets null and 0
     * for them.
     */
    public static void startIntent(Context context, String phoneNumber, String name) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // A missing extra reads as null, so a phone number P and name N give the title "P  (N)",
        // and absent extras show "null" in its place.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
            name = getIntent().getStringExtra(EXTRA_NAME);
            friendUserName = getIntent().getStringExtra(EXTRA_FRIEND_USER_NAME);
        }
        setTitle(phoneNumber + "  (" + name + ")");
        fragmentManager = getSupportFragmentManager();
        btPanorama = findViewById(R.id.btPanorama);
        // Every listener is this activity, and onClick dispatches by view id.
        btPanorama.setOnClickListener(this);
        tvLocation = findViewById(R.id.tvLocation);
        tvHistory = findViewById(R.id.tvHistory);
        PublicUtil.setTextViewBold(tvLocation);
        PublicUtil.setTextViewBold(tvHistory);
        tvLocation.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        // Selecting the location tab first creates locationFragment, which the panorama button in
        // onClick reads without a null check.
        setTabSelection("定位");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvHistory:
                setTabSelection("轨迹");
                break;
            case R.id.btPanorama:
                // A null coordinate means the location fragment has no position yet, so a toast is
                // shown instead of opening the panorama.
                if (locationFragment.getTextOverlayLatLng() != null) {
                    PanoramaActivity.startIntent(this, locationFragment.getTextOverlayLatLng());
                } else {
                    T.showShort(this, "该好友暂未使用定位");
                }
                break;
            case R.id.tvLocation:
                setTabSelection("定位");
                break;
        }
    }

    @Override
    public void onHistoryFragmentSwitchover() {
        setTabSelection("定位");
    }

    @Override
    public void onLocationFragmentSwitchover() {
        setTabSelection("轨迹");
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * Each call opens a new transaction and replaces whatever fills fragment_container, so only
     * one fragment is attached at a time. The key must equal one of the two case labels exactly,
     * or an empty transaction is committed and nothing changes.
     */
    public void setTabSelection(String index) {
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (index) {
            case "轨迹":
                // The history fragment is built once, taking the location fragment's coordinate at
                // that moment (or null if it does not exist yet); later switches reuse it with
                // that first coordinate.
                if (historyFragment == null) {
                    if (locationFragment == null) {
                        historyFragment = HistoryFragment.startIntent(phoneNumber, null);
                    } else {
                        historyFragment = HistoryFragment.startIntent(phoneNumber, locationFragment.getTextOverlayLatLng());
                    }
                }
                fragmentTransaction.replace(R.id.fragment_container, historyFragment);
                // The selected tab text gets the primary colour and the other tab gets the white
                // colour.
                tvLocation.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                tvHistory.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case "定位":
                if (locationFragment == null) {
                    locationFragment = LocationFragment.startIntent(phoneNumber, name, friendUserName, getIntent().getLongExtra(FRIEND_SHIP_ID, 0));
                }
                fragmentTransaction.replace(R.id.fragment_container, locationFragment);
                tvHistory.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                tvLocation.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state is
        // saved, at the cost that the change may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void highFragment(FragmentTransaction transaction) {
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child returns 1001, this screen passes the same code up with an empty intent and
        // closes, so the chain unwinds back to the caller that started it for result.
        if (resultCode == 1001) {
            setResult(1001, new Intent());
            finish();
        }
    }
}
