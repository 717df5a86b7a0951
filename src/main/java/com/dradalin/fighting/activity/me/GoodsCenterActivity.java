/*
 * Shows a shop screen with two paged product lists, one for goods bought with money and one for
 * exchange goods, under a header that holds an auto-rotating ad carousel and the tab switch, plus
 * a bottom bar that totals the shopping cart. Every request goes through mQueue with this activity
 * as its callback, and onResponse sends each reply, by its URL, to the matching list, the carousel
 * or the cart total. Each list keeps its own page counter and server total. The search keyword and
 * filter values are shared by both lists, so changing either resets both counters and reloads both
 * lists.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.ADBdapter;
import com.dradalin.fighting.adapter.GoodsAdapter;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.GoodsBean;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ADTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品商城
 *
 */
public class GoodsCenterActivity extends BaseActivity {

	@ViewInject(R.id.top_view_back)
	private View back;
	@ViewInject(R.id.right_view_text)
	private ImageView fliter;
	@ViewInject(R.id.shopCart)
	private ImageView shopCart;
	@ViewInject(R.id.etSearch)
	private TextView etSearch;
	@ViewInject(R.id.goodsListView)
	private PullToRefreshListView goodsListviewPull;
	@ViewInject(R.id.bottomView)
	private View bottomView;
	@ViewInject(R.id.count)
	private TextView goodsCount;
	@ViewInject(R.id.countMoney)
	private TextView countMoney;

	private View categoryAndADView;
	private ViewPager viewPager;
	private ADBdapter vAdapter;
	private ImageView adView;
	private ADTools adTools;
	private LinearLayout ll_points;
	
	/**
	 * Backing lists of moneyAdapter and exchangeAdapter; onResponse changes them in place and then
	 * notifies the adapter.
	 */
	private List<GoodsBean> moneyGoods = new ArrayList<>();
	private List<GoodsBean> exchangeGoods = new ArrayList<>();
	private GoodsAdapter moneyAdapter,exchangeAdapter;
	private String urlPrefix;
	private int sport;
	private int brand;
	private int price;
	private int pageSize=10;
	/**
	 * Next page to request for each list; setting one to 1 makes the next reply replace that list
	 * instead of appending to it.
	 */
	private int exChangePageNum = 1,moneyPageNum=1;
	private int count;
	private double shopcartCountMoney;
	private String searchKey;
	/**
	 * Item totals reported by the server; a footer pull compares the adapter count against these
	 * to decide whether another page exists.
	 */
	private int exChangeTotal;
	private int moneyTotal;
	/**
	 * Also sent as the productType query value; 1 - productType gives the other tab's type.
	 */
	private int productType = 1;//1:商品 0兑换
	
	private ListView goodsListView;
	private TextView goods,exchange,goodsLine,exchangeLine;
	private View goodsView,exchangeView;
	
	private List<ADBean> adList;
	/**
	 * Pager position currently shown; the timer increments it and onPageSelected overwrites it
	 * after manual swipes.
	 */
	private int lastPosition;
	private int delayTime;
	
