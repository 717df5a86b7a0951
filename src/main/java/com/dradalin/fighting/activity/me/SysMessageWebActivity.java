/*
 * Shows a web page in a WebView, loading the URL passed under the WEBURL extra and titling the
 * screen as an ad page when the boolean extra ad is true, else as a system message.
 */
package com.dradalin.fighting.activity.me;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.BaseActivity;

public class SysMessageWebActivity extends BaseActivity {
    
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_sysmessageweb);
	initTitle();
	findViews();
	initValues();
    }

    public void findViews() {
	webView=(WebView) findViewById(R.id.sysmessageweb);
    }

    public void initValues() {
	if (getIntent().getBooleanExtra("ad", false)) {
    		title.setText("广告详情");
    	} else {
    		title.setText(getResources().getString(R.string.sysmessage));
    	}
		// Without extras no URL is loaded and the page stays blank.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			String weburl = bundle.getString("WEBURL");
			webView.loadUrl(weburl);
		}
		// JavaScript and GBK as default text encoding are both turned on for this WebView.
		WebSettings setting = webView.getSettings();  
	    // 让WebView支持JavaScript 
	    setting.setJavaScriptEnabled(true);  
	    // 支持中文 
	    setting.setDefaultTextEncodingName("GBK");  
	    // 滚动条样式 
	    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
    }

    @Override
    public void onResponse(String response, String url) {
	
    }

}
