/*
 * Shows a club's introduction screen and lets members or the owner act on it. onCreate sends a
 * queryClub request for the id passed in, and onResponse stores urlPrefix and the parsed ClubBean
 * before init fills the views. Owner-only edits return through onActivityResult. A logo change
 * runs dialog, camera or gallery, crop, decode, circular resize, upload and then an updClub call.
 * Photo batches upload one at a time through toUpload, which shares listFiles, uploadIndex and
 * uploading with its callbacks and ends with modifyPhotos. Non-members get a join-request button
 * instead of the report button.
 */
package com.dradalin.fighting.activity.im;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.BasicNetwork;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.GroupDetailsActivity;
import com.easemob.exceptions.EaseMobException;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.exercise.ClubExerciseActivity;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.adapter.ClubImageAdapter;
import com.dradalin.fighting.bean.ClubBean;
import com.dradalin.fighting.model.DbModel;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.DialogUtil;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.PhotoUtils;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley requests pass this activity as both arguments to ParamTools.packParam, and onResponse
 * tells the replies apart by the request URL.
 */
public class GroupIntroduceActivity extends BaseActivity {
	@ViewInject(R.id.headerImageView)
	private ImageView headerImageView;
	@ViewInject(R.id.groupName)
	private TextView groupName;
	@ViewInject(R.id.sports)
	private TextView sports;
	@ViewInject(R.id.groupAbout)
	private TextView groupAbout;
	@ViewInject(R.id.location)
	private TextView location;
	@ViewInject(R.id.groupMemberNum)
	private TextView groupMemberNum;
	@ViewInject(R.id.groupAboutView)
	private View groupAboutView;
	@ViewInject(R.id.groupExerciseView)
	private View groupExerciseView;
	@ViewInject(R.id.uploadContainer)
	private ScrollGridView uploadContainer;

	/**
	 * Built in init with an editable flag that is true only for the group owner; toUpload and
	 * modifyPhotos dereference it, so they need init to have run.
	 */
	private ClubImageAdapter showDetailsImageAdapter;
	/**
	 * Starts as the intent extra, which is either a "fight"-prefixed club id or an IM group id,
	 * and init overwrites it with the club's IM group id.
	 */
	private String groupId;
	private ClubBean bean;
	/**
	 * Server-supplied prefix joined to relative logo paths and passed to the image adapter.
	 */
	private String urlPrefix;
	/**
	 * Attachment id returned by the logo upload, sent as logoUrl by modify.
	 */
	private int headerId;
	/**
	 * Local IM group looked up in init; null when the SDK does not know the group, which hides
	 * every owner-only action.
	 */
	private EMGroup group;

	/**
	 * Used only to size the head-image dialog.
	 */
	private int screenWidth;
	private Dialog mCustomDialog;
	private View mWindowView;

	private PopupWindow mPopupWindow;
	/**
	 * Once set, the delayed popup dismissal in dismissPopupwindow is never scheduled again.
	 */
	private boolean mIsPopupWindowDismiss;

