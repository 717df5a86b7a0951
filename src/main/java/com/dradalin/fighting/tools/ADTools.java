/*
 * Holds the pieces an advertisement carousel works with: a URL prefix, the ad list, a context, a
 * row of indicator dots, a ViewPager and a Handler. The constructor stores all of them, and start
 * and stop have empty bodies.
 */
package com.dradalin.fighting.tools;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dradalin.fighting.bean.ADBean;

import java.util.List;

public class ADTools {
	private Context context;
	private LinearLayout ll_points;
	private ViewPager viewPager;
	private String urlPrefix;
	private List<ADBean> adList;
	private List<ADBean.Attachments> atts;
	private Handler handler;

	public ADTools(String urlPrefix, List<ADBean> adList, Context context, LinearLayout ll_points, ViewPager viewPager,
			Handler handler) {
		this.urlPrefix = urlPrefix;
		this.adList = adList;
		this.context = context;
		this.ll_points = ll_points;
		this.viewPager = viewPager;
		this.handler = handler;
	}
	public void start(){
		
	}
	public void stop(){
		
	}
}
