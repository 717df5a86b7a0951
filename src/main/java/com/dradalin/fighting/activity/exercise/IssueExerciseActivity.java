/*
 * Lets the user publish a post with attached photos or videos, a sport label, an optional hot
 * topic, an address and an optional share platform. On creation it requests hot topics, sport
 * labels and, when a groupId extra is present, club info. onResponse routes each reply by its
 * request tag into the topic adapter, the sport map or fightGroupId. Picked files are uploaded one
 * at a time by toUpload, whose callbacks advance uploadIndex and collect server ids in
 * uploadedFiles. Publishing puts those ids into the query string of the push request; on success
 * it may open sharing, then sets the result and finishes.
 */
package com.dradalin.fighting.activity.exercise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.BasicNetwork;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.show.ChooseIssueAddressActivity;
import com.dradalin.fighting.adapter.ExerciseSportAdapter;
import com.dradalin.fighting.adapter.PhotoAdapter;
import com.dradalin.fighting.adapter.TopicGridAdapter;
import com.dradalin.fighting.adapter.UploadedImgAdapter;
import com.dradalin.fighting.bean.ClubBean;
import com.dradalin.fighting.bean.SportBean;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.XHttpHelper;
import com.dradalin.fighting.view.HorizontalListView;
import com.dradalin.fighting.view.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueExerciseActivity extends BaseActivity {

	@ViewInject(R.id.uploadContainer)
	private ScrollGridView uploadContainer;
	
	@ViewInject(R.id.topicGridView)
	private ScrollGridView topicGridView;

	@ViewInject(R.id.chooseSportListView)
	private HorizontalListView chooseSportListView;
	@ViewInject(R.id.exShowContent)
	private EditText exShowContent;
	@ViewInject(R.id.exTitle)
	private EditText exTitle;
	// 上传图片的adapter
	private UploadedImgAdapter uploadAdapter;
	// 话题数据
	private List<TopicBean> list = new ArrayList<>();
	// 运动数据
	private Map<String, SportBean> map = new HashMap<>();
	// 话题列表的adapter
	private TopicGridAdapter topicAdapter;
	// 选择运动的adapter
	private ExerciseSportAdapter sportAdapter;
	// 扩充布局解析对象
	private LayoutInflater inflater;
	// 标识图片是否正在上传
	public boolean uploading;
	// 从选择图片页面获得的待上传图片集合
	private List<String> listFiles = new ArrayList<>();
	// 标识上传到第几张图片了
	private int uploadIndex;
	// 当前选择的话题
	private String currenTopic;
	@ViewInject(R.id.location)
	private TextView location;
	// 地址
	private String address;
	
	@ViewInject(R.id.QQ)
	private TextView qq;
	@ViewInject(R.id.sina)
	private TextView sina;
	@ViewInject(R.id.wechat)
	private TextView wechat;
	//平台
	private String platafrom;
	/**
	 * Guards against double publishing: cleared when a push request goes out, and set again only
	 * on an early return, an error reply or a parse failure, since a successful push finishes the
	 * activity.
	 */
	private boolean ableIssue = true;
	
	/**
	 * Club id from the queryClub reply; it stays 0 until that reply arrives, and issueShow refuses
	 * to publish a group post while it is 0.
	 */
	private int fightGroupId;
	/**
	 * Non-empty only when the caller passed a "groupId" extra; it switches the screen into group
	 * mode, with a visible title field, type "2" posts and a result intent carrying id and
	 * content.
	 */
	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_issue_exercise);
		ViewUtils.inject(this);
		initTitle();
		// 初始化标识符
		PhotoAdapter.addVedioed=false;
		// 设置标题
		title.setText(R.string.issue_exercise);
		more.setText(R.string.issue);
		// 初始化运动adapter
		sportAdapter = new ExerciseSportAdapter(this);
		chooseSportListView.setAdapter(sportAdapter);
		// 初始化话题adapter
		topicAdapter = new TopicGridAdapter(this, list);
		topicGridView.setAdapter(topicAdapter);

		inflater = LayoutInflater.from(this);
		// 初始化已上传图片的adapter
		uploadAdapter = new UploadedImgAdapter(this);
		uploadContainer.setAdapter(uploadAdapter);
		// 添加图片的点击事件
		uploadContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Only position 0 reacts to clicks, opening SelectPhotoActivity with request code 101;
			// the picked paths come back in onActivityResult.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 添加图片
				if (position == 0) {
					// 如果图片超过9张了，直接返回
					if (uploadAdapter.getCount() > 9) {
						return;
					}
					// 正在上传且待上传图片已达9张时，不响应点击
					if (uploading && listFiles.size() >= 9) {
						return;
					}
					// 否则，跳转至选择图片页面
					Map<String, Object> data = new HashMap<String, Object>();
					// With fewer than 9 pending files this passes listFiles.size(), e.g. 3;
					// otherwise it passes the adapter count minus one, e.g. 9 for an adapter
					// holding 10 entries.
					data.put(
							"size",
							listFiles.size() >= 9 ? uploadAdapter.getCount() - 1
									: listFiles.size());
					Tools.jumpForResult(IssueExerciseActivity.this,
							SelectPhotoActivity.class, data, 101);
				}
			}
		});
		// 点击话题列表的点击事件
		topicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Puts the chosen topic into the text. Empty text becomes the topic itself; with no
			// earlier topic the topic is prefixed; otherwise the old topic text is replaced. For
			// example, currenTopic "A" and text "Ahello" become "Bhello" when "B" is picked.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更改选中话题
				topicAdapter.setCheckItem(position);
				topicAdapter.notifyDataSetChanged();
				// 获取要显示的内容
				String content = exShowContent.getText().toString();
				// 获取当前选择的话题
				String topic = topicAdapter
						.getItem(topicAdapter.getCheckItem())
						.getTitle();
				// 如果当前内容为空
				if (Tools.isNull(content)) {
					content = topic;
				} else {
					if (currenTopic == null) {
						content = topic + content;
					} else {
						content = content.replace(currenTopic, topic);
					}
				}
				currenTopic = topic;
				exShowContent.setText(content);
				// Moves the cursor to the end so typing continues after the inserted topic.
				exShowContent.setSelection(content.length());
			}

		});
		// 删除键的监听
		exShowContent.setOnKeyListener(new View.OnKeyListener() {

			// When a topic was chosen and the text length equals the topic length minus one, the
			// field is cleared, the topic selection is reset to -1 and the key is consumed; any
			// other key falls through to normal handling.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 判断是否为删除键且之前是否选择过话题
				if (keyCode == KeyEvent.KEYCODE_DEL && currenTopic != null) {
					// 获取当前的内容
					String content = exShowContent.getText().toString();
					// 判断是否为删除话题
					if (content.length() == currenTopic.length() - 1) {
						exShowContent.setText("");
						currenTopic = null;
						// 取消选择话题
						topicAdapter.setCheckItem(-1);
						topicAdapter.notifyDataSetChanged();
						return true;
					}
				}
				return false;
			}
		});
		// 选择运动点击事件
		chooseSportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sport selection is kept inside the adapter; issueShow later reads it back
				// through getCheckIndex.
				sportAdapter.setCheck(position);
			}
		});
		// Each request shows a loading indicator, and onResponse dismisses it once per reply.
		obtainTopic();
		obtainSports();
		
		// Group mode needs the club id, so queryClub is requested here, and publishing waits for
		// fightGroupId to be set.
		groupId = getIntent().getStringExtra("groupId");
		if(!Tools.isNull(groupId)){
			exTitle.setVisibility(View.VISIBLE);
			obtainGroup();
		}
	}

	// 获取话题信息
	public void obtainTopic() {
		// Asks for the first page of 6 hot topics; the reply fills topicAdapter in onResponse.
		Map<String, String> data = new HashMap<String, String>();
		data.put("page", "0");
		data.put("row", "6");
		mQueue.add(ParamTools.packParam(
				"/member/memberOther/queryHotSubject.json", this, this, data));
		loading();
	}

	// 获取运动信息
	public void obtainSports() {
		// Asks for up to 50 sport labels; onResponse stores them in map keyed by label name.
		Map<String, String> data = new HashMap<String, String>();
		data.put("page", "0");
		data.put("row", "50");
		mQueue.add(ParamTools.packParam(
				"/member/memberOther/querySportsLable.json", this, this, data));
		loading();
	}

	// 获取群信息
	public void obtainGroup() {
		// Looks up the club by its hxGroupid; the reply sets fightGroupId.
		Map<String, String> data = new HashMap<String, String>();
		data.put("hxGroupid", groupId);
		mQueue.add(ParamTools.packParam(
				"/member/memberClub/queryClub.json", this, this, data));
		loading();
	}
	
	@OnClick({ R.id.right_view_text, R.id.QQ, R.id.sina, R.id.wechat, R.id.location })
	public void clickMethod(View view) {
		// Only one share platform can be active at a time. Tapping the active one clears platafrom
		// and shows its unselected icon. Tapping another selects it and resets the other two to
		// their icons ending in 1.
		switch (view.getId()) {
		case R.id.QQ:
			if(platafrom!=null&&"QQ".equals(platafrom)){
				platafrom=null;
				Drawable drawableQQ = getResources().getDrawable(R.drawable.qq1);
				drawableQQ.setBounds(0, 0, drawableQQ.getMinimumWidth(), drawableQQ.getMinimumHeight());
				qq.setCompoundDrawables(null, drawableQQ, null, null);
			}else{
				platafrom="QQ";
				Drawable drawableQQ = getResources().getDrawable(R.drawable.qq);
				drawableQQ.setBounds(0, 0, drawableQQ.getMinimumWidth(), drawableQQ.getMinimumHeight());
				qq.setCompoundDrawables(null, drawableQQ, null, null);
				
				Drawable drawableWeibo = getResources().getDrawable(R.drawable.weibo1);
				drawableWeibo.setBounds(0, 0, drawableWeibo.getMinimumWidth(), drawableWeibo.getMinimumHeight());
				sina.setCompoundDrawables(null, drawableWeibo, null, null);
				
				Drawable drawableWechat = getResources().getDrawable(R.drawable.weixin1);
				drawableWechat.setBounds(0, 0, drawableWechat.getMinimumWidth(), drawableWechat.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawableWechat, null, null);
			}
			break;
		case R.id.sina:
			if(platafrom!=null&&"SinaWeibo".equals(platafrom)){
				platafrom=null;
				Drawable drawableWeibo = getResources().getDrawable(R.drawable.weibo1);
				drawableWeibo.setBounds(0, 0, drawableWeibo.getMinimumWidth(), drawableWeibo.getMinimumHeight());
				sina.setCompoundDrawables(null, drawableWeibo, null, null);
			}else{
				platafrom="SinaWeibo";
				Drawable drawableWeibo = getResources().getDrawable(R.drawable.weibo);
				drawableWeibo.setBounds(0, 0, drawableWeibo.getMinimumWidth(), drawableWeibo.getMinimumHeight());
				sina.setCompoundDrawables(null, drawableWeibo, null, null);
				
				Drawable drawableQQ = getResources().getDrawable(R.drawable.qq1);
				drawableQQ.setBounds(0, 0, drawableQQ.getMinimumWidth(), drawableQQ.getMinimumHeight());
				qq.setCompoundDrawables(null, drawableQQ, null, null);
				
				Drawable drawableWechat = getResources().getDrawable(R.drawable.weixin1);
				drawableWechat.setBounds(0, 0, drawableWechat.getMinimumWidth(), drawableWechat.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawableWechat, null, null);
			}
			break;
		case R.id.wechat:
			if(platafrom!=null&&"Wechat".equals(platafrom)){
				platafrom=null;
				Drawable drawableWechat = getResources().getDrawable(R.drawable.weixin1);
				drawableWechat.setBounds(0, 0, drawableWechat.getMinimumWidth(), drawableWechat.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawableWechat, null, null);
			}else {
				platafrom="Wechat";
				Drawable drawableWechat = getResources().getDrawable(R.drawable.weixin);
				drawableWechat.setBounds(0, 0, drawableWechat.getMinimumWidth(), drawableWechat.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawableWechat, null, null);
				
				Drawable drawableQQ = getResources().getDrawable(R.drawable.qq1);
				drawableQQ.setBounds(0, 0, drawableQQ.getMinimumWidth(), drawableQQ.getMinimumHeight());
				qq.setCompoundDrawables(null, drawableQQ, null, null);
				
				Drawable drawableWeibo = getResources().getDrawable(R.drawable.weibo1);
				drawableWeibo.setBounds(0, 0, drawableWeibo.getMinimumWidth(), drawableWeibo.getMinimumHeight());
				sina.setCompoundDrawables(null, drawableWeibo, null, null);
			}
			break;
		case R.id.location:
			// Opens the address picker with request code 1001; the chosen city arrives in
			// onActivityResult.
			Tools.jumpForResult(this, ChooseIssueAddressActivity.class, null, 1001);
			break;
		case R.id.right_view_text:// 发布
			// Outside group mode only the content must be non-empty; in group mode both content
			// and title are required, and any other case shows the same toast.
			if(Tools.isNull(groupId)){
				if(!Tools.isNull(exShowContent.getText().toString())){
					// 发布图文动态
					issueShow();
				}else {
					Tools.showToast(IssueExerciseActivity.this, "说点什么吧...");
				}
			}else{
				if(!Tools.isNull(exShowContent.getText().toString())&&!Tools.isNull(exTitle.getText().toString())){
					// 发布图文动态
					issueShow();
				}else{
					Tools.showToast(IssueExerciseActivity.this, "说点什么吧...");
				}
			}
			break;
		}
	}

	// 发布图文动态
	public void issueShow() {
		// A count of 1 is treated as having no attachments, because position 0 of this adapter
		// acts as the add-picture cell.
		if (uploadAdapter.getCount() == 1) {
			Tools.showToast(this, "请至少选择一张图片或视频!");
			return;
		}
		if(!ableIssue){
			return;
		}
		// Cleared before building the request so repeated taps are ignored until a reply or an
		// early return sets it back.
		ableIssue = false;
		Map<String, String> data = new HashMap<String, String>();
		if(Tools.isNull(groupId)){
			data.put("type", "1");
			data.put("content", exShowContent.getText().toString());
		}else{
			// Publishing is refused until the club lookup has filled in fightGroupId; the flag is
			// set back so the user can retry.
			if(fightGroupId==0){
				ableIssue = true;
				return;
			}
			data.put("type", "2");
			data.put("clubId", fightGroupId + "");
			// Group posts wrap the title in '#' on its own line ahead of the content; the same
			// format is sent back in the result intent.
			data.put("content", "#"+exTitle.getText().toString()+"#\n"+exShowContent.getText().toString());
		}
		// Maps the selected sport name back to its SportBean to get the label id, so map must
		// already hold the sport labels from the sports reply.
		data.put("sportsLableId", map.get(sportAdapter.getNames()[sportAdapter.getCheckIndex()]).getId() + "");
		if (address != null && !"".equals(address)) {
			data.put("publishAddress", address);
		}
		// The coordinates come from static fields on MainActivity and are sent as they are.
		data.put("longitude", MainActivity.longitude + "");
		data.put("latitude", MainActivity.latitude + "");
		if (topicAdapter.getCheckItem() != -1) {
			data.put("hotSubjectId", topicAdapter.getItem(topicAdapter.getCheckItem()).getId()+"");
		}
		String params="";
		// Builds one attachmentId pair per uploaded id, e.g. ids 12 and 15 give
		// "attachmentId=12&attachmentId=15&", and the trailing '&' is trimmed below.
		for(String str:uploadedFiles){
			params +="attachmentId="+str+"&";
		}
		String url="/member/memberDynamic/activePush.json";
		if(params.length()>0){
			params = params.substring(0, params.length()-1);
			url+="?"+params;
		}
		// The reply is handled in onResponse under the activePush tag.
		mQueue.add(ParamTools.packParam(url, this, this, data));
		loading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if(requestCode==1001){
				// An empty or missing city leaves the current address and icon unchanged.
				String addr = data.getStringExtra("city");
				if(addr==null||addr.length()<=0){
					return;
				}
				address = addr;
				location.setText(address);
				
				Drawable drawable = getResources().getDrawable(R.drawable.icon_marka);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				location.setCompoundDrawables(drawable, null, null, null);
			}else if (requestCode == 101) {
				// New picks are appended to the pending list. If an upload chain is already
				// running it will reach them by itself, because it keeps going until uploadIndex
				// passes the end of the list.
				listFiles.addAll((List<String>) data
						.getSerializableExtra("photoFileList"));
				// Only one chain is started at a time. For example, with 2 files already done
				// (uploadIndex 2) and 3 new ones, the chain resumes at index 2.
				if (!uploading) {
					uploading = true;
					loading1();
					toUpload();
				}
			}
		}
	}
	
	// 上传图片或视频
	// 开始上传文件
	public void toUpload() {
		// Runs once per file and ends when uploadIndex reaches the list size; each callback below
		// increments the index and calls back here for the next file.
		if (uploadIndex >= listFiles.size()) {
			uploading = false;
			dismissLoading();
		} else {
			// 封装上传参数
			RequestParams params = new RequestParams();
			File file;
			// Paths ending in jpg, png or jpeg are passed through Tools.getimage before upload;
			// any other path is uploaded from disk as it is.
			if (listFiles.get(uploadIndex).endsWith("jpg")
					|| listFiles.get(uploadIndex).endsWith("png")
					|| listFiles.get(uploadIndex).endsWith("jpeg")) {
				// 如果是图片，就压缩之后再上传
				file = Tools.getimage(listFiles.get(uploadIndex));
			} else {
				file = new File(listFiles.get(uploadIndex));
			}
			// 为body参数赋值
			params.addBodyParameter("file", file);
			params.addQueryStringParameter("filename", file.getName());
			params.addQueryStringParameter("bizCode", "member.userDynamic");
			// The type is decided from the name of the file actually sent, "1" for images and "0"
			// for anything else.
			if (file.getName().endsWith("jpg")
					|| file.getName().endsWith("png")
					|| file.getName().endsWith("jpeg")) {
				params.addQueryStringParameter("type", "1");
			} else {
				params.addQueryStringParameter("type", "0");
			}
			// Sends the cookie held by BasicNetwork so the upload carries the same session as the
			// Volley requests.
			params.addHeader("cookie", BasicNetwork.cookie);
			// 创建上传对象
			new XHttpHelper(
					false,
					ParamTools.host() + "/member/memberOther/fileUploder.json",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Tools.showToast(IssueExerciseActivity.this, "上传失败");
							// 判断是否为最后一张
							if (uploadIndex == listFiles.size() - 1) {
								uploading = false;
								uploadIndex++;
								dismissLoading();
							} else {
								uploadIndex++;
								toUpload();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								// On the success code the returned attachment id is stored for
								// publishing and the local path is shown in the grid. Any other
								// code goes to Tools.dealErrorMsg and the file is left out.
								if ("000000".equals(obj.optString("code"))) {
									// 把当前的图片文件添加到图片列表中
									uploadedFiles.add(obj
											.getJSONObject("datas").getInt("id") + "");
									uploadAdapter.add(listFiles
											.get(uploadIndex));
								} else {
									Tools.dealErrorMsg(
											IssueExerciseActivity.this, "",
											obj.optString("code"),
											obj.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Tools.showToast(IssueExerciseActivity.this,
										R.string.tips_unkown_error);
							}
							// 上传下一张图片文件，或确认上传完成
							if (uploadIndex == listFiles.size() - 1) {
								uploading = false;
								uploadIndex++;
								dismissLoading();
							} else {
								uploadIndex++;
								toUpload();
							}
						}
					});
		}

	}

	@Override
	public void onResponse(String response, String reqTag) {
		// Every reply dismisses the loading indicator, whichever request it belongs to.
		dismissLoading();
		try {
			JSONObject obj = new JSONObject(response);
			if ("000000".equals(obj.optString("code"))) {
				// Replies are told apart by a substring match on the request tag against each
				// endpoint path.
				if (reqTag.contains("/member/memberDynamic/activePush.json")) {
					if(platafrom!=null){
						// When a platform is chosen, the share icon is the urlPrefix joined with
						// the path of the first returned attachment.
						String urlPrefix = obj.getJSONObject("datas").getString("urlPrefix");
						JSONArray ary = obj.getJSONObject("datas").getJSONArray("attachments");
						String attachment=null;
						if(ary.length()>0){
							attachment = ary.getJSONObject(0).getString("attachmentPath");
						}
						share(urlPrefix+attachment);
					}
					// 发布成功
					Tools.showToast(this, "发布成功!");
					// Group mode returns the new post id and the formatted content to the caller;
					// otherwise only RESULT_OK is set.
					if(!Tools.isNull(groupId)){
						Intent intent = new Intent();

						intent.putExtra("id",obj.getJSONObject("datas").optInt("id"));
						intent.putExtra("content","#"+exTitle.getText().toString()+"#\n"+exShowContent.getText().toString());
						setResult(RESULT_OK, intent);
					}else{
						setResult(RESULT_OK);
					}
					finish();
				} else if (reqTag.contains("/member/memberOther/queryHotSubject.json")) {
					// 封装话题数据，并添加到话题adapter
					List<TopicBean> list = ParseModel.parseTopicList(obj
							.getJSONObject("datas").getString("hotSubject"));
					topicAdapter.addData(list);
				} else if (reqTag
						.contains("/member/memberOther/querySportsLable.json")) {
					List<SportBean> list = ParseModel.parseSportList(obj
							.getJSONObject("datas").getString("lable"));
					if (list != null) {
						// A later label with the same name replaces an earlier one in the map.
						for (SportBean bean : list) {
							map.put(bean.getLabelName(), bean);
						}
					}
				} else if(reqTag.contains("/member/memberClub/queryClub.json")){
					ClubBean groupBean = ParseModel.parseClubBean(obj.getJSONObject("datas").getString("clubInfo"));
					// Enables publishing in group mode, since issueShow returns early while this
					// is 0.
					fightGroupId = groupBean.getId();
				}
			} else {
				Tools.dealErrorMsg(this, reqTag, obj.optString("code"),
						obj.optString("message"));
				// Only a failed push sets the publish guard back, so the user can try again.
				if(reqTag.contains("/member/memberDynamic/activePush.json")){
					ableIssue = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
			// A reply that cannot be parsed also sets the guard back for the push request.
			if(reqTag.contains("/member/memberDynamic/activePush.json")){ableIssue=true;}
		}

	}

	// 显示分享
		public void share(String iconPath){
			// title、content、iconUrl、clickUrl
				Tools.showShareInIssue(this, "打一场分享", exShowContent.getText().toString(), iconPath, "http://share.example/s/page?eqrcode=1&from=singlemessage&isappinstalled=0", platafrom);
		}

	/**
	 * Returns the list held by the field, which is the same list issueShow reads.
	 */
	public List<String> getUploadedFiles() {
		return uploadedFiles;
	}

	/**
	 * Replaces the id list that issueShow turns into attachmentId parameters.
	 */
	public void setUploadedFiles(List<String> uploadedFiles) {
		this.uploadedFiles = uploadedFiles;
	}
	
	/**
	 * Server ids of uploaded files as strings, appended in upload order by the upload success
	 * callback.
	 */
	private List<String> uploadedFiles = new ArrayList<>();

}
