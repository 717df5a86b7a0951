// Replacement for xUtils 2 DefaultBitmapLoadCallBack: shows a loaded bitmap; progress and failure do nothing.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends ImageView> {
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	/**
	 * A failed load leaves the view unchanged in this stub, unlike xUtils, which shows the given
	 * drawable.
	 */
	public void onLoadFailed(T container, String uri, Drawable drawable) {
	}
}
