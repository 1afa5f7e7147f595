/*
 * Hosts the app's tabbed main screen and walks the user through pending follow requests. onCreate
 * binds the menu views, registers for EventBus events, starts push and requests the first page of
 * follow requests. requestListEvent accumulates pages, and then judgeHashDateAndShowDialog shows
 * one dialog at a time, with each answer advancing to the next request. Tab clicks route through
 * setTabSelection, which hides every created fragment and then shows, or lazily adds, the chosen
 * one in a single transaction. currentClick and topCurrentClick carry the visible tab and the last
 * top tab between calls.
 */
package com.elnorex.phonelocation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.SOSActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.fragment.AddressFragment;
import com.elnorex.phonelocation.fragment.DiscoverFragment;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.MessageFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private FriendFragment friendFragment;
	private HomeFragment homeFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TextView tvFriend;
	private View viewFriend;
	private TextView tvHome;
	private TextView tvAddress;
	private AddressFragment addressFragment;
	private DiscoverFragment discoverFragment;
	private MessageFragment messageFragment;
	private View llTopTable;
	private LinearLayout llDiscover;
	private LinearLayout llHome;
	private LinearLayout llMessage;
	private ImageView ivDiscover;
	private ImageView ivHome;
	private ImageView ivMessage;
	/**
	 * Key of the visible tab; it never holds "底部首页", because setTabSelection replaces that key
	 * before storing it.
	 */
	private String currentClick;
	/**
	 * Last top-bar tab chosen ("朋友在哪", "手机归属定位" or "顶部首页"); the bottom home button returns to it.
	 */
	private String topCurrentClick;
	/**
	 * Page index sent with the next follow-request list request; it only increases while more
	 * pages are expected.
	 */
	private int addFriendListPage = 0;
	/**
	 * Index into addFriendList of the next request to show; it only moves forward.
	 */
	private int requestFriendPosition = 0;
	private List<JPushBean> addFriendList = new ArrayList<>();
	/**
	 * User names already answered; later entries from the same user are skipped without a dialog.
	 */
	private List<String> containList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the request below is sent, because subscriber methods only receive
		// events posted while registered; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// initMenuTable must run first, since initView bolds the text views it looks up.
		initMenuTable();
		initView();
		//初始化推送
		PhoneLocationJpushManager.registerJpushManager(getApplicationContext());
		requestGetAddFriendList();
		//判断是否需要跳转SOS
		if ((Boolean) SharePreferenceUtils.get("is_sos", false)){
			jumpSosActivity();
		}
	}

	private void requestGetAddFriendList() {
		FriendInterface.requestGetAddFriendList(new FriendListDto().setPageIndex(addFriendListPage));
	}

	@Override
	protected void initView() {
		PublicUtil.setTextViewBold(tvFriend);
		PublicUtil.setTextViewBold(tvHome);
		PublicUtil.setTextViewBold(tvAddress);
	}
	@Override
	protected int layoutId() {
		return R.layout.activity_main;
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void tokenEvent(TokenEvent event){
		Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void requestListEvent(GetRequestAddFriendListEvent event){
		if (event == null) return;
		List<JPushBean> jPushBeanList = event.getjPushBeanList();
		// A reply without a list neither fetches more pages nor shows dialogs.
		if (jPushBeanList != null){
			addFriendList.addAll(jPushBeanList);
			int totalPage = event.getTotalPage();
			// Pages are fetched one after another while the reported totalPage is at least 200,
			// and dialogs start only once it is lower. Example: a reply with totalPage 250
			// requests page 1; a following reply with totalPage 3 starts the dialogs.
			if (totalPage >= 200){
				addFriendListPage++;
//实现底层请求请求添加关注列表
				requestGetAddFriendList();
			}else {
				judgeHashDateAndShowDialog();
			}
		}
	}

	private void judgeHashDateAndShowDialog() {
		// Shows the next unanswered request, or nothing once the index passes the end. Example
		// with users [A, B, A]: position 0 shows A; answering stores A and moves to 1, which shows
		// B; answering moves to 2, whose user A is already stored, so the recursion moves to 3 and
		// stops because 3 > size - 1 = 2.
		if (addFriendList.size() - 1 >= requestFriendPosition){
			final JPushBean jPushBean = addFriendList.get(requestFriendPosition);
			if (containList.contains(jPushBean.getUserName())){
				requestFriendPosition++;
				judgeHashDateAndShowDialog();
			}else {
				showRequestFriendDialog(jPushBean);
			}
		}
	}

	/**
	 * The agree and refuse buttons each send the decision for this request id, record the user and
	 * recurse to the next entry, so the dialogs appear one after another.
	 */
	protected void showRequestFriendDialog(final JPushBean jPushBean) {
		HintDialog hintDialog = new HintDialog(context, "请求添加关注",jPushBean.getUserName()+"正在请求关注你"
				,"同意被关注后，对方能看到你的定位和轨迹信息","同意","不同意");
		hintDialog.setCancelables(false).setClickDismiss(true).setListener(new HintDialog.HintDialogListener() {
			@Override
			public void onComfirm(HintDialog hintDialog) {
//实现向底层发起同意请求
				FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(true));
				// Advancing the index and recording the name before recursing keeps this request,
				// and any repeat from the same user, from showing again.
				requestFriendPosition++;
				containList.add(jPushBean.getUserName());
				judgeHashDateAndShowDialog();
			}
			@Override
			public void onCancel(HintDialog hintDialog) {
//实现向底层发起不同意请求
				FriendInterface.processRequest(new ProcessRequestFriendDto().setRequestId(jPushBean.getId()).setAccept(false));
				requestFriendPosition++;
				containList.add(jPushBean.getUserName());
				judgeHashDateAndShowDialog();
			}

			@Override
			public void onClear(HintDialog hintDialog) {

			}
		});
		hintDialog.show();
	}

	private void jumpSosActivity() {
		startActivity(new Intent(context,SOSActivity.class));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
			// Top tabs and bottom buttons each map to a tab key for setTabSelection; the settings
			// icon opens SettingActivity instead.
			switch (v.getId()) {
				case R.id.tvFriend:
					setTabSelection("朋友在哪");
					break;
				case R.id.tvHome:
					setTabSelection("顶部首页");
					break;
				case R.id.tvAddress:
					setTabSelection("手机归属定位");
					break;
				case R.id.llDiscover:
					setTabSelection("发现");
					break;
				case R.id.llHome:
					setTabSelection("底部首页");
					break;
				case R.id.llMessage:
					setTabSelection("消息");
					break;
				case R.id.ivSetting:
					startActivity(new Intent(context,SettingActivity.class));
					break;
				default:
					break;
			}
	}

	private void setTabSelection(String title) {
		//点击的是当前页时不处理
		if (title == null || title.equals(currentClick))
			return;
		// The bottom home key restores the bottom menu and shows the top bar before it is mapped
		// to the last top tab.
		if (title.equals("底部首页"))
			setBottomMenuImageViewChoice(title);
		//如果是点击底部首页则赋予上次操作
		title = title.equals("底部首页") ? topCurrentClick : title;
		currentClick = title;
		fragmentTransaction = fragmentManager.beginTransaction();
		// Every created fragment is hidden in the same transaction, so only the one shown or added
		// below stays visible.
		highFragment(fragmentTransaction);
		// The top tabs share the title "在哪"; "发现" and "消息" use their own key as the title.
		setTitle(title.equals("顶部首页") || title.equals("底部首页") || title.equals("朋友在哪")
				|| title.equals("手机归属定位") ? "在哪" : title);
		// Each case adds its fragment on first use and only shows it afterwards, so fragment state
		// survives tab switches. Top-tab cases do not touch llTopTable or the bottom icons.
		switch (title) {
			case "朋友在哪":
				topCurrentClick = title;
				setTopMenuSelect(title);
				if (friendFragment == null) {
					friendFragment = new FriendFragment();
					fragmentTransaction.add(R.id.fragment_container, friendFragment);
				} else
					fragmentTransaction.show(friendFragment);
				break;
			case "手机归属定位":
				topCurrentClick = title;
				setTopMenuSelect(title);
				if (addressFragment == null) {
					addressFragment = new AddressFragment();
					fragmentTransaction.add(R.id.fragment_container, addressFragment);
				} else
					fragmentTransaction.show(addressFragment);
				break;
			case "顶部首页":
				topCurrentClick = title;
				setTopMenuSelect(title);
				selectHome();
				break;
			case "发现":
				setBottomMenuImageViewChoice(title);
				if (discoverFragment == null) {
					discoverFragment = new DiscoverFragment();
					fragmentTransaction.add(R.id.fragment_container, discoverFragment);
				} else
					fragmentTransaction.show(discoverFragment);
				break;
			case "消息":
				setBottomMenuImageViewChoice(title);
				if (messageFragment == null) {
					messageFragment = new MessageFragment();
					fragmentTransaction.add(R.id.fragment_container, messageFragment);
				} else
					fragmentTransaction.show(messageFragment);
				break;
			default:
				break;
		}
		// commitAllowingStateLoss does not throw when state has already been saved; the change may
		// then be lost if the activity is recreated.
		fragmentTransaction.commitAllowingStateLoss();
		hideKeyboard();
	}

	/**
	 * Colors the chosen top tab with colorPrimary and the other two with the default color; an
	 * unknown key changes nothing.
	 */
	private void setTopMenuSelect(String title) {
		switch (title) {
			case "顶部首页":
				setTopMenuTextViewSelect(tvHome);
				setTopMenuTextViewDefult(tvFriend);
				setTopMenuTextViewDefult(tvAddress);
				break;
			case "朋友在哪":
				setTopMenuTextViewSelect(tvFriend);
				setTopMenuTextViewDefult(tvHome);
				setTopMenuTextViewDefult(tvAddress);
				break;
			case "手机归属定位":
				setTopMenuTextViewSelect(tvAddress);
				setTopMenuTextViewDefult(tvFriend);
				setTopMenuTextViewDefult(tvHome);
				break;
			default:
				break;
		}
	}

	private void setTopMenuTextViewSelect(TextView mTextView) {
		mTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
	}

	private void setTopMenuTextViewDefult(TextView mTextView) {
		mTextView.setTextColor(getResources().getColor(R.color.ad_prefix_white));
	}

	/**
	 * The top bar is visible only for the bottom home key. All three bottom buttons are reset
	 * first, and then the chosen one is marked.
	 */
	private void setBottomMenuImageViewChoice(String title) {
		llTopTable.setVisibility(title.equals("底部首页") ? View.VISIBLE : View.GONE);
		bottomMenuImageViewDetails();
		switch (title) {
			case "发现":
				ivDiscover.setImageResource(R.drawable.ic_menu_discover_checked);
				llDiscover.setBackgroundResource(R.color.black);
				break;
			case "消息":
				ivMessage.setImageResource(R.drawable.ic_menu_message_checked);
				llMessage.setBackgroundResource(R.color.black);
				break;
			case "底部首页":
				ivHome.setImageResource(R.drawable.ic_menu_home_checked);
				llHome.setBackgroundResource(R.color.black);
				break;
			default:
				break;
		}
	}

	private void bottomMenuImageViewDetails() {
		ivDiscover.setImageResource(R.drawable.ic_menu_discover_default);
		llDiscover.setBackgroundResource(R.color.colorPrimary);
		ivHome.setImageResource(R.drawable.ic_menu_home_default);
		llHome.setBackgroundResource(R.color.colorPrimary);
		ivMessage.setImageResource(R.drawable.ic_menu_message_default);
		llMessage.setBackgroundResource(R.color.colorPrimary);
	}

	private void selectHome() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			fragmentTransaction.add(R.id.fragment_container, homeFragment);
		} else
			fragmentTransaction.show(homeFragment);
	}

	private void highFragment(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null)
			fragmentTransaction.hide(homeFragment);
		if (friendFragment != null)
			fragmentTransaction.hide(friendFragment);
		if (addressFragment != null)
			fragmentTransaction.hide(addressFragment);
		if (discoverFragment != null)
			fragmentTransaction.hide(discoverFragment);
		if (messageFragment != null)
			fragmentTransaction.hide(messageFragment);
	}

	private void initMenuTable() {
		fragmentManager = getSupportFragmentManager();
		llTopTable = findViewById(R.id.llTopTable);
		tvFriend = findViewById(R.id.tvFriend);
		viewFriend = findViewById(R.id.viewFriend);
		tvHome = findViewById(R.id.tvHome);
		tvAddress = findViewById(R.id.tvAddress);
		llDiscover = findViewById(R.id.llDiscover);
		llHome = findViewById(R.id.llHome);
		llMessage = findViewById(R.id.llMessage);
		ivDiscover = findViewById(R.id.ivDiscover);
		ivHome = findViewById(R.id.ivHome);
		ivMessage = findViewById(R.id.ivMessage);

		findViewById(R.id.ivSetting).setOnClickListener(this);
		tvFriend.setOnClickListener(this);
		tvHome.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		llDiscover.setOnClickListener(this);
		llHome.setOnClickListener(this);
		llMessage.setOnClickListener(this);

		// The friend tab is hidden when the login config flag "enable_module_friend_list" is
		// false, and shown when the flag is missing.
		tvFriend.setVisibility(CacheUtils.getLoginData().getConfigBoolean("enable_module_friend_list", true) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(MainActivity.this, "后台运行", Toast.LENGTH_SHORT).show();
		// Sends the task to the background instead of finishing, so this activity and its
		// fragments stay alive.
		moveTaskToBack(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume opens the top home tab; later resumes pass the current tab again, which
		// setTabSelection ignores.
		setTabSelection(currentClick == null ? "顶部首页" : currentClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NoticeManager.getInstance().unBindNotify(this);
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		if (homeFragment != null)
			homeFragment = null;
		if (friendFragment != null)
			friendFragment = null;
		if (addressFragment != null)
			addressFragment = null;
		if (discoverFragment != null)
			discoverFragment = null;
		if (messageFragment != null)
			messageFragment = null;
	}
}
