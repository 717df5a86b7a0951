// Replacement for xUtils 2 BitmapDisplayConfig: passed to the bitmap callbacks; the tree sets nothing on it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
