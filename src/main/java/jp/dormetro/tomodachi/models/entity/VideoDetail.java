/*
 * Persists one video entry under an item id derived from its URL and replaces any earlier row with
 * that id in a single transaction. The videos list is not a column. loadData fills it from Detail
 * rows of the video contents type that share this entry's category id, so it reads by category
 * rather than by item id. Unlike a publication, save writes only this row and none of the listed
 * children.
 */
package jp.dormetro.tomodachi.models.entity;

import android.database.SQLException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

@Table(name = "video")
public class VideoDetail extends BaseDetail {
	private final static String TAG = VideoDetail.class.getSimpleName();

	/**
	 * Kept only in memory and in JSON. save ignores it and loadData overwrites it.
	 */
	@Getter
	@Expose
	List<Detail> videos;

	// 以下は DB に保存する項目。
	@Getter
	@Expose
	@Column(name = "item_id", notNull = true)
	String itemId;
	@Getter
	@Expose
	@Column(name = "category_id", notNull = true)
	String categoryId;

	@Getter
	@Expose
	@Column(name = "file_url")
	@SerializedName("file_url")
	String fileUrl;
	@Getter
	@Expose
	@Column(name = "image")
	String image;
	@Getter
	@Expose
	@Column(name = "updated_at")
	@SerializedName("updated_at")
	String updatedAt;
	@Getter
	@Expose
	@Column(name = "created_at")
	@SerializedName("created_at")
	String createdAt;
	@Getter
	@Expose
	@Column(name = "description")
	String description;
	@Getter
	@Expose
	@Column(name = "local_url")
	String localUrl;
	@Getter
	@Expose
	@Column(name = "title")
	String title;
	@Getter
	@Expose
	@Column(name = "type")
	String type;
	@Getter
	@Expose
	@Column(name = "url")
	String url;
	@Getter
	@Expose
	@Column(name = "url_web")
	@SerializedName("url_web")
	String urlWeb;
	@Getter
	@Expose
	@Column(name = "data_type")
	@SerializedName("data_type")
	String dataType;

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.dormetro.tomodachi.models.entity.BaseDetail#loadData()
	 */
	@Override
	public void loadData() {
		// Relies on categoryId being set by JSON or setCategoryId. It returns every video Detail
		// in the category, not just the ones tied to this item.
		this.setVideos(new Select()
				.from(Detail.class)
				.where("contents_type = ? and category_id = ?",
						ContentsType.VIDEO.getValue(), this.categoryId)
				.execute());
	}

	/**
	 * 新規保存する。ItemId で既存を検索し、それも削除してから保存する。
	 */
	@Override
	public void save(String url) {
		// Derived first so the delete query and the saved row use the same item id.
		this.itemId = super.urlToItemId(url);

		ActiveAndroid.beginTransaction();
		try {
			try {
				// 一応既存削除
				List<VideoDetail> found = new Select()
						.from(VideoDetail.class)
						.where("item_id = ?", this.itemId).execute();
				if (found != null) {
					// Every earlier row with this item id is removed, so a repeated save for the
					// same URL leaves one row instead of adding another.
					for (VideoDetail oldOne : found) {
						oldOne.delete();
					}
				}
				// category_id is declared not null, so saving before categoryId is set fails, and
				// the earlier deletes roll back with it.
				this.save();
			} catch (SQLException e) {
				throw e;
			}

			// Delete and insert commit together; any exception escaping skips this, so
			// endTransaction rolls both back.
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * @param categoryId
	 *            セットするcategoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param createdAt
	 *            セットするcreatedAt
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @param dataType
	 *            セットするdataType
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * @param description
	 *            セットするdescription
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param fileUrl
	 *            セットするfileUrl
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @param image
	 *            セットするimage
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param itemId
	 *            セットするitemId
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * @param localUrl
	 *            セットするlocalUrl
	 */
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * @param title
	 *            セットするtitle
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param type
	 *            セットするtype
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param updatedAt
	 *            セットするupdatedAt
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * @param url
	 *            セットするurl
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param urlWeb
	 *            セットするurlWeb
	 */
	public void setUrlWeb(String urlWeb) {
		this.urlWeb = urlWeb;
	}

	/**
	 * @param videos
	 *            セットするvideos
	 */
	public void setVideos(List<Detail> videos) {
		this.videos = videos;
	}
}
