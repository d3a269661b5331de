/*
 * Box-blurs a bitmap by replacing each pixel's ARGB channels with the average over its neighbours
 * within radius, first along rows and then along columns.
 */
package com.obtatix.flashtag.utils.everybody;

import android.graphics.Bitmap;

/**
 * @描述:图片模糊（盒式模糊，水平和垂直各一次）
 */
public class BlurPic {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// The input is reused only when allowed and mutable; otherwise the blur works on an
		// ARGB_8888 copy and the input stays untouched.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the bitmap unblurred, though possibly already copied.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blur(pix, w, h, radius, 1, w);
		// The second pass swaps roles: each column has h points spaced w apart, and columns start
		// 1 apart.
		blur(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 沿一个方向模糊：每行length个点，点间隔step，行间隔lineStep */
	private static void blur(int[] pix, int length, int lines, int radius, int step, int lineStep) {
		// The line is copied first so that averages read original values, not pixels already
		// overwritten in this line.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pix[base + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, so n shrinks: with radius 2, i = 0 averages
				// points 0 to 2, giving n = 3.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = line[k];
					// An unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
