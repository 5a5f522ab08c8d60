/*
 * Gson target for a banners array of Banner entities plus a categories string; the JSON keys equal
 * the field names, as no @SerializedName is given.
 */
package jp.dormetro.tomodachi.models.json;

import com.google.gson.annotations.Expose;

import java.util.List;

import jp.dormetro.tomodachi.models.entity.Banner;

public class Banners {

	@Expose
	List<Banner> banners;

	@Expose
	String categories;

	/**
	 * @return the banners
	 */
	public List<Banner> getBanners() {
		return banners;
	}

	/**
	 * @return the categories
	 */
	public String getCategories() {
		return categories;
	}

}
