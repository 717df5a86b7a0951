/*
 * Runs the screen that creates a club. The user fills in a name and an introduction, picks a
 * favourite sport through FilterActivity and a maximum member count loaded from a dictionary
 * request, and sets a header image that is taken or picked, cropped, then uploaded. Club photos
 * are uploaded one after another through a chain of callbacks. Saving opens a contact picker; its
 * result creates a public chat group on a worker thread, and then addClub posts the club. addClub
 * reads headerId, ids, uploadedFiles and memberIds, so those steps must finish first for their
 * values to be sent.
 */
package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.exercise.SelectPhotoActivity;
import com.dradalin.fighting.activity.login.FilterActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.adapter.ClubPersonNumAdapter;
import com.dradalin.fighting.adapter.UploadedImgAdapter;
import com.dradalin.fighting.bean.DictionaryBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.DialogUtil;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.PhotoUtils;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.XHttpHelper;
import com.dradalin.fighting.view.ScrollGridView;
import com.dradalin.fighting.view.dialog.LoadDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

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
 * Both Volley requests, the dictionary query and addClub, share this object as their listener.
 * onResponse tells them apart by a substring of the request URL, and onErrorResponse handles a
 * network failure of either.
 */
public class NewGroupActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {
    private EditText groupNameEditText;
    private ProgressDialog progressDialog;
    private EditText introductionEditText;
    
    private View favoriteSportView;
    private ImageView headerImageView;
    private TextView favoriteSport;
    private ListView personNumListView;
    private Dialog mCustomDialog;
    private PopupWindow mPopupWindow;
    /** 是否已取消 **/
    private boolean mIsPopupWindowDismiss;
    
    /**
     * The same list instance is handed to ClubPersonNumAdapter, so entries appended in onResponse
     * show up after notifyDataSetChanged without building a new adapter.
     */
    private List<DictionaryBean> list = new ArrayList<DictionaryBean>();
    public RequestQueue mQueue;
    private View mWindowView;
    private ClubPersonNumAdapter adapter;
    private File file;
    private ScrollGridView uploadContainer;
    
    
    
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp file
    /**
     * The camera writes its photo to this file, and the crop intent writes its result back to the
     * same file. The PHOTO_REQUEST_CUT branch then decodes the cropped image from here, not from
     * the result Intent.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private String mTempFilePath;
    public static final int PHOTO_SIZE = 130;
    /**
     * onActivityResult switches on 1, 2 and 3 from these constants and on the literals 101, 102
     * and 0, so every request code in use must stay distinct.
     */
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int REP_TYPE_UPLOAD_HEAD_IMAGE 	= 1;
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_QUALITY = 100;
    private static final int CROP_SMALL_PICTURE = 3;
    public static final int BUFFER_SIZE = 1024;
    
    public static final int MSG_UPDATE_USER_INFO = 0;
    public static final int MSG_PHOTO_UPLOAD_SUCCESS = 4;
    public static final int MSG_PHOTO_UPLOAD_FAIL = 5;
    /**
     * Sport label ids returned by FilterActivity under "ids". addClub sends them as sportsLabelId
     * only when they are not null.
     */
    private String ids;
    /**
     * Server id of the uploaded header image. 0 means none has been uploaded, and addClub then
     * leaves out logoUrl.
     */
    private int headerId;
    
    private int screenWidth;
    
    public static final int Delayed = 300;
    
    private UploadedImgAdapter uploadAdapter;
    
    /**
     * Friend ids from the contact picker result. They are set on the worker thread before addClub
     * is posted, then appended to the addClub URL as repeated friendIds keys.
     */
    private String[] memberIds = null;
    
    /**
     * Paths build up across several photo selections. uploadIndex is never reset, so paths added
     * later are uploaded after the earlier ones. uploading stops a second upload chain from
     * starting while one is running.
     */
    private List<String> listFiles = new ArrayList<String>();//上传报告照片路径集合
    private int uploadIndex;//当前上传的报告照片
    public boolean uploading;
    private List<String> uploadedFiles = new ArrayList<String>();//上传成功的报告照片id
    
