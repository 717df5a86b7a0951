/*
 * Shows another member's profile with two tabs, an info view and a paged feed of their posts, and
 * lets the user chat, report, add or remove them as a friend. onCreate shows the info tab and
 * calls obtainData. Every server reply comes back through onResponse, which picks a branch by
 * matching the request URL. The profile reply sets urlPrefix and isFriendFlage before initData
 * reads them, and each feed reply advances showPageNum. Adding or removing a friend first calls
 * the chat SDK on a worker thread, then sends the server request from the UI thread.
 */
package com.dradalin.fighting.activity.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;
import com.dradalin.fighting.bean.UserInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.dradalin.fighting.view.tools.PersonalDynamicViewTools;
import com.dradalin.fighting.view.tools.PersonalInfoViewTools;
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
 * 动态
 */
public class PersonalDynamicActivity extends BaseActivity {

	@ViewInject(R.id.headerImageView)
	private ImageView headerImageView;  //头像
	@ViewInject(R.id.userName)
	private TextView userName;   //用户名
	@ViewInject(R.id.yearsOld)
	private TextView yearsOld;   //年龄
	@ViewInject(R.id.location)
	private TextView location;   //位置
	/**
	 * These fields repeat the header values in a second block; initData fills both sets, and
	 * location1 copies location's text.
	 */
	@ViewInject(R.id.userName1)
	private TextView userName1;   //用户名
	@ViewInject(R.id.yearsOld1)
	private TextView yearsOld1;   //年龄
	@ViewInject(R.id.location1)
	private TextView location1;   //位置
	@ViewInject(R.id.myContants)
	private TextView myContants;   //我的信息
	@ViewInject(R.id.myDynamic)
	private TextView myDynamic;   //我的动态
	@ViewInject(R.id.v_view)
	private View vView;
	@ViewInject(R.id.h_view)
	private View hView;
	@ViewInject(R.id.viewContainer)
	private LinearLayout viewContainer;	
	@ViewInject(R.id.toChat)
	private TextView toChat;   //发送消息
	@ViewInject(R.id.setting)
	private View setting;
	@ViewInject(R.id.report)
	private TextView report;   //举报

	/**
	 * Replaced by each successful profile or feed reply, and put in front of any photo path that
	 * does not start with "http".
	 */
	private String urlPrefix;
	private String userId;
	/**
	 * Server-side member id, used for the profile and feed queries and for reports; friend
	 * requests use the profile's own id instead.
	 */
	private String fightUserId;
	private PersonalDynamicViewTools dynamicTools;
	private PersonalInfoViewTools infoTools;

	private int pageSize = 10;  //每页几条数据
	/**
	 * Starts at 1 and goes up by one after each successfully parsed feed page, so a failed reply
	 * leaves the next request on the same page.
	 */
	private int showPageNum = 1;  // 请求第几页数据
	private int total;  //一共有几条数据
	/**
	 * Stays 0 until the profile reply arrives, and initData treats any non-zero value as "already
	 * a friend".
	 */
	private int isFriendFlage; // 0为不是好友,1为好友
	private SavePreferencesData savePreferencesData;
	
	/**
	 * Sets the view's height to the container's current height and makes it the container's only
	 * child. The cast requires LinearLayout params: with an 800px-tall container, params.height
	 * becomes 800.
	 */
	public void setHeight(View view){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view.getLayoutParams();
		params.height=viewContainer.getHeight();
		view.setLayoutParams(params);
		viewContainer.removeAllViews();
		viewContainer.addView(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_dynamic);
		ViewUtils.inject(this);
		initTitle();
		savePreferencesData = new SavePreferencesData(this);
		// The member's IM account; initData takes the profile's when it carries one.
		userId = getIntent().getStringExtra("userId");
		fightUserId = getIntent().getStringExtra("fightUserId");
		title.setText(R.string.personal_details);
		infoTools = new PersonalInfoViewTools(this);
		dynamicTools = new PersonalDynamicViewTools(this, -1, mQueue);
		// The info tab is shown first; the feed view is added only when its tab is picked or its
		// first page arrives.
		viewContainer.addView(infoTools.getPersonalInfoView());
		obtainData();
	}
	
	/**
	 * 获取个人秀和运动圈数据
	 */
	public void obtainZone(boolean bool){
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", showPageNum+"");
		root.put("row", pageSize+"");
		root.put("userId", fightUserId);
		root.put("type", "0");
		mQueue.add(ParamTools.packParam("/member/memberUser/queryUserDynamic.json", this, this, root));
		// The loading indicator appears only when bool is true, but onResponse always dismisses
		// it.
		if(bool) loading();
	}
	
