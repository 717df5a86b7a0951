/*
 * Small bitmap helpers: checks that external storage is mounted, scales a bitmap, and cuts one
 * into a circle with an optional ring.
 */
package com.dradalin.fighting.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

public class PhotoUtils {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap zoomImg(Bitmap bm, int width, int height) {
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	public static Bitmap createCircleImage(Bitmap source, int size) {
		return createCircleImage(source, size, 0);
	}

	/** The bitmap cut to a circle of the given diameter, with a ring of borderColor (0 = none). */
	public static Bitmap createCircleImage(Bitmap source, int size, int borderColor) {
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = size / 2f;
		// This opaque disc is the mask: SRC_IN then keeps the bitmap only where the disc has
		// alpha, so the corners stay transparent.
		canvas.drawCircle(r, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Scaling to size by size stretches a non-square source rather than cropping it.
		canvas.drawBitmap(zoomImg(source, size, size), 0, 0, paint);
		if (borderColor != 0) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			// The stroke is size/20 wide and centred on a radius pulled in by size/40, so the
			// ring's outer edge meets the bitmap edge; for size 200, width 10 on radius 95 spans
			// 90 to 100.
			paint.setStrokeWidth(size / 20f);
			canvas.drawCircle(r, r, r - size / 40f, paint);
		}
		return target;
	}
}
