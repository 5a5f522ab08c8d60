/*
 * Gson holder for a JSON object's categories array.
 */
package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;

import java.util.List;

import jp.dormetro.tomodachi.models.entity.Category;

public class Categories {

	@Expose
	List<Category> categories;
}
