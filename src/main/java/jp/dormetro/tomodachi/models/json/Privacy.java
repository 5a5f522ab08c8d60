package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;

/**
 * The privacy policy served as privacy.json: {version, content}.
 */
public class Privacy {

	@Expose
	int version;

	@Expose
	String content;

	public int getVersion() {
		return version;
	}

	public String getContent() {
		return content;
	}
}
