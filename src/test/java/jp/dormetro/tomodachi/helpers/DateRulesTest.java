/*
 * Checks that IsoDateFormat reads back what DateFormatter writes for bookmark dates in any default
 * zone, and that it refuses text with no valid offset or with a field out of range.
 */
package jp.dormetro.tomodachi.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The ISO-8601 rules that the bookmark dates rest on: what the app writes it must read back.
 */
public class DateRulesTest {

    private static final IsoDateFormat FORMAT = new IsoDateFormat();

    @Test
    public void readsBackWhatTheBookmarkWriterWritesInAnyZone() throws ParseException {
        Date date = new Date(1481958000000L); // 2016-12-17T07:00:00Z
        // The default zone is shared by the whole JVM, so it is saved here and restored in
        // finally; without that, Tokyo would carry over into later tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // In Tokyo the writer gives local time with a +0900 offset, which the parser must turn
            // back into the same instant.
            String written = DateFormatter.formatDate(date, "yyyy-MM-dd'T'HH:mm:ssZ");
            assertEquals("2016-12-17T16:00:00+0900", written);
            assertEquals(date, FORMAT.parse(written));
        } finally {
            TimeZone.setDefault(saved);
        }
        // FORMAT writes UTC with Z, and it also reads colon offsets, the compact form and
        // fractions: .250 adds 250 ms.
        assertEquals("2016-12-17T07:00:00Z", FORMAT.format(date));
        assertEquals(date, FORMAT.parse("2016-12-17T16:00:00+09:00"));
        assertEquals(date, FORMAT.parse("20161217T070000Z"));
        assertEquals(new Date(date.getTime() + 250), FORMAT.parse("2016-12-17T07:00:00.250Z"));
    }

    @Test
    public void rejectsDatesWithoutAValidZoneOrWithFieldsOutOfRange() {
        // Each string breaks one rule: no offset, a one-digit offset, month 13, or stray text
        // after the date.
        for (String bad : new String[]{"2016-12-17T07:00:00", "2016-12-17T07:00:00+3", "2016-13-17T07:00:00Z", "2016-12-17X"}) {
            try {
                FORMAT.parse(bad);
                fail(bad);
            } catch (ParseException expected) {
                // expected
            }
        }
    }
}
