package com.dradalin.fighting.activity.main.tab;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.login.CompleteActivity;
import com.dradalin.fighting.activity.me.BookSpaceActivity;
import com.dradalin.fighting.activity.me.CollectActivity;
import com.dradalin.fighting.activity.me.GoodsCenterActivity;
import com.dradalin.fighting.activity.me.MsgActivity;
import com.dradalin.fighting.activity.me.MyDynamicActivity;
import com.dradalin.fighting.activity.me.OrderActivity;
import com.dradalin.fighting.activity.me.RuleActivity;
import com.dradalin.fighting.activity.me.SettingActivity;
import com.dradalin.fighting.activity.me.teacher.FindCoachActivity;
import com.dradalin.fighting.bean.UserInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity {
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.doudou)
	private TextView doudou;
	@ViewInject(R.id.headerImageView)
	private ImageView headerImageView;
	@ViewInject(R.id.orderTips)
	private TextView orderTips;
	@ViewInject(R.id.sysMsgRead)
	private ImageView sysMsgRead;
	@ViewInject(R.id.settings)
	private ImageView settings;
	@ViewInject(R.id.setting)
	private View setting;
	@ViewInject(R.id.redPoint)
	private ImageView redPoint;
	@ViewInject(R.id.mydynamic)
	private View myDynamic;
	@ViewInject(R.id.my_message)
	private View myMessage;
	@ViewInject(R.id.myCollect)
	private View myCollect;
	@ViewInject(R.id.space)
	private View space;
	@ViewInject(R.id.teacher)
	private View teacher;
	@ViewInject(R.id.goodsCenter)
	private View goodsCenter;
	@ViewInject(R.id.orderView)
	private View orderView;
	
	private SavePreferencesData savePreferencesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		ViewUtils.inject(this);
		savePreferencesData = new SavePreferencesData(this);
		
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int viewHeight = (width - Tools.dip2px(this, 40)) / 3;
		
		setHeight(myDynamic, viewHeight);
		setHeight(myMessage, viewHeight);
		setHeight(myCollect, viewHeight);
		setHeight(space, viewHeight);
		setHeight(teacher, viewHeight);
		setHeight(goodsCenter, viewHeight);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tips = savePreferencesData.getStringData("tips");
		if (Tools.isNull(tips)) {
			redPoint.setVisibility(View.GONE);
			orderTips.setVisibility(View.GONE);
		} else {
			redPoint.setVisibility(View.VISIBLE);
			orderTips.setVisibility(View.VISIBLE);
			orderTips.setText(tips);
		}

		System.out.println("sysMsg： " + savePreferencesData.getBooleanData("sysMsg"));
		if (savePreferencesData.getBooleanData("sysMsg")) {
			sysMsgRead.setVisibility(View.VISIBLE);
		} else {
			sysMsgRead.setVisibility(View.GONE);
		}
		
		obtainData();
	}
	
	public void initData(String urlPrefix, UserInfoBean bean){
		if(bean != null){
			doudou.setText("豆豆" + bean.getDdmoney());
			userName.setText(bean.getNickname()+"");
			if (bean.getSex() == 0) {
				headerImageView.setBackgroundResource(R.drawable.man_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			} else if (bean.getSex() == 1) {
				headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			}
			if(bean.getPhotoUrl() != null){
				BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix + bean.getPhotoUrl(), this);
			}
		}
	}
	
	public void setHeight(View view, int height){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
	
	public void obtainData(){
		Map<String, String> root = new HashMap<String, String>();
		mQueue.add(ParamTools.packParam("/member/memberUser/queryUserData.json", this, this, root));
		loading();
	}

	@OnClick({ R.id.setting, R.id.settings, R.id.doudou, R.id.orderView, R.id.mydynamic, R.id.my_message, R.id.myCollect, R.id.space, R.id.teacher, R.id.goodsCenter })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.setting:
			Tools.jump(this, CompleteActivity.class, false);
			break;
		case R.id.settings:
			Tools.jump(this, SettingActivity.class, false);
			break;
		case R.id.doudou:
			Tools.jumpForResult(this, RuleActivity.class, null, 101);
			break;
		case R.id.orderView:	//订单
			Tools.jump(this, OrderActivity.class, false);
			break;
		case R.id.mydynamic:	//动态
			Tools.jump(this, MyDynamicActivity.class, false);
			break;
		case R.id.my_message:	//消息
			Tools.jump(this, MsgActivity.class, false);
			break;
		case R.id.myCollect:	//收藏
			Tools.jump(this, CollectActivity.class, false);
			break;
		case R.id.space:	//预约空间
			Tools.jump(this, BookSpaceActivity.class, false);
			break;
		case R.id.teacher:	//教练预约
			Tools.jump(this, FindCoachActivity.class, false);
			break;
		case R.id.goodsCenter:
			Tools.jump(this, GoodsCenterActivity.class, false);
			break;
		}
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if(url.contains("/member/memberUser/queryUserData.json")){
					String urlPrefix = json.getJSONObject("datas").getString("urlPrefix");
					String jStr = json.getJSONObject("datas").getString("userInfo");
					UserInfoBean bean = ParseModel.parseUserInfo(jStr);
					initData(urlPrefix, bean);
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
}
