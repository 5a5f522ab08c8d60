package jp.dormetro.tomodachi.models.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * All fields, coordinates included, are kept as JSON strings; placeId maps to the JSON key "id".
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("category")
	String category;

	@Expose
	@SerializedName("image")
	String image;

	@Expose
	@SerializedName("latitude")
	String latitude;

	@Expose
	@SerializedName("longitude")
	String longitude;

	@Expose
	@SerializedName("name")
	String name;

	@Expose
	@SerializedName("pc_url")
	String pcUrl;

	@Expose
	@SerializedName("id")
	String placeId;

	@Expose
	@SerializedName("sp_url")
	String spUrl;

	@Expose
	@SerializedName("tb_url")
	String tbUrl;

	@Expose
	@SerializedName("zoom")
	String zoom;

	/**
	 * Returns a lazy view: each element is parsed again on every access, and later changes to
	 * locations show through. A latitude or longitude that is null or not a number throws when
	 * that element is read, not here. Example: "35.68" and "139.76" give LatLng(35.68, 139.76).
	 */
	public static List<LatLng> toLatLng(List<Location> locations) {
		return Lists.transform(locations, new Function<Location, LatLng>() {
			@Nullable
			@Override
			public LatLng apply(Location location) {
				return new LatLng(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
			}
		});
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the pcUrl
	 */
	public String getPcUrl() {
		return pcUrl;
	}

	/**
	 * @return the placeId
	 */
	public String getPlaceId() {
		return placeId;
	}

	/**
	 * @return the spUrl
	 */
	public String getSpUrl() {
		return spUrl;
	}

	/**
	 * @return the tbUrl
	 */
	public String getTbUrl() {
		return tbUrl;
	}

	/**
	 * @return the zoom
	 */
	public String getZoom() {
		return zoom;
	}

	/**
	 * @param category
	 *          the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @param image
	 *          the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param latitude
	 *          the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude
	 *          the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param name
	 *          the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param pcUrl
	 *          the pcUrl to set
	 */
	public void setPcUrl(String pcUrl) {
		this.pcUrl = pcUrl;
	}

	/**
	 * @param placeId
	 *          the placeId to set
	 */
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	/**
	 * @param spUrl
	 *          the spUrl to set
	 */
	public void setSpUrl(String spUrl) {
		this.spUrl = spUrl;
	}

	/**
	 * @param tbUrl
	 *          the tbUrl to set
	 */
	public void setTbUrl(String tbUrl) {
		this.tbUrl = tbUrl;
	}

	/**
	 * @param zoom
	 *          the zoom to set
	 */
	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

}