    private LoadDialog loading;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		
		favoriteSportView = findViewById(R.id.favoriteSportView);
		headerImageView = (ImageView) findViewById(R.id.headerImageView);
		favoriteSport = (TextView) findViewById(R.id.favoriteSport);
		uploadContainer = (ScrollGridView) findViewById(R.id.uploadContainer);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		// Request code 101 brings back the display names and ids of the chosen sports, which are
		// handled in onActivityResult.
		favoriteSportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Map<String, Object> map = new HashMap<String, Object>();
                map.put("from","NewGroupActivity");
                Tools.jumpForResult(NewGroupActivity.this, FilterActivity.class,map ,101);
            }
        });
		
		
		
		headerImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeadImageDialog(v);
			}
		});
		personNumListView = (ListView)findViewById(R.id.personNumListView);
		adapter = new ClubPersonNumAdapter(this, list);
        personNumListView.setAdapter(adapter);
        // The queue has to exist before obtainPersons runs, because that method adds its request
        // to mQueue straight away.
        mQueue = Volley.newRequestQueue(this);
		obtainPersons();
		
		
		uploadAdapter = new UploadedImgAdapter(this);
		uploadContainer.setAdapter(uploadAdapter);
		uploadContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first grid cell starts photo selection, and only while the adapter
				// holds at most 9 items.
				if (position == 0) {
					// 最开始是没有照片的，可以选择照片
					if (uploadAdapter.getCount() <= 9) {
						// When a chain is still uploading and 9 or more paths are already queued,
						// the tap is ignored.
						if (uploading && listFiles.size() >= 9) {
							return;
						}
						Map<String, Object> map = new HashMap<String, Object>();
						// The size extra is listFiles.size() while fewer than 9 paths are queued;
						// with 3 queued paths it is 3. Once 9 or more are queued it becomes the
						// adapter count minus one. SelectPhotoActivity returns with request code
						// 102.
						map.put(
								"size",
								listFiles.size() >= 9 ? (uploadAdapter
										.getCount() - 1) : listFiles.size());
						Tools.jumpForResult(NewGroupActivity.this,
								SelectPhotoActivity.class, map, 102);// 多选
					}
				}
			}
		});
	}
    
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. Null is returned on an IOException, and also when
        // BitmapFactory cannot decode the data; setHeadImage ignores a null bitmap.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    
    
    /**
     * 显示并上传头像
     * 
     * @param bm
     */
    private void setHeadImage(Bitmap bm) {
        // A null bitmap skips both the preview and the upload. An IOException while writing the
        // temporary file shows the upload-failed toast.
        if (bm != null) {
            if (bm != null) {
                headerImageView.setImageBitmap(bm);
            }
            try {
                uploadHeaderImage(bm);
            } catch (IOException e) {
                e.printStackTrace();
                Tools.showToast(this, "上传失败");
            }
        }
    }
    
    /**
     * 拍照选择
     * 
     * @param view
     */
    private void headCamera(View view) {
        // 拍照

        Button mImageCaptureBtn = (Button) view.findViewById(R.id.btn_head_image_Capture);
        // This is called each time the dialog is shown. Calling setOnClickListener again replaces
        // the earlier listener, so clicks are never handled twice.
        mImageCaptureBtn.setVisibility(View.VISIBLE);

        mImageCaptureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏弹出框
                dismissPopupwindow();
                // 判断存储卡是否可用，存储照片文件
                if (PhotoUtils.hasSdcard()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                }
            }
        });
    }
    
    
    // 裁剪图片方法实现
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks the system crop activity for a 1:1 crop scaled to outputX by outputY as JPEG. With
        // return-data false the image is written to imageUri and not returned in the Intent, which
        // is why the crop result branch reads the file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * 从相册中取图片
     * 
     * @param view
     */
    private void headGallery(View view) {
        Button mImagePickBtn = (Button) view.findViewById(R.id.btn_head_image_gallery);
        mImagePickBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏弹出框
                dismissPopupwindow();
                try {
                    // 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                    // The picked image's content Uri comes back in data.getData() under request
                    // code 2 and is passed to cropImageUri.
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void headCancel(View view) {
        Button mCancleBtn = (Button) view.findViewById(R.id.btn_head_image_cancel);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupwindow();
            }
        });
    }

    /**
     * 关闭PopupWindow
     */
    void dismissPopupwindow() {
    	// The dialog is dismissed and set to null, so the next showHeadImageDialog inflates a new
    	// view and builds a new dialog.
    	if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		// mIsPopupWindowDismiss is only ever set to true, so the delayed 300 ms popup check is
		// posted on the first call only.
		if (!mIsPopupWindowDismiss) {
			mIsPopupWindowDismiss = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}, Delayed);
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the popup is showing; otherwise normal back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPopupWindow != null
                && mPopupWindow.isShowing()) {
            dismissPopupwindow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 更换头像
     * 
     * @param v
     */
    private void showHeadImageDialog(View v) {
		// The width uses integer division before multiplying: a 1080-pixel screen gives 1080/8 =
		// 135, times 7 = 945.
		if(mCustomDialog==null){
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载弹出框的布局
			mWindowView = inflater.inflate(R.layout.head_list_item, null);
			mCustomDialog = DialogUtil.createDialog(this,mWindowView,screenWidth/8*7, true);
		}
		headCamera(mWindowView);
		headGallery(mWindowView);
		headCancel(mWindowView);
		mCustomDialog.show();
    }
    
    
    /**
     * 上传头像
     * 
     * @param bm
     * @throws IOException
     */
    public void uploadHeaderImage(Bitmap bm) throws IOException {
        RequestParams params = new RequestParams();
        // The bitmap is saved as a PNG named after the current time in milliseconds, and the file
        // is deleted in both callbacks. PNG is lossless, so Bitmap.compress ignores the quality
        // value of 80.
        final File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()+ "/" + System.currentTimeMillis() + ".png");
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                file))) {
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
        }
        params.addBodyParameter("file", file);
        params.addQueryStringParameter("filename", file.getName());
        params.addQueryStringParameter("bizCode", "member.userPhoto");
        params.addQueryStringParameter("type", "1");
        params.addHeader("cookie", BasicNetwork.cookie);
        // The loading dialog is shown before the request and dismissed in both callbacks.
        loading();
        new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    	if(file!=null){
                        	file.delete();
                        }
                        dismissLoading();
                        Tools.showToast(NewGroupActivity.this, "上传失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoading();
                        if(file!=null){
                        	file.delete();
                        }
                        try {
                        	JSONObject json = new JSONObject(responseInfo.result);
                            // Only the code "000000" counts as success; its datas.id becomes
                            // headerId for addClub. Other codes go to Tools.dealErrorMsg.
                            if("000000".equals(json.optString("code"))){
                            	headerId = json.getJSONObject("datas").getInt("id");
                            }else{
                                Tools.dealErrorMsg(NewGroupActivity.this,  "", json.optString("code"), json.optString("message"));
                            }
                        } catch (JSONException e) {
                        	e.printStackTrace();
                        	Tools.showToast(NewGroupActivity.this, R.string.tips_unkown_error);
						}
                        
                    }
                });

    }
    
    public void loading(){
		// The dialog is created once. If it is already showing it is dismissed and shown again, so
		// overlapping requests share a single dialog.
		if(loading==null){
			loading = new LoadDialog(this);
		}
		if(loading.isShowing()){
			loading.dismiss();
		}
		loading.show();
	}
	
	public void dismissLoading(){
		if(loading!=null && loading.isShowing()){
			loading.dismiss();
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// This handles a network failure of either the dictionary request or the addClub request.
		dismissLoading();
		Tools.showToast(this, "网络连接失败,请检查网络");
	}
	
	public void obtainPersons() {
		Map<String, String> map = new HashMap<String, String>();
		// The CLUB_MAXNUM dictionary fills the member-count list, and the parsing happens in
		// onResponse.
		map.put("moduleName", "CLUB_MAXNUM");
		mQueue.add(ParamTools.packParam("/member/memberOther/queryDictionary.json", this, this,map));
		loading();
	}
	
	public void addClub(String hxGroupId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ParseModel.userBean.getId() + "");
		String groupName = groupNameEditText.getText().toString();
		// An empty name shows a toast and returns before any request is sent.
		if(!Tools.isNull(groupName)){
			map.put("teamName", groupName);
		}else {
			Tools.showToast(this, "俱乐部名称不能为空");
			return;
		}
		if(headerId!=0){
			map.put("logoUrl", headerId + "");
		}
		if(!Tools.isNull(ids)){
			map.put("sportsLabelId", ids);
		}
		if(!Tools.isNull(introductionEditText.getText().toString())){
			map.put("about", introductionEditText.getText().toString());
		}
		// maxNum is the id of the checked dictionary entry, not its position. It is sent only when
		// the list has been loaded.
		if(adapter.getCount()>0){
			map.put("maxNum", ((DictionaryBean)adapter.getItem(adapter.getCheckItem())).getId() + "");
		}
		// Location is read from MainActivity's static fields at send time.
		map.put("longitude", MainActivity.longitude + "");
		map.put("latitude", MainActivity.latitude + "");
		map.put("hxGroupid", hxGroupId);
		String mString = "";
		// Attachment ids go into the URL as repeated attId keys, since the map keeps one value per
		// key. uploadedFiles ["5","7"] builds "attId=5&attId=7&", and the trailing '&' is cut off,
		// giving ".../addClub.json?attId=5&attId=7".
		for (String i : uploadedFiles) {
			mString = mString + "attId=" + i + "&";
		}
		String url = "/member/memberClub/addClub.json";
		if(mString.length()>0){
			mString = mString.substring(0, mString.length()-1);
			url += "?" + mString;
		}
		// The separator depends on whether attId values were already added. memberIds ["12","34"]
		// after attachments appends "&friendIds=12&friendIds=34"; without attachments it appends
		// "?friendIds=12&friendIds=34".
		if (memberIds != null && memberIds.length > 0) {
			String m = "";
			if (url.contains("?")) {
				m += "&";
			} else {
				m += "?";
			}
			for (String i : memberIds) {
				m = m+"friendIds="+ i + "&";
			}
			m = m.substring(0, m.length() - 1);
			url =url + m;
		}
		mQueue.add(ParamTools.packParam(url, this, this,
				map));
		loading();
	}
	
	
	/**
     * group name can't be empty.
     * @param v
     */
    public void save(View v) {
        // An empty name opens the AlertDialog activity with a message. Otherwise the contact
        // picker opens with request code 0 and receives the group name.
        String st1 = getResources().getString(R.string.Group_name_cannot_be_empty);
        final String name = groupNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Intent intent = new Intent(this, AlertDialog.class);
            intent.putExtra("msg", st1);
            startActivity(intent);
        } else {
            // select from contact
            startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupName",name), 0);
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        String st2 = getResources().getString(R.string.Is_to_create_a_group_chat);
        final String st3 = getResources().getString(R.string.Failed_to_create_groups);
        // A cancelled or failed result is ignored for every request code, including the contact
        // picker.
        if(resultCode == RESULT_OK) {
        	switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				// Both the camera and gallery paths lead to a 280 by 280 crop, whose result comes
				// back as PHOTO_REQUEST_CUT.
				cropImageUri(imageUri, 280, 280, PHOTO_REQUEST_CUT);
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null) {
					cropImageUri(data.getData(), 280, 280, PHOTO_REQUEST_CUT);
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (imageUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					setHeadImage(bitmap);
				}
				break;
				
			case 101:
				// favorites is shown as text; ids is kept for addClub.
				favoriteSport.setText(data.getStringExtra("favorites"));
				ids = data.getStringExtra("ids");
				break;
				
			case 102:
				// New paths are appended to the queue. A chain that is already running picks them
				// up, because each callback compares uploadIndex against the current list size.
				listFiles.addAll((List<String>) data.getSerializableExtra("photoFileList"));
				if (!uploading) {
					uploading = true;
					loading();
					toUpload();
				}
				break;

			default:
				break;
			}
        
        // Request code 0 falls through the switch to default and is handled here instead. Creating
        // the chat group is a network call, so it runs on a new thread, and the dialog and addClub
        // are posted back to the UI thread.
        if(requestCode == 0){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(st2);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            
            new Thread(new Runnable() {
                public void run() {
                    // create group on server
                    final String groupName = groupNameEditText.getText().toString().trim();
                    String desc = introductionEditText.getText().toString();
                    String[] members = data.getStringArrayExtra("newmembers");
                    memberIds = data.getStringArrayExtra("ids");
                    try {
                        // The group is created as public with a limit of 200 members. On success
                        // its id is passed to addClub as hxGroupid; on failure the error message
                        // is appended to the failure text.
                        final EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, true,200);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                addClub(group.getGroupId());
                            }
                        });
                    } catch (final EaseMobException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(NewGroupActivity.this, st3 + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
        }
	}
    
    /**
     * Uploads the file at uploadIndex. Each callback moves uploadIndex forward and calls toUpload
     * again, so only one upload is in flight at a time.
     */
    public void toUpload() {

		// This branch is reached when toUpload is called with nothing left. The callbacks finish
		// the last file themselves and clear uploading there.
		if (uploadIndex >= listFiles.size()) {
			// 已上传完数组中的所有报告
			uploading = false;
			dismissLoading();

		} else {
			RequestParams params = new RequestParams();
			File file;
			// 图片先压缩再上传，其他文件直接上传
			if (!listFiles.get(uploadIndex).endsWith("jpg") && !listFiles.get(uploadIndex).endsWith("png")
					&& !listFiles.get(uploadIndex).endsWith("jpeg")) {
				file = new File(listFiles.get(uploadIndex));
			} else {
				// Paths ending in jpg, png or jpeg go through Tools.getimage; any other path is
				// uploaded as it is.
				file = Tools.getimage(listFiles.get(uploadIndex));
			}
			
			params.addBodyParameter("file", file);
			params.addQueryStringParameter("filename", file.getName());
			params.addQueryStringParameter("bizCode", "member.clubPic");
			// The type is decided from the name of the file actually sent, which may be the file
			// returned by getimage.
			if (file.getName().endsWith("jpg") || file.getName().endsWith("png") || file.getName().endsWith("jpeg")) {
				params.addQueryStringParameter("type", "1");
			} else {
				params.addQueryStringParameter("type", "0");
			}
			params.addHeader("cookie", BasicNetwork.cookie);
			new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed file is skipped and no id is recorded for it, and the chain
					// continues with the next one.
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
						JSONObject json = new JSONObject(responseInfo.result);
						if ("000000".equals(json.optString("code"))) {
							// The server id and the local path are added together, so
							// uploadedFiles and the grid stay in upload order.
							uploadedFiles.add(json.getJSONObject("datas").getInt("id") + "");
							uploadAdapter.add(listFiles.get(uploadIndex));
						} else {
							Tools.dealErrorMsg(NewGroupActivity.this, "", json.optString("code"), json.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.showToast(NewGroupActivity.this, R.string.tips_unkown_error);
					}
					// Checking against the current size means paths appended during the upload are
					// still sent before the chain stops.
					if (uploadIndex == listFiles.size() - 1) {// 上传完成
						uploading = false;
						uploadIndex++;
						dismissLoading();
					} else {// 上传下一张
						uploadIndex++;
						toUpload();
					}
				}
			});
		}
	}
    
    
	@Override
	public void onResponse(String response, String url) {
		// The dialog is closed before parsing, so a malformed response does not leave it showing.
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			if ("000000".equals(json.optString("code"))) {
				if (url.contains("/member/memberOther/queryDictionary.json")) {
					List<DictionaryBean> list = ParseModel.parseDictionaryList(json.getJSONObject("datas").getString("dictionary"));
					if(list!=null){
						this.list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}else if(url.contains("/member/memberClub/addClub.json")){
					// A successful addClub returns RESULT_OK to the caller and closes the screen.
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// The URL is passed along, so the error handler knows which request failed.
				Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(this, R.string.tips_unkown_error);
		}
	}
	
	@Override
	public void back(View view) {
		// Finishes without setting a result.
		finish();
	}

	public List<String> getUploadedFiles() {
		return uploadedFiles;
	}

	/**
	 * This replaces the list that toUpload appends ids to and that addClub reads the attId values
	 * from.
	 */
	public void setUploadedFiles(List<String> uploadedFiles) {
		this.uploadedFiles = uploadedFiles;
	}
}
