package sf.jra.util.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats dates with a pattern in a given time zone. Safe to share between threads.
 */
public class TimeZoneDateFormat
{
    private final String pattern;

    public TimeZoneDateFormat(String pattern)
    {
        this.pattern = pattern;
    }

    public String format(Date date, TimeZone timeZone)
    {
        // SimpleDateFormat is not thread safe, so each call has its own.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
