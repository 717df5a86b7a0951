/*
 * Runs a screen for publishing a post: the user writes text, may pick a hot topic from a grid
 * loaded at start, picks photos or videos that are uploaded one at a time, may choose an address
 * and one share platform, then publishes. onCreate wires the grids and the text field and calls
 * obtainTopic. onActivityResult receives picker results and starts toUpload, which calls itself
 * from its callbacks until uploadIndex passes the end of listFiles. Each successful upload adds a
 * server id to uploadedFiles, and issueShow sends those ids as attachments. Replies to both the
 * topic query and the publish request arrive in onResponse, which tells them apart by URL.
 */
package com.dradalin.fighting.activity.show;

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
import com.dradalin.fighting.activity.exercise.SelectPhotoActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.PhotoAdapter;
import com.dradalin.fighting.adapter.TopicGridAdapter;
import com.dradalin.fighting.adapter.UploadedImgAdapter;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.XHttpHelper;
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

public class IssueShowActivity extends BaseActivity {
	@ViewInject(R.id.topicGridView)
	private ScrollGridView topicGridView;
	private TopicGridAdapter adapter;
	private List<TopicBean> list = new ArrayList<TopicBean>();

	@ViewInject(R.id.exShowContent)
	private EditText exShowContent;

	@ViewInject(R.id.QQ)
	private TextView qq;
	@ViewInject(R.id.sina)
	private TextView sina;
	@ViewInject(R.id.wechat)
	private TextView wechat;
	@ViewInject(R.id.location)
	private TextView location;
	/**
	 * Title of the topic last spliced into the text; the topic grid listener replaces it in place
	 * and the delete key listener compares lengths against it, so it must match what was inserted.
	 */
	private String currenTopic;
	/**
	 * Holds "QQ", "SinaWeibo", "Wechat" or null; selecting one platform replaces any other, and a
	 * non-null value makes onResponse share after publishing.
	 */
	private String platafrom;
	/**
	 * Set only from a non-empty address picker result; sent as publishAddress when present.
	 */
	private String address;
	@ViewInject(R.id.uploadContainer)
	private ScrollGridView uploadContainer;
	private UploadedImgAdapter uploadAdapter;
	private LayoutInflater inflater;

