package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date with the app's string forms: "yyyy-MM-dd HH:mm:ss" (toDateTimeString), "yyyy-MM-dd"
 * (toDateString) and "yyyyMMdd" (today, compareToToday).
 */
public class KwDate extends Date {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DAY = "yyyyMMdd";
    /** Server times are China Standard Time, UTC+8. */
    private static final long STANDARD_OFFSET = 8 * 60 * 60 * 1000L;

    public KwDate() {
        super();
    }

    public KwDate(long time) {
        super(time);
    }

    /**
     * Parses a toDateTimeString or toDateString value. Anything else keeps the current time.
     */
    public KwDate(String date) {
        super();
        if (TextUtils.isEmpty(date)) {
            return;
        }
        Date d = parse(date.trim(), DATE_TIME);
        if (d == null) {
            d = parse(date.trim(), DATE);
        }
        if (d != null) {
            setTime(d.getTime());
        }
    }

    public String toFormatString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(this);
    }

    public String toDateTimeString() {
        return toFormatString(DATE_TIME);
    }

    public String toDateString() {
        return toFormatString(DATE);
    }

    /** The current day as "yyyyMMdd". */
    public String today() {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date());
    }

    /** Moves this date forward by count units of unitSeconds seconds. */
    public void increase(long unitSeconds, int count) {
        setTime(getTime() + unitSeconds * count * 1000L);
    }

    /**
     * Compares a "yyyyMMdd" day (this date's day when empty) with the current day: -1 before
     * today, 1 today, 2 after today, 0 when the day cannot be parsed.
     */
    public int compareToToday(String day) {
        if (TextUtils.isEmpty(day)) {
            day = toFormatString(DAY);
        }
        Date d = parse(day, DAY);
        if (d == null) {
            return 0;
        }
        int cmp = new SimpleDateFormat(DAY, Locale.US).format(d).compareTo(today());
        return cmp < 0 ? -1 : (cmp == 0 ? 1 : 2);
    }

    /** Milliseconds to add to a UTC time to get China Standard Time read in the local zone. */
    public static long getStandradDateDiff() {
        return STANDARD_OFFSET - TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    private static Date parse(String s, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
