/*
 * Splash screen that tries an automatic login from the stored "user" and "pwd" preferences, then
 * picks the next screen after five seconds. A successful reply in onResponse stores the parsed
 * user, takes the IM account and password from it, sets logined and starts the chat-server login.
 * That login loads groups, conversations and two fixed contact entries. The delayed runnable then
 * reads logined. An unset "isFrist" flag leads to the guide, a logged-in user to MainActivity,
 * stored credentials without a login to LoginActivity, and no credentials to LoginChooseActivity.
 */
package com.dradalin.fighting.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.toolbox.BasicNetwork;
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
import com.dradalin.fighting.tools.MD5Util;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.SystemBarTintManager;
import com.dradalin.fighting.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity{

	/**
	 * Chat credentials start with these defaults and are replaced only by non-empty values from
	 * the login reply.
	 */
	private String currentUsername = "demo_user";
	private String currentPassword = "PASSWORD_PLACEHOLDER";
	
	private SavePreferencesData savePreferencesData;
	/**
	 * Set true before the chat login; it gates the error toast in onError.
	 */
	private boolean progressShow;
	/**
	 * Written by the network reply and read by the delayed runnable. A reply that arrives after
	 * the 5 s delay is too late, and the user is routed to LoginActivity with a timeout toast.
	 */
	private boolean logined ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTranslucentStatus();
		setContentView(R.layout.activity_welcome);
		savePreferencesData = new SavePreferencesData(this);
		final String user = savePreferencesData.getStringData("user");
		final String pwd = savePreferencesData.getStringData("pwd");
		
		//有密码时，直接登录
		if(!Tools.isNull(user)&& !Tools.isNull(pwd) && pwd.length()>1){
			toLogin(user, pwd);
		}else	if(!Tools.isNull(user)&& !Tools.isNull(pwd) && pwd.length()==1){
			threeLogin(user, pwd);
		}
		// The delay runs whether or not a login was started; isFinishing skips routing if the
		// activity is already closing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {

					SharedPreferences mSharedPreferences = getSharedPreferences("page",
							MODE_PRIVATE);
					// 判断是否第一次进入首页
					boolean isFrist = mSharedPreferences.getBoolean("isFrist", false);
					// The default of false means a missing key counts as the first entry and shows
					// the guide.
					if (!isFrist) {
						Intent intent = new Intent(WelcomeActivity.this,
								GuidePagerActivity.class);
						startActivity(intent);
						finish();
					} else {
					//判断是否已经登录
						if (logined ) {
							Intent intent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} 
						//有账号密码时，可能登录超时的问题，直接跳转到登录页面，由登录页面进行操作
						else	if(!Tools.isNull(user)&& !Tools.isNull(pwd)){
							Tools.showToast(WelcomeActivity.this, "自动登录超时");
							Intent intent = new Intent(WelcomeActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
						//账号密码为空时，直接跳转到登录选择页面
						else{
							Intent intent = new Intent(WelcomeActivity.this,
									LoginChooseActivity.class);
							startActivity(intent);
							finish();	
						}			
						
					}

				}
			}
		}, 5000);

	}
	
 
	
	/**
	 * 请求登录接口
	 * 
	 * @param name 登录名
	 */
	public void toLogin(String name, String pwd) {
		// Resets the shared static cookie field before sending a new login request.
		BasicNetwork.cookie = null;
	
		Map<String, String> root = new HashMap<String, String>();
		root.put("userName", name);
		root.put("password", pwd);
		//TODO 经纬度
		root.put("longitude", "125.652454");
		root.put("latitude", "22.521545");
		mQueue.add(ParamTools.packParam(
				"/member/memberUser/memberLogin.json?os=1", this, this, root));
	
	}
	
	/**
	 * 第三方登录
	 * @param userId
	 * @param source 登录来源
	 */
	public void threeLogin( String userId,String source){
		Map<String, String> root = new HashMap<String, String>();
		root.put("userName", userId);
		// The password is empty; this request carries userName and the source value.
		root.put("password", "");
		root.put("source",source+"");
		//TODO 经纬度
		root.put("longitude", "125.652454");
		root.put("latitude", "22.521545");
		mQueue.add(ParamTools.packParam(
				"/member/memberUser/memberThreeLogin.json?os=1", this, this, root));
		
	}
	
	public void onResponse(String response, String url) {
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.optString("code");

			if ("000000".equals(code)) {
				// Both login endpoints share one success path; other successful URLs are ignored.
				if (url.contains("/member/memberUser/memberLogin.json?os=1")||url.contains("/member/memberUser/memberThreeLogin.json?os=1")) {
					ParseModel.parseLoginBean(obj.getJSONObject("datas"));	
					// Empty IM values leave the previous credentials in place.
					if(!Tools.isNull(ParseModel.userBean.getImPwd())){
						currentPassword = ParseModel.userBean.getImPwd();
					}
					if(!Tools.isNull(ParseModel.userBean.getImAccount())){
						currentUsername = ParseModel.userBean.getImAccount();
					}
					//设置登录状态
					logined = true;
					//初始化环信
					loginHuanxin(false);
					
				}
			
			
			} else {
				// logined stays false on failure, so the delayed runnable later sends the user to
				// LoginActivity.
				dismissLoading();
					
				
				Tools.dealErrorMsg( this, url,
						 (obj.optString("code")),
							(obj.optString("message")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
			dismissLoading();
		}
		
	
	
	}
	
	 private void setTranslucentStatus() {
	        
	     		
	        // Translucent status is requested only on KitKat or later, while the tint manager is
	        // applied on every version.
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
	
	
	/**
	 * 登陆环信服务器
	 */
	public void loginHuanxin(final boolean flag) {
		// 调用sdk登陆方法登陆聊天服务器
		
        if (DemoHXSDKHelper.getInstance().isLogined()) {                
        	EMContactManager.getInstance().reset();
            EMChatManager.getInstance().logout();
          
        }
		progressShow = true;
		final long start = System.currentTimeMillis();
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						DemoApplication.getInstance().setUserName(
								currentUsername);
						DemoApplication.getInstance().setPassword(
								currentPassword);

						// If loading groups, conversations or contacts throws, the app-level chat
						// session is logged out, a failure toast is shown and the nickname update
						// is skipped.
						try {
							// ** 第一次登录或者之前logout后，加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，退出登录
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
						
									dismissLoading();
									DemoApplication.getInstance().logout(null);
									Toast.makeText(
											WelcomeActivity.this.getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_LONG)
											.show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						if (!isFinishing())
							dismissLoading();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// UI work is posted with runOnUiThread because this callback is not
						// guaranteed to run on the main thread.
						if (progressShow) {
							runOnUiThread(new Runnable() {
								public void run() {
									
									dismissLoading();
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.Login_failed) + message,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
	}
	
	/**
	 * 设置
	 */
	private void initializeContacts() {
		// The contact list is replaced with exactly two pseudo-entries keyed by fixed usernames.
		// Both are kept in memory and then saved to the database.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername( "item_new_friends" );
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		
		userlist.put( "item_new_friends" , newFriends );
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		 groupUser.setNick(strGroup);
		 groupUser.setHeader("");
		 userlist.put( "item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(
				userlist);
		// 存入db
		UserDao dao = new UserDao( this );
		// The list is copied from the map values so the database gets the same two users held in
		// memory.
		List< User> users = new ArrayList< User>( userlist.values());
		dao.saveContactList(users);
	}


}
