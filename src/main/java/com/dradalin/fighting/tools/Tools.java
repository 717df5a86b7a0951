/*
 * App-wide helpers for activities: toasts that work from any thread, server error display, dp
 * conversion and margin fixes, navigation with typed extras, distance and time text, image
 * shrinking, and sharing through ShareSDK. jump and jumpForResult both build their Intent with the
 * one private intent method, and jumpToDynamic and report put an extras map on top of jump.
 * Sharing starts in showShare, which lets the user pick a platform, then hands off to
 * showShareInIssue.
 */
package com.dradalin.fighting.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.dradalin.fighting.R;
import com.dradalin.fighting.activity.im.PersonalDynamicActivity;
import com.dradalin.fighting.activity.me.ReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Tools {

	/** Short toast; may be called off the main thread. */
	public static void showToast(final Context context, final String msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// A toast needs a Looper thread; on the main thread it runs at once, and any other thread
		// posts it to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/** A server answer whose code is not "000000": shows its message. */
	public static void dealErrorMsg(Context context, String url, String code, String message) {
		// Falls back to the generic error string when message is null, empty or the text "null".
		if (isNull(message)) {
			showToast(context, R.string.tips_unkown_error);
		} else {
			showToast(context, message);
		}
	}

	/** True for null, "" and "null". */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest instead of truncating: at density 1.5, 3dp
		// gives 4.5 + 0.5 = 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Moves the title bar below the translucent status bar. */
	public static void initMargin(View titleBar, Activity activity) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
		// += keeps any margin from the layout and adds the status bar height, so calling this
		// twice on one view adds it twice; the cast throws if the params are not
		// MarginLayoutParams.
		lp.topMargin += SystemBarTintManager.height(activity);
		titleBar.setLayoutParams(lp);
	}

	public static void jump(Activity activity, Class<?> cls, boolean finish) {
		jump(activity, cls, null, finish);
	}

	public static void jump(Activity activity, Class<?> cls, Map<String, ?> extras, boolean finish) {
		// The new activity is started before finish, so the current one closes only after the
		// switch is requested.
		activity.startActivity(intent(activity, cls, extras));
		if (finish) {
			activity.finish();
		}
	}

	public static void jumpForResult(Activity activity, Class<?> cls, Map<String, ?> extras, int requestCode) {
		activity.startActivityForResult(intent(activity, cls, extras), requestCode);
	}

	/** Each extra keeps its runtime type: Integer as int, String, else Serializable. */
	private static Intent intent(Activity activity, Class<?> cls, Map<String, ?> extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			for (Map.Entry<String, ?> e : extras.entrySet()) {
				Object v = e.getValue();
				// Integer and String are tested first so they arrive as int and String extras;
				// anything else is cast to Serializable, which throws ClassCastException for other
				// types, while a null value passes the cast.
				if (v instanceof Integer) {
					intent.putExtra(e.getKey(), ((Integer) v).intValue());
				} else if (v instanceof String) {
					intent.putExtra(e.getKey(), (String) v);
				} else {
					intent.putExtra(e.getKey(), (Serializable) v);
				}
			}
		}
		return intent;
	}

	/** A member's page: fightUserId is the member id, userId the IM account. */
	public static void jumpToDynamic(Activity activity, int userId, String imAccount) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The member id is put as a String, not an int, so the receiver reads it as a string
		// extra.
		map.put("fightUserId", String.valueOf(userId));
		map.put("userId", imAccount);
		jump(activity, PersonalDynamicActivity.class, map, false);
	}

	/** category: 0 member, 1 coach, 2 venue, 3 post, 4 club. */
	public static void report(Activity activity, String category, String targetId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accusationTargetCategory", category);
		map.put("accusationTargetId", targetId);
		jump(activity, ReportActivity.class, map, false);
	}

	public static String countDistance(double lat1, double lng1, double lat2, double lng2) {
		float[] d = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, d);
		// Below 1000 metres the result is whole metres (999.7 gives "999m"); from 1000 on it is
		// kilometres with one decimal (1234 gives "1.2km"), formatted in the default locale, which
		// may use a comma.
		return d[0] < 1000 ? (int) d[0] + "m" : String.format("%.1fkm", d[0] / 1000);
	}

	/** "Time ago" text of epoch milliseconds. */
	public static String showTime(Long date) {
		// Whole minutes by integer division, so 59 seconds is 0 and a future date is negative;
		// both take the first branch. For example, 150 minutes gives 150/60 = 2 hours, and 24
		// hours or more falls back to the full date and time.
		long m = (System.currentTimeMillis() - date) / 60000;
		if (m < 1) {
			return "刚刚";
		} else if (m < 60) {
			return m + "分钟前";
		} else if (m < 24 * 60) {
			return m / 60 + "小时前";
		}
		return getDateStr1(date);
	}

	/** yyyy-MM-dd */
	public static String getDateStr(Long date) {
		// DateFormat.format uses the device's default time zone.
		return DateFormat.format("yyyy-MM-dd", date).toString();
	}

	/** yyyy-MM-dd HH:mm */
	public static String getDateStr1(Long date) {
		return DateFormat.format("yyyy-MM-dd HH:mm", date).toString();
	}

	/** A smaller copy of the image at path in a temp file with the same extension; the original if it can't be read. */
	public static File getimage(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This first decode reads only the size; if the file can't be decoded, outWidth and
		// outHeight are -1, and s stays 1.
		BitmapFactory.decodeFile(path, o);
		int s = 1;
		// Doubles the sample size until the longer side is at most 1280: for 4000 px, 4000 and
		// 2000 are too big, 1000 fits, so s = 4.
		while (Math.max(o.outWidth, o.outHeight) / s > 1280) {
			s *= 2;
		}
		o.inSampleSize = s;
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, o);
		if (bm != null) {
			try {
				// The suffix is everything from the last dot; a path with no dot makes
				// substring(-1) throw, and the catch then returns the original file.
				File f = File.createTempFile("img", path.substring(path.lastIndexOf('.')));
				FileOutputStream out = new FileOutputStream(f);
				// PNG stays PNG and ignores the quality value; every other extension is re-encoded
				// as JPEG at quality 80.
				bm.compress(path.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				return f;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new File(path);
	}

	/** Lets the user pick QQ, WeChat or Weibo, then shares there. */
	public static void showShare(final Activity activity, final String title, final String text, final String imageUrl,
			final String url, int dynamicId, RequestQueue queue) {
		// These names line up by index with the dialog labels, so which selects the matching
		// platform name; reordering one array means reordering the other.
		final String[] platforms = { "QQ", "Wechat", "SinaWeibo" };
		new AlertDialog.Builder(activity).setItems(new String[] { "QQ", "微信", "新浪微博" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showShareInIssue(activity, title, text, imageUrl, url, platforms[which]);
					}
				}).show();
	}

	/** Shares straight to the named ShareSDK platform ("QQ", "SinaWeibo", "Wechat"). */
	public static void showShareInIssue(Activity activity, String title, String text, String imageUrl, String url,
			String platform) {
		// The listener below captures only the application context, so it keeps no reference to
		// the activity.
		final Context context = activity.getApplicationContext();
		ShareSDK.initSDK(context);
		Platform p = ShareSDK.getPlatform(context, platform);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		// Callbacks may come off the main thread, which showToast handles by posting to the main
		// looper; a cancel shows nothing.
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				showToast(context, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				showToast(context, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		p.share(sp);
	}
}
