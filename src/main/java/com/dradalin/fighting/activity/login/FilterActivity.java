/*
 * Lets the user pick sports from a list, and for the main screen also a sex filter, then returns
 * the choice to the calling screen. onCreate sets up the adapter according to the "from" extra,
 * restores the saved sex for the main screen, and requests the sport labels. onResponse fills a
 * label-to-sport map and, for the main screen, checks the row whose label matches the saved id. On
 * OK, obtainCheckSportsIds turns the checked row positions into server ids through that map, while
 * the sex choice, kept in type by clickMethod, is returned and, for the main screen, saved.
 */
package com.dradalin.fighting.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;
import com.dradalin.fighting.adapter.SportAdapter;
import com.dradalin.fighting.bean.SportBean;
import com.dradalin.fighting.model.ParseModel;
import com.dradalin.fighting.tools.ParamTools;
import com.dradalin.fighting.tools.SavePreferencesData;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity {
	
	@ViewInject(R.id.womanTextView) private TextView womanTextView;
	@ViewInject(R.id.manTextView) private TextView manTextView;
	@ViewInject(R.id.woman) private View woman;
	@ViewInject(R.id.man) private View man;
	@ViewInject(R.id.cancel) private TextView cancel;
	@ViewInject(R.id.ok) private TextView sure;
	@ViewInject(R.id.sportListView) private ListView sportListView;
	@ViewInject(R.id.sexCheck) private View sexCheck;
	@ViewInject(R.id.all) private TextView all;
	
	/**
	 * Name of the calling screen, read from the intent. It decides single choice, the pick limit,
	 * whether the sex row shows, and what OK returns.
	 */
	private String from;
	private SportAdapter adapter;
	
	private SavePreferencesData savePreferencesData;
	/**
	 * Sex filter sent back on OK: 1 for woman, 0 for man, -1 for all. It starts at 1 and changes
	 * only through clickMethod.
	 */
	private int type = 1;
	/**
	 * Sport beans keyed by label name, filled only when the label query succeeds. Until then
	 * obtainCheckSportsIds finds no beans and returns an empty string.
	 */
	private Map<String,SportBean> map = new HashMap<String, SportBean>();
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		ViewUtils.inject(this);
		
		savePreferencesData = new SavePreferencesData(FilterActivity.this);
		from = getIntent().getStringExtra("from");
		adapter = new SportAdapter(FilterActivity.this);
		// These five callers allow only one checked row. "completeActivity" is not among them and
		// instead gets a cap of three below.
		if("GroupIntroduceActivity".equals(from) || "NewGroupActivity".equals(from) 
				|| "FindCoachActivity".equals(from) || "BookSpaceActivity".equals(from)
				|| "MainActivity".equals(from)){
			adapter.setSingleChoose(true);
		}
		if("MainActivity".equals(from)){
			sexCheck.setVisibility(View.VISIBLE);
			// The saved sex is replayed through clickMethod so the buttons and type match it. A
			// value other than -1, 0 or 1 leaves the default look and type 1.
			int sex = savePreferencesData.getIntegerData("sex");
			if(sex == -1){
				clickMethod(all);
			}else if(sex == 0){
				clickMethod(man);
			}else if(sex == 1){
				clickMethod(woman);
			}
		}
		
		if("completeActivity".equals(from)){
			adapter.setMaxCheckNum(3);
		}
		
		sportListView.setAdapter(adapter);
		sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is passed as a string, the same form obtainCheckSportsIds
				// parses back with Integer.parseInt.
				adapter.add(position + "");
			}
		});
		
		// The label request is sent last, after the adapter and listener exist, so its response
		// can check rows in that adapter.
		obtainSports();
		
	}
	
	/**
	 * One handler for the three sex buttons, OK and cancel; onCreate also calls it directly to
	 * show the saved sex. Each sex case restyles all three buttons so that just one looks
	 * selected.
	 */
	@OnClick({R.id.woman,R.id.man,R.id.ok,R.id.cancel,R.id.all})
	public void clickMethod(View v){
		switch (v.getId()) {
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
			all.setBackgroundColor(getResources().getColor(R.color.bg_color));
			all.setTextColor(getResources().getColor(R.color.green));
			type = 1;
			break;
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
			all.setBackgroundColor(getResources().getColor(R.color.bg_color));
			all.setTextColor(getResources().getColor(R.color.green));
			type = 0;
			break;
		case R.id.cancel:
			this.finish();
			break;
		// For these five callers the result carries the checked items and ids. The main screen
		// also gets the sex and has sex and ids saved to preferences for its next visit. Any other
		// caller finishes with no result set.
		case R.id.ok:
			if("GroupIntroduceActivity".equals(from) || "completeActivity".equals(from) || "NewGroupActivity".equals(from) 
				|| "FindCoachActivity".equals(from) || "BookSpaceActivity".equals(from)){
				setResult(RESULT_OK, new Intent().putExtra("favorites", adapter.getCheckItems()).putExtra("ids", obtainCheckSportsIds()));
			}else if("MainActivity".equals(from)){
				setResult(RESULT_OK, new Intent().putExtra("favorites", adapter.getCheckItems()).putExtra("ids", obtainCheckSportsIds()).putExtra("sex", type));
			}
			if("MainActivity".equals(from)){
				savePreferencesData.putIntegerData("sex", type);
				savePreferencesData.putStringData("ids", obtainCheckSportsIds());
			}
			this.finish();
			break;
		case R.id.all:
			all.setBackgroundColor(getResources().getColor(R.color.green));
			all.setTextColor(getResources().getColor(R.color.white));
			man.setBackgroundResource(R.drawable.white_round_right);
			manTextView.setTextColor(Color.parseColor("#6dddf2"));
			Drawable drawablem3 = getResources().getDrawable(R.drawable.man_blue);
			drawablem3.setBounds(0, 0, drawablem3.getMinimumWidth(), drawablem3.getMinimumHeight());
			manTextView.setCompoundDrawables(drawablem3, null, null, null);
			woman.setBackgroundResource(R.drawable.white_round_left);
			womanTextView.setTextColor(Color.parseColor("#FE9BB0"));
			Drawable drawablew4 = getResources().getDrawable(R.drawable.woman);
			drawablew4.setBounds(0, 0, drawablew4.getMinimumWidth(), drawablew4.getMinimumHeight());
			womanTextView.setCompoundDrawables(drawablew4, null, null, null);
			type = -1;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取选中的运动
	 */
	public String obtainCheckSportsIds(){
		// Returns null when row "0" is checked; otherwise joins the ids of the checked rows' beans
		// with commas. For checked rows "2" and "5" whose items map to beans with ids 7 and 9, the
		// loop builds "7,9," and the trim gives "7,9". Rows with no bean are skipped, and if none
		// match the result is "".
		String sportsIds = null;
		if(!adapter.getCheckList().contains("0")){
			sportsIds = "";
			for (String checkId : adapter.getCheckList()) {
				SportBean bean = map.get(adapter.getItem(Integer.parseInt(checkId)));
				if(bean != null){
					sportsIds += bean.getId() + ",";
				}
			}
			if(sportsIds.length() > 0){
				sportsIds = sportsIds.substring(0, sportsIds.length()-1);
			}
		}
		return sportsIds;
	}
	
	/**
	 * 查询所有运动标签
	 */
	public void obtainSports(){
		Map<String,String> root = new HashMap<String, String>();
		root.put("page", "0");
		root.put("row", "100");
		// The response is handled in onResponse, which tells it apart by this URL.
		mQueue.add(ParamTools.packParam("/member/memberOther/querySportsLable.json", FilterActivity.this, FilterActivity.this, root));
		// The loading state started here is ended by dismissLoading at the top of onResponse,
		// whatever the outcome.
		loading();
	}
	
	

	@Override
	public void onResponse(String response,String url) {
		dismissLoading();
		try {
			JSONObject json = new JSONObject(response);
			// Only code "000000" counts as success. Any other code goes to Tools.dealErrorMsg with
			// the server message, and unparseable JSON shows a generic error toast.
			if("000000".equals(json.optString("code"))){
				if(url.contains("/member/memberOther/querySportsLable.json")){
					List<SportBean> list = ParseModel.parseSportList(json.getJSONObject("datas").getString("lable"));
					if(list != null){
						for(SportBean bean : list){
							map.put(bean.getLabelName(), bean);
							// the saved sport is a server id: its label's row is checked
							if("MainActivity".equals(from) && String.valueOf(bean.getId()).equals(savePreferencesData.getStringData("ids"))){
								// Scans every row and checks each one whose item equals the bean's
								// label. Because the whole saved "ids" string is compared with a
								// single id, this only matches when exactly one sport was saved;
								// "7,9" never equals 7 or 9.
								for(int i = 0; i < adapter.getCount(); i++){
									if(adapter.getItem(i).equals(bean.getLabelName()))
										adapter.add(i + "");
								}
							}
						}
					}
					
				}
			}else{
				Tools.dealErrorMsg(FilterActivity.this, url, json.optString("code"), json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(FilterActivity.this, R.string.tips_unkown_error);
		}
	}

	
}
