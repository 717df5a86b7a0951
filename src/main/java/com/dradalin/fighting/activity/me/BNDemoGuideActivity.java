/*
 * Shows two lines of text for a planned route: the start node passed in the intent and the last
 * node of the route list held by the navigation manager.
 */
package com.dradalin.fighting.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dradalin.fighting.R;

import java.util.List;

/**
 * 导航页面: the route the navigation planned, its start (passed as ROUTE_PLAN_NODE) and its end.
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bn_demo_guide);
		BNRoutePlanNode start = (BNRoutePlanNode) getIntent().getSerializableExtra(SpaceDetailsActivity.ROUTE_PLAN_NODE);
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().route;
		((TextView) findViewById(R.id.start)).setText("起点: " + text(start));
		((TextView) findViewById(R.id.end)).setText("终点: " + text(route.get(route.size() - 1)));
	}

	/**
	 * Formats a node as its name followed by (longitude, latitude), with longitude first.
	 */
	private String text(BNRoutePlanNode node) {
		return node.getName() + " (" + node.getLongitude() + ", " + node.getLatitude() + ")";
	}
}
