/*
 * Wraps xUtils HttpUtils so that constructing an object sends a request at once: the URL, params
 * and callback go into fields that getHttpRequest or downHttpRequest then read. The context-only
 * constructor sends nothing. A helper made with it can create CustomBitmapLoadCallBack, which
 * fades loaded bitmaps into an ImageView.
 */
package com.dradalin.fighting.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class XHttpHelper {
    private Context mContext;
    private RequestCallBack<String> callBackStr;
    private String url;
    private RequestParams params;
    private RequestCallBack<File> callBackFile;
    private String sdurl;
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            Color.TRANSPARENT);

    public XHttpHelper(Context context) {
        this.mContext = context;
    }

    public XHttpHelper(boolean isGet, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        this.url = url;
        this.params = params;
        this.callBackStr = callBack;
        getHttpRequest(isGet);
    }

    /**
     * params stays null here, so the request is sent without extra parameters.
     */
    public XHttpHelper(boolean isGet, String url, RequestCallBack<String> callBack) {
        this.url = url;
        this.callBackStr = callBack;
        getHttpRequest(isGet);
    }

    public XHttpHelper(String url, String sdurl, RequestCallBack<File> callBack) {
        this.url = url;
        this.callBackFile = callBack;
        this.sdurl = sdurl;
        // Saves the response body to the file path sdurl, and the File callback receives the
        // outcome.
        downHttpRequest();
    }

    public void downHttpRequest() {
        HttpUtils http = new HttpUtils();
        http.download(url, sdurl, callBackFile);
    }

    /** 
     *  true：GET      false：POST
     */
    public void getHttpRequest(boolean isGet) {
        HttpUtils http = new HttpUtils();
        // Sets the HttpUtils cache expiry to ten seconds for this request object before the call
        // is sent.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        if (isGet) {
            Log.e("请求方式", "GET");
            http.send(HttpRequest.HttpMethod.GET, url, params, callBackStr);
        } else if (!isGet) {
            Log.e("请求方式", "POST");
            http.send(HttpRequest.HttpMethod.POST, url, params, callBackStr);
        }
    }

    /**
     * Shows the bitmap by cross-fading from a transparent layer over 500 ms; the shared
     * transparent drawable only ever serves as the start layer.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap)
        });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    /**
     * An inner class, so each instance needs an enclosing XHttpHelper and is created as helper.new
     * CustomBitmapLoadCallBack(); only completion is handled, through fadeInDisplay.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
                long total, long current) {
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

        }
    }
}
