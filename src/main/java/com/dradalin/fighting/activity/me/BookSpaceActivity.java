/*
 * Lists bookable sports venues in a paged pull-to-refresh list, topped by an ad carousel and the
 * current place name. Venue pages come from querySiteList, filtered by text typed in the search
 * box and by sport label ids returned from FilterActivity; results accumulate in datas, which the
 * adapter displays. Ad replies and venue replies share onResponse, which tells them apart by URL.
 * One Handler ends refresh animations and drives the carousel, re-posting its own message until
 * onDestroy removes it. The place name is resolved on a background thread and written back on the
 * UI thread.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.ADBdapter;
import com.dradalin.fighting.adapter.SpaceAdapter;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ADTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSpaceActivity extends BaseActivity {

    @ViewInject(R.id.top_view_back)
    private View back;
    @ViewInject(R.id.right_view_text)
    private ImageView fliter;
    @ViewInject(R.id.etSearch)
    private TextView etSearch;
    @ViewInject(R.id.spaceListView)
    private PullToRefreshListView spaceListviewPull;
    @ViewInject(R.id.mySpace)
    private TextView mySpace;
    private ListView spaceListView;

    /**
     * Paging state: page is 1-based and pageSize is sent as "row"; total is the server's venue
     * count, used to decide when no further page exists.
     */
    private int page = 1, pageSize = 10;
    private int total;
    /**
     * Last submitted search text; null until the first search, and compared with new input to skip
     * repeat requests.
     */
    private String searchKey;
    private SpaceAdapter adapter;
    /**
     * Sport label ids from FilterActivity, sent as "sportsLableId" only when non-empty.
     */
    private String ids;
    /**
     * Image URL prefix from the latest venue reply, handed to the adapter and to
     * SpaceDetailsActivity.
     */
    private String urlPrefix;
    /**
     * Shared with the adapter: page 1 replaces its contents and later pages append to it.
     */
    private List<SpaceInfoBean> datas = new ArrayList<SpaceInfoBean>();
    private View LocationAndADView;
    private ViewPager viewPager;
    private LinearLayout ll_points;
    private ADBdapter vAdapter;
    private ADTools adTools;
    private int delayTime;
    private List<ADBean> list;
    /**
     * Current carousel page index, kept in step with swipes so the timer advances from wherever
     * the user left the pager.
     */
    private int lastPosition;
    private TextView location;
    /**
     * Shown when no place name is known; replaced by a map pick or by a resolved location.
     */
    private String address = "未获取到位置";

    /**
     * Message 1 ends the pull-to-refresh animation, message 2 ends it after a last-page toast, and
     * message 3 advances the carousel and re-posts itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                spaceListviewPull.onRefreshComplete();
            } else if (msg.what == 2) {
                Tools.showToast(BookSpaceActivity.this, "已是最后一页");
                spaceListviewPull.onRefreshComplete();
            } else if (msg.what == 3) {
                // The delay before the next step comes from the now-shown ad's carouselDate in
                // seconds; with 3 ads and lastPosition 30001, ad 30001 % 3 = 1 is shown, and if
                // its carouselDate is 5 the next message 3 fires 5000 ms later.
                lastPosition++;
                delayTime = list.get(lastPosition % list.size()).getCarouselDate() * 1000;
                viewPager.setCurrentItem(lastPosition);
                handler.sendEmptyMessageDelayed(3, delayTime);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard for the search box from popping up when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_book_space);
        ViewUtils.inject(this);

        // The place label and ad pager live in a separately inflated view that is added as a list
        // header above the venue rows.
        LocationAndADView = LayoutInflater.from(this).inflate(R.layout.view_location_and_ad, null);
        viewPager = (ViewPager) LocationAndADView.findViewById(R.id.viewpager);
        ll_points = (LinearLayout) LocationAndADView.findViewById(R.id.ll_points);
        location = (TextView) LocationAndADView.findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Tools.jumpForResult(BookSpaceActivity.this, BaiduMapActivity.class, null,1001);
            }
        });

        spaceListView = spaceListviewPull.getRefreshableView();
        // urlPrefix is still null here; the first venue reply supplies it through setUrlPrefix.
        adapter = new SpaceAdapter(this, datas, urlPrefix);
        spaceListView.addHeaderView(LocationAndADView);
        spaceListView.setAdapter(adapter);
        // Only pulling from the bottom is enabled, which loads the next page; there is no
        // pull-down refresh.
        spaceListviewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        spaceListviewPull.setScrollingWhileRefreshingEnabled(true);

        bindEvents();
        requestHttp();
        // Each reply calls dismissLoading in onResponse, so the first reply to arrive, ad or
        // venue, hides this spinner.
        loading();

        obtainAD();// AD轮播
        // The lookup gets "longitude,latitude" from MainActivity's coordinates, while venue
        // requests use the separate drag coordinates.
        getLocationName(MainActivity.longitude+","+MainActivity.latitude);//地址去哪儿
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the map picker and 101 is the filter. A new filter refetches from page 1 with the
        // current search key.
        if (resultCode == RESULT_OK) {
            if (requestCode==1001) {
                String addr = data.getStringExtra("address");
                // A missing or empty address keeps the previous value, so the label is rewritten
                // with the last known place.
                if (addr!=null&&addr.length()>0) {
                    address = addr;
                }
                location.setText(address);
            }
            else if (requestCode == 101) {
                ids = data.getStringExtra("ids");
                page = 1;
                requestHttp();
            }
        }
    };
    
    public void getLocationName(final String locationName){
		// The lookup call blocks, so it runs off the main thread; the result is applied through
		// runOnUiThread because views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = ParamTools.obtainLocation(locationName);
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(result!=null&&result.contains(",")){
                            // The reply is comma separated: with four or more fields the fourth is
                            // used, otherwise the first, so "a,b,c,d" gives "d" and "a,b" gives
                            // "a". A null reply or one without a comma counts as no location.
                            String[] str = result.split(",");
                            address = str.length>=4?str[3]:str[0];
                            location.setText(address);
                        }else{
                            location.setText("未获取到位置");
                        }
                    }
                });
			}
		}).start();
	}

    /**
     * 获取广告
     */
    public void obtainAD() {
        Map<String, String> root = new HashMap<String, String>();
        root.put("type", "2");
        mQueue.add(ParamTools.packParam("/member/memberOther/queryAdvertising.json", this, this, root));
        loading();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adTools != null) {
            adTools.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adTools != null) {
            adTools.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting carousel message so it cannot keep running against a destroyed
        // activity's views.
        handler.removeMessages(3);
    }

    private void bindEvents() {
        spaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // header有2个view
                if (position - 2 < 0 || position - 2 >= datas.size()) {
                    return;
                }
                // Position 2 maps to datas[0]; the space bean and the image prefix travel to the
                // detail screen as extras.
                Intent intent = new Intent(BookSpaceActivity.this, SpaceDetailsActivity.class);
                intent.putExtra("space", datas.get(position - 2));
                intent.putExtra("urlPrefix", urlPrefix);
                startActivity(intent);
            }
        });

        spaceListviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time before deciding whether
                // another page exists.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With total 25 and pageSize 10, page 2 gives 20 < 25, so page 3 loads; at page 3,
                // 30 >= 25, so only the last-page toast shows and the animation ends a second
                // later.
                if (page * pageSize >= total) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    page++;
                    requestHttp();
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter and Search start a search. Other keys fall through unhandled.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // Key-down and key-up both reach this listener, so the second event of one
                    // press sees the text already stored in searchKey and returns without sending
                    // a second request.
                    String search = etSearch.getText().toString();
                    if (searchKey == null && search == null) {
                        return false;
                    }
                    if (search != null && search.equals(searchKey)) {
                        return false;
                    }
                    searchKey = search;
                    // A new search restarts paging so the reply replaces datas instead of
                    // appending to it.
                    page = 1;
                    requestHttp();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 请求接口
     */
    private void requestHttp() {
        Map<String, String> map = new HashMap<String, String>();
        // Every request carries the current page and filters, so a change of search or filter only
        // needs page reset to 1 before this is called.
        map.put("page", page + "");
        map.put("row", pageSize + "");
        if (searchKey != null) {
            map.put("keyWord", searchKey);
        }
        if (!Tools.isNull(ids)) {
            map.put("sportsLableId", ids);
        }
        // The drag coordinates are read from MainActivity on each call, so a later move changes
        // the next page's query.
        map.put("longitude", MainActivity.longitudeDrag+"");
        map.put("latitude", MainActivity.latitudeDrag+"");
        // The reply arrives in onResponse; this method does not show the loading spinner itself.
        mQueue.add(ParamTools.packParam("/member/memberCoach/querySiteList.json", this, this, map));
    }

    @OnClick({ R.id.top_view_back, R.id.right_view_text, R.id.mySpace })
    public void clickMethod(View v) {
        switch (v.getId()) {
        case R.id.top_view_back:
            finish();
            break;
        case R.id.right_view_text:// 筛选
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("from", "BookSpaceActivity");
            // Request code 101 is matched in onActivityResult, which reads the selected "ids"; the
            // "from" entry names this screen as the caller.
            Tools.jumpForResult(this, FilterActivity.class, map, 101);
            break;
        case R.id.mySpace:
            Tools.jump(this, OrderActivity.class, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResponse(String response, String url) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            if (code.equals("000000")) {
                // Only the ad URL is tested, so every other successful reply is treated as a venue
                // page.
                if (url.contains("/member/memberOther/queryAdvertising.json")) {//AD轮播
                    String urlPrefix = json.getJSONObject("datas").getString("urlPrefix");
                    List<ADBean> list = ParseModel.parseADList(json.getJSONObject("datas").getJSONArray("advertising"));
                    initViewPager(list, urlPrefix);
                }else {//请求list数据
                    JSONObject jsonObject = json.getJSONObject("datas");
                    total = jsonObject.getInt("total");
                    urlPrefix = jsonObject.getString("urlPrefix");
                    JSONArray venueInfo = jsonObject.getJSONArray("venueInfo");
                    if (venueInfo != null && venueInfo.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SpaceInfoBean>>() {
                        }.getType();
                        List<SpaceInfoBean> models = gson.fromJson(venueInfo.toString(), type);
                        // Page 1 clears datas first so a new search or filter replaces the old
                        // rows; later pages append.
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(models);
                    } else {
                        // An empty first page blanks the list and shows a no-venue toast; an empty
                        // later page falls through and keeps the rows already shown.
                        if (page == 1) {
                            adapter.setDatas(new ArrayList<SpaceInfoBean>());
                            adapter.notifyDataSetChanged();
                            Tools.showToast(BookSpaceActivity.this, "无场地信息");
                            handler.sendEmptyMessageDelayed(1, 1000);
                            return;
                        }
                    }
                    adapter.setUrlPrefix(urlPrefix);
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                }
            } else if (code.equals("000001")) {
                Tools.showToast(BookSpaceActivity.this, "地址经度未输入");
            } else if (code.equals("000002")) {
                Tools.showToast(BookSpaceActivity.this, "地址经度错误");
            } else if (code.equals("000003")) {
                Tools.showToast(BookSpaceActivity.this, "地址纬度未输入");
            } else if (code.equals("000004")) {
                Tools.showToast(BookSpaceActivity.this, "地址纬度错误");
            } else if (code.equals("999999")) {
                Tools.showToast(BookSpaceActivity.this, "未知异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.showToast(BookSpaceActivity.this, R.string.tips_unkown_error);
        } finally {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * 初始化viewpager
     * 
     * @param list
     */
    public void initViewPager(List<ADBean> list, String urlPrefix) {
        this.list = list;
        // With no ads the pager stays empty and no carousel timer starts.
        if (list == null || list.size() <= 0) {
            return;
        }

        // One indicator dot per ad, 20 pixels apart; the first starts green as the current ad.
        for (int j = 0; j < list.size(); j++) {
            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            point.setLayoutParams(params);
            if (j == 0) {
                point.setBackgroundResource(R.drawable.green);
            } else {
                point.setBackgroundResource(R.drawable.white);
            }
            ll_points.addView(point);
        }

        viewPager.setAdapter(new ADBdapter(this, list, urlPrefix));
        // size × 10000 is a multiple of the ad count, so position % size is 0 and the first ad
        // lines up with the first dot; with 3 ads the pager starts at 30000.
        viewPager.setCurrentItem(list.size() * 10000, true);
        lastPosition = list.size() * 10000;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position back to an ad index and lights only that dot; with 3
                // ads, position 30004 lights dot 1.
                for (int i = 0; i < ll_points.getChildCount(); i++) {
                    if (i == position % BookSpaceActivity.this.list.size()) {
                        ll_points.getChildAt(i).setBackgroundResource(R.drawable.green);
                    } else {
                        ll_points.getChildAt(i).setBackgroundResource(R.drawable.white);
                    }
                }
                // Stored so the timer's next step continues from a page the user swiped to.
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The first delay uses the first ad's carouselDate in seconds; with a single ad the timer
        // is never started.
        delayTime = list.get(0).getCarouselDate() * 1000;
        if (list.size() > 1) {
            handler.sendEmptyMessageDelayed(3, delayTime);
        }
    }

}
