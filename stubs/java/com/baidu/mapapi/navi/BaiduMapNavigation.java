// Stand-in for the Baidu map SDK's BaiduMapNavigation: there is no Baidu Map app and no browser here, so app
// navigation refuses (the caller falls back to the navi SDK) and web navigation opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		throw new BaiduMapAppNotSupportNaviException();
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
	}
}
