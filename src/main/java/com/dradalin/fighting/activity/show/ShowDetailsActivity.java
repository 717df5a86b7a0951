/*
 * Shows one dynamic post, whose id comes from the launching intent, and lets the user like,
 * collect, share, reply to, report or delete it. onCreate sends the queryActive request. Its
 * response stores the URL prefix and parsed bean, fills the views through initData, and then
 * requests the reply list, whose response builds the review adapter. Each action sends a request
 * through mQueue with this activity as listener, and onResponse routes each answer by its request
 * path. Most successful actions end in a silent re-query, so counts and icons are redrawn from
 * fresh server data. The bean and urlPrefix fields are shared state, set only by the queryActive
 * response.
 */
package com.dradalin.fighting.activity.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.im.GroupIntroduceActivity;
import com.dradalin.fighting.adapter.ReViewAdapter;
import com.dradalin.fighting.adapter.ShowDetailsImageAdapter;
import com.dradalin.fighting.bean.ShowDetailsBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollGridView;
import com.dradalin.fighting.view.ScrollListView;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailsActivity extends BaseActivity {
	// 头像
	@ViewInject(R.id.headerImageView)
	private ImageView headerImageView;
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.distance)
	private TextView distance;
	@ViewInject(R.id.issueTime)
	private TextView issueTime;
	@ViewInject(R.id.showContent)
	private TextView showContent;
	@ViewInject(R.id.imageContent)
	private ScrollGridView imageContent;

	@ViewInject(R.id.praise)
	private View praise;
	@ViewInject(R.id.praiseNum)
	private TextView praiseNum;

	@ViewInject(R.id.collectNum)
	private TextView collectNum;

	@ViewInject(R.id.review)
	private View review;
	@ViewInject(R.id.reviewNum)
	private TextView reviewNum;

	@ViewInject(R.id.collect)
	private View collect;

	@ViewInject(R.id.share)
	private View share;

	@ViewInject(R.id.reviewListView)
	private ScrollListView reviewListView;

	@ViewInject(R.id.bottomView)
	private View bottomView;

	@ViewInject(R.id.replyEdit)
	private EditText replyEdit;

	@ViewInject(R.id.reply)
	private Button reply;

	private int width;

	private int showId;

	private ShowDetailsBean bean;

	private ShowDetailsImageAdapter showDetailsImageAdapter;

	private String urlPrefix;

	private ReViewAdapter adapter;

	/**
	 * Gate for the like button: a click clears it and it is set back after 3000 ms, so further
	 * clicks within that window send no request.
	 */
	private boolean ableParise = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the page opens; it is shown only when the user taps
		// review or a reply row.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_show_details);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// If the extra is missing this gives 0, and 0 is then sent as the dynamic id.
		showId = getIntent().getIntExtra("id", 0);
		// Injection must follow setContentView, since the annotated fields are looked up in the
		// inflated layout, and must precede any use of those fields.
		ViewUtils.inject(this);
		initTitle();
		title.setText(R.string.show_details);
		// Passing true shows the loading indicator; it is dismissed only when the reply list
		// response arrives.
		obtainActive(true);

		reviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Replies addressed to someone start the input with their nickname, e.g. nickname
				// "A" gives "回复  A: ". The cursor is placed after the prefix so typing appends to
				// it.
				String nickName = ((ShowDetailsBean.MyZoneReply) adapter
						.getItem(position)).getNickname();
				String html = "";
				if (Tools.isNull(nickName)) {
					html = "回复: ";
				} else {
					html = "回复  " + nickName + ": ";
				}
				bottomView.setVisibility(View.VISIBLE);
				replyEdit.setText(html);
				replyEdit.setSelection(html.length());
				replyEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// With these flags the toggle opens the keyboard here, because the page starts
				// with it hidden.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		});
	}

	/***
	 * 初始化数据
	 */
	public void initData() {
		// Does nothing until the query response has set bean. It runs again after each re-query,
		// and each listener below replaces the previous one rather than stacking.
		if (bean != null) {

			showContent.setText(bean.getContent());
			userName.setText(bean.getNickname());
			distance.setText(bean.getPublishAddress());
			issueTime.setText(Tools.showTime(bean.getPublishDate()));
			
			String photo = bean.getPhotoUrl();
			// Type 2 posts that have club info show the club logo and team name instead of the
			// poster's photo and nickname.
			if (bean.getType() == 2 && bean.getClubInfo() != null) {
				photo = bean.getClubInfo().getLogoUrl();
				userName.setText(bean.getClubInfo().getTeamName());
			}

			// Sex 0 and 1 get a framed background with 6px padding; any other value keeps the
			// layout default.
			if (bean.getSex() == 0) {
				headerImageView.setBackgroundResource(R.drawable.man_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			} else if (bean.getSex() == 1) {
				headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
				headerImageView.setPadding(6, 6, 6, 6);
			}

			// The image URL is the server prefix from the query response followed by the relative
			// photo path.
			if (photo != null)
				BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix
						+ photo, this);
			
			headerImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Club posts open the group introduction keyed by the club's group id, and do
					// nothing without club info; other posts open the poster's dynamic page.
					if (bean.getType() == 2) {
						if (bean.getClubInfo() != null) {
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("groupId", bean.getClubInfo().getHxGroupid());
							Tools.jump(ShowDetailsActivity.this,
									GroupIntroduceActivity.class, data, false);
						}
					} else {
						Tools.jumpToDynamic(ShowDetailsActivity.this, bean.getUserid(), "");
					}
				}
			});
			
			addImages(bean.getAttachment());

			praiseNum.setText(bean.getApproveNumber() + "");

			// isApprove 0 picks the like icon and any other value picks like1. The same flag
			// decides below whether a click calls the upd or the del operation.
			if (bean.getIsApprove() == 0) {

				// 这里的代码是关键，它是调整显示图标的大小
				Drawable drawable = getResources()
						.getDrawable(R.drawable.like);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseNum.setCompoundDrawables(drawable, null, null, null);

			} else {
				// 这里的代码是关键，它是调整显示图标的大小
				Drawable drawable = getResources().getDrawable(
						R.drawable.like1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseNum.setCompoundDrawables(drawable, null, null, null);
			}

			// Same choice for the collect icon, based on isStore; collect() reads this flag to
			// choose between adding and deleting.
			if (bean.getIsStore() == 0) {

				// 这里的代码是关键，它是调整显示图标的大小
				Drawable drawable = getResources().getDrawable(R.drawable.shouchan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				collectNum.setCompoundDrawables(drawable, null, null, null);

			} else {
				// 这里的代码是关键，它是调整显示图标的大小
				Drawable drawable = getResources().getDrawable(
						R.drawable.sc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				collectNum.setCompoundDrawables(drawable, null, null, null);
			}

			reviewNum.setText(bean.getReplyNumber() + "");
			collectNum.setText(bean.getStoreNumber() + "");

			praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ableParise) {
						ableParise = false;
						// The Handler is created on the main thread inside the click, so the reset
						// also runs there after three seconds.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ableParise = true;
							}
						}, 3000);
						// isApprove 0 sends updDynamicOperation with type 0 and no content;
						// otherwise delDynamicOperation is sent with type 0. Either response falls
						// into the default branch of onResponse, which re-queries the post.
						if (bean.getIsApprove() == 0) {
							operation(bean.getId(), null, 0);
						} else {
							operation(bean.getId(), 0);
						}
					}
				}
			});

			review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomView.setVisibility(View.VISIBLE);
					replyEdit.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

			collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collect(bean.getId());
				}
			});

			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share();
				}
			});
			
			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String html = replyEdit.getText().toString();
					// Empty input sends nothing, but the field is still cleared and the keyboard
					// hidden.
					if (!Tools.isNull(html)) {
						operation(bean.getId(), html, 1);
					}
					replyEdit.setText("");
					hideSystemKeyBoard(ShowDetailsActivity.this, replyEdit);
				}
			});

			// The poster sees a delete action behind a confirmation dialog; anyone else sees a
			// report action.
			if (bean.getUserid() == ParseModel.userBean.getId()) {
				more.setText("删除动态");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6),
						Tools.dip2px(this, 10), Tools.dip2px(this, 6));
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDynamicDialog();
					}
				});
			} else {
				more.setText("举报");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6),
						Tools.dip2px(this, 10), Tools.dip2px(this, 6));
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.report(ShowDetailsActivity.this, "3", bean.getId()+"");
					}
				});
				
			}
			
			// On the first load the reply adapter does not exist yet; initRetList sets the same
			// flag when it builds the adapter.
			if (adapter != null) 
				adapter.setShowDel(bean.getUserid() == ParseModel.userBean.getId()
						? true : false);

		}
	}
	
	/**
	 * 隐藏系统键盘
	 */
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		// The context is cast to this activity, so callers must pass a ShowDetailsActivity.
		InputMethodManager imm = (InputMethodManager) ((ShowDetailsActivity)mcontext)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		
	}

	/***
	 * 配置信息列表数据
	 * 
	 * @param list
	 */
	public void initRetList(List<ShowDetailsBean.MyZoneReply> list) {
		// Each reply query builds a new adapter that replaces the old one, so the list reflects
		// only the latest response.
		adapter = new ReViewAdapter(this, list, urlPrefix);
		if (bean != null) {
			adapter.setShowDel(bean.getUserid() == ParseModel.userBean
					.getId());
		}
			
		reviewListView.setAdapter(adapter);
	}

	/***
	 * 配置照片
	 * 
	 * @param list
	 */
	public void addImages(List<ShowDetailsBean.Attachment> list) {
		// Null or empty attachments hide the grid. Otherwise the first call creates the adapter,
		// and later refreshes only swap its data.
		if (list == null || list.size() == 0) {
			imageContent.setVisibility(View.GONE);
		} else {
			imageContent.setVisibility(View.VISIBLE);
			if (showDetailsImageAdapter == null) {
				showDetailsImageAdapter = new ShowDetailsImageAdapter(this,
						urlPrefix, list);
				imageContent.setAdapter(showDetailsImageAdapter);
			} else {
				showDetailsImageAdapter.setDataSet(list);
			}
		}
	}

	/***
	 * 查询动态
	 */
	public void obtainActive(boolean needShow) {
		Map<String, String> root = new HashMap<String, String>();
		// Uses the id from the intent, not the one in bean.
		root.put("id", showId + "");
		mQueue.add(ParamTools.packParam("/member/memberDynamic/queryActive.json", this,
				this, root));
		if (needShow) {
			loading();
		}
	}

	/**
	 * 
	 * 删除动态
	 */
	public void delDynamic() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", showId + "");
		mQueue.add(ParamTools.packParam("/member/memberDynamic/delActive.json", this,
				this, root));
		loading();
	}

	/**
	 * 
	 * 删除信息回复
	 */
	public void delReview(int id) {
		Map<String, String> root = new HashMap<String, String>();
		// Here the id is the reply's own id, not showId; the response reloads the reply list.
		root.put("id", id + "");
		mQueue.add(ParamTools.packParam("/member/memberDynamic/delActiveReply.json",
				this, this, root));
		loading();
	}

	/***
	 * 查询动态回复
	 */
	public void obtainActiveRet() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", showId + "");
		// Only page "0" with up to 50 replies is requested.
		root.put("type", "1");
		root.put("page", "0");
		root.put("row", "50");
		mQueue.add(ParamTools.packParam("/member/memberDynamic/queryActiveRet.json", this,
				this, root));
	}

	/**
	 * 
	 * 收藏
	 */
	public void collect(int id) {
		Map<String, String> root = new HashMap<String, String>();
		// With isStore 0, a collection of type 1 is added, keyed by the post id; otherwise the
		// existing entry is removed by its storeId. Either response re-queries the post so isStore
		// and the count update.
		if (bean.getIsStore() == 0) {
			root.put("type", "1");
			root.put("joinId", id + "");
			mQueue.add(ParamTools.packParam("/member/memberCollection/addCollection.json",
					this, this, root));
		} else {
			root.put("id", bean.getStoreId() + "");
			root.put("type", "1");
			root.put("joinId", id + "");
			mQueue.add(ParamTools.packParam("/member/memberCollection/delCollection.json",
					this, this, root));
		}
	}

	/**
	 * Removes an operation of the given type from a post; the like handler calls it with type 0.
	 */
	public void operation(int id, int type) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		root.put("type", type + "");
		mQueue.add(ParamTools.packParam("/member/memberUser/delDynamicOperation.json",
				this, this, root));
		loading();
	}

	/**
	 * Adds an operation: type 1 is a reply and carries the content, while type 0 comes from the
	 * like handler without content.
	 */
	public void operation(int id, String content, int type) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		if (type == 1) {
			root.put("content", content);
		}
		root.put("type", type + "");
		mQueue.add(ParamTools.packParam("/member/memberUser/updDynamicOperation.json",
				this, this, root));
		loading();
	}

	@Override
	public void onResponse(String response, String url) {
		try {
			JSONObject json = new JSONObject(response);
			// Only code "000000" counts as success. Any other code dismisses the loading indicator
			// and hands the code and server message to Tools.dealErrorMsg.
			if ("000000".equals(json.optString("code"))) {
				// Branches match by substring of the request path. Each checked name is followed
				// directly by ".json", so queryActive.json does not match queryActiveRet.json, and
				// delActive.json does not match delActiveReply.json.
				if (url.contains("/member/memberDynamic/queryActive.json")) {
					urlPrefix = json.getJSONObject("datas").optString(
							"urlPrefix");
					bean = ParseModel.parseShowDetails(json.getJSONObject(
							"datas").getString("zoneContent"));
					// A null parse is treated as a deleted post and closes the page.
					if (bean == null) {
						Tools.showToast(this, "此动态已被删除!");
						finish();
					} else {
						initData();
						// The loading indicator stays visible here; the reply list response
						// dismisses it.
						obtainActiveRet();
					}
				} else if (url
						.contains("/member/memberDynamic/queryActiveRet.json")) {
					dismissLoading();
					initRetList(ParseModel.parseRetList(json.getJSONObject(
							"datas").getString("myZoneReply")));
				} else if (url
						.contains("/member/memberDynamic/delActive.json")) {
					Tools.showToast(this, "删除成功!");
					finish();
				} else if (url
						.contains("/member/memberDynamic/delActiveReply.json")) {
					Tools.showToast(this, "删除成功!");
					obtainActiveRet();
				} else if (url.contains("/member/memberCollection/addCollection.json")) {
					Tools.showToast(this, "收藏成功!");
					obtainActive(false);
				} else if (url.contains("/member/memberCollection/delCollection.json")) {
					Tools.showToast(this, "取消收藏成功!");
					obtainActive(false);
				} else {
					// The like and reply operations land here and re-query the post without a new
					// indicator; the one they showed is cleared after the reply list reloads.
					obtainActive(false);
				}
			} else {
				dismissLoading();
				Tools.dealErrorMsg(this, url, json.optString("code"),
						json.optString("message"));
			}
		} catch (JSONException e) {
			// A malformed response shows a generic error toast and clears the indicator.
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
			dismissLoading();
		}
	}

	public void share() {
		if (bean != null) {
			String iconUrl = null;
			// The share icon is the first attachment's full URL; with no attachments it stays
			// null.
			if (bean.getAttachment() != null && bean.getAttachment().size() > 0) {
				iconUrl = urlPrefix + bean.getAttachment().get(0).getAttachmentPath();
			}
			Tools.showShare(this, "打一场分享", 
					bean.getContent(), iconUrl, "http://e.eqxiu.com/s/Xo2yd8Dd?eqrcode=1&from=singlemessage&isappinstalled=0", bean.getId(), mQueue);
		}
	}
	
	/**
	 * 提示删除对话框
	 */
	public void delDynamicDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		TextView editText = dialog.getTextView();
		editText.setTextColor(getResources().getColor(R.color.yellow));
		editText.setText(R.string.is_cancel_dynamic);
		// The negative button is labelled sure and confirms the deletion; the positive button only
		// closes the dialog.
		dialog.getNegativeButton().setTextColor(
				getResources().getColor(R.color.yellow));
		dialog.getNegativeButton().setText(R.string.sure);
		dialog.setOnPositiveListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				delDynamic();
			}
		});
		dialog.show();
	}
}