	/**
	 * Request codes 1 (camera), 2 (gallery), 3 (crop), 101 (about text), 102 (photo list) and 108
	 * (sports) are told apart in onActivityResult.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int CROP_SMALL_PICTURE = 3;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp file
	/**
	 * Shared output target: the camera writes here, the crop reads from and writes back to it, and
	 * decodeUriAsBitmap reads the cropped result.
	 */
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// The Uri to store the big bitmap
	/**
	 * Snapshot of the user's joined groups taken once in onCreate; isNotInGroup checks membership
	 * against it.
	 */
	protected List<EMGroup> grouplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_introduce);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 获取屏幕分辨率宽度
		screenWidth = dm.widthPixels;
		// Must run before initTitle and before any annotated field is touched, since it assigns
		// the @ViewInject fields.
		ViewUtils.inject(this);
		initTitle();
		grouplist = EMGroupManager.getInstance().getAllGroups();
		groupId = getIntent().getStringExtra("groupId");
		title.setText(R.string.group_introduce);
		// With no groupId no request is sent, so bean stays null and every click handler does
		// nothing.
		if (!Tools.isNull(groupId))
			obtainGroup();
	}

	/**
	 * Called from onResponse once the club query succeeds; does nothing while bean is null.
	 */
	public void init() {
		if (bean != null) {
			// The logo is loaded only when both the path and the prefix are non-empty.
			if (!Tools.isNull(bean.getLogoUrl()) && !Tools.isNull(urlPrefix))
				BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix + bean.getLogoUrl(), this);
			groupName.setText(bean.getTeamName());
			sports.setText(bean.getSportsLabelName());
			groupAbout.setText(bean.getAbout());
			// The toolbar button becomes a join request for non-members and a report action for
			// members; both variants get the same frame and 10dp/6dp padding.
			if (isNotInGroup()) {
				more.setText("申请加入");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6), Tools.dip2px(this, 10), Tools.dip2px(this, 6));
				more.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						addToGroup(bean.getHxGroupid());
					}
				});
			} else {
				more.setText("举报");
				more.setBackgroundResource(R.drawable.white_frame_round);
				more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6), Tools.dip2px(this, 10), Tools.dip2px(this, 6));
				more.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Tools.report(GroupIntroduceActivity.this, "4", bean.getId() + "");
					}
				});
			}
			groupMemberNum.setText(bean.getManNum() + "人");
			// Passed as "longitude,latitude"; the lookup runs on a background thread.
			getLocationName(bean.getLongitude() + "," + bean.getLatitude());
			// From here on groupId is the IM group id, which the member-list intent and the cache
			// key in onResponse rely on.
			groupId = bean.getHxGroupid();
			group = EMGroupManager.getInstance().getGroup(groupId);
			// Only the owner gets an editable image adapter.
			if (group != null && group.getOwner().equals(ParseModel.userBean.getImAccount()))
				showDetailsImageAdapter = new ClubImageAdapter(this, urlPrefix, bean.getAttachment(), true);
			else
				showDetailsImageAdapter = new ClubImageAdapter(this, urlPrefix, bean.getAttachment(), false);
			uploadContainer.setAdapter(showDetailsImageAdapter);
		}
	}

	/**
	 * Linear scan comparing IM group ids; returns true when grouplist is null and needs bean to be
	 * set.
	 */
	public boolean isNotInGroup() {
		boolean isNot = true;
		if (grouplist != null) {
			for (EMGroup group : grouplist) {
				if (group.getGroupId().equals(bean.getHxGroupid())) {
					isNot = false;
					break;
				}
			}
		}
		return isNot;
	}

	/**
	 * Runs the lookup off the UI thread and posts the result back. A reply with four or more comma
	 * fields shows the fourth ("a,b,c,d" gives "d"), a shorter one shows the first ("a,b" gives
	 * "a"), and null or comma-free text shows a fallback label.
	 */
	public void getLocationName(final String locationName) {
		new Thread(new Runnable() {
			public void run() {
				final String result = ParamTools.obtainLocation(locationName);
				runOnUiThread(new Runnable() {
					public void run() {
						if (result != null && result.contains(",")) {
							String[] results = result.split(",");
							location.setText(results.length >= 4 ? results[3] : results[0]);
						} else
							location.setText("未获取到位置");
					}
				});
			}
		}).start();
	}

	/**
	 * Bound by xUtils to five views; every branch checks bean first, so clicks before the club
	 * loads are ignored.
	 */
	@OnClick({ R.id.headerImageView, R.id.sportsView, R.id.groupMemberView, R.id.groupAboutView, R.id.groupExerciseView })
	public void clickMethod(View v) {
		Intent intent;
		ArrayList<String> list;
		switch (v.getId()) {
		case R.id.headerImageView:
			if (bean != null) {
				// The owner gets the change-logo dialog; anyone else opens the viewer. Logo paths
				// starting with "http" are used as-is, others are prefixed, e.g. prefix "P/" and
				// path "a.png" give "P/a.png".
				if (group != null && group.getOwner().equals(ParseModel.userBean.getImAccount()))
					showHeadImageDialog(v);
				else if (bean != null && bean.getLogoUrl() != null) {
					list = new ArrayList<String>();
					list.add(bean.getLogoUrl().startsWith("http") ? bean.getLogoUrl() : urlPrefix + bean.getLogoUrl());
					intent = new Intent(this, ImageShowActivity.class);
					intent.putExtra("url",
							bean.getLogoUrl().startsWith("http") ? bean.getLogoUrl() : urlPrefix + bean.getLogoUrl());
					intent.putStringArrayListExtra("urls", list);
					startActivity(intent);
				}
			}
			break;
		case R.id.sportsView:
			// Owner only; the chosen sports come back under request code 108.
			if(bean!=null&&group != null && group.getOwner().equals(ParseModel.userBean.getImAccount())) {
				intent = new Intent(this, FilterActivity.class);
				intent.putExtra("from", "GroupIntroduceActivity");
				startActivityForResult(intent, 108);
			}
			break;
		case R.id.groupMemberView:
			if (bean != null) {
				intent = new Intent(this, GroupDetailsActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
			break;
		case R.id.groupAboutView:
			// Owner only; the edited text comes back under request code 101.
			if (bean != null && group != null && group.getOwner().equals(ParseModel.userBean.getImAccount())) {
				intent = new Intent(this, MdifyGroupActivity.class);
				intent.putExtra("about", bean.getAbout());
				intent.putExtra("id", bean.getId());
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.groupExerciseView:
			if (bean != null) {
				intent = new Intent(this, ClubExerciseActivity.class);
				intent.putExtra("clubId", bean.getId());
				intent.putExtra("clubName", bean.getTeamName());
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * Builds the dialog lazily; dismissPopupwindow nulls it, so each open after a dismissal
	 * inflates a fresh view, which is why the button listeners are rebound every time.
	 */
	private void showHeadImageDialog(View parent) {
		if (mCustomDialog == null) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
			mWindowView = mInflater.inflate(R.layout.head_list_item, null);
			// Width is seven eighths of the screen using integer division first, e.g. 1000px gives
			// 1000/8*7 = 875.
			mCustomDialog = DialogUtil.createDialog(this, mWindowView, screenWidth / 8 * 7, true);
		}
		headCamera(mWindowView);
		headGallery(mWindowView);
		headCancel(mWindowView);
		mCustomDialog.show();
	}

	/**
	 * Asks the camera to write the full image to imageUri; the result returns as code 1 and then
	 * goes to the crop step.
	 */
	private void headCamera(View view) {
		final Button mImageCaptureBtn = (Button) view.findViewById(R.id.btn_head_image_Capture);
		mImageCaptureBtn.setVisibility(View.VISIBLE);
		mImageCaptureBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				dismissPopupwindow();
				// Without external storage the tap only closes the dialog.
				if (PhotoUtils.hasSdcard()) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				}
			}
		});
	}

	/**
	 * Opens the image picker; the chosen URI comes back under request code 2.
	 */
	private void headGallery(View view) {
		Button mImagePickBtn = (Button) view.findViewById(R.id.btn_head_image_gallery);
		mImagePickBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				dismissPopupwindow();
				try {
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(i, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks a crop activity for a 1:1 region scaled to width by height. Because return-data is
	 * false, the result is written to imageUri rather than carried in the intent, so the crop
	 * handler reads the file back from there.
	 */
	private void cropImageUri(Uri orgUri, int width, int height, int requestCode) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		this.startActivityForResult(intent, requestCode);
	}

	private void headCancel(View view) {
		Button mCancleBtn = (Button) view.findViewById(R.id.btn_head_image_cancel);
		mCancleBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissPopupwindow();
			}
		});
	}

	/**
	 * Closes and forgets the dialog, then schedules the popup dismissal 300ms later, only on the
	 * first call.
	 */
	void dismissPopupwindow() {
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		if (!mIsPopupWindowDismiss) {

			mIsPopupWindowDismiss = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}, 300);
		}
	}

	/**
	 * Ids beginning with "fight" have those five characters stripped and are sent as a club id
	 * ("fight42" sends id "42"); anything else is sent as hxGroupid. The loading indicator is
	 * cleared in onResponse.
	 */
	public void obtainGroup() {
		Map<String, String> root = new HashMap<String, String>();
		if (groupId.startsWith("fight")) {
			root.put("id", groupId.substring(5, groupId.length()));
		} else {
			root.put("hxGroupid", groupId);
		}
		mQueue.add(ParamTools.packParam("/member/memberClub/queryClub.json", this, this, root));
		loading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 101) {
				// Reachable only through the owner-gated about view, so bean is already loaded
				// here.
				bean.setAbout(data.getStringExtra("about"));
				groupAbout.setText(bean.getAbout());
			} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
				// The photo and the crop both use imageUri, so the crop overwrites the camera
				// output in place, at 280x280.
				cropImageUri(imageUri, 280, 280, CROP_SMALL_PICTURE);
			} else if (requestCode == 2) {
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					cropImageUri(originalUri, 280, 280, CROP_SMALL_PICTURE);
				}
			} else if (requestCode == CROP_SMALL_PICTURE) {
				if (imageUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					setHeadImage(bitmap);
				}
			} else if (requestCode == 102) {
				// Appends the returned paths; if a chain is already running, toUpload rereads
				// listFiles.size() on each step, so the new files join that chain instead of
				// starting another.
				listFiles.addAll((List<String>) data.getSerializableExtra("photoFileList"));
				if (!uploading) {
					uploading = true;
					loading1();
					toUpload();
				}
			} else if (requestCode == 108) {
				// An empty ids string is ignored; otherwise the label shows the returned names
				// while the ids go to the server.
				if (data != null && !Tools.isNull(data.getStringExtra("ids"))) {
					modifySports(data.getStringExtra("ids"));
					sports.setText(data.getStringExtra("favorites"));
				}
			}
		}
	}

	/**
	 * Returns null if the stream cannot be opened or read; decodeStream can also yield null for
	 * undecodable data.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Scales the image to a 280px circle, shows it, then uploads that circular bitmap.
	 */
	private void setHeadImage(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap = PhotoUtils.createCircleImage(bitmap, 280);
			if (bitmap != null)
				headerImageView.setImageBitmap(bitmap);
			try {
				uploadHeaderImage(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				Tools.showToast(this, "上传失败");
			}
		}
	}

	/**
	 * Writes the bitmap as a timestamp-named PNG in external storage and uploads it with bizCode
	 * member.userPhoto. The temporary file is deleted on both success and failure. A "000000"
	 * reply yields the attachment id, which modify then saves as the club logo.
	 */
	public void uploadHeaderImage(Bitmap bitmap) throws IOException {

		RequestParams params = new RequestParams();
		final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".png");
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
		}
		params.addBodyParameter("file", file);// 添加要上传的文件
		params.addQueryStringParameter("filename", file.getName());// 文件名，如：aaa.png
		params.addQueryStringParameter("bizCode", "member.userPhoto");// 文件存放的标识，如：member.userPhoto
		params.addQueryStringParameter("type", "1");// 图片类型1：图片type=1 非图片type=0
		params.addHeader("cookie", BasicNetwork.cookie);
		loading();
		new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (file != null)
							file.delete();
						dismissLoading();
						Tools.showToast(GroupIntroduceActivity.this, "上传失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoading();
						if (file != null)
							file.delete();
						try {
							JSONObject json = new JSONObject(response.result);
							if ("000000".equals(json.optString("code"))) {
								headerId = json.getJSONObject("datas").getInt("id");
								modify();
							} else
								Tools.dealErrorMsg(GroupIntroduceActivity.this, "", json.optString("code"),
										json.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
							Tools.showToast(GroupIntroduceActivity.this, R.string.tips_unkown_error);
						}
					}
				});
	}

	/********************************* Http相关 **********************************************/

	public void modify() {
		// Sends the uploaded attachment id as the club's logoUrl; the updClub branch of onResponse
		// handles the reply.
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", bean.getId() + "");
		root.put("logoUrl", headerId + "");
		mQueue.add(ParamTools.packParam("/member/memberClub/updClub.json", this, this, root));
	}

	/**
	 * Saves the comma-free ids string returned by the sports picker as the club's sports label.
	 */
	public void modifySports(String sportsId) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", bean.getId() + "");
		root.put("sportsLabelId", sportsId);
		mQueue.add(ParamTools.packParam("/member/memberClub/updClub.json", this, this, root));
	}

	@Override
	public void onResponse(String response, String volleryUrl) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (volleryUrl.contains("/member/memberClub/queryClub.json")) {
					urlPrefix = json.getJSONObject("datas").optString("urlPrefix");
					bean = ParseModel.parseClubBean(json.getJSONObject("datas").getString("clubInfo"));
					init();
				} else if (volleryUrl.contains("/member/memberClub/updClub.json")) {
					// After any club update, drops the locally stored record keyed by the group id
					// plus "G", e.g. "123" gives "123G".
					DbModel.deleteUser(GroupIntroduceActivity.this, groupId + "G");
					Toast.makeText(GroupIntroduceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				} else if (volleryUrl.contains("/member/memberOther/delfileUploder.json"))
					Toast.makeText(GroupIntroduceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

			} else
				Tools.dealErrorMsg(GroupIntroduceActivity.this, volleryUrl, json.optString("code"), json.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(GroupIntroduceActivity.this, R.string.tips_unkown_error);
		}
	}

	/**
	 * Shows a non-cancellable progress dialog, sends the join request on a background thread
	 * because the SDK call blocks, and dismisses the dialog on the UI thread whether it succeeds
	 * or throws.
	 */
	public void addToGroup(final String groupId) {
		final String st1 = getResources().getString(R.string.Is_sending_a_request);
		final String st2 = getResources().getString(R.string.Request_to_join);
		final String st3 = getResources().getString(R.string.send_the_request_is);
		final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().applyJoinToGroup(groupId, st2);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GroupIntroduceActivity.this, st3, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GroupIntroduceActivity.this, st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/********************************* 会所图片相关 **********************************************/

	private List<String> listFiles = new ArrayList<String>();
	/**
	 * Position in listFiles of the next file to send. It only grows and is never reset, so a later
	 * batch appended to listFiles continues from where the previous one stopped.
	 */
	private int uploadIndex;
	/**
	 * Prevents a second upload chain; it is cleared when the chain ends.
	 */
	public boolean uploading;

	/**
	 * Saves the adapter's current attachment set by appending repeated attId pairs to the URL,
	 * e.g. ids 7 and 9 give "?attId=7&attId=9". The trailing "&" is trimmed, and an empty set
	 * leaves only the "?".
	 */
	public void modifyPhotos() {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", bean.getId() + "");
		String param = "";
		for (ClubBean.Attachment bean : showDetailsImageAdapter.getDataSet())
			param += "attId=" + bean.getId() + "&";
		if (param.length() > 0)
			param = param.substring(0, param.length() - 1);
		mQueue.add(ParamTools.packParam("/member/memberClub/updClub.json?" + param, this, this, root));
	}

	/**
	 * Removes one stored club picture by attachment id; the reply shows a deletion toast in
	 * onResponse.
	 */
	public void deletePhotos(int id) {
		Map<String, String> root = new HashMap<String, String>();
		root.put("id", id + "");
		root.put("bizCode", "member.clubPic");
		mQueue.add(ParamTools.packParam("/member/memberOther/delfileUploder.json", this, this, root));
	}

	/**
	 * 开始上传操作的接口
	 */
	public void toUpload() {
		// Continues while files remain and the adapter holds fewer than 10 images. Stopping on the
		// cap takes the else branch, which clears the flag and loading without calling
		// modifyPhotos.
		if (uploadIndex < listFiles.size() && showDetailsImageAdapter.getCount() < 10) {
			RequestParams params = new RequestParams();
			final File file;
			// Paths ending in jpg, png or jpeg go through Tools.getimage first; other paths are
			// uploaded unchanged, and type is then set from the resulting file's name.
			if (!listFiles.get(uploadIndex).endsWith("jpg") && !listFiles.get(uploadIndex).endsWith("png")
					&& !listFiles.get(uploadIndex).endsWith("jpeg"))
				file = new File(listFiles.get(uploadIndex));
			else
				file = Tools.getimage(listFiles.get(uploadIndex));
			params.addBodyParameter("file", file);// 添加要上传的文件
			params.addQueryStringParameter("filename", file.getName());// 文件名，如：aaa.png
			params.addQueryStringParameter("bizCode", "member.clubPic");// 文件存放的标识，如：member.userPhoto
			if (file.getName().endsWith("jpg") || file.getName().endsWith("png") || file.getName().endsWith("jpeg"))
				params.addQueryStringParameter("type", "1");// 图片类型1：图片type=1 非图片type=0
			else
				params.addQueryStringParameter("type", "0");// 图片类型1：图片type=1 非图片type=0
			params.addHeader("cookie", BasicNetwork.cookie);
			new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed file still advances the index. On the last file the chain
							// ends and saves whatever the adapter holds, so one failure does not
							// stop the batch.
							if (uploadIndex == listFiles.size() - 1) {
								uploading = false;
								uploadIndex++;
								dismissLoading();
								modifyPhotos();
							} else {
								uploadIndex++;
								toUpload();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONObject json = new JSONObject(response.result);
								if ("000000".equals(json.optString("code"))) {
									ClubBean.Attachment bean = new ClubBean.Attachment();
									bean.setId(json.getJSONObject("datas").getInt("id"));
									// The new attachment keeps the local path with mode 1, and its
									// server id is what modifyPhotos later sends.
									bean.setAttachmentPath(listFiles.get(uploadIndex));
									bean.setMode(1);
									showDetailsImageAdapter.add(bean);
								} else
									Tools.dealErrorMsg(GroupIntroduceActivity.this, "", json.optString("code"),
											json.optString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
								Tools.showToast(GroupIntroduceActivity.this, R.string.tips_unkown_error);
							}
							// Advances the index the same way as the failure path. With three
							// files, indexes 0 and 1 recurse, and at index 2 (size - 1) the flag
							// clears, the index becomes 3 and modifyPhotos runs.
							if (uploadIndex == listFiles.size() - 1) {
								uploading = false;
								uploadIndex++;
								dismissLoading();
								modifyPhotos();
							} else {
								uploadIndex++;
								toUpload();
							}
						}
					});
		} else {
			uploading = false;
			dismissLoading();
		}
	}
}
