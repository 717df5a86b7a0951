/*
 * Shows one venue's details and a weekly grid of bookable time slots, and books the slots the user
 * ticks. onCreate wires the views and sends the querySite request with the intent's id; onResponse
 * then fills the header through initData and hands the slot list to parseTimes, which groups it by
 * weekday and lays it out as a grid for setHoursData. Tapping a grid cell updates the selection in
 * sAdapter and the total through count, and the confirm button sends the selected slot ids through
 * bookCoach. The title's more button starts Baidu navigation from the user's stored position to
 * the venue once the venue has loaded and the navigation engine is initialised.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.SelectAdapter;
import com.dradalin.fighting.adapter.SpaceImageAdapter;
import com.dradalin.fighting.adapter.TimeAdapter;
import com.dradalin.fighting.adapter.WeekAdapter;
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.bean.TimeBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.CustomListView;
import com.dradalin.fighting.view.HorizontalListView;
import com.dradalin.fighting.view.SyncHorizontalScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 场馆详情页面 定点
 * 
 */
public class SpaceDetailsActivity1 extends BaseActivity {

	/**
	 * Venue parsed from the querySite response; it is null until that response arrives, and while
	 * it is null initData, count and the navigation button do nothing.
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
	private HorizontalListView spaceImageListView;
	/**
	 * Venue id read from the launching intent, 0 if absent, and sent both when querying the venue
	 * and when booking.
	 */
	private int id;
	private String urlPrefix;// 图片网址前缀

	private GridView gv_menu, gv_content;
	private CustomListView listview;
	private TextView totalPrice;
	private Button confirm_reservation;

	private SpaceImageAdapter spaceImageAdapter;
	private WeekAdapter wAdapter;
	private TimeAdapter tAdapter;
	private SelectAdapter sAdapter;
	/**
	 * Slots grouped by weekday, one inner list per run of entries with the same weekday, in the
	 * order they arrive; filled by parseTimes.
	 */
	private List<List<TimeBean>> eachWeekDayHours = new ArrayList<List<TimeBean>>();
	/**
	 * The same slots laid out row by row for the grid: every day's first slot, then every day's
	 * second slot, and so on.
	 */
	private List<TimeBean> allHoursInOnWeek = new ArrayList<TimeBean>();
	/**
	 * First slot of each day, used to label the grid's column headers.
	 */
	private List<TimeBean> daysOfWeek = new ArrayList<TimeBean>();
	
