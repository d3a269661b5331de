// Stand-in for xUtils' BitmapLoadFrom (outside library, not served by a registry).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
