package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.dormetro.tomodachi.models.entity.Bookmark;

public class Bookmarks {

	@Expose
	@SerializedName("bookmarks")
	List<Bookmark> bookmarks;

	/**
	 * Stays 0 when the JSON has no "code" key, so a 0 cannot be told apart from a missing value.
	 */
	@Expose
	@SerializedName("code")
	int code;

	/**
	 * A list of strings, not one string; null when absent.
	 */
	@Expose
	@SerializedName("message")
	List<String> message;

	/**
	 * @return the bookmarks
	 */
	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public List<String> getMessage() {
		return message;
	}

	/**
	 * @param bookmarks
	 *            the bookmarks to set
	 */
	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(List<String> message) {
		this.message = message;
	}

}
