/*
 * Shows a coach's profile, fetched from the server by the id passed in the launching intent.
 * onCreate injects the views, then initValues reads the id and queues the request, and onResponse
 * fills the views. onResponse also stores photoUrl and phoneNumber, and may replace urlPrefix. The
 * photo click handler and the call dialog read that state later, so they only have data after a
 * successful response. The screen also lets the user report the coach, open the timetable and
 * notice screens, and enlarge the photo.
 */
package com.dradalin.fighting.activity.me.teacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.activity.show.ImageShowActivity;
import com.dradalin.fighting.adapter.CoachImageAdapter;
import com.dradalin.fighting.bean.CoachInfoBean;
import com.dradalin.fighting.bean.Constants;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.BitmapTools;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.HorizontalListView;
import com.dradalin.fighting.view.dialog.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *教练详情
 */
public class CoachDetailActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.coach_photo)
	private ImageView coach_photo;
	@ViewInject(R.id.coach_name)
	private TextView coach_name;
	@ViewInject(R.id.coach_age)
	private TextView coach_age;
	@ViewInject(R.id.location)
	private TextView location;
	@ViewInject(R.id.telephoneNumber)
	private Button   telephoneNumber;//拨打电话
	@ViewInject(R.id.project)
	private TextView project;
	@ViewInject(R.id.instadiums)
	private TextView instadiums;
	@ViewInject(R.id.price1)
	private TextView price1;
	@ViewInject(R.id.price2)
	private TextView price2;
	@ViewInject(R.id.occupation)
	private TextView occupation;
	@ViewInject(R.id.height)
	private TextView height;
	@ViewInject(R.id.weight)
	private TextView weight;
	@ViewInject(R.id.ofteninfested)
	private TextView ofteninfested;
	@ViewInject(R.id.summary)
	private TextView summary;
	@ViewInject(R.id.personalsignature)
	private TextView personalsignature;
	@ViewInject(R.id.view_course)
	private Button view_course;
	@ViewInject(R.id.stipulation)
	private Button stipulation;
	@ViewInject(R.id.spaceImageListView)
	private HorizontalListView spaceImageListView;
	
	private CoachImageAdapter adapter;
	
	private CustomDialog dialog;//自定义dialog
	
	private String phoneNumber;//拨打电话的电话号码
	
	/**
	 * Defaults to 0 when the intent has no "id" extra. It is sent as a string to the query, the
	 * report, the course screen and the notice screen.
	 */
	private int id;//教练id
	
	/**
	 * Starts as Constants.urlPrefix and is replaced by the server's urlPrefix when the response
	 * carries a non-empty one. It is prepended only to image paths that do not start with "http".
	 */
	private String urlPrefix;//图片URl前缀
	
	private List<String> pathUrl = new ArrayList<String>();
	
	private String photoUrl;//教练照片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detail);
		
		// Must run after setContentView so the annotated fields resolve against this layout; until
		// then they are null.
		ViewUtils.inject(this);
		
		initTitle();
		title.setText(R.string.coach_detail);
		
		initValues();
		bindEvents();
		
		more.setText("举报");
		more.setBackgroundResource(R.drawable.white_frame_round);
		more.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 6), Tools.dip2px(this, 10), Tools.dip2px(this, 6));
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports with type "1" and the coach id as text.
				Tools.report(CoachDetailActivity.this,"1",String.valueOf(id));
			}
		});
		
		coach_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the viewer only once a photo path has arrived. The "url" extra and the
				// one-item "urls" list carry the same address: "a/b.jpg" becomes
				// urlPrefix+"a/b.jpg", while an "http…" path is kept as is.
				if(!Tools.isNull(photoUrl)){
					List<String> pathUrl = new ArrayList<String>();
					pathUrl.add(photoUrl.startsWith("http")?photoUrl:urlPrefix+photoUrl);
					Intent intent = new Intent(CoachDetailActivity.this,ImageShowActivity.class);
					intent.putExtra("url", photoUrl.startsWith("http")?photoUrl:urlPrefix+photoUrl);
					intent.putStringArrayListExtra("urls", (ArrayList<String>)pathUrl);
					CoachDetailActivity.this.startActivity(intent);
				}
			}
		});
	}
	
	private void initValues(){
		id = getIntent().getIntExtra("id", 0);
		urlPrefix = Constants.urlPrefix;
		// The indicator started by loading() is closed by dismissLoading at the top of onResponse,
		// whatever code comes back.
		requestHttp();
		loading();
	}
	
	/**
	 * 请求网络
	 */
	private void requestHttp(){
		Map<String,String> param = new HashMap<String,String>();
		param.put("id", id+"");
		// This activity is passed as both callbacks, so the reply arrives in onResponse with the
		// request's url.
		mQueue.add(ParamTools.packParam("/member/memberCoach/queryCoach.json", this, this, param));
	}
	
	private void bindEvents(){
		telephoneNumber.setOnClickListener(this);
		view_course.setOnClickListener(this);
		stipulation.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response, String url) {
		dismissLoading();
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.optString("code");
			// "000000" fills the screen and the three error codes show toasts. Any other code, or
			// a JSONException, leaves the screen unchanged apart from the printed stack trace.
			if(code.equals("000000")){
				CoachInfoBean coachInfoBean = ParseModel.parseCoachInfo(obj.getJSONObject("datas").getString("coachInfo"));
				if(coachInfoBean!=null){
					// urlPrefix is updated before the photo and the image adapter use it, so
					// relative paths resolve against the server's prefix.
					String local_url = obj.getJSONObject("datas").optString("urlPrefix");
					if(!Tools.isNull(local_url)){
						urlPrefix = local_url;
					}
					coach_name.setText(coachInfoBean.getName());
					coach_age.setText(coachInfoBean.getAge()+"");
					// Sex 0 puts the male icon beside the age and any other value the female icon.
					// setBounds is needed because setCompoundDrawables draws with the drawable's
					// own bounds.
					if(coachInfoBean.getSex()==0){
						Drawable drawable = getResources().getDrawable(R.drawable.man_blue_mini);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						coach_age.setCompoundDrawables(drawable, null, null, null);
					}else {
						Drawable drawable = getResources().getDrawable(R.drawable.woman_pink);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						coach_age.setCompoundDrawables(drawable, null, null, null);
					}
					
					photoUrl = coachInfoBean.getPhotoUrl();
					// Unlike the icon above, only 0 and 1 get a framed background; other values
					// keep the layout's default.
					if(coachInfoBean.getSex()==0){
						coach_photo.setBackgroundResource(R.drawable.man_image_bg);
						coach_photo.setPadding(6, 6, 6, 6);
					}else if(coachInfoBean.getSex()==1){
						coach_photo.setBackgroundResource(R.drawable.woman_image_bg);
						coach_photo.setPadding(6, 6, 6, 6);
					}
					if(!Tools.isNull(photoUrl)){
						BitmapTools.dispalyHttpBitmap(coach_photo, photoUrl.startsWith("http")?photoUrl:urlPrefix+photoUrl, this);
					}
					
					location.setText(coachInfoBean.getCity());
					phoneNumber = coachInfoBean.getPhone();
					project.setText(coachInfoBean.getSpecialty());
					instadiums.setText(coachInfoBean.getVenue());
					// A price of 100 shows as "单教100元/小时", and likewise "陪练…" for the sparring
					// price.
					price1.setText("单教"+coachInfoBean.getOddPrice()+"元/小时");
					price2.setText("陪练"+coachInfoBean.getLadderPlayerPrice()+"元/小时");
					occupation.setText(coachInfoBean.getOccupation());
					height.setText(coachInfoBean.getHeight()+"cm");
					weight.setText(coachInfoBean.getWeight()+"kg");
					summary.setText(coachInfoBean.getSummary());
					personalsignature.setText(coachInfoBean.getAbout());
					// With no attachment list, no adapter is set and the strip stays as it was.
					if(coachInfoBean.getAttachment()!=null){
						adapter = new CoachImageAdapter(this, urlPrefix, coachInfoBean.getAttachment());
						spaceImageListView.setAdapter(adapter);
					}
					
				}
			}else if(code.equals("000001")){
				Tools.showToast(this, "教练ID未输入");
			}else if(code.equals("000002")){
				Tools.showToast(this, "教练ID错误");
			}else if(code.equals("999999")){
				Tools.showToast(this, "未知异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, since this one listener serves all three.
		if(v.getId()==R.id.telephoneNumber){//拨打电话
			showDialog();
		}else if(v.getId()==R.id.view_course){//课表查看
			Intent intent = new Intent(CoachDetailActivity.this,ViewCourseActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}else if(v.getId()==R.id.stipulation){//查看本教练须知
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("id", id+"");
			Tools.jump(this, StipulationCoachActivity.class, param, false);
		}
	}
	
	/**
	 * Builds a new dialog on each tap and keeps it in the field so the listeners can dismiss it.
	 * Before a response arrives, phoneNumber is still null.
	 */
	public void showDialog(){
		dialog = new CustomDialog(CoachDetailActivity.this);
		TextView phoneText = dialog.getTextView();
		phoneText.setText(phoneNumber);
		// The positive button only closes the dialog.
		dialog.setOnPositiveListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, number 123 becomes the URI "tel:123". ACTION_CALL dials directly
				// and needs the CALL_PHONE permission; the dialog is left open.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
