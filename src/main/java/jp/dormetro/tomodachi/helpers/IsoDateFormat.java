/*
 * Adapts Iso8601Util to the DateFormat API. Formatting appends the UTC ISO 8601 text, and parsing
 * hands off to the ISO parser; the parse that takes a position returns null instead of throwing.
 * Every instance shares one static calendar and number format, and clone returns the same
 * instance.
 */
package jp.dormetro.tomodachi.helpers;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class IsoDateFormat extends DateFormat {

    /**
     * Given to every instance through the inherited calendar and numberFormat fields; the format
     * and parse overrides here do not use them.
     */
    private static Calendar sharedCalendar = new GregorianCalendar();
    private static NumberFormat sharedNumberFormat = new DecimalFormat();

    public IsoDateFormat() {
        numberFormat = sharedNumberFormat;
        calendar = sharedCalendar;
    }

    @Override
    public final StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        toAppendTo.append(Iso8601Util.formatIso8601(date));
        return toAppendTo;
    }

    @Override
    public final Date parse(String string) throws ParseException {
        return Iso8601Util.parseIso8601(string, new ParsePosition(0));
    }

    @Override
    public final Date parse(String string, ParsePosition position) {
        try {
            return Iso8601Util.parseIso8601(string, position);
        } catch (ParseException e) {
            // On failure the position keeps its starting index, because the parser moves it only
            // after a successful parse.
            return null;
        }
    }

    @Override
    public final Object clone() {
        // Returns this instance instead of a copy.
        return this;
    }

    @Override
    public final String toString() {
        return getClass().getName();
    }
}
