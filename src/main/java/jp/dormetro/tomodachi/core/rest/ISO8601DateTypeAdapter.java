package jp.dormetro.tomodachi.core.rest;

import com.google.a.d.a_2;
import com.google.a.d.c;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.p;
import com.google.a.q;
import com.google.a.r;
import com.google.a.s;
import com.google.a.t;
import com.google.a.v;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付を処理するコンバータ
 *
 */
public final class ISO8601DateTypeAdapter extends
		v<Date> implements
		k<Date>,
		s<Date> {

	public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * SimpleDateFormat is not thread-safe, so every use below synchronizes on it. Locale.US keeps
	 * digits ASCII on every device locale.
	 */
	private final DateFormat iso8601Format = new SimpleDateFormat(FORMAT, Locale.US);

	public ISO8601DateTypeAdapter() {
		// Formatting always uses UTC, so output ends in +0000. Parsing uses the offset given in
		// the string.
		this.iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public Date read(a_2 reader) throws IOException {
		String s = reader.i();

		synchronized (this.iso8601Format) {
			try {
				// Null or empty input gives null instead of a parse error.
				return (s == null || s.length() == 0) ? null : this.iso8601Format
						.parse(s);
			} catch (final ParseException pe) {
				throw new t(s, pe);
			}
		}
	}

	@Override
	public Date deserialize(l json, Type typeOfT,
			j context) {
		if (!(json instanceof q)) {
			throw new p("The date should be a string value");
		}
		Date date = deserializeToDate(json);

		// Only Date, Timestamp and java.sql.Date are supported; any other target type throws.
		if (typeOfT == Date.class) {
			return date;
		} else if (typeOfT == Timestamp.class) {
			return new Timestamp(date.getTime());
		} else if (typeOfT == java.sql.Date.class) {
			return new java.sql.Date(date.getTime());
		} else {
			throw new IllegalArgumentException(getClass() + " cannot deserialize to " + typeOfT);
		}
	}

	@Override
	public void write(c writer, Date value)
			throws IOException {
		if (value == null) {
			// A null date is written as an empty string, which read turns back into null.
			writer.b("");
		} else {
			synchronized (this.iso8601Format) {
				final String datetimeString = this.iso8601Format.format(value);
				writer.b(datetimeString);
			}
		}
	}

	@Override
	public l serialize(Date src, Type typeOfSrc,
			r context) {
		synchronized (this.iso8601Format) {
			String dateFormatAsString = this.iso8601Format.format(src);
			return new q(dateFormatAsString);
		}
	}

	private Date deserializeToDate(l json) {
		synchronized (this.iso8601Format) {
			try {
				return this.iso8601Format.parse(json.b());
			} catch (ParseException e) {
				throw new t(json.b(), e);
			}
		}
	}
}
