/*
 * Formats a date with a pattern chosen by the caller, using the US locale, and returns an empty
 * string when the date is null.
 */
package jp.dormetro.tomodachi.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static String formatDate(Date date, String pattern) {

        if (null == date) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);

        return formatter.format(date);
    }
}
