/*
 * Formats durations in whole seconds as zero-padded clock strings, and Unix timestamps given as
 * strings of seconds as dates or times. The three public duration methods choose a branch by size.
 * They pass the remainder to the private helpers: transformMinutesTime formats under an hour as
 * MM:SS, and transformSecondsTime formats under a minute as two digits. Negative input returns
 * "-1".
 */
package com.lanrenia.welfareh5sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换类
 */
public class TimeUtil {
	/**
	 * 秒数转换为分钟:秒数
	 * @param time 秒数
	 * @return 00:00
	 */
	public static String transformMinuteTime(int time) {

		// Example: 125 gives 125/60 = 2 and transformSecondsTime(5), so "02:05"; 3725 gives "01:"
		// plus transformMinutesTime(125), so "01:02:05", and from one hour up an hours field is
		// added.
		if (time >= 0) {
			if (0 <= time && time < 10) {
				return "00:0" + time;
			} else if (10 <= time && time < 60) {
				return "00:" + time;
			} else if (60 <= time && time < 600) {
				return "0" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (600 <= time && time < 3600) {
				return time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (3600 <= time && time < 36000) {
				return "0" + time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (36000 <= time && time < 86400) {
				return time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (86400 <= time) {
				// From one day up only whole days are shown: 90000 / 86400 = 1 gives "1天", and the
				// remainder is dropped.
				return time / 86400 + "天";
			}
		} else if (time == 0) {
			return "00:00:00";
		}

		return "-1";
	}

	/**
	 * 秒数转换为时间
	 * @param time 秒数
	 * @return 00:00:00
	 */
	public static String transformTime(int time) {

		// Like transformMinuteTime but shows three fields under an hour as well: 125 gives
		// "00:02:05".
		if (time >= 0) {
			if (0 <= time && time < 10) {
				return "00:00:0" + time;
			} else if (10 <= time && time < 60) {
				return "00:00:" + time;
			} else if (60 <= time && time < 600) {
				return "00:0" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (600 <= time && time < 3600) {
				return "00:" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (3600 <= time && time < 36000) {
				return "0" + time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (36000 <= time && time < 86400) {
				return time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (86400 <= time) {
				return time / 86400 + "天";
			}
		} else if (time == 0) {
			return "00:00:00";
		}

		return "-1";
	}

	/**
	 * 秒数转换为所有时间
	 * @param time 秒数
	 * @return X天 00:00:00
	 */
	public static String transformAllTime(int time) {

		if (time >= 0) {
			if (0 <= time && time < 10) {
				return "00:00:0" + time;
			} else if (10 <= time && time < 60) {
				return "00:00:" + time;
			} else if (60 <= time && time < 600) {
				return "00:0" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (600 <= time && time < 3600) {
				return "00:" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (3600 <= time && time < 36000) {
				return "0" + time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (36000 <= time && time < 86400) {
				return time / 3600 + ":" + transformMinutesTime(time % 3600);
			} else if (86400 <= time) {
				// Days plus the formatted remainder: 90000 % 86400 = 3600, and transformTime(3600)
				// is "01:00:00", so the result is "1天01:00:00" with no space.
				return time / 86400 + "天" + transformTime(time % 86400);
			}
		} else if (time == 0) {
			return "00:00:00";
		}

		return "-1";
	}

	/**
	 * 分钟 : 秒数
	 * @param time 秒数
	 * @return 00:00
	 */
	private static String transformMinutesTime(int time) {

		// Only covers 0 to 3599; callers pass a remainder of % 3600, which always falls in that
		// range.
		if (time >= 0) {
			if (0 <= time && time < 10) {
				return "00:0" + time;
			} else if (10 <= time && time < 60) {
				return "00:" + time;
			} else if (60 <= time && time < 600) {
				return "0" + time / 60 + ":" + transformSecondsTime(time % 60);
			} else if (600 <= time && time < 3600) {
				return time / 60 + ":" + transformSecondsTime(time % 60);
			}
		}
		return "-1";

	}


	/**
	 * 秒数
	 * @param time 秒数
	 * @return 00
	 */
	private static String transformSecondsTime(int time) {
		// Pads 0 to 9 to two digits; callers pass a remainder of % 60, which always falls in 0 to
		// 59.
		if (0 <= time && time < 10) {
			return "0" + time;
		} else if (0 <= time && time < 60) {
			return time + "";
		}

		return "-1";
	}

	/**
	 * 转换为 17:53
	 *
	 * @param time 时间戳 秒数
	 * @return （不含秒）
	 */
	public static String transformTimeWithoutSecounds(String time) {
		// Appending "000" turns seconds into milliseconds, "1468749207" becoming 1468749207000; a
		// non-numeric string throws NumberFormatException, and the default time zone is used.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(Long.parseLong(time+"000")));
	}
	/**
	 * 转换为 2016-07-17
	 * @param time 时间戳 秒数
	 * @return （不含时间）
	 */
	public static String transformDate(String time) {
		// Same seconds-to-milliseconds step as above, formatted as a date only.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(Long.parseLong(time+"000")));
	}
	/**
	 * 转换为 2016-07-17 17:53:27
	 * @param time 时间戳 秒数
	 */
	public static String transformDateTime(String time) {
		// Same conversion, formatted with both date and 24-hour time to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(Long.parseLong(time+"000")));
	}
}
