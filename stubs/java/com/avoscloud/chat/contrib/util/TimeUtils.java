// Stand-in for the AVOS chat library (its chat server can't be had here).
package com.avoscloud.chat.contrib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static String getDate(Date date) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
