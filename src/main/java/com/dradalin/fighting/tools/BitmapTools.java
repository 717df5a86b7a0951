/*
 * Loads images and video thumbnails for ImageViews. Plain image URLs go to xUtils BitmapUtils,
 * which keeps a disk cache in the app's files directory. getBitmap and getDrawable share one
 * Universal Image Loader memory cache, set up lazily by init and keyed by the full URL or the
 * fixed key vedio_icon. loadShowImage picks between the two paths by how the URL ends.
 */
package com.dradalin.fighting.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.widget.ImageView;

import com.dradalin.fighting.R;
import com.dradalin.fighting.bean.Constants;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class BitmapTools {
	/**
	 * Null until getBitmap or getDrawable first calls init.
	 */
	private static ImageLoader imageLoader;

	
	/**
	 * Strips a doubled prefix, then BitmapUtils loads the image, caches it on disk and shows it
	 * asynchronously.
	 */
	public static void dispalyHttpBitmap(final ImageView iv, String url, Context context) {  
		url=checkAndSubUrl(url);
		

    	BitmapUtils bitmapUtils = new BitmapUtils(context, context.getFilesDir().getAbsolutePath());
    	bitmapUtils.display(iv, url);
    	
    }
	
	 
	/**
	 * Reads the disk cache that dispalyHttpBitmap writes, so url must equal the stripped URL that
	 * was displayed.
	 */
	public static File obtainImageLocalPath(Context context, String url) {
		BitmapUtils bitmapUtils = new BitmapUtils(context, context.getFilesDir().getAbsolutePath());
		
		return bitmapUtils.getBitmapFileFromDiskCache(url);
	}
	
	/**
	 * If url starts with Constants.urlPrefix and the four characters after it contain http, the
	 * prefix is dropped, so the prefix glued to an http or https address yields that address. A
	 * relative path after the prefix, or four or fewer characters past it, is returned unchanged.
	 */
	public static String checkAndSubUrl(String url){
		
			if (!Tools.isNull(url)&&!Tools.isNull(Constants.urlPrefix)&&url.startsWith(Constants.urlPrefix)) {
				if(url.length()>Constants.urlPrefix.length()+4){
					if(url.substring(Constants.urlPrefix.length(),Constants.urlPrefix.length()+4).contains("http")){
						url=url.substring(Constants.urlPrefix.length());
					}
				}
				
			}
		
		return url;
	}
	
	  /**
     * 获取网络图片
     * @param context
     * @param urlPrefix
     * @param photoUrl
     * @return
     */
    public static Bitmap getBitmap(Context context, String urlPrefix, String photoUrl) throws Exception {
    	 if (imageLoader == null) {
             init(context);
         }

         Bitmap bitmap = imageLoader.getMemoryCache().get(urlPrefix + photoUrl);
         if (bitmap == null) {
        	 // With no photo URL the bundled default header is cached and returned instead of a
        	 // download.
        	 if(Tools.isNull(photoUrl)){
        		 BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_header);
                 bitmap = bd.getBitmap();
                 if(bitmap!=null){
                 	imageLoader.getMemoryCache().put(urlPrefix + photoUrl, bitmap);
                 }
        	 }else{
        		
        		 URL imgUrl;
                  imgUrl = new URL(urlPrefix + photoUrl);
                  // 打开网络Url连接以二进制形式读取图片 获取输入流InputStream
                  HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
					conn.setReadTimeout(5 * 1000);
                  conn.setRequestMethod("GET");
					// This is a blocking GET with a five-second read timeout, so call it off the
					// main thread. Connection failures propagate to the caller, and any status
					// other than 200 returns null.
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();

						bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if(bitmap!=null){
							imageLoader.getMemoryCache().put(urlPrefix + photoUrl, bitmap);
						}
                   
						
					}else{
						bitmap=null;
					}
					conn.disconnect();
                      
        	 }
        }
        return bitmap;
    }
	
	
	@SuppressWarnings("deprecation")
	public static LayerDrawable getDrawable(Context context, String vedioPath, boolean needZoom) {
		if (imageLoader == null) {
			init(context);
		}

		// The thumbnail and the play icon are each built only on a cache miss, stored under the
		// video path and the fixed key.
		Bitmap bitmap = imageLoader.getMemoryCache().get(vedioPath);
		Bitmap playBtnBitmap = imageLoader.getMemoryCache().get("vedio_icon");

		if (bitmap == null) {
			bitmap = getVideoThumbnail(vedioPath, needZoom);
			// A failed extraction falls back to the bundled default image, so no null is put in
			// the cache.
			if (bitmap == null) {
				BitmapDrawable dw = (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_xiu);
				bitmap = dw.getBitmap();
			}

			imageLoader.getMemoryCache().put(vedioPath, bitmap);
		}
		if (playBtnBitmap == null) {
			playBtnBitmap = getVedioIconBitmap(context);
			imageLoader.getMemoryCache().put("vedio_icon", playBtnBitmap);
		}

		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(bitmap);
		array[1] = new BitmapDrawable(playBtnBitmap);
		LayerDrawable la = new LayerDrawable(array);
		// 设置第一层的边界

		/**
		 * left:这里是相对控件图片的左边 top:这里是相对于控件图片的上面 right:相对于图片的右边
		 * bottom：相对于图片的底部
		 */
		la.setLayerInset(0, 0, 0, 0, 0);

		// Insets the icon by half the size difference on each side to centre it: a 255x255 frame
		// and a 55x55 icon give 127 - 27 = 100 pixels.
		la.setLayerInset(1, bitmap.getWidth() / 2 - playBtnBitmap.getWidth() / 2, bitmap.getHeight() / 2
				- playBtnBitmap.getHeight() / 2, bitmap.getWidth() / 2 - playBtnBitmap.getWidth() / 2, bitmap.getHeight()
				/ 2 - playBtnBitmap.getHeight() / 2);
		return la;
	}

	public static Bitmap getVedioIconBitmap(Context context) {
		BitmapDrawable playBD = (BitmapDrawable) context.getResources().getDrawable(R.drawable.video_play_btn_small_nor);
		Bitmap playBtnBitmap = playBD.getBitmap();
		return playBtnBitmap;
	}

	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(String filePath, boolean needZoom) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// From API 14 the overload with a header map is used, which also takes network URLs;
			// older versions get the path-only call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(filePath, new HashMap<String, String>());
			} else {
				retriever.setDataSource(filePath);
			}

			bitmap = retriever.getFrameAtTime();
			if (needZoom) {
				bitmap = PhotoUtils.zoomImg(bitmap, 255, 255);
			}

		} catch (Exception e) {
			// Any failure is printed and null is returned, which getDrawable replaces with the
			// default image; release still runs in finally.
			e.printStackTrace();

		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static void init(Context context) {

		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	/**
	 * 加载图片，判断是否是视频 如果是视频，取第一帧,
	 * 
	 * @param imgView
	 * @param showPhotoUrl
	 * @param context
	 */
	public static void loadShowImage(final Context context, final ImageView imgView, final String showPhotoUrl,
			final String urlPrefix , final boolean needZoom) {

		// Takes the thumbnail branch when the path lacks a jpg, png or jpeg ending and has either
		// five or fewer characters or a dot in its last five. So clip.mp4 goes there, and a path
		// whose last five characters have no dot goes to BitmapUtils.
		if (showPhotoUrl != null && !showPhotoUrl.endsWith("jpg") && !showPhotoUrl.endsWith("png")
				&& !showPhotoUrl.endsWith("jpeg") && (showPhotoUrl.length() <= 5
				|| showPhotoUrl.substring(showPhotoUrl.length() - 5, showPhotoUrl.length()).contains("."))) {
			// Extraction runs on a new thread and the drawable is posted back with runOnUiThread,
			// so context must be an Activity.
			new Thread(new Runnable() {

				@Override
				public void run() {

					final Drawable dra = getDrawable(context, urlPrefix + showPhotoUrl, needZoom);
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							imgView.setImageDrawable(dra);
						}
					});

				}
			}).start();

		} else {
			dispalyHttpBitmap(imgView, urlPrefix + showPhotoUrl, context);
		}
	}

}
