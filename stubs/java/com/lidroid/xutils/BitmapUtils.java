// Replacement for xUtils 2 BitmapUtils: display() loads an http(s) URL (kept in a disk cache under the
// given directory) or a local file path on a background thread and sets the bitmap on the main
// thread, unless the view has been given another URL meanwhile (list rows are reused).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final Map<ImageView, String> WANTED = new WeakHashMap<>(); // touched on the main thread only
	private static final DefaultBitmapLoadCallBack<ImageView> SHOW = new DefaultBitmapLoadCallBack<>();
	private final File dir;

	public BitmapUtils(Context context, String diskCachePath) {
		dir = new File(diskCachePath, "bitmap_cache");
	}

	public void display(ImageView view, String uri) {
		WANTED.put(view, uri);
		Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.EXEC.execute(() -> {
			Bitmap b = null;
			BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
			try {
				File f = uri.startsWith("http") ? getBitmapFileFromDiskCache(uri) : new File(uri);
				if (f == null) {
					f = HttpUtils.fetch(uri, file(uri));
					from = BitmapLoadFrom.URI;
				}
				b = BitmapFactory.decodeFile(f.getPath());
			} catch (Exception e) {
				// not shown: the view keeps what it has
			}
			Bitmap bitmap = b;
			BitmapLoadFrom loadedFrom = from;
			main.post(() -> {
				if (bitmap != null && uri.equals(WANTED.get(view)))
					SHOW.onLoadCompleted(view, uri, bitmap, null, loadedFrom);
			});
		});
	}

	/** The cached file of uri, or null when it has not been loaded yet. */
	public File getBitmapFileFromDiskCache(String uri) {
		File f = file(uri);
		return f.exists() ? f : null;
	}

	private File file(String uri) {
		return new File(dir, UUID.nameUUIDFromBytes(uri.getBytes()).toString());
	}
}