    /**
     * Folder made under the external storage root and passed to the navigation engine as its app
     * folder.
     */
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
	private String mSDCardPath = null;
	/**
	 * Auth message written by the navigation auth callback and read by the toast it posts to the
	 * UI thread.
	 */
	String authinfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_details);
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.space_details);
		more.setText(R.string.bn);
		gv_menu = (GridView) findViewById(R.id.modifytime_menugv);
		listview = (CustomListView) findViewById(R.id.modifytime_menulist);
		gv_content = (GridView) findViewById(R.id.modifytime_gv);
		totalPrice = (TextView) findViewById(R.id.total_price);
		confirm_reservation = (Button) findViewById(R.id.confirm_reservation);
		titleHorsv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
		contentHorsv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
		// Each scroll view is given the other so the weekday header and the slot grid scroll
		// horizontally together.
		titleHorsv.setScrollView(contentHorsv);
		contentHorsv.setScrollView(titleHorsv);
		confirm_reservation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bookCoach();
			}
		});
		id = getIntent().getIntExtra("id", 0);
		requestHttp();
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// sAdapter is created in setHoursData, so the grid has cells to tap only after the
				// slot data has arrived; count then rereads the checked items.
				sAdapter.addCheck(position);
				count();
			}
		});
		
		 /*导航初始化*/
		if (initDirs()) {
            // Navigation is set up only when external storage is mounted and the app folder exists
            // or could be made.
            initNavi();
        }
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// bean supplies the destination and route planning needs an initialised engine; if
				// either is missing the tap is ignored.
				if (bean != null && BaiduNaviManager.isNaviInited()) {
		            routeplanToNavi(MainActivity.longitude,MainActivity.latitude,"我的位置",bean.getLongitude(),bean.getLatitude(),bean.getName());
		        }
			}
		});
	}

	/**
	 * Image URLs are urlPrefix plus the relative paths in bean, so urlPrefix must be set before
	 * this runs, as onResponse does.
	 */
	public void initData() {
		if (bean != null) {
			if (bean.getMainImgUrl() != null) {
				BitmapTools.dispalyHttpBitmap(spaceImageView, urlPrefix
						+ bean.getMainImgUrl(), this);
			}
			spaceName.setText(bean.getName());
			// Distance from the position stored in MainActivity to the venue; latitude comes
			// before longitude in this call.
			distance.setText(Tools.countDistance(MainActivity.latitude,
					MainActivity.longitude, bean.getLatitude(),
					bean.getLongitude()));
			spaceLocation.setText(bean.getAddress());
			spacePrice.setText(bean.getPrice() + "元起");
			spaceInfo.setText(bean.getVenueInstallationDesc());

			spaceImageAdapter = new SpaceImageAdapter(this, urlPrefix,
					bean.getAttachment());
			spaceImageListView.setAdapter(spaceImageAdapter);
		}
	}
	
	public void count() {
		if (bean != null) {
			// The total is the unit price times the number of checked cells, rounded half-up to
			// two places; with a price of 50 and 3 cells the label reads 150.0元, because
			// doubleValue drops trailing zeros.
			BigDecimal b = new BigDecimal(bean.getPrice()
					* sAdapter.getCheckItems().size());
			totalPrice.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue() + "元");
		}
	}

	private void requestHttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		mQueue.add(ParamTools.packParam("/member/memberCoach/querySite.json",
				this, this, map));
		loading();
	}
	/**
	 * 场馆预约
	 */
	public void bookCoach() {
		// The null check covers the case where the slot data has not arrived, since sAdapter stays
		// null until setHoursData runs.
		if (sAdapter == null || sAdapter.getCheckItems().size() == 0) {
			Tools.showToast(this, "您未选择预约时间!");
			return;
		}
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		root.put("type", "4");

		String str = "";

		// Each checked item is a grid position held as a string and mapped back to its TimeBean;
		// slots with ids 7, 8 and 9 give timeId=7&timeId=8&timeId=9 once the trailing & is cut.
		for (String position : sAdapter.getCheckItems()) {
			str += "timeId=" + sAdapter.getItem(Integer.parseInt(position))
					.getId() + "&";
		}
		str = str.substring(0, str.length() - 1);
		mQueue.add(ParamTools.packParam("/member/memberCoach/confirmBook.json?"
				+ str, this, this, root));
		loading();

	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Only code 000000 counts as success; the URL picks the handler, and contains is used
			// because the booking URL carries a query string.
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberCoach/querySite.json")) {
					urlPrefix = json.getJSONObject("datas").getString(
							"urlPrefix");
					bean = ParseModel.parseSpace(json.getJSONObject("datas")
							.getString("siteInfo"));
					initData();
					// The slot list sits under datas.siteInfo.siteList, inside the same object
					// that was parsed into bean.
					parseTimes(ParseModel.parseTimeList(json
							.getJSONObject("datas").getJSONObject("siteInfo")
							.getString("siteList")));
				} else if (url
						.contains("/member/memberCoach/confirmBook.json")) {
					Tools.showToast(this, "预约成功!");
					finish();
				}

			} else {
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}

	// 按周中的天来总结
	public void parseTimes(List<TimeBean> list) {
		// On an empty list the grid adapters are never created, so booking later shows the
		// no-selection toast.
		if (list == null || list.size() == 0) {
			return;
		}

		int currenWeekDay = -1;
		List<TimeBean> hoursOfDay = null;

		// Groups consecutive entries with the same weekday: a change of weekday closes the current
		// group and the last entry closes the final one, so entries for one weekday that are not
		// adjacent form separate groups.
		for (int i = 0; i < list.size(); i++) {
			TimeBean bean = list.get(i);
			if (currenWeekDay == -1) {
				currenWeekDay = bean.getWeekName();
				hoursOfDay = new ArrayList<TimeBean>();
			}
			if (currenWeekDay != bean.getWeekName()) {
				eachWeekDayHours.add(hoursOfDay);
				currenWeekDay = bean.getWeekName();
				hoursOfDay = new ArrayList<TimeBean>();
			}
			hoursOfDay.add(bean);
			if (i == list.size() - 1) {
				eachWeekDayHours.add(hoursOfDay);
			}
		}

		// 把这个本周的日期和每个日期的时间取出
		for (int i = 0; i < eachWeekDayHours.get(0).size(); i++) {
			// One cell per day that came; a day with fewer slots gets an empty cell, which
			// SelectAdapter draws as not bookable.
			for (List<TimeBean> day : eachWeekDayHours) {
				// The row count comes from the first day: with days of 3 and 2 slots the grid gets
				// 3 rows of 2 cells, and any slot of a later day beyond the first day's count is
				// left out.
				allHoursInOnWeek.add(i < day.size() ? day.get(i) : new TimeBean());
				if (i == 0) {
					// i is 0 only in the first row, so each day adds exactly one header entry.
					daysOfWeek.add(day.get(i));
				}
			}
		}

		setHoursData();
	}

	// 设置数据
	public void setHoursData() {
		wAdapter = new WeekAdapter(this, daysOfWeek);
		// 设置一共多少列
		gv_menu.setNumColumns(daysOfWeek.size());
		gv_menu.setAdapter(wAdapter);
		// Header and grid share one column count, which keeps grid cell p under header column p %
		// columns, matching the row-by-row order of allHoursInOnWeek.
		gv_content.setNumColumns(daysOfWeek.size());
		// 设置左侧显示的时间，取第一天的
		tAdapter = new TimeAdapter(this, eachWeekDayHours.get(0));
		// The time labels down the side come from the first day, which also sets the number of
		// rows.
		listview.setAdapter(tAdapter);
		// 显示所有时间的列表
		sAdapter = new SelectAdapter(this, allHoursInOnWeek);
		gv_content.setAdapter(sAdapter);

	}
	private SyncHorizontalScrollView titleHorsv;
	private SyncHorizontalScrollView contentHorsv;
	
	
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    
	private void routeplanToNavi(double Longitude1,double Latitude1,String Address1,double Longitude2,double Latitude2,String Address2) {
        // Both ends use GCJ02 coordinates, and the start is the position stored in MainActivity.
        BNRoutePlanNode sNode = new BNRoutePlanNode(Longitude1, Latitude1,Address1, null,BNRoutePlanNode.CoordinateType.GCJ02);
        BNRoutePlanNode eNode = new BNRoutePlanNode(Longitude2, Latitude2,Address2, null, BNRoutePlanNode.CoordinateType.GCJ02);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The listener keeps the start node so it can hand it to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }	

	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Opens the guide screen with the start node under ROUTE_PLAN_NODE.
			Intent intent = new Intent(SpaceDetailsActivity1.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * A failed route plan is ignored and the user sees nothing.
		 */
		@Override
		public void onRoutePlanFailed() {
		}

	}

	
	/**
	 * Returns false when storage is not mounted or making the folder throws; an existing folder
	 * counts as success.
	 */
	private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void initNavi() {
        // Native libraries are looked up in a folder under the external storage root, so initDirs
        // must succeed first.
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key passed; either way the message goes into authinfo and is
                // shown by a toast posted through runOnUiThread.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                SpaceDetailsActivity1.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SpaceDetailsActivity1.this, authinfo, Toast.LENGTH_LONG).show();
                    }
                });
            }

			@Override
			public void initSuccess() {
				Toast.makeText(SpaceDetailsActivity1.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void initStart() {
				Toast.makeText(SpaceDetailsActivity1.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void initFailed() {
				Toast.makeText(SpaceDetailsActivity1.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}
        }, null);
    }

    /**
     * Null when storage is not mounted, which makes initDirs fail and skips navigation setup.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

}
