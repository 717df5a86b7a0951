/*
 * Signs a user in with account and password or through QQ, WeChat or Sina Weibo authorization,
 * then logs the same user into the chat server through EMChatManager. Both kinds of login post a
 * request to the member server and meet in onResponse. It tells them apart by request address,
 * saves the account to preferences, takes the chat account and password from the parsed user bean
 * and calls loginHuanxin. The fields name, pwd, source, threeUserId and nickName carry state from
 * the click handlers into onResponse and the chat-login callback, so each login must set them
 * before its request is sent. After chat login the user goes to MainActivity, or to
 * CompleteActivity when the server returns isOneLogin equal to 1.
 */
package com.dradalin.fighting.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.toolbox.BasicNetwork;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.MD5Util;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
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
 * Acts as the platform listener, so authorization results arrive in onComplete, onError and
 * onCancel, while server replies arrive in onResponse.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
	
	@ViewInject(R.id.et_login_account)
	private EditText etLoginAccount;

	@ViewInject(R.id.et_login_password)
	private EditText et_login_password;

	@ViewInject(R.id.forgetPwd)
	private TextView forgetPwd;

	@ViewInject(R.id.freeRegister)
	private TextView freeRegister;

	@ViewInject(R.id.login)
	private Button login;
	
	@ViewInject(R.id.QQ)
	private TextView qq;
	
	@ViewInject(R.id.wechat)
	private TextView wechat;
	
	@ViewInject(R.id.sina)
	private TextView sina;
	
	/**
	 * Holds the last account under "user" and, under "pwd", either the MD5 of the password or the
	 * third-party source digit.
	 */
	private SavePreferencesData savePreferencesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initTitle();
		// ShareSDK is initialized here, before any click can ask it for a platform.
		ShareSDK.initSDK(this);
		title.setText(R.string.login);
		etLoginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		savePreferencesData = new SavePreferencesData(this);
		String user = savePreferencesData.getStringData("user");
		String pwd = savePreferencesData.getStringData("pwd");
		savePreferencesData.getStringData("json");
		// Third-party logins save "pwd" as a single digit, such as "1" after WeChat, which fails
		// the length check. The account field is therefore prefilled only from a password-login
		// entry.
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd) && pwd.length() > 1) {
			etLoginAccount.setText(user);
		}
		//帐号在其他地方登录的冲突提示
		if (getIntent().getBooleanExtra("conflict", false)) {
			Toast.makeText(this, "您的帐号在其他地方登录!", Toast.LENGTH_LONG).show();
		}
	}

	// 默认的聊天账号，登录成功后由服务器返回的账号替换
	private String currentUsername = "demo_user";
	/**
	 * Replaced in onResponse only when Tools.isNull passes the bean's value; otherwise the value
	 * this activity last held is sent to the chat server.
	 */
	private String currentPassword = "YOUR_IM_PASSWORD";
	
	@OnClick({
		R.id.QQ,
		R.id.sina,
		R.id.wechat,
			R.id.freeRegister,
			R.id.forgetPwd,
			R.id.login
	})
	public void clickMethod(View view) {
		// Each platform case sets source before authorize, because threeLogin sends it and
		// onResponse saves it; an authorization that finishes later still reads the value from the
		// last click.
		switch (view.getId()) {
		case R.id.QQ:
			source = 0;
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.setPlatformActionListener(this); 
			// authorize may call threeLogin at once from cached credentials, or start the
			// platform's authorization and let onComplete continue.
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
		case R.id.freeRegister:
			Tools.jump(this, RegisterActivity.class,true);
			break;
		case R.id.forgetPwd:
			Tools.jump(this, FindPwdActivity.class,false);
			break;
		case R.id.login:
			// checkParams also copies the raw inputs into name and pwd, which onResponse later
			// reads; only the MD5 of the password goes over the network.
			if (checkParams()) {
				toLogin(name, MD5Util.getMD5String(pwd));
			}
			break;
		default:
			break;
		
		}
	}

	/**
	 * Queues the password login with this activity as listener and shows the loading dialog; the
	 * reply comes back through onResponse with this path as its address.
	 */
	public void toLogin(String user, String pwd) {
		// Clears the static cookie on BasicNetwork before a fresh login is queued.
		BasicNetwork.cookie = null;
		Map<String, String> root = new HashMap<String, String>();
		root.put("userName", user);
		root.put("password", pwd);
		// The same fixed longitude and latitude strings are sent with every login, as threeLogin
		// also does.
		root.put("longitude", "125.652454");
		root.put("latitude", "22.521545");
		mQueue.add(ParamTools.packParam("/member/memberUser/memberLogin.json?os=1", this, this, root));
		loading1();
	}
	private String name;
	private String pwd;
	private boolean progressShow;
	/**
	 * Stores both inputs in the fields even when they are rejected. getText().toString() on an
	 * EditText does not return null, so the empty-length tests decide whether the error toast
	 * appears.
	 */
	public boolean checkParams() {
		name = etLoginAccount.getText().toString();
		pwd = et_login_password.getText().toString();
		if (name == null || pwd == null || name.length()==0 || pwd.length()==0) {
			Tools.showToast(this, R.string.tips_login_param_error);
			return false;
		}
		return true;
	}

	@Override
	public void onResponse(String response, String address) {
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				// For a third-party login, name holds the platform user id set in threeLogin, and
				// "pwd" stores the source digit, for example "2" for Sina Weibo.
				if (address.contains("/member/memberUser/memberLogin.json?os=1")) {
					savePreferencesData.putStringData("user", name);
					savePreferencesData.putStringData("pwd", MD5Util.getMD5String(pwd));
				} else if (address.contains("/member/memberUser/memberThreeLogin.json?os=1")){
					savePreferencesData.putStringData("user", name);
					savePreferencesData.putStringData("pwd", source+"");
				}
				// optInt yields 0 when isOneLogin is missing, so such a reply takes the else
				// branch toward MainActivity; a value of 1 leads to CompleteActivity after chat
				// login.
				if (json.getJSONObject("datas").optInt("isOneLogin")==1) {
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
	 * When flag is true the user goes to MainActivity afterwards, and when it is false to
	 * CompleteActivity. If flag is true and the chat SDK is already logged in, the chat login is
	 * skipped and only local groups and conversations are loaded.
	 */
	public void loginHuanxin(final boolean flag) {
		if (flag && DemoHXSDKHelper.getInstance().isLogined()) {
			// ** 免登陆情况 加载所有本地群和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// 进入主页面
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// Set before each login so the error callback below shows its toast.
		progressShow = true;
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Keeps the account and password that succeeded in the application object.
				DemoApplication.getInstance().setUserName(currentUsername);
                DemoApplication.getInstance().setPassword(currentPassword);
				
				// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
				try {
					// These loads sit inside the try so that a failure in any of them, or in
					// initializeContacts, is caught below and undoes the chat login.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					LoginActivity.this.runOnUiThread(new Runnable() {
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
				// A failed nickname update is only logged, and login still continues.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// The dialog is left alone if the activity is already finishing.
				if (!LoginActivity.this.isFinishing())
					dismissLoading();
				// 进入主页面
				if (flag) {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// CompleteActivity receives the platform source, nickname and user id saved by
					// authorize or onComplete, with an empty password.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("source", source);
					map.put("nickname", nickName);
					map.put("userName", threeUserId);
					map.put("password", "");
					Tools.jump(LoginActivity.this, CompleteActivity.class,map,true);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The dialog dismissal and the toast with the SDK message are posted to the UI
				// thread from the callback.
				if (progressShow) {
					LoginActivity.this.runOnUiThread(new Runnable() {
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
		// Builds only two placeholder entries, keyed "item_new_friends" and "item_groups". The
		// same map goes to DemoApplication for memory and, as a list, to UserDao for the database.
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
	
	
	/**
	 * 0 for QQ, 1 for WeChat and 2 for Sina Weibo, as set in clickMethod.
	 */
	private int source;
	private String threeUserId;
	private String nickName;
	/**
	 * A null platform is ignored. A platform that already holds valid authorization with a user id
	 * goes straight to threeLogin; otherwise showUser(null) starts authorization, and the result
	 * returns in onComplete or onError.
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
	 * A cancelled authorization does nothing, and the screen stays as it is.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform plat, int arg1, final HashMap<String, Object> hash) {
		// Without a valid platform or a user id the authorization is reported as failed.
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

	/**
	 * Puts the platform id into name so onResponse can save it as the account, then posts the
	 * login with an empty password and the source digit.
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
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Any authorization error shows the same failure toast, and nothing else changes.
		Tools.showToast(this, "授权失败");
	}
}
