package jp.dormetro.tomodachi.helpers;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class Iso8601Util {

    /**
     * The "GMT" id has zero offset, so formatIso8601 always ends with 'Z'.
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone("GMT");

    // Parses the decimal number between offset (inclusive) and endIndex (exclusive).
    private static int parseDigits(String str, int offset, int endIndex) {

        // endIndex must not pass the string length or fall below offset.
        if ((offset < 0) || (endIndex > str.length()) || (offset > endIndex)) {
            throw new NumberFormatException(str);
        }

        int result = 0;
        int digit;

        if (offset < endIndex) {
            digit = Character.digit(str.charAt(offset++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + str);
            }
            // Accumulates as a negative value, as Integer.parseInt does, and negates at the end:
            // "042" goes 0, -4, -42 and returns 42.
            result = -digit;
        }

        for (/* EMPTY */;offset < endIndex; /* EMPTY */) {

            digit = Character.digit(str.charAt(offset++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + str);
            }
            result = result * 10 - digit;
        }

        return -result;
    }

    /**
     * Output is always UTC with seconds and no milliseconds, e.g. 1994-11-05T08:15:30Z.
     */
    public static String formatIso8601(Date srcDate) {

        TimeZone tz = utcZone;
        GregorianCalendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(srcDate);

        // estimate capacity of buffer
        int capacity = 19 + (tz.getRawOffset() == 0 ? 1 : 6);
        // 19 characters for yyyy-MM-ddTHH:mm:ss plus 1 for 'Z' or 6 for an offset such as +05:30.
        StringBuilder formatted = new StringBuilder(capacity);
        // year
        int value = calendar.get(Calendar.YEAR);
        appendPadded(formatted, value, 4); // -----------------------------------------------yyyy [Year] e.g. "1994"
        formatted.append('-');
        // month of year
        value = calendar.get(Calendar.MONTH) + 1;
        appendPadded(formatted, value, 2); // -----------------------------------------------MM [Month in year]
        formatted.append('-');
        // day of month
        value = calendar.get(Calendar.DAY_OF_MONTH);
        appendPadded(formatted, value, 2); // -----------------------------------------------dd [Day in month]
        formatted.append('T');
        // hour in day (24)
        value = calendar.get(Calendar.HOUR_OF_DAY);
        appendPadded(formatted, value, 2); // -----------------------------------------------HH [Hour in day (24)]
        formatted.append(':');
        // minute in hour
        value = calendar.get(Calendar.MINUTE);
        appendPadded(formatted, value, 2); // -----------------------------------------------mm [minute in hour]
        formatted.append(':');
        // second in minute
        value = calendar.get(Calendar.SECOND);
        appendPadded(formatted, value, 2); // -----------------------------------------------ss [Second in minute]

        // With the GMT zone this is zero; otherwise 19800000 ms gives 330 minutes, written as
        // +05:30.
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            int hours = Math.abs((offset / (60 * 1000)) / 60);
            int minutes = Math.abs((offset / (60 * 1000)) % 60);
            formatted.append(offset < 0 ? '-' : '+');
            appendPadded(formatted, hours, 2); // ---------------------------------------------HH [Hour in day (24)]
            // written as +05:30
            formatted.append(':');
            appendPadded(formatted, minutes, 2); // ---------------------------------------------mm [Minute in hour]
        } else {
            formatted.append('Z');
        }

        return formatted.toString();
    }

    /**
     * Accepts yyyy-MM-dd with optional THH:mm[:ss[.SSS]] and a required Z, ±HH:mm or ±HHmm zone;
     * separators between fields are optional.
     */
    public static Date parseIso8601(String target, ParsePosition position) throws ParseException {

        // NumberFormatException extends IllegalArgumentException, so its catch must stay before
        // the IllegalArgumentException catch or compilation fails.
        Exception exception;
        try {

            // In each parseDigits(target, offset, offset += n) call Java evaluates arguments left
            // to right, so the start is the old offset and offset ends after the field.
            int offset = position.getIndex();

            // extract year
            int year = parseDigits(target, offset, offset += 4); // ---------------------------yyyy [Year] e.g. "1994"
            if (charMatches(target, offset, '-')) {
                offset += 1;
            }

            // extract month
            int month = parseDigits(target, offset, offset += 2); // ---------------------------MM [Month in year]
            if (charMatches(target, offset, '-')) {
                offset += 1;
            }

            // extract day
            int day = parseDigits(target, offset, offset += 2); // ---------------------------dd [Day in month]

            // default time value
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0; // always use 0 otherwise returned date will include millis of current time

            // the time component is optional
            boolean hasTime = charMatches(target, offset, 'T');

            // A date without time is midnight in the parsed zone; the offset += 1 in the hour call
            // skips the 'T'.
            if (hasTime) {

                // extract hours, minutes, seconds and milliseconds
                hour = parseDigits(target, offset += 1, offset += 2); // -------------------HH [Hour in day (24)]
                if (charMatches(target, offset, ':')) {
                    offset += 1;
                }
                minutes = parseDigits(target, offset, offset += 2); // -----------------------mm [Minute in hour]
                if (charMatches(target, offset, ':')) {
                    offset += 1;
                }
                // second and milliseconds can be optional
                if (target.length() > offset) {
                    // If a zone indicator follows the minutes, seconds stay 0.
                    char sepCode = target.charAt(offset);
                    if (sepCode != 'Z' && sepCode != '+' && sepCode != '-') {
                        seconds = parseDigits(target, offset, offset += 2); // -------------------ss [Second in minute]
                        if (charMatches(target, offset, '.')) {
                            // Milliseconds must be exactly three digits.
                            milliseconds = parseDigits(target, offset += 1, offset += 3); // ---SSS [Millisecond]
                        }
                    }
                }
            }

            // extract timezone
            if (target.length() <= offset) {
                throw new IllegalArgumentException("No time zone indicator");
            }

            // A zone is required even for a date alone, e.g. "1994-11-05Z".
            TimeZone timezone;
            final String timezoneId;
            char timezoneIndicator = target.charAt(offset);
            if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // Everything left is taken as the offset, so nothing may follow the zone.
                String timezoneOffset = target.substring(offset);
                timezoneId = "GMT" + timezoneOffset;
                offset += timezoneOffset.length();
            } else if (timezoneIndicator == 'Z') {
                timezoneId = "GMT";
                offset += 1;
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator " + timezoneIndicator);
            }
            // "+05:30" yields the id "GMT+05:30" and passes; "+0530" comes back as "GMT+05:30",
            // which passes once its colon is dropped.
            timezone = TimeZone.getTimeZone(timezoneId);
            String act = timezone.getID();
            if (!act.equals(timezoneId) && !act.replace(":", "").equals(timezoneId)) {
                /* Timezone.getTimeZone(id) may return a zone with an id different from the one given if the id is invalid, e.g. GMT+03. zone.getID() will then return "GMT+03:00". If we reach this point, we got the wrong zone = throw an
                 * error. This will e.g. reject date with a timezone "GMT+ab" or "GMT+3".
                 */
                throw new IndexOutOfBoundsException();
            }

            // create a calendar and set everything on it
            Calendar calendar = new GregorianCalendar(timezone);
            // Non-lenient mode makes getTime throw IllegalArgumentException for fields such as
            // month 13 or day 32.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            // set the parse position to the next character after timezone
            position.setIndex(offset);

            return calendar.getTime();

        } catch (IndexOutOfBoundsException e) {
            exception = e;
        } catch (NumberFormatException e) {
            exception = e;
        } catch (IllegalArgumentException e) {
            exception = e;
        }

        // The position is only advanced on success, so the error offset is the index where parsing
        // started.
        String displayTarget = (target == null) ? null : "\"" + target + "'";
        throw new ParseException("Failed to parse date [" + displayTarget + "]: " + exception.getMessage(), position.getIndex());
    }

    /**
     * Left-pads with zeros: 7 at length 2 gives "07"; values longer than length, such as 12345 at
     * 4, are kept whole.
     */
    private static void appendPadded(StringBuilder buffer, int value, int length) {
        String strValue = Integer.toString(value);
        for (int i = length - strValue.length(); i > 0; i--) {
            buffer.append('0');
        }
        buffer.append(strValue);
    }

    /**
     * An offset past the end gives false instead of throwing.
     */
    private static boolean charMatches(String target, int offset, char expected) {
        return offset < target.length() && target.charAt(offset) == expected;
    }
}
