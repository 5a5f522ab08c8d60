/*
 * Gson target for a JSON object whose "domains" array of strings is exposed through getDomains.
 */
package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AndroidSafeDomains {

	@Expose
	@SerializedName("domains")
	List<String> domains;

	/**
	 * @return the domains
	 */
	public List<String> getDomains() {
		return domains;
	}

}
