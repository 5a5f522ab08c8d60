/*
 * Keeps a list of host-name regular expressions and checks whether a URL's host matches one of
 * them. Patterns come from JSON through from, are persisted with clearAndSave and are read back
 * with all. The compiled Pattern is not a column, so compile must run on each loaded or freshly
 * built list before include can match anything.
 */
package jp.dormetro.tomodachi.models.entity;

import android.database.SQLException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.common.collect.Lists;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jp.dormetro.tomodachi.models.json.AndroidSafeDomains;

@Table(name = "safe_domains")
public class SafeDomains extends Model {
	private final static String TAG = SafeDomains.class.getSimpleName();

	public static List<SafeDomains> all() {
		return new Select().from(SafeDomains.class).execute();
	}

	/**
	 * Replaces the whole table in one transaction; if the delete or a save throws, the delete is rolled back too
	 * and the old list remains.
	 */
	public static void clearAndSave(List<SafeDomains> domains) {
		ActiveAndroid.beginTransaction();
		try {
			try {
				new Delete().from(SafeDomains.class).execute();
			} catch (SQLException e) {
				throw e;
			}
			for (SafeDomains one : domains) {
				one.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Compiles each entry in place. An entry whose pattern is invalid keeps its previous Pattern,
	 * which is null if it was never compiled.
	 */
	public static void compile(List<SafeDomains> list) {
		// 正規表現
		for (SafeDomains info : list) {
			info.compile();
		}
	}

	public static List<SafeDomains> from(AndroidSafeDomains json) {
		List<SafeDomains> ret = Lists.newArrayList();

		// Null strings are skipped because domain_pattern is declared not null.
		for (String domain : json.getDomains()) {
			if (domain == null) {
				continue;
			}
			ret.add(new SafeDomains(domain));
		}

		return ret;
	}

	/**
	 * Returns true on the first entry whose pattern matches the whole host, not just part of it,
	 * so a pattern for a bare domain does not accept a subdomain unless it allows a prefix. It
	 * returns false for a URL that fails to parse or has no host, such as a relative path, and
	 * entries that were never compiled are passed over.
	 */
	public static boolean include(List<SafeDomains> domains, String url) {
		try {
			URI link = new URI(url);
			String host = link.getHost();

			for (SafeDomains candidate : domains) {
				Pattern pattern = candidate.getPattern();
				if (pattern == null || host == null) {
					continue;
				}
				Matcher match = pattern.matcher(host);
				if (match.matches()) {
					return true;
				}
			}
		} catch (URISyntaxException e) {
			// Do Nothing
		}
		return false;
	}

	@Expose
	@Column(name = "domain_pattern", notNull = true, unique = true)
	String domainPattern;

	/**
	 * Not annotated as a column, so it is never stored and is null on every row read from the
	 * table until compile runs.
	 */
	Pattern pattern; // domainPattern をコンパイルしたもの

	public SafeDomains() {
	}

	/**
	 * @param domainPattern
	 */
	public SafeDomains(String domainPattern) {
		this.domainPattern = domainPattern;
	}

	public void compile() {
		// 正規表現
		try {
			this.pattern = Pattern.compile(this.domainPattern);
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// Equality and hashCode both use only domainPattern, which is the unique column.
		return ((SafeDomains) o).domainPattern.equals(this.domainPattern);
	}

	/**
	 * @return domainPattern
	 */
	public String getDomainPattern() {
		return this.domainPattern;
	}

	/**
	 * @return pattern
	 */
	public Pattern getPattern() {
		return this.pattern;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return domainPattern.hashCode();
	}

	/**
	 * @param domainPattern
	 *            セットするdomainPattern
	 */
	public void setDomainPattern(String domainPattern) {
		this.domainPattern = domainPattern;
	}

	/**
	 * @param pattern
	 *            セットするpattern
	 */
	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
}
