// Replacement for xUtils 2 BitmapLoadFrom: where BitmapUtils found a bitmap.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	DISK_CACHE, URI
}
