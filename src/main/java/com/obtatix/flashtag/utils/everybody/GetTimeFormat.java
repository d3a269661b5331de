/*
 * Turns millisecond timestamps, passed as decimal strings, into Chinese relative-time labels or
 * whole-day counts measured against the current clock. getTimeFormatText picks the largest unit
 * that the elapsed time exceeds, while getPastDue and getLeftDay count days up to a given time.
 */
package com.obtatix.flashtag.utils.everybody;

public class GetTimeFormat {
	/**
	 * A month is taken as 31 days and a year as 372 days (12 such months), not calendar lengths.
	 */
	private static final long month = 2678400000L;
	private static final long day = 86400000L;
	private static final long hour = 3600000L;
	private static final long minute = 60000L;
	private static final long year = 32140800000L;

	/**
	 * 根据当前时间格式化名片距现在的创建时间
	 * 
	 * @param createtimeL
	 *            创建时间的时间戳
	 * @return
	 */
	public static String getTimeFormatText(String createtimeL) {
		if (createtimeL == null) {
			return null;
		}
		Long beforetime = Long.parseLong(createtimeL);
		long currentTime = System.currentTimeMillis();
		Long currentTimeL = currentTime;
		final long diff = currentTimeL - beforetime;
		long time = 0L;
		String timeStr = null;
		// Comparisons are strict and division truncates: a diff of exactly one day (86400000) is
		// not > day, so it reads as 24 hours.
		if (diff > year) {
			time = diff / year;
			timeStr = time + "年前";
		} else if(diff > month) {
			time = diff / month;
			timeStr = time + "个月前";
		} else if (diff > day) {
			time = diff / day;
			timeStr = time + "天前";
		} else if (diff > hour) {
			time = diff / hour;
			timeStr = time + "个小时前";
		} else if (diff > minute) {
			time = diff / minute;
			timeStr = time + "分钟前";
		} else {
			timeStr = "刚刚";
		}

		return timeStr;
	}
	public static  String getPastDue(String pastTimeL) {
		Long pastTime = Long.parseLong(pastTimeL);
		final long diff = System.currentTimeMillis() - pastTime;
		String timeStr = null;
		// Any time already passed yields "-1"; otherwise the remaining whole days, e.g. 36 hours
		// ahead gives "1".
		if (diff>0) {
			timeStr = -1l+"";
		}else {
			timeStr = -diff / day +"";
		}
		return timeStr;
	}
	/**
	 * 获取距离现在截止时间的天数
	 * @param endTime
	 * @return
	 */
	public static String getLeftDay(String endTime) {
		Long endTimeL = Long.parseLong(endTime);
		final long diff = endTimeL-System.currentTimeMillis();
		long time = 0L;
		// Division truncates toward zero, so a deadline less than a day ahead and one less than a
		// day past both give "0".
		time = diff/day;
		return time+"";
	}
}
