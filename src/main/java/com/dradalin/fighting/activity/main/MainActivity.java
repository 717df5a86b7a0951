/*
 * Shows a map centred on the device position and marks nearby members on it, queried around either
 * the device position or the point the user drags the map to. The location listener feeds
 * location(), whose first reading centres the map, uploads the coordinates and looks up an
 * address; the upload reply triggers the nearby-member query, and that reply feeds drawPerson.
 * drawPerson downloads avatars on a worker thread and adds markers on the UI thread. The volatile
 * flag and the list field are shared by these threads: a drag clears flag so stale drawing stops,
 * and each fresh query reply sets it again. The screen also registers a finish broadcast, IM
 * listeners and a push alias, and picks a random member after the luck animation.
 */
package com.dradalin.fighting.activity.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.easemob.EMConnectionListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.exercise.IssueExerciseActivity;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.main.tab.MainTabActivity;
import com.dradalin.fighting.bean.Constants;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.bean.SysMessageBean;
import com.dradalin.fighting.model.DbModel;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.PhotoUtils;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.SystemBarTintManager;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.AnmiImageView;
import com.dradalin.fighting.view.CustomSlidingDrawer;
import com.dradalin.fighting.view.SearchDevicesView;
import com.dradalin.fighting.view.dialog.lib.Effectstype;
import com.dradalin.fighting.view.dialog.lib.NiftyDialogBuilder;
import com.dradalin.fighting.view.dialog.lib.NiftyDialogBuilder1;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	@ViewInject(R.id.headerImageView)
	private ImageView headerImageView;// 自己的头像
	@ViewInject(R.id.search_device_view)
	private SearchDevicesView search_device_view;
	@ViewInject(R.id.slidingdrawer)
	private CustomSlidingDrawer slidingdrawer;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.content)
	private LinearLayout content;
	@ViewInject(R.id.banner)
	private ImageView banner;
	@ViewInject(R.id.location_tips)
	private TextView locationTips;
	@ViewInject(R.id.location)
	private TextView location;
	@ViewInject(R.id.luckView)
	private View luckView;
	@ViewInject(R.id.luck)
	private AnmiImageView luck;
	@ViewInject(R.id.issue)
	private AnmiImageView issue;
	@ViewInject(R.id.backCenter)
	private ImageView backCenter;// 返回中心
	@ViewInject(R.id.fight)
	private AnmiImageView fight;
	private GestureDetector detector;

	BaiduMap mBaiduMap;
	/**
	 * Cleared by the first location(), so centring, uploading and address lookup happen once,
	 * while later readings only move the location dot.
	 */
	boolean isFirstLoc = true;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Last device position, written on every reading and read by backCenter, the filter result and
	 * the upload reply when they query around the device.
	 */
	public static double longitude;
	public static double latitude;

	public static double longitudeDrag;// 拖动地图后的中心点经度
	public static double latitudeDrag;// 拖动地图后的中心点纬度

	public static String address = "未获取到位置";// 拖动地图后的中心点位置

	/**
	 * Read by the avatar worker thread, hence volatile; cleared by a drag and by onDestroy, and
	 * set again just before drawPerson so only the newest list keeps drawing.
	 */
	private volatile boolean flag = true;

	private boolean edAliasTypeFocus;

	/**
	 * Reset on each touch down and set by a one-finger move, so releasing the map requeries only
	 * after a real single-finger drag, not after a tap or a pinch.
	 */
	private boolean shouldRequst = false;

	/**
	 * Screen size from onCreate, used to pick the screen point whose map coordinate becomes the
	 * drag centre.
	 */
	private int width;
	private int height;

	/**
	 * -1 means no sex filter, and obtainAroundMembers then leaves the parameter out; ids is the
	 * label filter, sent only when not empty.
	 */
	private int sex = -1;
	private String ids;

	/**
	 * Replaced as a whole on each query reply; the drawing thread compares it by identity to
	 * notice that it is stale.
	 */
	private List<MemberBean> list;

	/**
	 * Taken from the query reply and prepended to avatar paths for markers and dialogs; null until
	 * the first reply arrives.
	 */
	private String urlPrefix;

	/**
	 * Kept so showDialog1 can dismiss the open marker dialog before it shows the next one.
	 */
	private NiftyDialogBuilder1 dialogBuilder;

	private SavePreferencesData savePreferencesData;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 is sent 4000 ms after the luck button. nextInt needs a positive size; a
			// drag during the search may have brought an empty list, and then no one is shown.
			if (msg.what == 1) {
				Random r = new Random();
				// With 5 members nextInt(5) gives an index from 0 to 4.
				int i = list == null || list.isEmpty() ? -1 : r.nextInt(list.size());
				search_device_view.searchFinish();
				luckView.setVisibility(View.GONE);
				if (i >= 0)
					showDialog(list.get(i));
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject fills the annotated fields, and injection
		// must come before initTitle, which uses slidingdrawer.
		setContentView(R.layout.activity_main);
		setTranslucentStatus();
		ViewUtils.inject(this);
		initTitle();
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		Tools.initMargin(titleBar, this);
		savePreferencesData = new SavePreferencesData(this);
		// The filter saved in preferences is applied to the first query too.
		sex = savePreferencesData.getIntegerData("sex");
		ids = savePreferencesData.getStringData("ids");
		search_device_view.setWillNotDraw(false);
		// The view gets the same handler that the luck button's delayed message 1 arrives on.
		search_device_view.setHandler(handler);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = bmapView.getMap();
		bmapView.showZoomControls(false);// 隐藏放大缩小按钮
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A reading every 1000 ms, each delivered to MyLocationListenner.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Started only after the listener and options are set, so the first reading reaches
		// location().
		mLocClient.start();
		initIm();
		initBroadcastReceiver();
		initUmeng();
		// The button animations start 100 ms after onCreate, on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				animLogic();
			}
		}, 100);
	}

	@Override
	public void initTitle() {
		titleBar = findViewById(R.id.topView);
		back = findViewById(R.id.top_view_back);
		title = (TextView) findViewById(R.id.top_view_text);
		more = (TextView) findViewById(R.id.right_view_text);
		title.setText(R.string.list);
		Drawable d = getResources().getDrawable(R.drawable.list);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its size
		// first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		title.setCompoundDrawables(d, null, null, null);
		((ImageView) back.findViewById(R.id.btn_back)).setImageResource(R.drawable.shuaxuan);
		// The drawer starts open; its listeners are set after this call.
		slidingdrawer.open();
		slidingdrawer.setOnDrawerOpenListener(this);
		slidingdrawer.setOnDrawerCloseListener(this);
	}

	public void drawPerson() {
		// A null or empty list clears old markers and shows the empty tip without starting the
		// worker.
		if (list == null || list.size() == 0) {
			locationTips.setText("你的附近没有运动友人哦");
			mBaiduMap.clear();
			return;
		} else {
			mBaiduMap.clear();
			locationTips.setText("你的附近有" + list.size() + "位运动友人哦");
		}
		// The worker keeps iterating the list it started with; comparing it to the field tells it
		// when a newer reply has replaced it.
		final List<MemberBean> members = list;
		new Thread(new Runnable() {

			@Override
			public void run() {
				int i = 0;
				for (final MemberBean bean : members) {
					// i is 1 for the first member and 15 for the fifteenth, which breaks before
					// drawing, so at most 14 markers are added.
					if (++i >= 15) {
						break;
					}
					// Checked before each member, so a drag, a newer list or onDestroy ends the loop
					// before the next avatar download.
					if (!flag || members != list) {
						return;
					}
					try {
						// The download runs on the worker thread; the avatar is cut to a 50 dp
						// circle with a border colour chosen by sex, one for 0 and another for any
						// other value.
						Bitmap bitmap = BitmapTools.getBitmap(MainActivity.this, urlPrefix, bean.getPhotoUrl());
						if (bitmap != null) {
							final Bitmap bitmap1 = PhotoUtils.createCircleImage(bitmap, Tools.dip2px(MainActivity.this, 50), bean.getSex() == 0 ? Color.parseColor("#6dddf2") : Color.parseColor("#F490A4"));
							// Overlays must be added on the UI thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									drawPoint(bean.getLongitude(), bean.getLatitude(), bitmap1, bean);
								}
							});
						}
					} catch (Exception e) {
						// A failing avatar is logged and the loop goes on with the next member.
						e.printStackTrace();
					}
				}
			}
		}).start();
		// The listener is map-wide, so it also covers markers the worker adds later; it reads back
		// the bean that drawPoint stored.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				MemberBean info = (MemberBean) marker.getExtraInfo().getSerializable("member");
				showDialog1(info);
				return false;
			}
		});
	}

	public void drawPoint(double longitude, double latitude, Bitmap bitmap1, MemberBean bean) {
		// Checked again on the UI thread because a drag may clear flag between posting this call
		// and running it.
		if (!flag) {
			return;
		}
		// LatLng takes latitude first, while this method's parameters come longitude first.
		LatLng point1 = new LatLng(latitude, longitude);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmap1);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option1 = new MarkerOptions().position(point1).icon(bitmap);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(option1);
		// 传入用户
		Bundle bundle = new Bundle();
		// The "member" key must match the one the marker click listener reads.
		bundle.putSerializable("member", bean);
		marker.setExtraInfo(bundle);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || bmapView == null)
				return;
			// The static position is updated on every reading, not only the first.
			longitude = location.getLongitude(); // 定位得到的经度
			latitude = location.getLatitude(); // 定位得到的纬度
			// The reported radius becomes the accuracy circle; the direction is always 100.
			location(location.getRadius(), 100, location.getLatitude(), location.getLongitude());
			System.out.println("定位位置  经度: " + longitude + "   纬度: " + latitude);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// An empty or missing address keeps the previous one shown.
			if (requestCode == 1001) {
				String addr = data.getStringExtra("address");
				if (addr != null && addr.length() > 0) {
					address = addr;
				}
				location.setText(address);
			} else if (requestCode == 101) {
				sex = data.getIntExtra("sex", -1);
				ids = data.getStringExtra("ids");
				obtainAroundMembers(longitude, latitude, sex, ids);
			}
		}
	}

	public void getLocationName(final String locationName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The lookup runs on this worker thread, and its result is applied on the UI
				// thread.
				final String result = ParamTools.obtainLocation(locationName);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (result != null && result.contains(",")) {
							String[] results = result.split(",");
							// "a,b,c,d" shows "d", while "a,b" shows "a"; a result without a comma
							// shows the fallback text.
							address = results.length >= 4 ? results[3] : results[0];
							location.setText(address);
						} else {
							location.setText("未获取到位置");
						}
					}
				});
			}
		}).start();
	}

	@OnClick({ R.id.top_view_back, R.id.right_view_text, R.id.backCenter, R.id.luck, R.id.fight, R.id.issue, R.id.top_view_text })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("from", "MainActivity");
			// FilterActivity answers with sex and ids, handled under request 101 in
			// onActivityResult.
			Tools.jumpForResult(this, FilterActivity.class, map, 101);
			break;
		case R.id.right_view_text:
			Tools.jump(this, IssueExerciseActivity.class, false);
			break;
		case R.id.backCenter:
			// Recentres on the last device position; initCenter also installs the touch listener
			// again.
			LatLng ll = new LatLng(MainActivity.latitude, MainActivity.longitude);
			initCenter(ll);
			break;
		case R.id.luck:
			// The luck pick needs a member list, so before the first reply it only shows a toast.
			if (list == null || list.size() == 0) {
				Tools.showToast(this, "正在查找附近运动友人,请稍后...");
				return;
			}
			luckView.setVisibility(View.VISIBLE);
			search_device_view.startSearch();
			// The handler picks and shows a random member after 4000 ms.
			handler.sendEmptyMessageDelayed(1, 4000);
			break;
		case R.id.fight:
			// REORDER_TO_FRONT brings an existing MainTabActivity forward instead of stacking a
			// new one; the "fight" extra is passed along.
			startActivity(new Intent(this, MainTabActivity.class).putExtra("flag", "fight").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.issue:
			Tools.jump(this, IssueExerciseActivity.class, false);
			break;
		case R.id.top_view_text:
			startActivity(new Intent(this, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		default:
			break;
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) { // 19表示4.4
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// The translucent flag lets the layout draw under the status bar, which the tint
			// manager then colours.
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_bg_color); // 通知栏所需颜色
	}

	public void initCenter(LatLng ll) {
		// Zoom level 15 is used both for the first reading and for backCenter.
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(15).build();// 设置放大比例
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);// 设置中心
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent l) {
				if (l.getAction() == MotionEvent.ACTION_DOWN) {
					shouldRequst = false;
				} else if (l.getPointerCount() == 1 && l.getAction() == MotionEvent.ACTION_MOVE) {
					shouldRequst = true;
				} else if (l.getAction() == MotionEvent.ACTION_UP && shouldRequst) {
					// With a 1080 by 1920 screen and a 150 px title bar, the centre point is (540,
					// 885).
					LatLng ll = mBaiduMap.getProjection().fromScreenLocation(new Point(width / 2, (height - titleBar.getHeight()) / 2));
					System.out.println("中心位置：" + ll.latitude + "   " + ll.longitude);
					// Cleared before querying so a running avatar loop and pending drawPoint calls
					// stop; the query reply sets it back.
					flag = false;
					obtainAroundMembers(ll.longitude, ll.latitude, sex, ids);
					// Same "longitude,latitude" string format as in location().
					getLocationName(ll.longitude + "," + ll.latitude);
					MainActivity.longitudeDrag = ll.longitude;
					MainActivity.latitudeDrag = ll.latitude;
				}
			}
		});
	}

	/**
	 * Converts a GPS coordinate into the map's coordinate type by CoordinateConverter.
	 */
	public LatLng turnLocation(LatLng ll) {
		LatLng sourceLatLng = new LatLng(ll.latitude, ll.longitude);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	public void location(final float radius, final int direction, final double latitude, final double longitude) {
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().accuracy(radius)
		// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(direction).latitude(latitude).longitude(longitude).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// Later readings skip this block and only update the location dot.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(latitude, longitude);
			initCenter(ll);
			MainActivity.longitude = longitude;
			MainActivity.latitude = latitude;

			MainActivity.longitudeDrag = longitude;
			MainActivity.latitudeDrag = latitude;

			// The upload reply starts the nearby-member query in onResponse.
			updateLocation(longitude, latitude);
			// 将经纬度转换为位置名称
			getLocationName(ll.longitude + "," + ll.latitude);
		}
	}

	@Override
	public void onPause() {
		// Map view lifecycle calls are forwarded with the activity's own.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so worker threads and queued drawPoint calls stop before the map is
		// destroyed.
		flag = false;
		// A luck search still running picks no one once the map is gone.
		handler.removeMessages(1);
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		// Set to null so the location listener returns early for readings that arrive afterwards.
		bmapView = null;
		// Pairs with the registration made in onCreate through initBroadcastReceiver.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	public void updateLocation(double longitude, double latitude) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitude + "");
		root.put("latitude", latitude + "");
		mQueue.add(ParamTools.packParam("/member/memberUser/updUserLongitudeLatitude.json", this, this, root));
		// The loading view stays up until the query reply or an error dismisses it.
		loading();
	}

	public void obtainAroundMembers(double longitude, double latitude, int sex, String ids) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("longitude", longitude + "");
		root.put("latitude", latitude + "");
		// The range 2 is always sent; sex and labels only when set.
		root.put("range", 2 + "");
		if (sex != -1) {
			root.put("sex", sex + "");
		}
		if (!Tools.isNull(ids)) {
			root.put("sportsLableId", ids);
		}
		mQueue.add(ParamTools.packParam("/member/memberHome/queryAroundMember.json", this, this, root));
	}

	@Override
	public void onResponse(String response, String url) {
		try {
			JSONObject json = new JSONObject(response);
			// The code "000000" counts as success; any other code goes to dealErrorMsg and closes
			// the loading view.
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberUser/updUserLongitudeLatitude.json")) {
					// After a successful upload, members are queried around the static device
					// position.
					obtainAroundMembers(longitude, latitude, sex, ids);
				} else if (url.contains("/member/memberHome/queryAroundMember.json")) {
					urlPrefix = json.getJSONObject("datas").getString("urlPrefix");
					Constants.urlPrefix = urlPrefix;
					// The user's own avatar is loaded with the prefix from this reply.
					BitmapTools.dispalyHttpBitmap(headerImageView, Constants.urlPrefix + ParseModel.userBean.getPhotoUrl(), this);
					list = ParseModel.parseAroundMemberList(json.getJSONObject("datas").getString("user"));
					// The new list is also saved to the local database.
					DbModel.saveMemberList(this, list);
					// Set before drawPerson so the new worker and drawPoint calls are allowed to
					// draw.
					flag = true;
					drawPerson();
					dismissLoading();
				}
			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
				dismissLoading();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable replies show a generic error and close the loading view.
			Tools.showToast(this, R.string.tips_unkown_error);
			dismissLoading();
		}
	}

	@Override
	public void onDrawerOpened() {
		image.setImageResource(R.drawable.down);
	}

	@Override
	public void onDrawerClosed() {
		image.setImageResource(R.drawable.up);
	}

	public ImageView getHeaderImageView() {
		return headerImageView;
	}

	public void setHeaderImageView(ImageView headerImageView) {
		this.headerImageView = headerImageView;
	}

	public void showDialog(MemberBean bean) {
		// A new dialog is built for each pick and not kept, unlike the marker dialog.
		NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, bean, urlPrefix, R.style.dialog_untran);
		dialogBuilder.withDuration(700).withEffect(Effectstype.Fliph);
		dialogBuilder.show();
	}

	public void showDialog1(MemberBean bean) {
		if (list == null || list.size() == 0 || bean == null) {
			return;
		}
		// A bean not found in the list gives -1, which opens the dialog at the first member.
		int position = list.indexOf(bean);
		position = position > 0 ? position : 0;
		// The open marker dialog is dismissed first so only one is shown.
		if (dialogBuilder != null) {
			dialogBuilder.dismiss();
		}
		dialogBuilder = new NiftyDialogBuilder1(this, position, list, urlPrefix, R.style.dialog_untran);
		dialogBuilder.withDuration(700).withEffect(Effectstype.Fliph);
		dialogBuilder.show();
	}

	private void initIm() {
		// 设置联系人变化的监听
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(List<String> usernameList) {
			}

			@Override
			public void onContactDeleted(final List<String> usernameList) {
			}

			@Override
			public void onContactInvited(String username, String reason) {
			}

			@Override
			public void onContactAgreed(String username) {
			}

			@Override
			public void onContactRefused(String username) {
			}
		});
		// 连接监听
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {

			@Override
			public void onDisconnected(int error) {
			}

			@Override
			public void onConnected() {
			}
		});
		EMGroupManager.getInstance().addGroupChangeListener(new EMGroupChangeListener() {

			@Override
			public void onUserRemoved(String groupId, String groupName) {
			}

			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			}

			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
			}

			@Override
			public void onInvitationAccpted(String groupId, String invitee, String reason) {
			}

			@Override
			public void onGroupDestroy(String groupId, String groupName) {
			}

			@Override
			public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			}

			@Override
			public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
			}

			@Override
			public void onApplicationAccept(String groupId, String groupName, String accepter) {
			}
		});
	}

	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long mExitTime;

	protected void exit() {
		// A second press within INTERVAL moves the task to the back: pressing at t and at t+1500
		// leaves, while t+2500 shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			Toast.makeText(this, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();

		} else {
			moveTaskToBack(true);
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private int INTERVAL = 2000;

	/**
	 * Finishes this screen when the finish action is broadcast anywhere in the app.
	 */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (("com.dradalin.fighting.finish").equals(action)) {
				finish();
			}
		}
	};

	public void initBroadcastReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dradalin.fighting.finish");
		registerReceiver(finishReceiver, intentFilter);
	}

	private PushAgent mPushAgent;

	public void initUmeng() {
		mPushAgent = PushAgent.getInstance(this);
		// 应用程序启动统计
		mPushAgent.onAppStart();

		mPushAgent.enable(mRegisterCallback);
		// 系统消息: 存入本地数据库并标记未读
		mPushAgent.setMessageHandler(new UmengMessageHandler() {
			@Override
			public void handleMessage(Context context, UMessage msg) {
				try {
					// Each push message is saved with its title, text, current time and url.
					DbUtils.create(context).save(new SysMessageBean(msg.title, msg.text, Tools.getDateStr1(System.currentTimeMillis()), msg.url));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The unread flag is set even when the database save failed.
				new SavePreferencesData(context).putBooleanData("sysMsg", true);
			}
		});
		addAlias();

	}

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(final String registrationId) {
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	};

	private void addAlias() {
		// The alias is the user's id as a string, so ParseModel.userBean must be loaded before
		// onCreate.
		String alias = ParseModel.userBean.getId() + "";
		String aliasType = "QQ";
		new AddAliasTask(alias, aliasType).execute();
	}

	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias, aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			try {
				// An exception leaves the result false.
				b = mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals also copes with a null result.
			if (Boolean.TRUE.equals(result)) {
				Log.i("MainActiviy", "alias was set successfully.");
			}
		}
	}

	class ListTagTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			// Starts empty, so an exception from list() still returns an empty list.
			List<String> tags = new ArrayList<String>();
			try {
				tags = mPushAgent.getTagManager().list();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tags;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Guards against a null list from the tag manager.
			if (result != null) {
				StringBuilder info = new StringBuilder();
				info.append("Tags:\n");
				for (int i = 0; i < result.size(); i++) {
					String tag = result.get(i);
					info.append(tag + "\n");
				}
				info.append("\n");
			}
		}
	}

	class AddTagTask extends AsyncTask<Void, Void, String> {
		String tags[];
		String tagString;

		public AddTagTask(String tag) {
			tagString = tag;
			// "a,b" becomes the tags "a" and "b".
			tags = tagString.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = "";
			try {
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				s = result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception gives the result "Fail".
				s = "Fail";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	public void animLogic() {
		// Called 100 ms after onCreate to start the button animations.
		luck.toLeft();
		issue.toLeft();
		fight.startAnim();
	}
}
