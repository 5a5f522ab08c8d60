package jp.dormetro.tomodachi.models.entity;

import android.database.SQLException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Topic
 * 
 */
@Table(name = "topic")
public class Topic extends Model implements Serializable {
	private static final long serialVersionUID = 506501532524952805L;
	private final static String TAG = Topic.class.getSimpleName();

	/**
	 * トピック一覧を全て取得
	 * 
	 * @return トピック一覧
	 */
	public static List<Topic> all() {
		// Newest first by updated_at.
		return new Select().from(Topic.class).orderBy("updated_at desc")
				.execute();
	}

	/**
	 * JSONから一度クリアしてインサート
	 * 
	 */
	public static void clearAndSave(List<Topic> fromJson) {
		// Replaces every topic in one transaction; if the delete or a save throws, endTransaction rolls back the
		// delete as well and the previous topics stay.
		ActiveAndroid.beginTransaction();
		try {
			try {
				new Delete().from(Topic.class).execute();
			} catch (SQLException e) {
				throw e;
			}
			for (Topic topic : fromJson) {
				// Null entries from the JSON list are skipped rather than saved.
				if (topic == null) {
					continue;
				}

				topic.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * カテゴリID
	 */
	@Expose
	@SerializedName("category_id")
	@Column(name = "category_id", notNull = true)
	private String categoryId;

	/**
	 * 説明
	 */
	@Expose
	@SerializedName("description")
	@Column(name = "description", notNull = true)
	private String description;

	/**
	 * 画像
	 */
	@Expose
	@SerializedName("image")
	@Column(name = "image", notNull = true)
	private String image;

	/**
	 * メニュー名
	 */
	@Expose
	@SerializedName("menu_name")
	@Column(name = "menu_name", notNull = true)
	private String menuName;

	/**
	 * タイトル
	 */
	@Expose
	@SerializedName("title")
	@Column(name = "title", notNull = true)
	private String title;

	/**
	 * トピックID
	 */
	@Expose
	@SerializedName("id")
	@Column(name = "topic_id", notNull = true, unique = true)
	private int topicId;

	/**
	 * タイプ
	 */
	@Expose
	@SerializedName("type")
	@Column(name = "type", notNull = true)
	private String type;

	/**
	 * 更新日
	 */
	@Expose
	@SerializedName("updated_at")
	@Column(name = "updated_at", notNull = true)
	private Date updatedAt;

	/**
	 * URL
	 */
	@Expose
	@SerializedName("url")
	@Column(name = "url", notNull = true)
	private String url;

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Topics are equal when topicId matches, whatever their other fields; hashCode returns the
		// same id so both agree.
		Topic topic = (Topic) obj;
		return (this.getTopicId() == topic.getTopicId());
	}

	/**
	 * @return categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return menuName
	 */
	public String getMenuName() {
		return menuName;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return topicId
	 */
	public int getTopicId() {
		return topicId;
	}

	/**
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return updatedAt
	 */
	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.getTopicId();
	}

	/**
	 * @param categoryId
	 *            セットするcategoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param description
	 *            セットするdescription
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param image
	 *            セットするimage
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param menuName
	 *            セットするmenuName
	 */
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	/**
	 * @param title
	 *            セットするtitle
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param topicId
	 *            セットするtopicId
	 */
	public void setTopicId(int topicId) {
		this.topicId = topicId;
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
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * @param url
	 *            セットするurl
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
