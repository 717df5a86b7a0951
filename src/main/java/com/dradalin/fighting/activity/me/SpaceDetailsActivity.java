/*
 * Shows the details of one venue, taken from the launching intent or fetched by id from the
 * server, and offers reporting, phoning and navigation to it. The fields bean and urlPrefix are
 * filled either in onCreate from the intent or later in onResponse, and initData then copies them
 * into the views. Because the network path leaves bean null until a reply arrives, every click
 * handler checks bean first. Navigation tries the Baidu Map app, then the in-app navigation SDK if
 * it has been initialized, then the web map.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.adapter.SpaceImageAdapter;
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollGridView;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场地详情页面
 */
public class SpaceDetailsActivity extends BaseActivity {

	/**
	 * Venue being shown; it stays null until the intent supplies it or a successful querySite
	 * reply is parsed.
	 */
	private SpaceInfoBean bean;
	@ViewInject(R.id.spaceImageView)
	public ImageView spaceImageView;
	@ViewInject(R.id.spaceName)
	public TextView spaceName;
	@ViewInject(R.id.distance)
	public TextView distance;
	@ViewInject(R.id.spaceLocation)
	public TextView spaceLocation;
	@ViewInject(R.id.spacePrice)
	public TextView spacePrice;
	@ViewInject(R.id.spaceInfo)
	private TextView spaceInfo;
	@ViewInject(R.id.spaceImageListView)
	private ScrollGridView spaceImageListView;
	@ViewInject(R.id.book)
	private TextView book;
	@ViewInject(R.id.gotoHere)
	public TextView gotoHere;

