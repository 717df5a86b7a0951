/*
 * Builds a color filter that paints every pixel with one RGB color while keeping the pixel's own
 * alpha.
 */
package com.dradalin.fighting.view.dialog.lib;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

	public static ColorFilter getColorFilter(int color) {
		int red = (color & 0xFF0000) / 0xFFFF;
		int green = (color & 0xFF00) / 0xFF;
		int blue = color & 0xFF;
		// The R, G and B rows hold only their offset column, and the alpha row copies the source
		// alpha. For example, 0xFF3300 gives offsets of 255, 51 and 0.
		float[] matrix = { 0, 0, 0, 0, red, 0, 0, 0, 0, green, 0, 0, 0, 0,
				blue, 0, 0, 0, 1, 0 };

		return new ColorMatrixColorFilter(matrix);
	}

}
