/*
 * Offers the first choice of how to sign in: QQ, WeChat or Sina Weibo authorization, or a jump to
 * mobile registration or to the password login screen. A third-party login posts the platform user
 * id and source digit to the member server. onResponse then saves them to preferences, takes the
 * chat account from the parsed user bean and calls loginHuanxin. loginHuanxin first logs out any
 * existing chat session and always logs in again, then leads to MainActivity, or to
 * CompleteActivity when isOneLogin is 1.
 */
package com.dradalin.fighting.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.SystemBarTintManager;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both platform authorization callbacks and member-server replies.
 */
public class LoginChooseActivity extends BaseActivity implements PlatformActionListener  {
	
	@ViewInject(R.id.toLogin)
	private TextView toLogin;

	@ViewInject(R.id.QQ)
	private TextView qq;
	
	@ViewInject(R.id.wechat)
	private TextView wechat;
	
	@ViewInject(R.id.sina)
	private TextView sina;
	@ViewInject(R.id.mobileRegister)
	private View mobileRegister;
	
	/**
	 * After a successful third-party login it saves the platform user id under "user" and the
	 * source digit under "pwd".
	 */
	private SavePreferencesData savePreferencesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_choose);
		ViewUtils.inject(this);
		setTranslucentStatus();
		ShareSDK.initSDK(this);
		savePreferencesData = new SavePreferencesData(this);
	}

	// 默认的聊天账号，登录成功后由服务器返回的账号替换
	private String currentUsername = "demo_user";
	/**
	 * Overwritten from the user bean in onResponse when the server returns a value; otherwise this
	 * value is sent to the chat server.
	 */
	private String currentPassword = "YOUR_IM_PASSWORD";
	
	@OnClick({
		R.id.QQ,
		R.id.sina,
		R.id.wechat,
			R.id.mobileRegister,
			R.id.toLogin
	})
	public void clickMethod(View view) {
		// Each platform case sets source first, since threeLogin and onResponse read it after
		// authorization ends.
		switch (view.getId()) {
		case R.id.QQ:
			source = 0;
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.setPlatformActionListener(this); 
			authorize(qq);
			break;
		case R.id.wechat:
			source = 1;
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this); 
			authorize(wechat);
			break;
		case R.id.sina:
			source = 2;
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sina.setPlatformActionListener(this); 
			authorize(sina);
			break;
		case R.id.mobileRegister:
			Tools.jump(this, RegisterActivity.class,false);
			break;
		case R.id.toLogin:
			Tools.jump(this, LoginActivity.class,false);
			break;
		
		}
	}
	/**
	 * Last platform chosen; it is sent to the server and saved as the "pwd" preference.
	 */
	private int source;
	private String threeUserId;
	private String nickName;
	/**
	 * Uses cached authorization when it is valid and holds a user id, calling threeLogin at once.
	 * Otherwise it starts authorization with showUser, whose result arrives in onComplete or
	 * onError.
	 */
	private void authorize(Platform plat) {
		if(plat == null) {
			return;
		}
		if(plat.isValid()) {
			threeUserId = plat.getDb().getUserId();
			nickName = plat.getDb().getUserName();
			if (threeUserId != null) {
				threeLogin(threeUserId);
				return;
			}
		}
		
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	/**
	 * From KitKat on, it sets FLAG_TRANSLUCENT_STATUS so the layout extends under the status bar.
	 * The tint manager setup below runs on every version and tints that area transparent.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(android.R.color.transparent);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform plat, int arg1, final HashMap<String, Object> hash) {
		// Authorization counts only when the platform is valid and gives a user id; anything else
		// shows the failure toast.
		if(plat.isValid()) {
			threeUserId = plat.getDb().getUserId();
			nickName = plat.getDb().getUserName();
			if (threeUserId != null) {
				threeLogin(threeUserId);
				return;
			}
		}
		Tools.showToast(this, "授权失败!");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Tools.showToast(this, "授权失败");
	}

	/**
	 * Stores the id in name for onResponse, then posts it with an empty password, the source digit
	 * and fixed longitude and latitude strings.
	 */
	public void threeLogin(String id) {
		Map<String, String> root = new HashMap<String, String>();
		name = id;
		root.put("userName", id);
		root.put("password", "");
		root.put("source", source+"");
		root.put("longitude", "125.652454");
		root.put("latitude", "22.521545");
		mQueue.add(ParamTools.packParam("/member/memberUser/memberThreeLogin.json?os=1", this, this, root));
		loading1();
	}
	private String name;
	private boolean progressShow;
	/**
	 * Only the third-party login address is saved to preferences. getInt throws when "datas" lacks
	 * isOneLogin, and the catch turns that into a generic error toast.
	 */
	@Override
	public void onResponse(String response, String address) {
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
					if (address.contains("/member/memberUser/memberThreeLogin.json?os=1")) {
						savePreferencesData.putStringData("user", name);
						savePreferencesData.putStringData("pwd", source+"");
					}
				// A value of 1 leads to CompleteActivity after chat login; any other value leads
				// to MainActivity.
				if (json.getJSONObject("datas").getInt("isOneLogin")==1) {
					ParseModel.parseLoginBean(json.getJSONObject("datas"));
					if (!Tools.isNull(ParseModel.userBean.getImPwd())) {
						currentPassword = ParseModel.userBean.getImPwd();
					}
					if (!Tools.isNull(ParseModel.userBean.getImAccount())) {
						currentUsername = ParseModel.userBean.getImAccount();
					}
					loginHuanxin(false);
				} else {
					ParseModel.parseLoginBean(json.getJSONObject("datas"));
					if (!Tools.isNull(ParseModel.userBean.getImPwd())) {
						currentPassword = ParseModel.userBean.getImPwd();
					}
					if (!Tools.isNull(ParseModel.userBean.getImAccount())) {
						currentUsername = ParseModel.userBean.getImAccount();
					}
					loginHuanxin(true);
				}
			} else {
				dismissLoading();
				Tools.dealErrorMsg(this, address, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
			dismissLoading();
		}
	}

	/**
	 * Any existing chat session is reset and logged out first, so the SDK always logs in with the
	 * account from this reply. A true flag then leads to MainActivity and a false one to
	 * CompleteActivity.
	 */
	public void loginHuanxin(final boolean flag) {
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			EMContactManager.getInstance().reset();;
			EMChatManager.getInstance().logout();
		}
		// Enables the failure toast in onError below.
		progressShow = true;
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(currentUsername);
                DemoApplication.getInstance().setPassword(currentPassword);
				
				// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
				try {
					// A failure here or in initializeContacts is caught below, which logs the chat
					// session out and keeps the user on this screen.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					LoginChooseActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoading();
							DemoApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						DemoApplication.currentUserNick.trim());
				// A failed nickname update is logged under the "LoginActivity" tag and does not
				// stop the login.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				if (!LoginChooseActivity.this.isFinishing())
					dismissLoading();
				// 进入主页面
				if (flag) {
					Intent intent = new Intent(LoginChooseActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// These values come from the authorization: source, platform nickname and
					// platform user id, with an empty password.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", source);
					map.put("nickname", nickName);
					map.put("userName", threeUserId);
					map.put("password", "");
					Tools.jump(LoginChooseActivity.this, CompleteActivity.class,map,true);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// Dismissal and toast run on the UI thread through runOnUiThread.
				if (progressShow) {
					LoginChooseActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoading();
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	/**
	 * 好友和群组
	 */
	private void initializeContacts() {
		// Builds the two fixed entries "item_new_friends" and "item_groups" with localized
		// nicknames, then stores them in memory through DemoApplication and in the database
		// through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
