package MITI.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class that provides useful methods for parsing and formatting dates and times.
 */
public class DateUtil {
    /**
     * Shared and never changed; each formatter getter still returns a new SimpleDateFormat, so
     * callers own the instance they get.
     */
    private static final TimeZone UTC;
    /**
     * Carries no zone, so parse with the same utc flag used to format, or times shift by the zone
     * offset.
     */
    private static final String SIMPLE = "yyyy-MM-dd HH:mm:ss";
    /**
     * The trailing G is a quoted literal, not a zone; this pattern is formatted in the JVM default
     * time zone.
     */
    private static final String ISO_LOCALE = "yyyy-MM-dd'T'HH:mm:ss'G'";
    /**
     * The Z is a quoted literal, so the text means UTC only because getIsoUtcFormat sets the UTC
     * zone.
     */
    private static final String ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    static {
        UTC = TimeZone.getTimeZone("UTC");
    }

    /**
     * Gets UTC timezone.
     * @return UTC
     */
    public static TimeZone getUtcTimeZone() {
        return UTC;
    }

    /**
     * Gets UTC calendar.
     * @return UTC calendar
     */
    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(UTC);
    }

    /**
     * Gets simple date/time formatter.
     * @param utc if <code>true</code> then use UTC timezone; otherwise use current timezone
     * @return simple date/time formatter
     */
    public static SimpleDateFormat getSimpleFormat(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(SIMPLE);
        if (utc) {
            format.setTimeZone(UTC);
        }
        return format;
    }

    /**
     * Gets ISO date/time formatter.
     * @return ISO date/time formatter
     */
    public static SimpleDateFormat getIsoLocaleFormat() {
        return new SimpleDateFormat(ISO_LOCALE);
    }

    /**
     * Gets ISO UTC date/time formatter.
     * @return ISO UTC date/time formatter
     */
    public static SimpleDateFormat getIsoUtcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_UTC);
        format.setTimeZone(UTC);
        return format;
    }

    /**
     * A thread safe way of formatting date.
     * @param time time
     * @param format format
     * @return formatted date
     */
    public static String formatDate(long time, SimpleDateFormat format) {
        String result;
        // SimpleDateFormat keeps mutable state, so a formatter shared between threads must be
        // locked while in use.
        synchronized (format) {
            result = format.format(new Date(time));
        }
        return result;
    }

    /**
     * A thread safe way of parsing date.
     * @param text text
     * @param format format
     * @return parsed date, or the current date if the text cannot be parsed
     */
    public static Date parseDate(String text, SimpleDateFormat format) {
        try {
            Date result;
            synchronized (format) {
                result = format.parse(text);
            }
            return result;
        } catch (ParseException e) {
            // ParseException is swallowed: bad text yields the current time, so a parse failure
            // never reaches the caller.
            return new Date();
        }
    }

    /**
     * Formats simple date, i.e. produces <code>{@link DateUtil#SIMPLE}</code> formatted string.
     * @param time time
     * @param utc if <code>true</code> then use UTC timezone; otherwise use current
     * @return formatted date
     */
    public static String formatSimpleDate(long time, boolean utc) {
        return formatDate(time, getSimpleFormat(utc));
    }

    /**
     * Parses <code>{@link DateUtil#SIMPLE}</code> formatted date.
     * @param text text
     * @param utc if <code>true</code> then use UTC timezone; otherwise use current
     * @return parsed date
     */
    public static Date parseSimpleDate(String text, boolean utc) {
        return parseDate(text, getSimpleFormat(utc));
    }

    /**
     * Formats <code>{@link DateUtil#ISO_LOCALE}</code> formatted date.
     * @param time time
     * @return formatted date
     */
    public static String formatLocaleDate(long time) {
        return formatDate(time, getIsoLocaleFormat());
    }

    /**
     * Parses <code>{@link DateUtil#ISO_LOCALE}</code> formatted date.
     * @param text text
     * @return parsed date
     */
    public static Date parseLocaleDate(String text) {
        return parseDate(text, getIsoLocaleFormat());
    }

    /**
     * Formats <code>{@link DateUtil#ISO_UTC}</code> formatted date.
     * @param time time
     * @return formatted date
     */
    public static String formatUtcDate(long time) {
        return formatDate(time, getIsoUtcFormat());
    }

    /**
     * Parses <code>{@link DateUtil#ISO_UTC}</code> formatted date.
     * @param text text
     * @return parsed date
     */
    public static Date parseUtcDate(String text) {
        return parseDate(text, getIsoUtcFormat());
    }
}
