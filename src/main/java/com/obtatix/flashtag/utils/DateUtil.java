/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the default time zone, building a new
 * formatter on each call.
 */
package com.obtatix.flashtag.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @描述:日期格式化
 */
public class DateUtil {

	public static String long2Str(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