	/**
	 * Message 3 is the carousel tick; each tick moves one page forward and schedules the next.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==3){
				lastPosition++;
				// The modulo maps the ever-growing pager position back to an ad index. This relies
				// on adList being non-empty, which holds because message 3 is only posted after
				// initViewPager got ads.
				delayTime = adList.get(lastPosition % adList.size()).getCarouselDate() * 1000; 
				viewPager.setCurrentItem(lastPosition);
				// The next delay comes from the ad now shown, e.g. a carousel value of 5 gives
				// 5000 ms.
				handler.sendEmptyMessageDelayed(3,delayTime);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_goods_center);
		ViewUtils.inject(this);
		// Header inflated without a parent; it becomes the list header below, so the tabs and ads
		// scroll with the goods.
		categoryAndADView = LayoutInflater.from(GoodsCenterActivity.this).inflate(R.layout.view_category_and_ad, null);
		viewPager=(ViewPager) categoryAndADView.findViewById(R.id.viewpager);
		ll_points = (LinearLayout) categoryAndADView.findViewById(R.id.ll_points);
		goods=(TextView) categoryAndADView.findViewById(R.id.goods);
		goodsLine=(TextView) categoryAndADView.findViewById(R.id.goodsLine);
		exchange=(TextView) categoryAndADView.findViewById(R.id.exchange);
		exchangeLine=(TextView) categoryAndADView.findViewById(R.id.exchangeLine);
		goodsView=categoryAndADView.findViewById(R.id.goodsView);
		exchangeView=categoryAndADView.findViewById(R.id.exchangeView);
		// Switching tabs swaps the adapter, so pages already loaded for each tab are kept; the tab
		// fetches only while its list is empty.
		goodsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods.setTextColor(getResources().getColor(R.color.green));
				goodsLine.setVisibility(View.VISIBLE);
				exchange.setTextColor(getResources().getColor(R.color.dark_black));
				exchangeLine.setVisibility(View.GONE);
				productType = 1;
				goodsListView.setAdapter(moneyAdapter);
				if (moneyAdapter.getCount() == 0) {
					obtainGoods(productType, true);
				}
			}
		});
		
		exchangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods.setTextColor(getResources().getColor(R.color.dark_black));
				goodsLine.setVisibility(View.GONE);
				exchange.setTextColor(getResources().getColor(R.color.green));
				exchangeLine.setVisibility(View.VISIBLE);
				productType = 0;
				goodsListView.setAdapter(exchangeAdapter);
				if (exchangeAdapter.getCount() == 0) {
					obtainGoods(productType, true);
				}
			}
		});
		
		// goodsListView is assigned here, before any tab click can reach the listeners above that
		// use it.
		goodsListView = goodsListviewPull.getRefreshableView();
		moneyAdapter=new GoodsAdapter(this, moneyGoods);
		exchangeAdapter = new GoodsAdapter(this, exchangeGoods);
		// The header is added before setAdapter, which older ListView versions require.
		goodsListView.addHeaderView(categoryAndADView);
		goodsListView.setAdapter(moneyAdapter);
		goodsListviewPull.setMode(PullToRefreshBase.Mode.BOTH);
		goodsListviewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down resets the current tab's counter so the reply replaces the list;
				// pulling up loads the next page unless every item is already shown.
				if (goodsListviewPull.isHeaderShown()) {
					if (productType == 1) {
						moneyPageNum = 1;
					} else if (productType == 0) {
						exChangePageNum = 1;
					}
					obtainGoods(productType,false);
				} else if (goodsListviewPull.isFooterShown()) {
					if (productType == 1 && moneyAdapter.getCount() >= moneyTotal) {
						// No request is sent in this case, so onResponse will not close the
						// footer; this posted call ends the refresh instead.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								goodsListviewPull.onRefreshComplete();
							}
						}, 200);
					}else if (productType == 0 && exchangeAdapter.getCount() >= exChangeTotal) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								goodsListviewPull.onRefreshComplete();
							}
						}, 200);
					}  else {
						obtainGoods(productType,false);
					}
				}
			}
		});
		goodsListviewPull.setScrollingWhileRefreshingEnabled(true);
		// Both requests start the loading indicator, and each reply calls dismissLoading.
		obtainAD();
		obtainGoods(productType,true);
		etSearch.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的搜索键
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Enter or Search sends the keyword. Repeating the previous keyword does
				// nothing. A new keyword resets both page counters, and the key is consumed only
				// when a search is sent.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
					String str = etSearch.getText().toString();
					if (searchKey == null && str == null || (str != null && str.equals(searchKey))) {

					} else {
						searchKey = str;
						exChangePageNum = 1;
						moneyPageNum = 1;
						flag = true;
						obtainGoods(productType,true);
						// The hidden tab reloads without the loading indicator, so it already
						// matches the keyword when the user switches to it.
						obtainGoods(1 - productType,false);
					}
				}
				return flag;
			}
		});
	}

	/**
	 * Requests ads of type 4; the reply reaches initViewPager through onResponse.
	 */
	public void obtainAD() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("type", "4");
		mQueue.add(ParamTools.packParam("/member/memberOther/queryAdvertising.json", this,
				this, root));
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
		// Runs on every resume, so the bottom bar reflects changes made in ShopCartActivity.
		obtainShopCart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending carousel ticks so the handler stops rescheduling after the activity is
		// gone.
		handler.removeMessages(3);
	}

	public void obtainShopCart() {
		Map<String, String> root = new HashMap<String, String>();
		// Only the first 50 cart rows are fetched, so the totals cover at most those rows.
		root.put("page", 1+"");
		root.put("row", 50+"");
		mQueue.add(ParamTools.packParam("/member/memberCart/queryShoppingCart.json", this, this, root));
	}
	
	/**
	 * Sums quantities and quantity × outPrice over the cart rows. A null or empty cart shows 0
	 * items and "0.0元", since a double prints with one decimal.
	 */
	public void count(List<ShopCartBean> shopCarts) {
		if(shopCarts == null || shopCarts.size() == 0){
			count = 0;
			shopcartCountMoney = 0;
			goodsCount.setText("共"+count+"件商品");
			countMoney.setText("合计: "+shopcartCountMoney+"元");
		}else {
			count = 0;
			shopcartCountMoney = 0;
			for(ShopCartBean bean:shopCarts){
				count = count+ bean.getBuyNum();
				shopcartCountMoney = shopcartCountMoney + bean.getBuyNum()*bean.getGoodsInfo().getOutPrice();
			}
			// Rounds the floating sum half up to two decimals, e.g. 3 × 19.99 becomes 59.97 even
			// if the double sum drifts slightly.
			shopcartCountMoney = new BigDecimal(shopcartCountMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			goodsCount.setText("共"+count+"件商品");
			countMoney.setText("合计: "+shopcartCountMoney+"元");
		}
		
	}
	
	@OnClick({ R.id.top_view_back, R.id.right_view_text, R.id.shopCart,R.id.bottomView })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.right_view_text:
			// Request code 101 is the one onActivityResult checks for the filter result.
			Tools.jumpForResult(this, FilterGoodsActivity.class, null, 101);
			break;
		case R.id.shopCart:
		case R.id.bottomView:
			Tools.jump(GoodsCenterActivity.this, ShopCartActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Page comes from the counter of the requested type. A brand, price or sport value of 0 means
	 * no filter, so that parameter is omitted. flag decides whether the loading indicator is
	 * shown.
	 */
	public void obtainGoods(int productTyp,boolean flag) {   //productTyp:1:商品  0:兑换
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", productTyp == 0 ? exChangePageNum + "" : moneyPageNum + "");
		root.put("row", pageSize + "");
		if(brand != 0){
			root.put("brand", brand + "");
		}
		if(price != 0){
			root.put("priceRange", price + "");
		}
		if(sport != 0){
			root.put("sportsProject", sport + "");
		}
		if (searchKey != null) {
			root.put("keyword", searchKey);
		}
		// The type travels in the URL because onResponse tells list replies apart only by matching
		// this exact string.
		mQueue.add(ParamTools.packParam("/member/memberProduct/queryProductList.json?productType=" + productTyp, this,
				this, root));
		if(flag){
			loading();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == RESULT_OK){
			// A missing extra falls back to 0, which clears that filter.
			price = data.getIntExtra("price", 0);
			brand = data.getIntExtra("brand", 0);
			sport = data.getIntExtra("sport", 0);
			exChangePageNum = 1;
			moneyPageNum = 1;
			obtainGoods(productType,true);
			obtainGoods(1 - productType,false);
		}
	}
	
	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		JSONObject json;
		try {
			json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				JSONObject datas = json.getJSONObject("datas");
				urlPrefix = datas.getString("urlPrefix");
				if (url.contains("/member/memberProduct/queryProductList.json?productType=1")) {
					moneyTotal = datas.getInt("total");
					List<GoodsBean> list = ParseModel.parseGoodsList(datas.getString("product"));
					moneyAdapter.setUrlPrefix(urlPrefix);
					// A counter of 1 means first page: for example, a pull down sets it to 1, this
					// reply replaces the list, and the counter becomes 2.
					if(moneyPageNum == 1){
						moneyGoods.clear();
					}
					moneyGoods.addAll(list);
					moneyAdapter.notifyDataSetChanged();
					// Advances after every successful reply, even when the page came back empty.
					moneyPageNum++;
				}else if(url.contains("/member/memberProduct/queryProductList.json?productType=0")){
					exChangeTotal = datas.getInt("total");
					List<GoodsBean> list = ParseModel.parseGoodsList(datas.getString("product"));
					exchangeAdapter.setUrlPrefix(urlPrefix);
					if(exChangePageNum == 1){
						exchangeGoods.clear();
					}
					exchangeGoods.addAll(list);
					exchangeAdapter.notifyDataSetChanged();
					exChangePageNum++;
				}else if (url.contains("/member/memberOther/queryAdvertising.json")) {
					String urlPrefix=datas.getString("urlPrefix");
					List<ADBean> list=ParseModel.parseADList(datas.getJSONArray("advertising"));
					initViewPager(list, urlPrefix);
				}else if (url.contains("/member/memberCart/queryShoppingCart.json")) {
					List<ShopCartBean> shopCarts = ParseModel.parseShopCartList(json.getJSONObject("datas").getString("shoppingCart"));
					count(shopCarts);
				}
			} else {
				Tools.dealErrorMsg(GoodsCenterActivity.this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}finally{
			goodsListviewPull.onRefreshComplete(); 
		}
	}
	
	/**
	 * Adds one indicator dot per ad, with the first one green. The pager starts at size × 10000,
	 * e.g. 3 ads give 30000, and 30000 % 3 = 0 shows the first ad with room to swipe in both
	 * directions. Auto-rotation starts only when there are at least two ads.
	 */
	public void initViewPager(List<ADBean> list, String urlPrefix) {
		adList = list;
		// For a null or empty list adList is still stored, but no pages, dots or timer are set up.
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ImageView point = new ImageView(GoodsCenterActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 20;
				point.setLayoutParams(params);
				if (i == 0) {
					point.setBackgroundResource(R.drawable.green);
				} else {
					point.setBackgroundResource(R.drawable.white);
				}
				ll_points.addView(point);
			}
			viewPager.setAdapter(new ADBdapter(GoodsCenterActivity.this, list, urlPrefix));
			viewPager.setCurrentItem(list.size()*10000, true);
			lastPosition = list.size()*10000;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						// Highlights the dot for position mod ad count. Storing the position lets
						// the timer continue from a page the user swiped to.
						if (i == position % adList.size()) {
							ll_points.getChildAt(i).setBackgroundResource(R.drawable.green);
						} else {
							ll_points.getChildAt(i).setBackgroundResource(R.drawable.white);
						}
					}
					lastPosition = position;
				}
				@Override
				public void onPageScrolled(int position, float arg1, int arg2){}
				
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			delayTime = list.get(0).getCarouselDate() * 1000; 
			if (list.size()>1) {  // 设置自动轮播，控制开关
				handler.sendEmptyMessageDelayed(3, delayTime);
			}
		}
	}
				
public int getProductType() {
	return productType;
}

/**
 * Changes only the field; the tab styling and the attached adapter stay as they are.
 */
public void setProductType(int productType) {
	this.productType = productType;
}
	
}
