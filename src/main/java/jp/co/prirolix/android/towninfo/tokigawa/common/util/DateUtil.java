/*
 * Converts between dates and strings, and computes times relative to the current clock. Tweet
 * timestamps are split on spaces and colons and rebuilt in the full Japanese pattern.
 * stringToCalendar then parses them, reports any parse failure through ErrorNotification and
 * returns null in that case. SimpleDateFormat instances keep mutable state, so all use of the
 * three shared formatters goes through one monitor lock.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日付操作ユーティリティクラス
 */
public final class DateUtil {

	/**
	 * stringToCalendar parses with this pattern, and both tweet converters build their strings in
	 * exactly this shape.
	 */
	protected static final String BASE_FORMAT_FULL = "yyyy年MM月dd日 HH時mm分ss秒";
	protected static final String BASE_FORMAT_VIEW_HEAD = "MM月dd日（";
	protected static final String BASE_FORMAT_VIEW_TAIL = "）HH:mm";
	protected static final String DIVIDER1 = " ";
	protected static final String DIVIDER2 = ":";

	public static final int HOUR_MAX = 23;
	public static final int HOUR_MIN = 0;

	public static final int MINUTE_MAX = 59;
	public static final int MINUTE_MIN = 0;

	/**
	 * Maps English month abbreviations to unpadded month numbers, and lookups are case-sensitive.
	 */
	protected static Map<String, String> monthsMap;

	static {
		monthsMap = new HashMap<String, String>();
		monthsMap.put("Jan", "1");
		monthsMap.put("Feb", "2");
		monthsMap.put("Mar", "3");
		monthsMap.put("Apr", "4");
		monthsMap.put("May", "5");
		monthsMap.put("Jun", "6");
		monthsMap.put("Jul", "7");
		monthsMap.put("Aug", "8");
		monthsMap.put("Sep", "9");
		monthsMap.put("Oct", "10");
		monthsMap.put("Nov", "11");
		monthsMap.put("Dec", "12");
	}

	protected static final SimpleDateFormat dfFull;
	protected static final SimpleDateFormat dfViewHead;
	protected static final SimpleDateFormat dfViewTail;
	static {
		dfFull = new SimpleDateFormat(BASE_FORMAT_FULL);
		dfViewHead = new SimpleDateFormat(BASE_FORMAT_VIEW_HEAD);
		dfViewTail = new SimpleDateFormat(BASE_FORMAT_VIEW_TAIL);
	}

	/**
	 * Lock shared by every use of dfFull, dfViewHead and dfViewTail.
	 */
	private static final Object monitor = new Object();

	/**
	 * 曜日（Calendar.DAY_OF_WEEK - 1 で参照）
	 */
	protected static final String[] DAY_OF_WEEKS = {"日", "月", "火", "水", "木", "金", "土"};

	/**
	 * 次に来る指定時刻の日時を取得（現在時刻を過ぎている場合は翌日）
	 * 
	 * @param hh 時刻：時
	 * @param mm 時刻：分
	 * 
	 * @return 次に来る指定時刻の日付情報
	 */
	public static Date getNextDayTime(int hh, int mm) {

		// 指定時
		int tgtHH = hh;
		// Out-of-range hours are clamped rather than rejected, so 25 becomes 23 and -1 becomes 0;
		// minutes are handled the same way below.
		if (tgtHH < HOUR_MIN) {
			tgtHH = HOUR_MIN;
		} else if (HOUR_MAX < tgtHH) {
			tgtHH = HOUR_MAX;
		}

		// 指定分
		int tgtMM = mm;
		if (tgtMM < MINUTE_MIN) {
			tgtMM = MINUTE_MIN;
		} else if (MINUTE_MAX < tgtMM) {
			tgtMM = MINUTE_MAX;
		}

		// 現在日時
		Calendar currentTime = Calendar.getInstance();

		// 指定
		Calendar tgtTime = Calendar.getInstance();
		// tgtTime keeps today's date, and only the hour, minute and second are replaced.
		tgtTime.set(Calendar.HOUR_OF_DAY, tgtHH);
		tgtTime.set(Calendar.MINUTE, tgtMM);
		tgtTime.set(Calendar.SECOND, 0);

		// 指定時間を過ぎている場合は
		if (0 <= currentTime.compareTo(tgtTime)) {
			// １日加算
			tgtTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		// A day has been added when the current time is at or after the target, so at 14:30 a
		// request for 9:00 gives 9:00 tomorrow while 15:00 gives 15:00 today.
		return tgtTime.getTime();
	}

	/**
	 * 指定分前の日時を取得
	 *
	 * @param minutes 指定分
	 *
	 * @return Date 指定分前
	 */
	public static Date getPastDate(int minutes) {

		int tmpMinutes = minutes;
		// Positive input is negated and negative input is kept, so both 30 and -30 move 30 minutes
		// into the past.
		if (minutes > 0) {
			tmpMinutes = minutes * -1;
		}

		Calendar targetCalendar = Calendar.getInstance();

		// 指定分前
		targetCalendar.add(Calendar.MINUTE, tmpMinutes);

		return targetCalendar.getTime();
	}

	/**
	 * 文字列をCalendarに変換して返却
	 *
	 * @param dateStr 日付文字列
	 *
	 * @return Calendar
	 */
	public static Calendar stringToCalendar(String dateStr) {
		// Stays null when parsing fails, and that null is returned after the error is reported.
		Calendar cal = null;
		try {
			// Parsing and the Calendar setup happen under the lock because dfFull is shared across
			// threads.
			synchronized (monitor) {
				Date date = dfFull.parse(dateStr);
				cal = Calendar.getInstance();
				cal.setTime(date);
			}
		} catch (ParseException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);
		}
		return cal;
	}

