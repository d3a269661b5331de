// Stand-in for xUtils' bitmap size type (outside library, not served by a registry).
package com.lidroid.xutils.bitmap;

public class BitmapSize {
	final int width;
	final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
