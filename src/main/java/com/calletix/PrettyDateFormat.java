/*
 * Turns a yyyyMMddHHmmss timestamp into a short label relative to now. Today gives a clock time,
 * yesterday gives a localized resource string, the prior week gives a weekday name, and anything
 * else gives a yy-M-d date. The day boundaries come from resetting one static Calendar to the
 * current time and setting the day field with an offset. That Calendar and the static
 * SimpleDateFormat are shared by all callers and changed on every call. Today's clock style
 * follows the system 12/24-hour setting.
 */
package com.calletix;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrettyDateFormat {
	/**
	 * Its pattern is replaced on each parse, so every caller shares it.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
	private static Calendar calendar = Calendar.getInstance();

	public static String formatDateTime(String time, Context context) {
		String dateFormat = getDateFormat(context);
		String targetTime = "";
		Date date = getDateFormString(time);
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				(calendar.get(Calendar.DATE) + 1), 0, 0, 0);
		calendar.setTimeInMillis(System.currentTimeMillis());
		long finalTime = calendar.getTimeInMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Today at 00:00:00; Calendar.set leaves the millisecond field at its current value.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0,
				0, 0);
		long todayTime = calendar.getTimeInMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The calendar is lenient, so day minus one rolls over: on March 1 this gives midnight on
		// the last day of February.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				(calendar.get(Calendar.DATE) - 1), 0, 0, 0);
		long yesterdayTime = calendar.getTimeInMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Start of the day seven days back, used as the lower bound for weekday labels.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				(calendar.get(Calendar.DATE) - 7), 0, 0, 0);
		long anotherLowTime = calendar.getTimeInMillis();

		// All bounds are strict, so a time exactly at a boundary falls through to a later branch.
		if ((date.getTime() > todayTime)
				&& (date.getTime() < System.currentTimeMillis())) {
			SimpleDateFormat df = new SimpleDateFormat(dateFormat + ":mm");
			if ("HH".equals(dateFormat)) {
				targetTime = df.format(date);
			} else {
				// In 12-hour mode the marker comes first, for example "pm 03:30" in an English
				// locale.
				targetTime = String.format("%tp", date) + " "
						+ df.format(date);
			}
		} else if ((date.getTime() > yesterdayTime)
				&& (date.getTime() < todayTime)) {
			targetTime = getStringFromRes(context, "missed_calls_yesterday");
		} else if ((date.getTime() > anotherLowTime)
				&& (date.getTime() < yesterdayTime)) {
			// %tA gives the full weekday name in the default locale, for example "Monday".
			targetTime = String.format("%tA", date);
		} else if ((date.getTime() > finalTime)
				&& (date.getTime() < System.currentTimeMillis())) {
			// For example, 5 January 2011 becomes "11-1-5".
			SimpleDateFormat df = new SimpleDateFormat("yy-M-d");
			targetTime = df.format(date);
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yy-M-d");
			targetTime = df.format(date);
		}
		return targetTime;
	}

	/**
	 * An unparsable string becomes the current time instead of throwing.
	 */
	private static Date getDateFormString(String time) {
		simpleDateFormat.applyPattern("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Only the setting value "24" selects 24-hour "HH"; any other value, including an unset one,
	 * gives 12-hour "hh".
	 */
	private static String getDateFormat(Context context) {
		String format = Settings.System.getString(context.getContentResolver(),
				Settings.System.TIME_12_24);
		if ("24".equals(format)) {
			return "HH";
		}
		return "hh";
	}

	private static String getStringFromRes(Context context, String key) {
		String name = context.getResources().getString(
				context.getResources().getIdentifier(key, "string",
						context.getApplicationInfo().packageName));
		return name;
	}
}
