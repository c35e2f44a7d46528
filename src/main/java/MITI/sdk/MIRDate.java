package MITI.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time of the MIR model, or no date ({@link #NONE}); as text "yyyy-MM-dd HH:mm:ss", in local time.
 */
public class MIRDate implements Comparable<MIRDate> {

    public static final MIRDate NONE = new MIRDate();

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Long time;

    /**
     * Creates no date.
     */
    public MIRDate() {
    }

    public MIRDate(long milliseconds) {
        this.time = milliseconds;
    }

    public MIRDate(Calendar calendar) {
        this.time = calendar.getTimeInMillis();
    }

    public static MIRDate getCurrentDate() {
        return new MIRDate(System.currentTimeMillis());
    }

    public boolean isNull() {
        return time == null;
    }

    /**
     * @return the date as a calendar; no date gives the start of 1970
     */
    public Calendar get() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((time != null) ? time : 0L);
        return calendar;
    }

    /**
     * Sets the date from its text, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; an empty text sets no date.
     *
     * @return false if the text is not such a date
     */
    public boolean set(String text) {
        if (text == null || text.trim().isEmpty()) {
            time = null;
            return true;
        }
        String value = text.trim();
        SimpleDateFormat format = new SimpleDateFormat(value.length() > 10 ? FORMAT : FORMAT.substring(0, 10));
        format.setLenient(false);
        try {
            time = format.parse(value).getTime();
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Orders no date before any date.
     */
    @Override
    public int compareTo(MIRDate other) {
        if (time == null || other.time == null)
            return (time == null) ? ((other.time == null) ? 0 : -1) : 1;
        return Long.compare(time, other.time);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MIRDate && compareTo((MIRDate) other) == 0;
    }

    @Override
    public int hashCode() {
        return (time != null) ? time.hashCode() : 0;
    }

    @Override
    public String toString() {
        return (time != null) ? new SimpleDateFormat(FORMAT).format(time) : "";
    }
}
