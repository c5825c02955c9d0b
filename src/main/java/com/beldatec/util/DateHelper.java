/*
 * Wraps SimpleDateFormat for formatting and parsing and creates a new formatter on each call; all
 * conversions use the device's default locale and time zone. Unix times are in seconds and are
 * scaled by 1000 to and from the milliseconds that Date uses.
 */
package com.beldatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：格式化、解析，以及 Unix 时间（秒）与文本的转换
 */
public class DateHelper {

	/**
	 * Unix 时间（秒）按 pattern 格式化
	 */
	public static String parseDateUnixTime(long unixTime, String pattern) {
		return DateToString(unixTime * 1000, pattern);
	}

	/**
	 * 按 pattern 解析日期文本，返回 Unix 时间（秒）；无法解析时返回 0
	 */
	public static long parseDateToUnixTime(String date, String pattern) {
		Date d = StringToDate(date, pattern);
		// Integer division drops the milliseconds; a date that parses to exactly the epoch also
		// returns 0.
		return d == null ? 0 : d.getTime() / 1000;
	}

	/**
	 * 毫秒时间按 pattern 格式化
	 */
	public static String DateToString(long time, String pattern) {
		return DateToString(new Date(time), pattern);
	}

	public static String DateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按 pattern 解析日期文本；无法解析时返回 null
	 */
	public static Date StringToDate(String date, String pattern) {
		if (date == null)
			return null;
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 把 fromPattern 格式的日期文本转成 toPattern 格式；无法解析时原样返回
	 */
	public static String parseDate(String date, String fromPattern, String toPattern) {
		Date d = StringToDate(date, fromPattern);
		// Because unparseable input is returned unchanged, callers may get text still in
		// fromPattern; null input returns null.
		return d == null ? date : DateToString(d, toPattern);
	}
}
