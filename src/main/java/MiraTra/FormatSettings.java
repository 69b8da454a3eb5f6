package MiraTra;

import java.util.TimeZone;

/** How a session reads and writes dates: its time zone and, when set, its own date and time patterns. */
public class FormatSettings {
    public TimeZone timeZone = TimeZone.getDefault();
    public String datePattern;
    public String timePattern;
}
