/*
 * Shows a member-profile form that either edits an existing profile or completes a new
 * registration, chosen by the "source" intent extra. With no extra (-1), obtainData fetches the
 * profile, onResponse passes it to initData to fill the form, and the finish button calls regEdit.
 * Any other source makes the finish button call regComplete, using the userName and password
 * passed in the intent. A head photo goes from camera or gallery through a square crop into
 * imageUri, then to uploadHeaderImage; the server's id is kept in headerId and later sent as
 * photoUrl. Sub-screens return address and favourite-sport data through onActivityResult, and
 * onResponse dispatches every queued request's reply by its URL.
 */
package com.dradalin.fighting.activity.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.BasicNetwork;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.activity.me.AddressActivity;
import com.dradalin.fighting.activity.me.EditAddressActivity;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.bean.UserInfoBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.DialogUtil;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.PhotoUtils;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.tools.XHttpHelper;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActivity extends BaseActivity {
    /**
     * Both the camera capture and the crop step write to this location, through imageUri below, so
     * the cropped result overwrites the raw photo.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 临时文件
    private static final int CROP_SMALL_PICTURE = 3;
    public static File GZIP_FILE = new File(Environment.getExternalStorageDirectory(), "TempHeadImage.gz");
    public static final int REP_TYPE_UPLOAD_HEAD_IMAGE = 1;

    public static final int MSG_UPDATE_USER_INFO = 0;
    public static final int MSG_PHOTO_UPLOAD_SUCCESS = 4;
    public static final int MSG_PHOTO_UPLOAD_FAIL = 5;
    /**
     * These request codes must stay distinct from the literal codes 101, 105 and 106 that
     * onActivityResult uses for the sport and address screens.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int BUFFER_SIZE = 1024;
    public static final int PHOTO_SIZE = 130;// 照片大小尺寸
    public static final int PHOTO_QUALITY = 100;// 照片质量
    /**
     * Milliseconds dismissPopupwindow waits before closing mPopupWindow.
     */
    public static final int Delayed = 300;
    /**
     * Created on demand by showHeadImageDialog and set back to null by dismissPopupwindow, so each
     * showing builds a fresh dialog and view.
     */
    private Dialog mCustomDialog;
    private View mWindowView;
    private int screenWidth;
    /**
     * Sex code sent as "sex": the man button sets 0 and the woman button sets 1; it starts at 1
     * until a tap or initData changes it.
     */
    private int type = 1;
    /**
     * Id of the saved address picked in AddressActivity (request 106); while it is 0, regEdit
     * leaves out "addressId".
     */
    private int addressId;
    private File file;
    private String mTempFilePath;
    /**
     * After the first call to dismissPopupwindow sets this to true, later calls no longer schedule
     * the delayed popup dismissal.
     */
    private boolean mIsPopupWindowDismiss = false;
    private PopupWindow mPopupWindow;
    @ViewInject(R.id.etNickName)
    private EditText etNickName;
    @ViewInject(R.id.man)
    private View man;
    @ViewInject(R.id.woman)
    private View woman;
    @ViewInject(R.id.manTextView)
    private TextView manTextView;
    @ViewInject(R.id.womanTextView)
    private TextView womanTextView;
    @ViewInject(R.id.etBindPhone)
    private EditText etBindPhone;
    @ViewInject(R.id.birthdayView)
    private View birthdayView;
    @ViewInject(R.id.birthday)
    private TextView birthday;
    @ViewInject(R.id.receiveAddress)
    private TextView receiveAddress;
    @ViewInject(R.id.favoriteSportView)
    private ImageView favoriteSportView;
    @ViewInject(R.id.favoriteSport)
    private TextView favoriteSport;
    @ViewInject(R.id.headerImageView)
    private ImageView headerImageView;
    @ViewInject(R.id.etOftenSpace)
    private EditText etOftenSpace;
    @ViewInject(R.id.etHeight)
    private EditText etHeight;
    @ViewInject(R.id.etWeight)
    private EditText etWeight;
    @ViewInject(R.id.etJob)
    private EditText etJob;
    @ViewInject(R.id.etPersonalSign)
    private EditText etPersonalSign;
    /**
     * Login credentials from the intent, used only by regComplete and, for source 3, saved to
     * preferences after registration.
     */
    private String userName;
    private String password;
    /**
     * Filled from EditAddressActivity's result (request 105); regComplete sends province and city
     * only when they are non-null.
     */
    private String provice;
    private String city;
    private String recAddress;
    /**
     * Id string returned by FilterActivity (request 101), sent as "loves" only when non-null and
     * non-empty.
     */
    private String ids;
    /**
     * Id that the upload endpoint returns in datas.id; it stays 0 until an upload succeeds, and
     * both submit methods leave out "photoUrl" while it is 0.
     */
    private int headerId;
    private Calendar mycalendar;
    /**
     * Replaced in onCreate by the intent extra, which defaults to -1 when absent.
     */
    private int source = 0;
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        ViewUtils.inject(this);
        initTitle();
        title.setText("编辑资料");
        more.setText(R.string.finish);
        // The calendar is set to the current time here, and the birthday picker always opens on
        // this date.
        mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
        int month = mycalendar.get(Calendar.MONTH) + 1;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        mTempFilePath = getCacheDir() + "/temp.jpg";
        // -1 selects edit mode; any other value, including 0, selects registration completion.
        source = getIntent().getIntExtra("source", -1);
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        String nick = getIntent().getStringExtra("nickname");
        // The nickname is prefilled only when it is present, non-empty and not the literal text
        // "null".
        if (nick != null && !"".equals(nick) && !"null".equals(nick)) {
            etNickName.setText(nick);
        }
        // Edit mode loads the saved profile from the server; completion mode only changes the
        // title.
        if (source == -1) {
            obtainData();
        } else {
            title.setText(R.string.complete);
        }
    }

    /**
     * Fills the form from a fetched profile. Each string field is checked for null first, because
     * null + "" would show the text "null". urlPrefix is placed in front of the relative photo
     * path before the image is loaded.
     */
    public void initData(String urlPrefix, final UserInfoBean bean) {
        if (bean.getNickname() != null)
            etNickName.setText(bean.getNickname() + "");
        // Sex 0 gets the same styling as tapping the man button. Any other value is treated as
        // woman and sets type to 1, so a sex of 2 is sent back as 1.
        if (bean.getSex() == 0) {
            woman.setBackgroundResource(R.drawable.white_round_left);
            man.setBackgroundResource(R.drawable.green_round_right);
            manTextView.setTextColor(getResources().getColor(R.color.white));
            womanTextView.setTextColor(Color.parseColor("#FE9BB0"));
            Drawable drawablew2 = getResources().getDrawable(R.drawable.woman);
            drawablew2.setBounds(0, 0, drawablew2.getMinimumWidth(), drawablew2.getMinimumHeight());
            womanTextView.setCompoundDrawables(drawablew2, null, null, null);
            Drawable drawablem2 = getResources().getDrawable(R.drawable.man_whi);
            drawablem2.setBounds(0, 0, drawablem2.getMinimumWidth(), drawablem2.getMinimumHeight());
            manTextView.setCompoundDrawables(drawablem2, null, null, null);
            headerImageView.setBackgroundResource(R.drawable.man_image_bg);
            headerImageView.setPadding(6, 6, 6, 6);
            type = 0;
        } else {
            woman.setBackgroundResource(R.drawable.green_round_left);
            man.setBackgroundResource(R.drawable.white_round_right);
            womanTextView.setTextColor(getResources().getColor(R.color.white));
            manTextView.setTextColor(Color.parseColor("#6dddf2"));
            Drawable drawablew1 = getResources().getDrawable(R.drawable.woman_whi);
            drawablew1.setBounds(0, 0, drawablew1.getMinimumWidth(), drawablew1.getMinimumHeight());
            womanTextView.setCompoundDrawables(drawablew1, null, null, null);
            Drawable drawablem1 = getResources().getDrawable(R.drawable.man_blue);
            drawablem1.setBounds(0, 0, drawablem1.getMinimumWidth(), drawablem1.getMinimumHeight());
            manTextView.setCompoundDrawables(drawablem1, null, null, null);
            headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
            headerImageView.setPadding(6, 6, 6, 6);
            type = 1;
        }
        if (bean.getPhone() != null) {
            etBindPhone.setText(bean.getPhone() + "");
        }
        if (bean.getBirthday() != null) {
            birthday.setText(Tools.getDateStr(bean.getBirthday()));
        }
        if (bean.getReceiveAddress() != null) {
            receiveAddress.setText(bean.getReceiveAddress() + "");
        }
        if (bean.getLoves() != null) {
            favoriteSport.setText(bean.getLoves() + "");
        }
        // For sex 0 or 1 this repeats the header background already set above. Other values keep
        // the woman background from the else branch.
        if (bean.getSex() == 0) {
            headerImageView.setBackgroundResource(R.drawable.man_image_bg);
            headerImageView.setPadding(6, 6, 6, 6);
        } else if (bean.getSex() == 1) {
            headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
            headerImageView.setPadding(6, 6, 6, 6);
        }
        if (bean.getPhotoUrl() != null) {
            BitmapTools.dispalyHttpBitmap(headerImageView, urlPrefix + bean.getPhotoUrl(), this);
        }
        if (bean.getOftenAppear() != null) {
            etOftenSpace.setText(bean.getOftenAppear() + "");
        }
        if (bean.getHeight() != null) {
            etHeight.setText(bean.getHeight() + "");
        }
        if (bean.getWeight() != null) {
            etWeight.setText(bean.getWeight() + "");
        }
        if (bean.getOccupation() != null) {
            etJob.setText(bean.getOccupation() + "");
        }
        if (bean.getAbout() != null) {
            etPersonalSign.setText(bean.getAbout() + "");
        }
    }

    /**
     * xUtils binds these view ids to this method through the annotation after ViewUtils.inject in
     * onCreate.
     */
    @OnClick({ R.id.right_view_text, R.id.headerImageView, R.id.woman, R.id.man, R.id.birthdayView, R.id.receiveAddress,
            R.id.favoriteSportView })
    public void clickMethod(View v) {
        switch (v.getId()) {
            // The title bar's text button submits the form: regEdit in edit mode, regComplete
            // otherwise.
            case R.id.right_view_text:
                if (source == -1) {
                    regEdit();
                } else {
                    regComplete();
                }
                break;
            case R.id.headerImageView:
                showHeadImageDialog(v);
                break;
            // Mirrors the sex-1 styling in initData and records type 1.
            case R.id.woman:
                woman.setBackgroundResource(R.drawable.green_round_left);
                man.setBackgroundResource(R.drawable.white_round_right);
                womanTextView.setTextColor(getResources().getColor(R.color.white));
                manTextView.setTextColor(Color.parseColor("#6dddf2"));
                Drawable drawablew1 = getResources().getDrawable(R.drawable.woman_whi);
                drawablew1.setBounds(0, 0, drawablew1.getMinimumWidth(), drawablew1.getMinimumHeight());
                womanTextView.setCompoundDrawables(drawablew1, null, null, null);
                Drawable drawablem1 = getResources().getDrawable(R.drawable.man_blue);
                drawablem1.setBounds(0, 0, drawablem1.getMinimumWidth(), drawablem1.getMinimumHeight());
                manTextView.setCompoundDrawables(drawablem1, null, null, null);
                headerImageView.setBackgroundResource(R.drawable.woman_image_bg);
                headerImageView.setPadding(6, 6, 6, 6);
                type = 1;
                break;
            // Mirrors the sex-0 styling in initData and records type 0.
            case R.id.man:
                woman.setBackgroundResource(R.drawable.white_round_left);
                man.setBackgroundResource(R.drawable.green_round_right);
                manTextView.setTextColor(getResources().getColor(R.color.white));
                womanTextView.setTextColor(Color.parseColor("#FE9BB0"));
                Drawable drawablew2 = getResources().getDrawable(R.drawable.woman);
                drawablew2.setBounds(0, 0, drawablew2.getMinimumWidth(), drawablew2.getMinimumHeight());
                womanTextView.setCompoundDrawables(drawablew2, null, null, null);
                Drawable drawablem2 = getResources().getDrawable(R.drawable.man_whi);
                drawablem2.setBounds(0, 0, drawablem2.getMinimumWidth(), drawablem2.getMinimumHeight());
                manTextView.setCompoundDrawables(drawablem2, null, null, null);
                headerImageView.setBackgroundResource(R.drawable.man_image_bg);
                headerImageView.setPadding(6, 6, 6, 6);
                type = 0;
                break;
            case R.id.birthdayView:
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added, and the month and day are
                        // zero-padded; for example 2000, 2, 5 becomes "2000-03-05".
                        String month = (monthOfYear + 1) + "";
                        String day = dayOfMonth + "";
                        if (monthOfYear + 1 < 10)
                            month = "0" + month;
                        if (dayOfMonth < 10)
                            day = "0" + day;
                        birthday.setText(year + "-" + month + "-" + day);
                    }
                }, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.favoriteSportView:
                // FilterActivity returns "favorites" for display and "ids" for submission, handled
                // under request 101.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("from", "completeActivity");
                Tools.jumpForResult(this, FilterActivity.class, map, 101);
                break;
            case R.id.receiveAddress:
                // Edit mode picks a saved address (106, returns a ReceiverAddressBean). Completion
                // mode enters a new one (105, returns province, city and address strings).
                if (source == -1) {
                    Tools.jumpForResult(this, AddressActivity.class, null, 106);
                } else {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("from", "COMPLETEACTIVITY");
                    Tools.jumpForResult(this, EditAddressActivity.class, data, 105);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, crop or sub-screen leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                    // The camera wrote its photo to imageUri. That same uri is cropped to 280 x
                    // 280, and cropImageUri writes the result back to imageUri.
                    cropImageUri(imageUri, 280, 280, PHOTO_REQUEST_CUT);
                    break;
                case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                    // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常
                    if (data != null)
                        cropImageUri(data.getData(), 280, 280, PHOTO_REQUEST_CUT);
                    break;
                case PHOTO_REQUEST_CUT:// 返回的结果
                    // The crop is requested with return-data false, so the image is read from
                    // imageUri rather than from the result intent.
                    if (imageUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);
                        setHeadImage(bitmap);
                    }
                    break;
                case 105:
                    // Kept for regComplete, which sends province and city separately from the
                    // displayed address text.
                    provice = data.getStringExtra("provice");
                    city = data.getStringExtra("city");
                    recAddress = data.getStringExtra("address");
                    receiveAddress.setText(recAddress);
                    break;
                case 106:
                    ReceiverAddressBean bean = (ReceiverAddressBean) data.getSerializableExtra("address");
                    // addressId is what regEdit submits; the visible text joins province, city,
                    // area and address with single spaces.
                    addressId = bean.getId();
                    receiveAddress.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getArea() + " "
                            + bean.getAddress());
                    break;
                case 101:
                    favoriteSport.setText(data.getStringExtra("favorites"));
                    // ids is what gets submitted, while the "favorites" text is only displayed.
                    ids = data.getStringExtra("ids");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the uri through the ContentResolver, and the try-with-resources closes the stream. It
     * returns null on IOException, and BitmapFactory also returns null when the bytes are not a
     * decodable image.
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
     * Shows the cropped image right away and then uploads it. A null bitmap skips both steps, and
     * an IOException while writing the temporary file shows the upload-failed toast.
     */
    private void setHeadImage(Bitmap bitmap) {
        if (bitmap != null) {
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
     * 选择上传头像
     * @param parent
     */
    private void showHeadImageDialog(View parent) {
        // The dialog width is computed with integer division first, for example 1080 px gives 1080
        // / 8 * 7 = 945 px. Listeners are rebound on every showing, because a dismissed dialog is
        // discarded and its view inflated again.
        if (mCustomDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mWindowView = inflater.inflate(R.layout.head_list_item, null);
            mCustomDialog = DialogUtil.createDialog(this, mWindowView, screenWidth / 8 * 7, true);
        }
        // 头像上传部分
        headCamera(mWindowView);
        headGallery(mWindowView);
        headCancel(mWindowView);
        mCustomDialog.show();
    }

    /**
     * Forces the capture button visible. A tap closes the dialog and starts the camera only when
     * PhotoUtils.hasSdcard reports storage, with the photo directed to imageUri.
     */
    private void headCamera(View view) {
        Button mImageCaptureBtn = (Button) view.findViewById(R.id.btn_head_image_Capture);
        mImageCaptureBtn.setVisibility(View.VISIBLE);
        mImageCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupwindow();
                if (PhotoUtils.hasSdcard()) {
                    // 指定调用相机拍照后照片的储存路径
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
                }
            }
        });
    }

    /**
     * Builds the system crop intent with a 1:1 aspect ratio and the given output size. Whatever
     * uri is passed in, output always goes to imageUri as JPEG, and return-data false keeps the
     * bitmap out of the result intent.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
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
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the image picker on external media; any exception from starting it, such as no
     * matching activity, is only printed.
     */
    private void headGallery(View view) {
        Button mImagePickBtn = (Button) view.findViewById(R.id.btn_head_image_gallery);
        mImagePickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupwindow();
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Cancel only closes the dialog.
     */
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
     * dismiss the popup window
     */
    void dismissPopupwindow() {
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
        if (!mIsPopupWindowDismiss) {
            mIsPopupWindowDismiss = true;
            new Handler().postDelayed(new Runnable() {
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
        // Back is consumed only while mPopupWindow is showing; otherwise the default handling,
        // such as closing the activity, applies.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (mPopupWindow != null) && mPopupWindow.isShowing()) {
            dismissPopupwindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册时完善资料提交
     */
    public void regComplete() {
        // Builds the registration form. name is always empty and age is always "20", while
        // province, city, loves and photoUrl are added only when set. Appending "" to the EditText
        // strings leaves them unchanged.
        Map<String, String> root = new HashMap<String, String>();
        root.put("username", userName);
        root.put("password", password);
        root.put("name", "");
        root.put("nickname", etNickName.getText().toString() + "");
        root.put("sex", type + "");
        root.put("phone", etBindPhone.getText().toString() + "");
        root.put("source", source + "");
        if (provice != null)
            root.put("province", provice);
        if (city != null)
            root.put("city", city);
        if (ids != null && !ids.equals("")) {
            root.put("loves", ids);
        }
        if (headerId != 0) {
            root.put("photoUrl", headerId + "");
        }
        root.put("age", 20 + "");
        root.put("birthday", birthday.getText().toString() + "");
        root.put("receiveAddress", receiveAddress.getText().toString() + "");
        root.put("oftenAppear", etOftenSpace.getText().toString() + "");
        root.put("height", etHeight.getText().toString() + "");
        root.put("weight", etWeight.getText().toString() + "");
        root.put("occupation", etJob.getText().toString() + "");
        root.put("about", etPersonalSign.getText().toString() + "");
        // packParam builds the request with this activity as listener, so the reply reaches
        // onResponse, whose URL match on memberReg.json opens MainActivity. The loading indicator
        // stays up until onResponse calls dismissLoading.
        mQueue.add(ParamTools.packParam("/member/memberUser/memberReg.json", this, this, root));
        loading();
    }

    /**
     * Sends the edited profile without credentials. It refers to the address by addressId instead
     * of province and city, and loves, photoUrl and addressId are sent only when set. A successful
     * reply to memberEditInfo.json makes onResponse close this screen.
     */
    public void regEdit() {
        Map<String, String> root = new HashMap<String, String>();
        root.put("nickname", etNickName.getText().toString() + "");
        root.put("sex", type + "");
        if (etBindPhone.getText().toString() != null)
            root.put("phone", etBindPhone.getText().toString());
        if (ids != null && !ids.equals("")) {
            root.put("loves", ids);
        }
        if (headerId != 0) {
            root.put("photoUrl", headerId + "");
        }
        if (birthday.getText().toString() != null)
            root.put("birthday", birthday.getText().toString() + "");
        if (addressId != 0)
            root.put("addressId", addressId + "");
        if (etOftenSpace.getText().toString() != null)
            root.put("oftenAppear", etOftenSpace.getText().toString() + "");
        if (etHeight.getText().toString() != null)
            root.put("height", etHeight.getText().toString() + "");
        if (etWeight.getText().toString() != null)
            root.put("weight", etWeight.getText().toString() + "");
        if (etJob.getText().toString() != null)
            root.put("occupation", etJob.getText().toString() + "");
        if (etPersonalSign.getText().toString() != null)
            root.put("about", etPersonalSign.getText().toString() + "");
        mQueue.add(ParamTools.packParam("/member/memberUser/memberEditInfo.json", this, this, root));
        loading();
    }

    public void uploadHeaderImage(Bitmap bitmap) throws IOException {
        RequestParams params = new RequestParams();
        // The timestamp in the file name gives each upload its own file on external storage; both
        // callbacks delete the file afterwards.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".png");
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // The bitmap is written as PNG, a lossless format, so the quality value 80 has no
            // effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
        }
        // The image goes in the multipart body, and the name, bizCode and type go in the query
        // string. The cookie header carries the value held in BasicNetwork.cookie.
        params.addBodyParameter("file", file);
        params.addQueryStringParameter("filename", file.getName());
        params.addQueryStringParameter("bizCode", "member.userPhoto");
        params.addQueryStringParameter("type", "1");
        params.addHeader("cookie", BasicNetwork.cookie);
        // dismissLoading runs in both callbacks, so the indicator closes whether the upload
        // succeeds or fails.
        loading();
        new XHttpHelper(false, ParamTools.host() + "/member/memberOther/fileUploder.json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (file != null)
                            file.delete();
                        dismissLoading();
                        Tools.showToast(CompleteActivity.this, "上传失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (file != null)
                            file.delete();
                        dismissLoading();
                        JSONObject json;
                        try {
                            json = new JSONObject(responseInfo.result);
                            // "000000" is the success code here and in onResponse. Only then is
                            // datas.id stored in headerId, which becomes the photoUrl of the next
                            // submit.
                            if ("000000".equals(json.optString("code"))) {
                                headerId = json.getJSONObject("datas").getInt("id");
                            } else {
                                Tools.dealErrorMsg(CompleteActivity.this, "", json.optString("code"),
                                        json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply leaves headerId unchanged and shows the
                            // unknown-error toast.
                            Tools.showToast(CompleteActivity.this, R.string.tips_unkown_error);
                        }

                    }
                });
    }

    /**
     * Requests the current profile with an empty parameter map; onResponse's queryUserData.json
     * branch hands the result to initData.
     */
    public void obtainData() {
        Map<String, String> root = new HashMap<String, String>();
        mQueue.add(ParamTools.packParam("/member/memberUser/queryUserData.json", this, this, root));
        loading();
    }

    @Override
    public void onResponse(String result, String url) {
        dismissLoading();
        JSONObject json;
        try {
            json = new JSONObject(result);
            if ("000000".equals(json.optString("code"))) {
                if (url.contains("/member/memberUser/memberReg.json")) {
                    // After this parse, the chat credentials below are read from
                    // ParseModel.userBean.
                    ParseModel.parseLoginBean(json.getJSONObject("datas"));
                    // For source 3 only, the credentials are saved to preferences under "user" and
                    // "pwd". Then a chat login starts, and on success its account and password are
                    // stored in the application object.
                    if (source == 3) {
                        SavePreferencesData data = new SavePreferencesData(this);
                        data.putStringData("user", userName);
                        data.putStringData("pwd", password);
                        // a third-party member is already logged in to chat by the login screen
                        final String imAccount = ParseModel.userBean.getImAccount(), imPwd = ParseModel.userBean.getImPwd();
                        EMChatManager.getInstance().login(imAccount, imPwd, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                DemoApplication.getInstance().setUserName(imAccount);
                                DemoApplication.getInstance().setPassword(imPwd);
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.e("CompleteActivity", "chat login failed: " + message);
                            }
                        });
                    }
                    // This jump runs right after the chat login is started, without waiting for
                    // its callback, so a chat login failure is only logged.
                    Tools.jump(this, MainActivity.class, true);
                } else if (url.contains("/member/memberUser/memberEditInfo.json")) {
                    finish();
                } else if (url.contains("/member/memberUser/queryUserData.json")) {
                    // datas carries the image URL prefix and the userInfo JSON string, which
                    // ParseModel.parseUserInfo turns into the bean that fills the form.
                    String urlPrefix = json.getJSONObject("datas").getString("urlPrefix");
                    String jStr = json.getJSONObject("datas").getString("userInfo");
                    UserInfoBean bean = ParseModel.parseUserInfo(jStr);
                    initData(urlPrefix, bean);
                }
            } else {
                Tools.dealErrorMsg(this, url, json.optString("code"), json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.showToast(this, R.string.tips_unkown_error);
        }
    }
}