	/**
	 * True while the upload chain runs, so a second picker result only appends to listFiles
	 * instead of starting a parallel chain.
	 */
	public boolean uploading;
	/**
	 * Every local path chosen so far; entries before uploadIndex have already been sent, whether
	 * they succeeded or failed.
	 */
	private List<String> listFiles = new ArrayList<String>();
	private int uploadIndex;
	/**
	 * Cleared when a publish request is sent and set again only when that request fails, so
	 * repeated taps cannot publish twice.
	 */
	private boolean ableIssue = true;
	/**
	 * Server ids of successful uploads, in upload order.
	 */
	private List<String> uploadedFiles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_issue_show);
		ViewUtils.inject(this);
		initTitle();
		// A static field keeps its value across activity instances, so it is reset each time this
		// screen is created.
		PhotoAdapter.addVedioed = false;
		title.setText(R.string.issue_show);
		more.setText(R.string.issue);

		adapter = new TopicGridAdapter(this, list);
		topicGridView.setAdapter(adapter);

		inflater = LayoutInflater.from(this);
		uploadAdapter = new UploadedImgAdapter(this);
		uploadContainer.setAdapter(uploadAdapter);
		uploadContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the first cell opens the picker, and only while the adapter holds at most 9
				// items and either no upload chain runs or fewer than 9 paths are queued.
				if (position == 0 && uploadAdapter.getCount() <= 9
						&& (!uploading || listFiles.size() < 9)) {
					Map<String, Object> data = new HashMap<String, Object>();
					// With 3 queued paths this passes 3; once 9 or more are queued it passes
					// getCount() - 1, for example 7 when the adapter holds 8 items.
					data.put("size", listFiles.size() >= 9 ? uploadAdapter.getCount() - 1
							: listFiles.size());
					Tools.jumpForResult(IssueShowActivity.this, SelectPhotoActivity.class, data,
							101);
				}
			}
		});
		topicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCheckItem(position);
				adapter.notifyDataSetChanged();
				// Empty text becomes just the topic; otherwise the first pick is put in front of
				// the text and later picks swap the old title for the new one. For example, text
				// "hi" with topic "A" becomes "Ahi", then picking "B" gives "Bhi".
				String content = exShowContent.getText().toString();
				String topic = adapter.getItem(adapter.getCheckItem()).getTitle();
				if (Tools.isNull(content))
					content = topic;
				else {
					if (currenTopic == null)
						content = topic + content;
					else
						content = content.replace(currenTopic, topic);
				}
				currenTopic = topic;
				exShowContent.setText(content);
				exShowContent.setSelection(content.length());
			}
		});
		exShowContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// When the text is one character shorter than the inserted topic, a delete wipes
				// the whole text and unselects the topic, so a partly deleted title goes at once;
				// returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_DEL && currenTopic != null) {
					if (exShowContent.getText().toString().length() == currenTopic.length() - 1) {
						exShowContent.setText("");
						currenTopic = null;
						adapter.setCheckItem(-1);
						adapter.notifyDataSetChanged();
						return true;
					}
				}
				return false;
			}
		});

		obtainTopic();
	}

	public void obtainTopic() {
		// Requests page 0 with six rows; onResponse appends the parsed topics to the grid.
		Map<String, String> root = new HashMap<String, String>();
		root.put("page", "0");
		root.put("row", "6");
		mQueue.add(ParamTools.packParam("/member/memberOther/queryHotSubject.json", this, this,
				root));
		loading();
	}

	@OnClick({ R.id.right_view_text, R.id.location, R.id.QQ, R.id.sina, R.id.wechat })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.right_view_text:
			// Publishing needs non-empty text here; issueShow adds its own attachment check.
			if (!Tools.isNull(exShowContent.getText().toString()))
				issueShow();
			else
				Tools.showToast(this, "说点什么吧...");
			break;
		case R.id.location:
			Tools.jumpForResult(this, ChooseIssueAddressActivity.class, null,
					1001);
			break;
		case R.id.QQ:
			// Each platform button toggles: tapping the selected one clears platafrom and restores
			// its plain icon, tapping another selects it and resets the other two icons. Bounds
			// are set because setCompoundDrawables draws with the drawable's own bounds.
			if (platafrom != null && "QQ".equals(platafrom)) {
				platafrom = null;
				Drawable drawable = getResources().getDrawable(R.drawable.qq1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				qq.setCompoundDrawables(null, drawable, null, null);
			} else {
				platafrom = "QQ";
				Drawable drawable = getResources().getDrawable(R.drawable.qq);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				qq.setCompoundDrawables(null, drawable, null, null);

				drawable = getResources().getDrawable(R.drawable.weibo1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				sina.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.weixin1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawable, null, null);
			}
			break;
		case R.id.sina:
			if (platafrom != null && "SinaWeibo".equals(platafrom)) {
				platafrom = null;
				Drawable drawable = getResources().getDrawable(R.drawable.weibo1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				sina.setCompoundDrawables(null, drawable, null, null);
			} else {
				platafrom = "SinaWeibo";
				Drawable drawable = getResources().getDrawable(R.drawable.weibo);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				sina.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.qq1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				qq.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.weixin1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawable, null, null);
			}
			break;
		case R.id.wechat:
			if (platafrom != null && "Wechat".equals(platafrom)) {
				platafrom = null;
				Drawable drawable = getResources().getDrawable(R.drawable.weixin1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawable, null, null);
			} else {
				platafrom = "Wechat";
				Drawable drawable = getResources().getDrawable(R.drawable.weixin);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				wechat.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.qq1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				qq.setCompoundDrawables(null, drawable, null, null);
				drawable = getResources().getDrawable(R.drawable.weibo1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				sina.setCompoundDrawables(null, drawable, null, null);
			}
			break;
		default:
			break;
		}
	}

	public void issueShow() {
		// An adapter count of 1 is treated as no attachment chosen yet.
		if (uploadAdapter.getCount() == 1)
			Tools.showToast(this, "请至少选择一张图片或视频!");
		else {
			if (!ableIssue)
				return;
			ableIssue = false;
			Map<String, String> root = new HashMap<String, String>();
			root.put("type", "0");
			root.put("sportsLableId", "");
			if (address != null && !"".equals(address))
				root.put("publishAddress", address);
			// Coordinates come from static fields on MainActivity and are sent as text.
			root.put("longitude", MainActivity.longitude + "");
			root.put("latitude", MainActivity.latitude + "");
			root.put("content", exShowContent.getText().toString());
			if (adapter.getCheckItem() != -1)
				root.put("hotSubjectId", adapter.getItem(adapter.getCheckItem()).getId() + "");
			// Ids go into the URL as repeated attachmentId parameters, since the map holds one
			// value per key; ids 5 and 8 give "?attachmentId=5&attachmentId=8" once the trailing
			// "&" is cut.
			String attachments = "";
			for (String uploadedFile : uploadedFiles) {
				attachments += "attachmentId=" + uploadedFile + "&";
			}
			String url = "/member/memberDynamic/activePush.json";
			if (attachments.length() > 0) {
				attachments = attachments.substring(0, attachments.length() - 1);
				url += "?" + attachments;
			}
			mQueue.add(ParamTools.packParam(url, this, this, root));
			loading();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled picker, is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				String addr = data.getStringExtra("city");
				if (addr != null && addr.length() > 0) {
					address = addr;
					location.setText(address);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_marka);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					location.setCompoundDrawables(drawable, null, null, null);
				}
			} else if (requestCode == 101) {
				// New paths are appended; a running chain still reaches them because each step
				// compares uploadIndex with the current listFiles.size().
				listFiles.addAll((List<String>) data.getSerializableExtra("photoFileList"));
				if (!uploading) {
					uploading = true;
					loading1();
					toUpload();
				}
			}
		}
	}

	// 传文件
	public void toUpload() {
		// Ends the chain; also reached at once when nothing new is queued.
		if (uploadIndex >= listFiles.size()) {
			uploading = false;
			dismissLoading();
		} else {
			RequestParams params = new RequestParams();
			File file = null;
			// Paths ending in jpg, png or jpeg are passed through Tools.getimage before upload;
			// any other file, such as a video, is sent as is.
			if (listFiles.get(uploadIndex).endsWith("jpg")
					|| listFiles.get(uploadIndex).endsWith("png")
					|| listFiles.get(uploadIndex).endsWith("jpeg"))
				file = Tools.getimage(listFiles.get(uploadIndex));
			else
				file = new File(listFiles.get(uploadIndex));
			params.addBodyParameter("file", file);
			params.addQueryStringParameter("filename", file.getName());
			params.addQueryStringParameter("bizCode", "member.userDynamic");
			// The type is chosen from the name of the file actually sent: 1 for jpg, png or jpeg
			// names, 0 otherwise.
			if (file.getName().endsWith("jpg") || file.getName().endsWith("png")
					|| file.getName().endsWith("jpeg"))
				params.addQueryStringParameter("type", "1");
			else
				params.addQueryStringParameter("type", "0");
			// Sends the same cookie as the Volley requests.
			params.addHeader("cookie", BasicNetwork.cookie);
			new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Tools.showToast(IssueShowActivity.this, "上传失败");
							// A failure skips this file; on the last file it ends the chain, still
							// advancing uploadIndex so later picks start after it.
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
								JSONObject root = new JSONObject(responseInfo.result);
								if ("000000".equals(root.optString("code"))) {
									// uploadIndex still refers to this file here because it is
									// advanced only after this block.
									uploadedFiles.add(root.getJSONObject("datas").getInt("id") + "");
									uploadAdapter.add(listFiles.get(uploadIndex));
								} else
									Tools.dealErrorMsg(IssueShowActivity.this, "",
											root.optString("code"), root.optString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
								Tools.showToast(IssueShowActivity.this, R.string.tips_unkown_error);
							}
							// If more paths were appended while this upload ran, the index is no
							// longer the last one, so the chain continues.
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
	public void onResponse(String result, String url) {
		// Loading is dismissed for both request kinds before parsing.
		dismissLoading();
		try {
			JSONObject root = new JSONObject(result);
			if ("000000".equals(root.optString("code"))) {
				if (url.contains("/member/memberDynamic/activePush.json")) {
					// With a platform chosen, the share link is urlPrefix followed by the first
					// attachment's path.
					if (platafrom != null) {
						String urlPrefix = root.getJSONObject("datas").getString("urlPrefix");
						JSONArray ja = root.getJSONObject("datas").getJSONArray("attachments");
						String end = null;
						if (ja.length() > 0)
							end = ja.getJSONObject(0).getString("attachmentPath");
						share(urlPrefix + end);
					}
					Tools.showToast(this, "发布成功!");
					// RESULT_OK tells the calling screen that a post was published.
					setResult(RESULT_OK);
					finish();
				} else if (url.contains("/member/memberOther/queryHotSubject.json")) {
					List<TopicBean> list = ParseModel.parseTopicList(root.getJSONObject("datas")
							.getString("hotSubject"));
					adapter.addData(list);
				}
			} else {
				Tools.dealErrorMsg(this, url, root.optString("code"), root.optString("message"));
				// Only a failed publish re-enables publishing; a failed topic query leaves
				// ableIssue unchanged.
				if (url.contains("/member/memberDynamic/activePush.json"))
					ableIssue = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
			if (url.contains("/member/memberDynamic/activePush.json"))
				ableIssue = true;
		}
	}

	/**
	 * Passes the post text, the media link and the selected platform to Tools.showShareInIssue.
	 */
	public void share(String url) {
		Tools.showShareInIssue(this, "打一场分享", exShowContent.getText().toString(), url,
				"http://share.example/s/show?eqrcode=1&from=singlemessage&isappinstalled=0", platafrom);
	}

	/**
	 * Returns the live list that uploads append to, not a copy.
	 */
	public List<String> getUploadedFiles() {
		return uploadedFiles;
	}

	/**
	 * Replaces the list; later uploads append to the new one and issueShow reads it.
	 */
	public void setUploadedFiles(List<String> uploadedFiles) {
		this.uploadedFiles = uploadedFiles;
	}

}
