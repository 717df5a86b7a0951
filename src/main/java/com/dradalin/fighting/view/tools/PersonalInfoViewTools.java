/*
 * Inflates the personal-info layout once in the constructor and fills its text fields and club
 * list from a UserInfoBean when initData is called. initData must follow construction and can be
 * called again, each call building a fresh club adapter.
 */
package com.dradalin.fighting.view.tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.adapter.GroupPersonAdapter;
import com.dradalin.fighting.bean.UserInfoBean;
import com.dradalin.fighting.tools.Tools;
import com.dradalin.fighting.view.ScrollListView;

/**
 * 个人详情里面中的信息Div
 */
public class PersonalInfoViewTools {
	
	private View personalInfoView;
	private TextView favorite,oftenSpace,job,height,weight,personalSign;
	private ScrollListView clubListView;
	private GroupPersonAdapter adapter;
	private Activity context;

	public PersonalInfoViewTools(Activity context) {
		super();
		this.context = context;
		// Inflated with a null parent; callers attach the view returned by getPersonalInfoView.
		personalInfoView = LayoutInflater.from(context).inflate(R.layout.view_personal_info, null);
		clubListView = (ScrollListView) personalInfoView.findViewById(R.id.clubListView);
		favorite = (TextView) personalInfoView.findViewById(R.id.favorite);
		oftenSpace = (TextView) personalInfoView.findViewById(R.id.oftenSpace);
		job = (TextView) personalInfoView.findViewById(R.id.job);
		height = (TextView) personalInfoView.findViewById(R.id.height);
		weight = (TextView) personalInfoView.findViewById(R.id.weight);
		personalSign = (TextView) personalInfoView.findViewById(R.id.personalSign);
	}

	/**
	 * 初始化数据
	 * @param infoBean
	 */
	public void initData(UserInfoBean infoBean){
		//爱好
		favorite.setText(infoBean.getLoves());
		//常出現的空间
		oftenSpace.setText(infoBean.getOftenAppear());
		//职业
		job.setText(infoBean.getOccupation());
		//身高
		height.setText((Tools.isNull(infoBean.getHeight()) ? "" : infoBean.getHeight()) + "CM");
		//体重
		weight.setText((Tools.isNull(infoBean.getWeight()) ? "" : infoBean.getWeight()) + "KG");
		//个性签名
		personalSign.setText(infoBean.getAbout());
		//参加的俱乐部数据初始化
		adapter = new GroupPersonAdapter(context, infoBean.getClubContent(), infoBean.getUrlPrefix());
		// The club adapter is built from the bean's club list and URL prefix and replaces any
		// adapter set by an earlier initData call.
		clubListView.setAdapter(adapter);
	}
	
	public View getPersonalInfoView() {
		return personalInfoView;
	}
	public void setPersonalInfoView(View personalInfoView) {
		this.personalInfoView = personalInfoView;
	}
}
