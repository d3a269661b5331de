// Stand-in for the AVOS chat library (its chat server can't be had here): no emotion images, the text as it is.
package com.avoscloud.chat.contrib.util;

import android.content.Context;

public class EmotionUtils {
	public static CharSequence replace(Context ctx, String text) {
		return text == null ? "" : text;
	}
}
