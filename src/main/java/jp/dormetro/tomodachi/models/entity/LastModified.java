/*
 * Keeps one stored Last-Modified value per URL, so that a fresh response's header can be compared
 * with the last value seen. fromHeader extracts the value from response headers, and get and load
 * read the stored value. isModified decides whether the new value is newer, and insertOrUpdate
 * records it.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import retrofit.client.Header;

@Table(name = "last_modified")
public class LastModified extends Model {
	/**
	 * unique = true keeps one row per URL, which insertOrUpdate relies on when it updates the
	 * loaded row rather than inserting another.
	 */
	@Column(name = "url", notNull = true, unique = true)
	@Expose
	String url;
	@Column(name = "last_modified", notNull = true)
	@Expose
	String lastModified;

	public LastModified() {
	    super();
	}
	
	public LastModified(String url, String lastModified) {
	    this.url = url;
	    this.lastModified = lastModified;
	}
	
	/** ヘッダーから最終更新日を取り出す。
	 * @param headers ヘッダーのリスト
	 * @return 最終更新日（{@code null}の場合があります）
	 */
	public static String fromHeader(List<Header> headers) {
		String lastModified = null;
		if (headers != null) {
			for (Header item : headers) {
				// Header names are compared case-sensitively, and the first matching header wins.
				// Null headers or no match give null.
				if ("Last-Modified".equals(item.getName())) {
					lastModified = item.getValue();
					break;
				}
			}
		}
		
		return lastModified;
	}
	
	public static String get(String url) {
        LastModified lastModified = load(url);
        // Yields null when no row is stored for the URL; a stored row always has a value, since
        // the column is notNull.
        return (lastModified == null) ? null : lastModified.getLastModified();
	}
	
	/**
	 * Returns the row id from save, whether the row was new or updated.
	 */
	public static Long insertOrUpdate(String url, String lastModified) {
        Long id;
        LastModified lastModifiedSaved = load(url);
        if (lastModifiedSaved == null) {
            // 対象URLが初めて参照された場合
            id = new LastModified(url, lastModified).save();
        } else {
            lastModifiedSaved.setLastModified(lastModified);
            id = lastModifiedSaved.save();
        }
		return id;
	}

	/** 日付を比較する。
	 * @param newDate 対象日付
	 * @param lastModified 比較対象の日付
	 * @return {@code newDate}が{@code lastModified}より1分を超えて新しい場合、
	 *         {@code lastModified == null}の場合、日付を解析できない場合は{@code true}、
	 *         それ以外の場合は{@code false}を返す
	 */
	public static boolean isModified(String newDate, String lastModified) {
		if (lastModified == null) {
			return true;
		} else {
			try {
				long newDateLong = DateUtils.parseDate(newDate).getTime();
				long lastModifiedLong = DateUtils.parseDate(lastModified).getTime();
				// Take a stored value of 10:00:00. A new value of 10:00:30 tests 10:01:00 <
				// 10:00:30, which is false; 10:01:01 gives true. A value exactly one minute later
				// is still false.
				return lastModifiedLong + 1000 * 60 < newDateLong;// 1分を超えて新しい場合のみtrue 
			} catch (DateParseException e) {
				return true;// 解析できない場合は更新ありとみなす
			}
		}
	}
	
	public static LastModified load(String url) {
	    return new Select()
                .from(LastModified.class)
                .where("url = ?", url)
                .executeSingle();
	}
	
	public String getLastModified() {
	    return lastModified;
	}
	
	public String getUrl() {
	    return url;
	}
	
	public void setLastModified(String lastModified) {
	    this.lastModified = lastModified;
	}
	
	public void setUrl(String url) {
	    this.url = url;
	}
}
