/*
 * Gson holder for a JSON object's locations array.
 */
package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Locations {

	@Expose
	List<Location> locations;
}
