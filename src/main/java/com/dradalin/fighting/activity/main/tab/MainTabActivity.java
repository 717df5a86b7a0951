package com.dradalin.fighting.activity.main.tab;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoApplication;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.model.DbModel;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.SystemBarTintManager;

public class MainTabActivity extends TabActivity {

	private TabHost tabHost;

	private static TextView tips;
	private static TextView tips1;
	private SavePreferencesData savePreferencesData;
	private SystemBarTintManager tintManager;
	public static boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTranslucentStatus(R.color.title_bg_color);
		savePreferencesData = new SavePreferencesData(this);
		init();
		initBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadAddressLable();
		if (savePreferencesData.getBooleanData("sysMsg")) {
			setTipsData1(1);
		} else {
			setTipsData1(0);
		}
		if (MainTabActivity.flag) {
			MainTabActivity.flag = false;
			System.out.println("on resume" + getIntent().getStringExtra("flag"));
			String flag = getIntent().getStringExtra("flag"); // 局部变量flag与静态字段flag无关
			if ("fight".equals(flag)) {
				tabHost.setCurrentTabByTag("fight");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (MainTabActivity.flag) {
			MainTabActivity.flag = false;
			System.out.println("on new intent " + intent.getStringExtra("flag"));
			String flag = intent.getStringExtra("flag"); // 传入fight时直接切换到对战标签
			if ("fight".equals(flag) && tabHost != null) {
				tabHost.setCurrentTabByTag("fight");
			}
		}
	}
	public static void setTipsData(int data) {
		if (tips != null) {
			if (data <= 0) {
				tips.setVisibility(View.GONE);
			} else {
				tips.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setTipsData1(int data) {
		if (tips1 != null) {
			if (data <= 0) {
				tips1.setVisibility(View.GONE);
			} else {
				tips1.setVisibility(View.VISIBLE);
			}
		}
	}

	void init() {
		setContentView(R.layout.activity_main_tab);

		tabHost = getTabHost();
		tabHost.setup();
		getResources();

		Intent home = new Intent();
		home.setClass(this, HomeActivity.class);

		Intent fight = new Intent(this, FightActivity.class);

		Intent im = new Intent();
		im.setClass(this, ImActivity.class);

		Intent me = new Intent(this, MeActivity.class);

		TabHost.TabSpec spec = tabHost.newTabSpec("home");
		View view = getTabHostItem(R.drawable.shouye_selector, R.string.home);
		spec.setIndicator(view);
		spec.setContent(home);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("fight");
		spec.setIndicator(getTabHostItem(R.drawable.dyc_selector, R.string.fight));
		spec.setContent(fight);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("im");
		View imView = getTabHostItem(R.drawable.friends_selector, R.string.friend);
		spec.setIndicator(imView);
		spec.setContent(im);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("me");
		spec.setIndicator(getTabHostItem(R.drawable.me_selector, R.string.me));
		spec.setContent(me);
		tabHost.addTab(spec);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					flag = true;
					startActivity(new Intent(MainTabActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				return true;
			}
		});

		imView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					try {
						DbModel.deleteAllUser(MainTabActivity.this);
					} catch (Exception e) {

					}
				}
				return false;
			}
		});

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if ("me".equals(tabId)) {
					setTranslucentStatus(android.R.color.transparent);
				} else if ("home".equals(tabId)) {

				} else {
					setTranslucentStatus(R.color.title_bg_color);
				}
			}
		});
	}

	public View getTabHostItem(int drawable, int string) {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_image);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		if (drawable == R.drawable.friends_selector) {
			tips = (TextView) view.findViewById(R.id.tips);
		} else if (drawable == R.drawable.me_selector) {
			tips1 = (TextView) view.findViewById(R.id.tips);
		}
		textView.setSingleLine();
		textView.setTextSize(12);
		imageView.setImageResource(drawable);
		textView.setText(string);
		return view;
	}

	private void setTranslucentStatus(int color) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 19) { // 安卓4.4版本以上  才可以设置状态栏透明
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		if (tintManager == null) {
			tintManager = new SystemBarTintManager(this);
		}
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}

	public void updateUnreadAddressLable() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = getUnreadMsgCountTotal() + getUnreadAddressCountTotal();
				if (count > 0) {
					setTipsData(1);
				} else {
					setTipsData(0);
				}

			}
		});
	}

	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if ((DemoApplication.getInstance().getContactList().get("item_new_friends")) != null) {
			unreadAddressCountTotal = DemoApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		}
		return unreadAddressCountTotal;
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = true;
		unregisterReceiver(finishReceiver);
	}

	public void initBroadcastReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dradalin.fighting.finish");
		registerReceiver(finishReceiver, intentFilter);
	}

	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.dradalin.fighting.finish".equals(action)) {
				finish();
			}
		}
	};
}
