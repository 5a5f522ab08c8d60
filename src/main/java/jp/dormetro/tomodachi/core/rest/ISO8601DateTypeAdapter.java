/*
 * Converts java.util.Date to and from yyyy-MM-dd'T'HH:mm:ssZ strings, through both Gson's
 * streaming TypeAdapter path and its JsonSerializer and JsonDeserializer tree path. All four entry
 * points share one SimpleDateFormat fixed to UTC and Locale.US, and each use of it is synchronized
 * on it because a SimpleDateFormat keeps mutable state while parsing and formatting. The streaming
 * path maps an empty string to null and null to an empty string; deserialize instead fails on an
 * empty string.
 */
package jp.dormetro.tomodachi.core.rest;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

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
		TypeAdapter<Date> implements
		JsonDeserializer<Date>,
		JsonSerializer<Date> {

	public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * Locale.US keeps digits and symbols ASCII whatever the device locale is.
	 */
	private final DateFormat iso8601Format = new SimpleDateFormat(FORMAT, Locale.US);

	public ISO8601DateTypeAdapter() {
		// Formatted output always carries the +0000 offset; parsing still applies whatever offset
		// the input string gives.
		this.iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public Date read(JsonReader reader) throws IOException {
		String s = reader.nextString();

		synchronized (this.iso8601Format) {
			try {
				return (s == null || s.length() == 0) ? null : this.iso8601Format
						.parse(s);
			} catch (final ParseException pe) {
				// Wrapping the ParseException lets Gson callers see a JsonSyntaxException that
				// carries the offending text.
				throw new JsonSyntaxException(s, pe);
			}
		}
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		if (!(json instanceof JsonPrimitive)) {
			throw new JsonParseException("The date should be a string value");
		}
		Date date = deserializeToDate(json);

		// The parsed instant is rebuilt from its milliseconds for Timestamp and java.sql.Date; any
		// other requested type is rejected with IllegalArgumentException.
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
	public void write(JsonWriter writer, Date value)
			throws IOException {
		if (value == null) {
			writer.value("");
		} else {
			synchronized (this.iso8601Format) {
				final String datetimeString = this.iso8601Format.format(value);
				writer.value(datetimeString);
			}
		}
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		synchronized (this.iso8601Format) {
			String dateFormatAsString = this.iso8601Format.format(src);
			return new JsonPrimitive(dateFormatAsString);
		}
	}

	private Date deserializeToDate(JsonElement json) {
		synchronized (this.iso8601Format) {
			try {
				return this.iso8601Format.parse(json.getAsString());
			} catch (ParseException e) {
				throw new JsonSyntaxException(json.getAsString(), e);
			}
		}
	}
}