	private SpaceImageAdapter imageAdapter;
	private CustomDialog dialog;
	/**
	 * Prepended to image paths that do not start with "http", so a relative "img/a.jpg" becomes
	 * urlPrefix + "img/a.jpg", while a full "http..." URL is used unchanged.
	 */
	private String urlPrefix;
	/**
	 * Only read when the intent carries no bean; it is sent as the "id" request parameter.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_details);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.space_details);
		// A serialized bean in the intent skips the network request; without one, the venue is
		// fetched by id.
		bean = (SpaceInfoBean) getIntent().getSerializableExtra("space");
		if (bean != null) {
			urlPrefix = getIntent().getStringExtra("urlPrefix");
			initData();
		} else {
			// The field's current value, 0 on a new activity, is the default when the intent has
			// no "id".
			id = getIntent().getIntExtra("id", id);
			requestHttp();
		}

		// Navigation SDK setup needs a storage folder, so without mounted external storage the SDK
		// is left uninitialized and gotoHere falls back to the web map.
		if (initDirs()) {
			initNavi();
		}

		more.setText("举报");
		more.setBackgroundResource(R.drawable.white_frame_round);
		// Padding is given in dp and converted to pixels, so the report button looks the same
		// across screen densities.
		more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6),
				Tools.dip2px(this, 10), Tools.dip2px(this, 6));

		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//举报
				if (bean != null) {
					// Passes the type string "2" together with the venue id as text to the shared
					// report helper.
					Tools.report(SpaceDetailsActivity.this, "2", bean.getId() + "");
				}
			}
		});
		
		gotoHere.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null) {
					gotoHere();
				}
			}
		});
		book.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (bean == null) {
					return;
				}
				if (Tools.isNull(bean.getPhone())) {
					Tools.showToast(SpaceDetailsActivity.this, "该场地暂未设置联系方式!");
				} else {
					showDialog(bean.getPhone());

				}
			}
		});

		spaceImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean != null && bean.getMainImgUrl() != null) {
					ArrayList<String> list = new ArrayList<String>();
					// The viewer gets the same resolved URL as "url" and as the only entry of the
					// "urls" list.
					list.add(bean.getMainImgUrl().startsWith("http")?bean.getMainImgUrl():urlPrefix+bean.getMainImgUrl());
					Intent intent = new Intent(SpaceDetailsActivity.this,
							ImageShowActivity.class);
					intent.putExtra("url", bean.getMainImgUrl().startsWith("http")?bean.getMainImgUrl():urlPrefix+bean.getMainImgUrl());
					intent.putStringArrayListExtra("urls", list);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The dialog shows the number; the negative button places the call and the positive button
	 * only closes the dialog.
	 */
	public void showDialog(final String phoneNumber) {
		dialog = new CustomDialog(this);
		TextView phoneText = dialog.getTextView();
		phoneText.setText(phoneNumber);
		dialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without the dialer screen, which on Android requires
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		});
		dialog.show();
	}

	public void initData() {
		if (bean != null) {
			if (bean.getMainImgUrl() != null) {
				BitmapTools.dispalyHttpBitmap(spaceImageView, bean.getMainImgUrl().startsWith("http")?bean.getMainImgUrl():urlPrefix
						+ bean.getMainImgUrl(), SpaceDetailsActivity.this);
			}
			spaceName.setText(bean.getName());
			// Distance is computed from the current position stored in MainActivity's static
			// latitude and longitude to the venue's coordinates.
			distance.setText(Tools.countDistance(MainActivity.latitude,
					MainActivity.longitude, bean.getLatitude(),
					bean.getLongitude()));
			spaceLocation.setText(bean.getAddress());
			// Appends the suffix "元起", which marks the price as a starting price.
			spacePrice.setText(bean.getPrice() + "元起");
			spaceInfo.setText(bean.getVenueInstallationDesc());
			// The adapter gets urlPrefix so that it can resolve the gallery's attachment paths the
			// same way as the main image.
			imageAdapter = new SpaceImageAdapter(this, urlPrefix,
					bean.getAttachment());
			spaceImageListView.setAdapter(imageAdapter);
		}
	}

	/**
	 * 请求场地详情
	 */
	private void requestHttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		// This activity is passed twice, as context and as the listener, so the reply comes back
		// to onResponse with this path in its URL.
		mQueue.add(ParamTools.packParam("/member/memberCoach/querySite.json",
				SpaceDetailsActivity.this, this, map));
		// The loading indicator stays up until onResponse dismisses it.
		loading();
	}

	/**
	 * 
	 * 说明: 方法{onResponse}的实现.
	 * @param jsonStr 服务端返回的json串
	 * @param url 请求的URL
	 */
	@Override
	public void onResponse(String jsonStr, String url) {
		// Dismissed before parsing, so the indicator is cleared on success, on a server error and
		// on a JSON failure.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(jsonStr);
			// optString returns an empty string when "code" is absent, so a reply without a code
			// goes to dealErrorMsg.
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberCoach/querySite.json")) {//请求场地详情
					// getJSONObject and getString throw when "datas", "urlPrefix" or "siteInfo" is
					// missing; the catch below turns that into an error toast and leaves bean as
					// it was.
					urlPrefix = json.getJSONObject("datas").getString(
							"urlPrefix");
					bean = ParseModel.parseSpace(json.getJSONObject("datas")
							.getString("siteInfo"));
					initData();
				} else if (url
						.contains("/member/memberCoach/confirmBook.json")) {//确认预约
					Tools.showToast(this, "预约成功!");
					finish();
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(SpaceDetailsActivity.this, R.string.tips_unkown_error);
		}
	}
	
	
	/**
	 * Filled by initDirs and handed to the navigation SDK's init as its root folder.
	 */
	private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    /**
     * Receives the key check result text from onAuthResult.
     */
    String authinfo = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Takes longitude before latitude for both points; the two GCJ02 nodes are passed as a
	 * start-to-end list, and the listener keeps the start node for the guide screen.
	 */
	private void routeplanToNavi(double longStart,double latStart,String addStart,double longEnd,double latEnd,String addEnd){
		BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
    	sNode = new BNRoutePlanNode(longStart,latStart, addStart, null, BNRoutePlanNode.CoordinateType.GCJ02);        			
		eNode = new BNRoutePlanNode(longEnd,latEnd, addEnd, null, BNRoutePlanNode.CoordinateType.GCJ02);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	}
	
    /**
     * Returns true once external storage is mounted; the flag becomes true after the folder is
     * found or mkdir is called, and only an exception from mkdir makes it return false.
     */
    private boolean initDirs() {
    	boolean isDirSucess = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
        	File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
            	try {
            		f.mkdir();
            	} catch (Exception e) {
            		e.printStackTrace();
            		return isDirSucess;
    			}
            }
            isDirSucess = true;
        }
        
        return isDirSucess;
    }
	private void initNavi() {        
	    // The native library path is set before init so that the SDK can load its native code from
	    // this app's library directory.
	    BaiduNaviManager.getInstance().setNativeLibraryPath(getApplicationInfo().nativeLibraryDir);
    	BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				// A status of 0 is taken as a successful key check; any other status records the
				// message that came with it.
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
			}
			public void initSuccess() {
			}

			public void initStart() {
			}

			public void initFailed() {
			}
		}, null);
	}
	
	/**
	 * 获取sdcard路径
	 */
	private String getSdcardDir() {
		// Compared ignoring case against MEDIA_MOUNTED; any other state, such as removed or
		// read-only, yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	public class DemoRoutePlanListener implements RoutePlanListener{

		private BNRoutePlanNode mBNRoutePlanNode = null;
		
		public DemoRoutePlanListener(BNRoutePlanNode node){
			mBNRoutePlanNode = node;
		}
		
		@Override
		public void onJumpToNavigator() {
			// When the route is ready, the guide activity is opened with the start node put under
			// ROUTE_PLAN_NODE.
			Intent intent = new Intent(SpaceDetailsActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

		@Override
		public void onRoutePlanFailed() {
			
		}
		
	}
	/**
	 * Uses MainActivity's stored position as the start point and the venue as the end point.
	 */
	public void gotoHere(){
		LatLng pt1 = new LatLng(MainActivity.latitude, MainActivity.longitude);
		LatLng pt2 = new LatLng(bean.getLatitude(), bean.getLongitude());
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1)
		.startName("从这里开始").endPoint(pt2).endName("到这里结束");
		try {
			// The Map app is tried first; this exception means the installed app cannot navigate.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			// The in-app SDK route is used only if init finished; otherwise the same parameters
			// open the web map.
			if (BaiduNaviManager.isNaviInited()) {
				// Arguments follow routeplanToNavi's longitude-then-latitude order, with the venue
				// name as the destination label.
				routeplanToNavi(MainActivity.longitude,MainActivity.latitude, "我的位置", bean.getLongitude(), bean.getLatitude(), bean.getName());
			} else {
				BaiduMapNavigation.openWebBaiduMapNavi(para, this);
			}
		}
	}
}
