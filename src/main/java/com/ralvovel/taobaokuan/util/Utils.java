package com.ralvovel.taobaokuan.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.frame.util.Init;
import com.ralvovel.taobaokuan.app.RalvovelConstant;

/**
 * Periods (yyyy-MM-dd) for display, and image urls of the size a view needs.
 */
public class Utils {

	/** The day of the month of a period. */
	public static Integer getDay(String period) {
		// Characters 8 and 9 are the day of yyyy-MM-dd: "2014-03-07" gives 7. A period shorter
		// than ten characters throws here.
		return Integer.valueOf(period.substring(8, 10));
	}

	public static String getMonthStr(int month) {
		return String.format("%02d", month);
	}

	public static String getDayStr(int day) {
		return String.format("%02d", day);
	}

	/** A period as it is shown: month/day. */
	public static String getPeriod(String period) {
		// Null or shorter than yyyy-MM-dd shows as empty text instead of throwing.
		if (period == null || period.length() < 10) {
			return "";
		}
		// Integer.valueOf drops leading zeros: "2014-03-07" shows as "3/7".
		return Integer.valueOf(period.substring(5, 7)) + "/" + getDay(period);
	}

	/** A product cell's width, as the product grid stores it, else its (screen width - 36) / 2. */
	public static int getDefaultImageWidth(Context context) {
		// Without a stored width, a 720 pixel wide screen gives (720 - 36) / 2 = 342.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(RalvovelConstant.IMAGE_WIDTH,
				(Init.DEVICE_WIDTH - 36) / 2);
	}

	/** The url of the smallest served size that still covers the width. */
	public static String getPicUrlWithSuffix(String url, int width) {
		String suffix;
		// Bounds are inclusive: 120 takes the 120 size, 121 the 250 one, and anything over 480 the
		// 640 one.
		if (width <= 80) {
			suffix = RalvovelConstant.PIC_SUFFIX_80;
		} else if (width <= 120) {
			suffix = RalvovelConstant.PIC_SUFFIX_120;
		} else if (width <= 250) {
			suffix = RalvovelConstant.PIC_SUFFIX_250;
		} else if (width <= 320) {
			suffix = RalvovelConstant.PIC_SUFFIX_320;
		} else if (width <= 480) {
			suffix = RalvovelConstant.PIC_SUFFIX_480;
		} else {
			suffix = RalvovelConstant.PIC_SUFFIX_640;
		}
		return url + suffix;
	}
}