	/**
	 * 对象响应后加载数据
	 */
	public void initData(final UserInfoBean bean){
		// With a null bean nothing changes, and the title bar button gets no click listener.
		if(bean!=null){
			if(!Tools.isNull(bean.getImAccount())) userId = bean.getImAccount();
			// Sex 0 and 1 get a framed background with 6px padding; any other value leaves the
			// header unframed.
			if(bean.getSex()==0){
				headerImageView.setBackgroundResource(R.drawable.man_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			}else if(bean.getSex()==1){
				headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			}
			if(!Tools.isNull(bean.getPhotoUrl())) {
				// A path starting with "http" is used as is; otherwise the prefix is added, e.g.
				// prefix P and "/a.jpg" give P+"/a.jpg".
				BitmapTools.dispalyHttpBitmap(headerImageView, bean.getPhotoUrl().startsWith("http")?bean.getPhotoUrl():urlPrefix+bean.getPhotoUrl(), this);
			}else{
				headerImageView.setImageResource(R.drawable.default_header);
			}
			userName.setText(bean.getNickname());
			yearsOld.setText(bean.getAge()+"");
			if(bean.getSex()==0){
				Drawable drawablem=getResources().getDrawable(R.drawable.man_blue);
				// setCompoundDrawables draws with the drawable's own bounds, so setting them here
				// is what makes the icon visible; only sex 0 gets an icon.
				drawablem.setBounds(0, 0, drawablem.getMinimumWidth(), drawablem.getMinimumHeight());
				yearsOld.setCompoundDrawables(drawablem, null, null,null);
			}
			// Distance from the static current coordinates held by MainActivity to the member's
			// stored position.
			location.setText(Tools.countDistance(MainActivity.latitude, MainActivity.longitude, bean.getLatitude(), bean.getLongitude()));
			
			userName1.setText(bean.getNickname());
			yearsOld1.setText(bean.getAge()+"");
			if(bean.getSex()==0){
				Drawable drawablem=getResources().getDrawable(R.drawable.man_blue);
				drawablem.setBounds(0, 0, drawablem.getMinimumWidth(), drawablem.getMinimumHeight());
				yearsOld1.setCompoundDrawables(drawablem, null, null,null);
			}
			location1.setText(location.getText().toString());
			// 0为不是好友
			if(isFriendFlage == 0){
				more.setText("加为好友");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6), Tools.dip2px(this, 10), Tools.dip2px(this, 6));
			}else{
				more.setText("删除好友");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6), Tools.dip2px(this, 10), Tools.dip2px(this, 6));
			}
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads isFriendFlage when tapped. Adding passes the IM account to the chat
					// SDK and the server id for addFriend.
					if(isFriendFlage == 0) addContact(bean.getImAccount(), bean.getId()+"");
					else delFriendsDialog(bean.getImAccount(),bean.getId()+"");
				}
			});
			headerImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean != null && bean.getPhotoUrl() != null){
						ArrayList<String> list = new ArrayList<String>();
						// The same URL is sent both as "url" and as the only entry of the "urls"
						// list.
						list.add(bean.getPhotoUrl().startsWith("http")?bean.getPhotoUrl():urlPrefix+bean.getPhotoUrl());
						Intent intent = new Intent(PersonalDynamicActivity.this, ImageShowActivity.class);
						intent.putExtra("url", bean.getPhotoUrl().startsWith("http")?bean.getPhotoUrl():urlPrefix+bean.getPhotoUrl());
						intent.putStringArrayListExtra("urls", list);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onResponse(String response, String url) {
		// Runs for every reply, so a loading indicator started by any request is cleared here.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if(url.contains("/member/memberUser/queryUserDynamic.json")){
					// The first page swaps the container to the feed view, sized to fill it; later
					// pages only append to the list.
					if(showPageNum==1){
						setHeight(dynamicTools.getPersonalDynamicView());
					}
					json = json.getJSONObject("datas");
					urlPrefix = json.optString("urlPrefix");
					// getInt throws when "total" is absent, which skips addData and the page
					// increment and shows the generic error instead.
					total = json.getInt("total");
					List<PersonalShowAndExerciseBean> list = ParseModel.parsePersonalShowAndExerciseList(json.optString("myZone"));
					dynamicTools.setUrlPrefix(urlPrefix);
					dynamicTools.addData(list);
					showPageNum++;
				}else if(url.contains("/member/memberUser/queryUserData.json")){
					urlPrefix = json.getJSONObject("datas").optString("urlPrefix");
					// A reply without "isFriendFlage" throws here, so neither the info view nor
					// the header is filled.
					isFriendFlage = json.getJSONObject("datas").getInt("isFriendFlage");
					String jStr = json.getJSONObject("datas").getString("userInfo");
					final UserInfoBean bean = ParseModel.parseUserInfo(jStr);
					infoTools.initData(bean);
					initData(bean);
					if(bean != null && userId != null){
						// This runs after initData, so the key is the IM account when the bean
						// carries one and the passed userId otherwise; a member with none has no key.
						savePreferencesData.putIntegerData(userId, isFriendFlage);   // 按该用户的账号保存好友状态
					}
				}else if(url.contains("/member/memberFriends/delFriend.json")){
					Tools.showToast(this, "删除好友成功!");
					// A completed server delete closes the profile screen.
					finish();
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}finally{
			// Runs after every reply, including profile and delete replies, to end the feed's
			// pull-to-refresh state.
			dynamicTools.getPersonalDynamicListviewPull().onRefreshComplete();
		}
	}
	
	@OnClick({R.id.toChat,R.id.myContants,R.id.myDynamic,R.id.report})
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.report:    //举报
			Tools.report(this, "0", fightUserId);
			break;
		case R.id.myContants:
			myContants.setBackgroundResource(R.drawable.left_green_bg);
			myContants.setTextColor(getResources().getColor(R.color.green));
			myDynamic.setBackgroundResource(R.drawable.right_gray_bg);
			myDynamic.setTextColor(getResources().getColor(R.color.share_text_color));
			viewContainer.removeAllViews();
			viewContainer.addView(infoTools.getPersonalInfoView());
			hView.setVisibility(View.GONE);
			vView.setVisibility(View.VISIBLE);
			break;
		case R.id.myDynamic:
			myContants.setBackgroundResource(R.drawable.left_gray_bg);
			myContants.setTextColor(getResources().getColor(R.color.share_text_color));
			myDynamic.setBackgroundResource(R.drawable.right_green_bg);
			myDynamic.setTextColor(getResources().getColor(R.color.green));
			viewContainer.removeAllViews();
			viewContainer.addView(dynamicTools.getPersonalDynamicView());
			// The feed loads the first time the tab opens with an empty list; that first reply
			// calls setHeight, which replaces the container's children again.
			if(dynamicTools.getList().size()==0) obtainZone(true);
			hView.setVisibility(View.VISIBLE);
			vView.setVisibility(View.GONE);
			break;
		case R.id.toChat:    //发送消息
			// After the profile loads, userId holds the IM account when the profile has one,
			// otherwise the id passed in the Intent.
			startActivity(new Intent(this,ChatActivity.class).putExtra("userId", userId));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除好友
	 */
	public void delFriend(final String imAcc,final String fightId){
		// The chat contact is removed on a worker thread; the server request is sent back on the
		// UI thread and only after that removal succeeds.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(imAcc);
					runOnUiThread(new Runnable() {
						public void run() {
							requestDelFriend(fightId);
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Tools.showToast(PersonalDynamicActivity.this, "删除失败!");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 请求删除好友
	 */
	public void requestDelFriend(String fightId){
		Map<String, String> root = new HashMap<String, String>();
		// The server member id from the profile, not the IM account.
		root.put("friendId", fightId);  // 好友id
		mQueue.add(ParamTools.packParam("/member/memberFriends/delFriend.json", this, this, root));
		loading();
	}
	public void obtainData(){
		Map<String, String> root = new HashMap<String, String>();
		// Profile request; its reply drives infoTools, initData and the stored friend flag.
		root.put("userId", fightUserId);
		mQueue.add(ParamTools.packParam("/member/memberUser/queryUserData.json", this, this, root));
		loading();
	}
	
	/**
	 * 加好友
	 */
	public void addContact(final String userName,final String fightUserId) {
		// Adding yourself, or someone already in the contact list, only opens an alert and makes
		// no request.
		if (DemoApplication.getInstance().getUserName().equals(userName)) {
			String str = getString(R.string.not_add_myself);
			startActivity(new Intent(PersonalDynamicActivity.this, AlertDialog.class).putExtra("msg", str));
			return;
		}
		if (DemoApplication.getInstance().getContactList().containsKey(userName)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames().contains(userName)) {
				startActivity(new Intent(PersonalDynamicActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			String strin = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(PersonalDynamicActivity.this, AlertDialog.class).putExtra("msg", strin));
			return;
		}
		loading1();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The request reason sent with the invite is the current user's id, taken from
					// ParseModel.userBean.
					EMContactManager.getInstance().addContact(userName, ParseModel.userBean.getId()+"");
					runOnUiThread(new Runnable() {
						public void run() {
							dismissLoading();
							Map<String, String> root = new HashMap<String, String>();
							root.put("friendId", fightUserId);  // 好友请求已发出，服务器记为好友
							// onResponse has no branch for addFriend, so a successful reply only
							// clears loading and ends the refresh state.
							mQueue.add(ParamTools.packParam("/member/memberFriends/addFriend.json", PersonalDynamicActivity.this, PersonalDynamicActivity.this, root));
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							dismissLoading();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast adds the exception's message to the base text.
							Toast.makeText(getApplicationContext(), s2+ e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 是否删除好友
	 */
	public void delFriendsDialog(final String imAcc,final String fightId){
		// The negative button is relabelled as the confirm action and starts delFriend; the
		// positive button only closes the dialog.
		final CustomDialog dialog = new CustomDialog(this);
		TextView editText = dialog.getTextView();
		editText.setTextColor(getResources().getColor(R.color.yellow));
		editText.setText(R.string.is_del_friend);
		dialog.getNegativeButton().setTextColor(getResources().getColor(R.color.yellow));
		dialog.getNegativeButton().setText(R.string.sure);
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delFriend(imAcc,fightId);
			}
		});
		dialog.show();
	}

	/**
	 * Expose the paging state to other classes; setting showPageNum changes which page the next
	 * obtainZone call asks for.
	 */
	public int getShowPageNum() {
		return showPageNum;
	}

	public void setShowPageNum(int showPageNum) {
		this.showPageNum = showPageNum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
