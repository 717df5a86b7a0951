/*
 * Shows one goods item and lets the user buy it, exchange it or add it to their collection. The
 * item comes either ready-made from the intent or, when only an id is passed, from a queryProduct
 * request whose reply fills the banner and text. Every request goes through ParamTools.packParam
 * onto mQueue with this activity as listener. Replies arrive in onResponse, which tells them apart
 * by the path in the url and updates shared fields such as bean, type, isCollection, the
 * collection record id and the cart totals. Exchange runs in order: address picker, then
 * onActivityResult, then a confirm dialog, then the exchange request.
 */
package com.dradalin.fighting.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.adapter.Bee_PageAdapter;
import com.dradalin.fighting.bean.GoodsBean;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.dradalin.fighting.view.viewpagerindicator.CirclePageIndicator;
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

public class GoodsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Goods being shown; stays null until the queryProduct reply when the activity was opened with
	 * only an id, so the click handlers check it first.
	 */
	private GoodsBean bean;

	@ViewInject(R.id.goods_name)
	private TextView goodsName;

	@ViewInject(R.id.goods_price)
	private TextView goodsPrice;

	@ViewInject(R.id.goodsInfo)
	private TextView goodsInfo;

	@ViewInject(R.id.banner_viewpager)
	private ViewPager mViewPagerBanner;
	private Bee_PageAdapter mBannerPageAdapter;
	private ArrayList<View> mBannerList = new ArrayList<View>();
	@ViewInject(R.id.indicator)
	private CirclePageIndicator mIndicator;

	@ViewInject(R.id.buy)
	private TextView buy;

	@ViewInject(R.id.bottomView)
	private View bottomView;

	/**
	 * Prepended to each attachment path to build image urls; set from the intent extra or replaced
	 * by the queryProduct reply.
	 */
	private String urlPrefix;

	@ViewInject(R.id.shopCart)
	private ImageView shopCart;

	@ViewInject(R.id.count)
	private TextView goodsCount;

	@ViewInject(R.id.countMoney)
	private TextView countMoney;

	// 购物车总件数
	private int count;
	// 购物车总价
	private double shopcartCountMoney;

	/**
	 * Holds -1 when the address picker returned no data, which makes exchange() send isDeliver 0
	 * with no addressId.
	 */
	private int addressId;

	private int type;// 0:产品是兑换的，1:产品是购买的

	private int isCollection;// 0:未收藏，1:已收藏

	private CustomDialog dialog;

	private int id;// 商品收藏表的id

	/**
	 * Fills the text views from bean; type picks which price field is shown and which suffix
	 * follows it.
	 */
	public void initData() {
		goodsName.setText(bean.getName());
		goodsPrice
				.setText(type == 0 ? bean.getDdmoney() + "豆"
						: bean.getOutPrice() + "元");
		goodsInfo.setText(bean.getDescription());
		// Starts the favourite-state request; the title icon only changes when its reply reaches
		// onResponse.
		isCollection();
		// For exchangeable goods the buy button is relabelled and the bottom view holding the cart
		// count and total is hidden.
		if (type == 0) {
			buy.setText(R.string.exchange_at_once);
			bottomView.setVisibility(View.GONE);
		}
	}

	/*
	 * 判断该商品是否已收藏
	 */
	private void isCollection() {
		// Type "4" plus joinId identifies this goods item; the add and delete collection requests
		// in onClick send the same pair.
		Map<String, String> root = new HashMap<String, String>();
		root.put("type", "4");
		root.put("joinId", bean.getId() + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberCollection/isCollection.json", this, this,
				root));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		// Injection must come before any annotated view is used, and initTitle before title and
		// more are touched.
		ViewUtils.inject(this);
		urlPrefix = getIntent().getStringExtra("urlPrefix");
		// Without a "type" extra the item is treated as purchasable (1).
		type = getIntent().getIntExtra("type", 1);
		bean = (GoodsBean) getIntent().getSerializableExtra("goods");
		initTitle();
		title.setText(R.string.goods_details);
		more.setBackgroundResource(R.drawable.sc);
		more.setOnClickListener(this);
		if (bean != null) {
			initViewPager();
			initData();
		} else {
			// No bean in the intent: fetch the item by its "id" extra (0 if absent), and let
			// onResponse build the banner and text.
			int id = getIntent().getIntExtra("id", 0);
			obtainGoods(id);
		}
		// Cart totals are requested in both branches, independent of whether the goods are loaded
		// yet.
		obtainShopCart();
	}

	public void initViewPager() {
		ViewGroup.LayoutParams params = mViewPagerBanner.getLayoutParams();
		WindowManager wm = getWindowManager();
		// Width is the shorter screen side, and height keeps a 484:250 ratio. For example, width
		// 1080 gives (1080 / 484) * 250 = 557.85, truncated to 557.
		params.width = Math.min(wm.getDefaultDisplay().getWidth(), wm
				.getDefaultDisplay().getHeight());
		params.height = (int) (((double) params.width) / 484 * 250);
		mViewPagerBanner.setLayoutParams(params);
		// With no attachments the adapter gets an empty list and the banner shows no pages.
		if (bean.getAttachmentOther() != null
				&& bean.getAttachmentOther().size() > 0) {
			for (GoodsBean.AttachmentOther attachment : bean
					.getAttachmentOther()) {
				ImageView iv = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.item_image_goods, null);
				BitmapTools.dispalyHttpBitmap(iv, urlPrefix
						+ attachment.getAttachmentPath(), this);
				// The tag carries this image's url, so the click listener knows which picture was
				// tapped.
				iv.setTag(urlPrefix + attachment.getAttachmentPath());
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the whole url list at click time, so the image viewer receives
						// every banner image along with the tapped one.
						ArrayList<String> list = new ArrayList<String>();
						for (GoodsBean.AttachmentOther att : bean
								.getAttachmentOther()) {
							list.add(urlPrefix + att.getAttachmentPath());
						}
						Intent intent = new Intent(GoodsDetailsActivity.this,
								ImageShowActivity.class);
						intent.putExtra("url", (String) v.getTag());
						intent.putStringArrayListExtra("urls", list);
						startActivity(intent);
					}
				});
				mBannerList.add(iv);
			}
		}
		mBannerPageAdapter = new Bee_PageAdapter(mBannerList);
		mViewPagerBanner.setAdapter(mBannerPageAdapter);
		mViewPagerBanner.setCurrentItem(0);
		// Only tracks the previous scroll state; no action is taken on page or state changes.
		mViewPagerBanner
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (mPreviousState == ViewPager.SCROLL_STATE_IDLE
								|| state == ViewPager.SCROLL_STATE_IDLE) {
						}
						mPreviousState = state;
					}
				});
		mIndicator.setStrokeColor(getResources().getColor(R.color.green));
		mIndicator.setViewPager(mViewPagerBanner);
	}

	@OnClick({ R.id.shopCart, R.id.buy })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.shopCart:
			// 跳转到购物车页面
			Tools.jump(this, ShopCartActivity.class, false);
			break;
		case R.id.buy:
			// The buy button is ignored until the goods have loaded.
			if (bean == null) {
				break;
			}
			if (type == 0) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("flag", "GoodsDetailsActivity");
				// Request code 101 is the one onActivityResult checks before starting the
				// exchange.
				Tools.jumpForResult(this, AddressActivity.class, data, 101);
			} else {
				addToShopCart();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful address pick continues; a cancelled picker leaves the exchange
		// unstarted.
		if (requestCode == 101 && resultCode == RESULT_OK) {// 选择收货地址
			if (data != null) {
				ReceiverAddressBean bean = (ReceiverAddressBean) data
						.getSerializableExtra("address");
				addressId = bean.getId();
			} else {
				addressId = -1;
			}
			// Whether or not an address was chosen, the user must confirm before the exchange
			// request is sent.
			toExchange();
		}
	}

	/*
	 * 获取商品详情
	 */
	public void obtainGoods(int id) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberProduct/queryProduct.json", this, this, root));
		loading();
	}

	/*
	 * 确定兑换商品
	 */
	public void toExchange() {
		dialog = new CustomDialog(this);
		TextView editText = dialog.getTextView();
		editText.setTextColor(getResources().getColor(R.color.yellow));
		editText.setText(R.string.is_exchange);
		// The negative button is relabelled as the confirm action and is the one bound to
		// exchange(); the positive button only dismisses the dialog.
		dialog.getNegativeButton().setTextColor(
				getResources().getColor(R.color.yellow));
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
				exchange();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*
	 * 兑换商品
	 */
	public void exchange() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", bean.getId() + "");
		root.put("buyNum", "1");
		// Send the chosen address and ask for delivery; without one, the exchange is sent with
		// delivery off.
		if (addressId != -1) {
			root.put("addressId", addressId + "");
			root.put("isDeliver", "1");
		} else {
			root.put("isDeliver", "0");
		}
		mQueue.add(ParamTools.packParam(
				"/member/memberProduct/exchangeProduct.json", this, this,
				root));
		loading();
	}

	/*
	 * 添加到购物车
	 */
	public void addToShopCart() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", bean.getId() + "");
		root.put("buyNum", "1");
		// Adds one unit; the success reply triggers obtainShopCart so the totals refresh.
		mQueue.add(ParamTools.packParam(
				"/member/memberCart/addShoppingCart.json", this, this, root));
		loading();
	}

	/*
	 * 获取购物车列表
	 */
	public void obtainShopCart() {
		Map<String, String> root = new HashMap<String, String>();
		// Only the first page of up to 50 cart rows is fetched, so count() sums no more than those
		// rows.
		root.put("page", 1 + "");
		root.put("row", 50 + "");
		mQueue.add(ParamTools.packParam(
				"/member/memberCart/queryShoppingCart.json", this, this, root));
	}

	@Override
	public void onResponse(String response, String url) {
		// Called for every reply, including the cart and collection requests that never showed a
		// loading indicator.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			// Code "000000" means success; any other code goes to Tools.dealErrorMsg with the
			// server message.
			if ("000000".equals(code)) {
				if (url.contains("/member/memberCart/queryShoppingCart.json")) {
					List<ShopCartBean> list = ParseModel
							.parseShopCartList(json.getJSONObject("datas")
									.getString("shoppingCart"));
					count(list);
				} else if (url
						.contains("/member/memberCart/addShoppingCart.json")) {
					obtainShopCart();
					Tools.showToast(this, R.string.operation_success);
				} else if (url
						.contains("/member/memberProduct/queryProduct.json")) {
					// Goods loaded by id: take the image prefix from the reply before
					// initViewPager builds urls from it.
					urlPrefix = json.getJSONObject("datas").getString(
							"urlPrefix");
					bean = ParseModel.parseGoods(json.getJSONObject("datas")
							.getString("goodsInfo"));
					if (bean != null) {
						// The item counts as exchangeable when it has a ddmoney value; otherwise
						// it is purchasable.
						type = (bean.getDdmoney() != null) ? 0 : 1;
						initViewPager();
						initData();
					}
				} else if (url
						.contains("/member/memberCollection/isCollection.json")) {
					JSONObject datas = json.getJSONObject("datas");
					isCollection = Integer.parseInt(datas
							.optString("isCollection"));
					if (isCollection == 0) {
						more.setBackgroundResource(R.drawable.sc1);
					} else if (isCollection == 1) {
						more.setBackgroundResource(R.drawable.sc);
						// Keeps the collection record id, which delCollection needs to remove this
						// entry.
						id = datas.optInt("id");
					}
				} else if (url
						.contains("/member/memberCollection/addCollection.json")) {
					// The new record id is kept so a later tap can delete the entry straight away.
					id = json.optJSONObject("datas").optInt("id");
					Tools.showToast(this, "添加收藏成功");
					more.setBackgroundResource(R.drawable.sc);
					isCollection = 1;
				} else if (url
						.contains("/member/memberCollection/delCollection.json")) {
					Tools.showToast(this, "取消收藏成功");
					more.setBackgroundResource(R.drawable.sc1);
					isCollection = 0;
				} else {
					// The exchangeProduct reply is the only request left that lands here.
					Tools.showToast(this, R.string.operation_success);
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

	/*
	 * 统计购物车数量和总价
	 */
	public void count(List<ShopCartBean> list) {
		// An empty or missing cart resets both totals and shows zeros.
		if (list == null || list.size() == 0) {
			count = 0;
			shopcartCountMoney = 0;
			goodsCount.setText("共" + count + "件商品");
			countMoney.setText("合计: " + shopcartCountMoney + "元");
			return;
		}
		count = 0;
		shopcartCountMoney = 0;
		for (ShopCartBean bean : list) {
			count += bean.getBuyNum();
			// Each row adds its quantity times its unit outPrice. For example, rows (2 × 9.99) and
			// (1 × 5.5) give count 3 and about 25.48.
			shopcartCountMoney += bean.getBuyNum()
					* bean.getGoodsInfo().getOutPrice();
		}
		// The summed double can carry binary error such as 25.4799…; rounding half-up to two
		// decimals shows 25.48.
		BigDecimal b = new BigDecimal(shopcartCountMoney);
		shopcartCountMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		goodsCount.setText("共" + count + "件商品");
		countMoney.setText("合计: " + shopcartCountMoney + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's right-hand view toggles the collection state.
		case R.id.right_view_text:
			if (bean == null) {
				break;
			}
			Map<String, String> root = new HashMap<String, String>();
			String url = "";
			// 0 sends an add request; 1 sends a delete request that also needs the stored record
			// id.
			if (isCollection == 0) {
				root.put("type", "4");
				root.put("joinId", bean.getId() + "");
				url = "/member/memberCollection/addCollection.json";
			} else if (isCollection == 1) {
				root.put("id", id + "");
				root.put("type", "4");
				root.put("joinId", bean.getId() + "");
				url = "/member/memberCollection/delCollection.json";
			}
			mQueue.add(ParamTools.packParam(url, this, this, root));
			break;
		}
	}
}
