/*
 * Persists a publication and its Issue records, which are linked by an item id. save(String)
 * derives the item id from a URL through the inherited urlToItemId. Inside one transaction it then
 * removes any earlier publication with that id, along with its issues, and writes this row and
 * each issue. The issues list is not a column, so a row read back has no issues until loadData
 * fetches them by item id.
 */
package jp.dormetro.tomodachi.models.entity;

import android.database.SQLException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@Table(name = "publication")
public class PublicationDetail extends BaseDetail implements Serializable {
	private final static String TAG = PublicationDetail.class.getSimpleName();

	/**
	 * Held only in memory and in JSON. Issue rows carry item_id instead, and that is how loadData
	 * and save tie them to this row.
	 */
	@Getter
	@Expose
	List<Issue> issues;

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
	@SerializedName("data_type")
	@Column(name = "data_type")
	String dataType;

	@Getter
	@Expose
	@Column(name = "title")
	String title;
	@Getter
	@Expose
	@Column(name = "image")
	String image;
	@Getter
	@Expose
	@SerializedName("image_large")
	@Column(name = "image_large")
	String imageLarge;

	@Getter
	@Expose
	@SerializedName("updated_at")
	@Column(name = "updated_at")
	String updatedAt;
	@Getter
	@Expose
	@SerializedName("created_at")
	@Column(name = "created_at")
	String createdAt;

	@Override
	public void loadData() {
		// Replaces the in-memory list with every Issue row that shares this item id, so it relies
		// on itemId having been set, for instance by save.
		this.setIssues(new Select().from(Issue.class)
				.where("item_id = ?", this.itemId).execute());
	}

	/**
	 * 新規保存する。ItemId で既存を検索し、それに紐づく Issue も削除してから保存する。
	 */
	@Override
	public void save(String url) {
		// The item id is derived before the transaction so the lookup, the deletes and every issue
		// below all use the same value.
		this.itemId = super.urlToItemId(url);

		ActiveAndroid.beginTransaction();
		try {
			try {
				// 一応既存削除
				List<PublicationDetail> found = new Select()
						.from(PublicationDetail.class)
						.where("item_id = ?", this.itemId).execute();
				if (found != null) {
					for (PublicationDetail oldOne : found) {
						// Issues go first, keyed by the old row's item id, which equals
						// this.itemId here, so no issue outlives the publication it belonged to.
						new Delete().from(Issue.class)
								.where("item_id = ?", oldOne.getItemId())
								.execute();

						oldOne.delete();
					}
				}
				// This row is written before the issues. If any step throws,
				// setTransactionSuccessful is never reached, so the earlier deletes are undone
				// too.
				this.save();
			} catch (SQLException e) {
				throw e;
			}

			// Null entries are skipped. Each other issue is stamped with this item id so that
			// loadData finds it later.
			for (Issue issue : this.issues) {
				if (issue == null) {
					continue;
				}
				issue.setItemId(this.itemId);
				issue.save();
			}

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
	 * @param image
	 *            セットするimage
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param imageLarge
	 *            セットするimageLarge
	 */
	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	/**
	 * @param issues
	 *            セットするissues
	 */
	public void setIssues(List<Issue> issues) {
		this.issues = issues;
	}

	/**
	 * @param itemId
	 *            セットするitemId
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * @param title
	 *            セットするtitle
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param updatedAt
	 *            セットするupdatedAt
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PublicationDetail(issues=" + this.getIssues() + ", itemId="
				+ this.getItemId() + ", categoryId=" + this.getCategoryId()
				+ ", dataType=" + this.getDataType() + ", title="
				+ this.getTitle() + ", image=" + this.getImage()
				+ ", imageLarge=" + this.getImageLarge() + ", updatedAt="
				+ this.getUpdatedAt() + ", createdAt=" + this.getCreatedAt()
				+ ")";
	}
}
