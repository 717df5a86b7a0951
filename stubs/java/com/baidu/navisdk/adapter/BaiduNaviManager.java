// Stand-in for the Baidu navi SDK's BaiduNaviManager: init starts and succeeds at once (no key check is made),
// and a route of two or more nodes is planned and handed on to the app's listener, on the main looper.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initSuccess();

		void initStart();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;
	/** The last planned route, start first; the guide screen shows it. */
	public List<BNRoutePlanNode> route;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardRoot, String appFolder, final NaviInitListener listener, Object ttsCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (nodes.size() < 2) {
					listener.onRoutePlanFailed();
					return;
				}
				route = nodes;
				listener.onJumpToNavigator();
			}
		});
	}
}