	/**
	 * 閲覧用フォーマットに変換して返却
	 *
	 * @param date 日付
	 *
	 * @return 閲覧用フォーマットの日付文字列
	 */
	public static String dateToStr(Date date) {
		StringBuffer retBuf = new StringBuffer();

		synchronized (monitor) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// MM月dd日（
			retBuf.append(dfViewHead.format(date));
			// 曜日
			retBuf.append(DAY_OF_WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1]);
			// ）HH:mm
			retBuf.append(dfViewTail.format(date));
		}

		return retBuf.toString();
	}

	/**
	 * ツイート日時（SEARCH）を変換して返却
	 *
	 * @param src ツイート日時文字列
	 *
	 * @return ツイート日時
	 */
	public static Date tweetDateStrToDateSEARCH(String src) {
		// 空白で分割
		String[] fields = src.split(DIVIDER1);

		// 年
		String year = fields[3];
		// 月
		String month = fields[2];
		// Indexes assume a layout with the day at 1, month at 2, year at 3 and time at 4. For
		// example, "Thu, 19 Apr 2012 21:56:59 +0000" gives 19, Apr → 4, 2012 and 21:56:59.
		String monthNumber = convertMonth(month);
		// 日
		String day = fields[1];
		// 時刻
		String[] timeFields = fields[4].split(DIVIDER2);
		// 時
		String hour = timeFields[0];
		// 分
		String miniute = timeFields[1];
		// 秒
		String second = timeFields[2];

		// Produces text such as 2012年4月19日 21時56分59秒; the unpadded month still parses against the
		// MM field.
		String dateStr = String.format("%s年%s月%s日 %s時%s分%s秒", year, monthNumber, day, hour, miniute, second);

		// The string is parsed in the default time zone, and the following shift moves the
		// wall-clock value forward 9 hours, so 21:56:59 becomes 06:56:59 on the next day.
		Calendar cal = DateUtil.stringToCalendar(dateStr);
		cal.add(Calendar.HOUR_OF_DAY, 9); // 日本時間に変換
		
		return cal.getTime();
	}
	
	/**
	 * ツイート日時（REST）を変換して返却
	 *
	 * @param src ツイート日時文字列
	 *
	 * @return ツイート日時
	 */
	public static Date tweetDataToDateREST(String src) {
		//src -> e. g. Thu Apr 19 21:56:59 +0000 2012
		
		// 空白で分割
		String[] fields = src.split(DIVIDER1);

		// 年
		String year = fields[5];
		// 月
		String month = fields[1];
		// Here the month is at 1, the day at 2, the time at 3 and the year at 5. The offset at
		// index 4 is never read, so with the sample above the result is 2012, 4, 19, 21:56:59.
		String monthNumber = convertMonth(month);
		// 日
		String day = fields[2];
		// 時刻
		String[] timeFields = fields[3].split(DIVIDER2);
		// 時
		String hour = timeFields[0];
		// 分
		String miniute = timeFields[1];
		// 秒
		String second = timeFields[2];

		String dateStr = String.format("%s年%s月%s日 %s時%s分%s秒", year, monthNumber, day, hour, miniute, second);

		Calendar cal = DateUtil.stringToCalendar(dateStr);
		cal.add(Calendar.HOUR_OF_DAY, 9); // 日本時間に変換
		
		return cal.getTime();
	}
	
	/**
	 * 月の略称（"Jan" など）を月の数字文字列に変換
	 */
	protected static String convertMonth(String month) {
		// Returns null for anything that is not an exact key, such as "apr". The rebuilt string
		// then contains "null" and cannot be parsed.
		return monthsMap.get(month);
	}

	/**
	 * 日付比較
	 * @param target 比較対象
	 * @param base 比較基準
	 * 
	 * @return long 比較対象と比較基準の差（ミリ秒）
	 */
	public static long compare(Calendar target, Calendar base) {
		long targetLong = target.getTimeInMillis();
		long baseLong = base.getTimeInMillis();
		// Positive when target is later than base; for example, target one hour after base gives
		// 3600000.
		return (targetLong - baseLong);
	}

	private DateUtil() {
	}
}
