/*
 * Stores what the user has subscribed to, one row per item, with rows told apart by a contents
 * type string. Photo and video subscriptions are identified by category id, and publication
 * subscriptions by JSON URL plus a number. Each kind has a factory, a registered check and a
 * remove method. The factories only build objects, so the caller must save them before the
 * registered checks can see them.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "subscribe_item")
public class SubscribeItem extends Model implements Serializable {
	private static final long serialVersionUID = -2316167803657406770L;
	private final static String TAG = SubscribeItem.class.getSimpleName();

	/**
	 * @return 一覧
	 */
	public static List<SubscribeItem> all() {
		return new Select().from(SubscribeItem.class).execute();
	}

	/**
	 * get items list.
	 * 
	 * @param contentsType
	 * @return List <SubscribeItem>
	 */
	public static List<SubscribeItem> list(String contentsType) {

		// Returns the rows of one type, whereas all() above applies no filter or order.
		return new Select().from(SubscribeItem.class)
				.where("contents_type = ?", contentsType).execute();
	}

	/**
	 * @param categoryId
	 * @return 新しい SubscribeItem
	 */
	public static SubscribeItem photoItem(String categoryId) {
		// jsonUrl and number are left at their defaults, null and 0, for photo and video items.
		SubscribeItem item = new SubscribeItem();
		item.setContentsType(ContentsType.PHOTO.getValue());
		item.setCategoryId(categoryId);
		return item;
	}

	/**
	 * @param categoryId
	 * @return 登録済かどうか
	 */
	public static boolean photoRegistered(String categoryId) {
		// Counts matching rows instead of loading them. Any count above zero means registered,
		// including duplicates saved twice.
		return 0 != new Select().from(SubscribeItem.class)
				.where("contents_type = ? and category_id = ?",
						ContentsType.PHOTO.getValue(), categoryId).count();
	}

	/**
	 * 保存済が取り出されるので delete
	 * 
	 * @param categoryId
	 */
	public static boolean photoRemove(String categoryId) {
		// executeSingle loads at most one matching row, so each call deletes at most one row and
		// returns whether one was found.
		SubscribeItem item = new Select()
				.from(SubscribeItem.class)
				.where("contents_type = ? and category_id = ?",
						ContentsType.PHOTO.getValue(), categoryId)
				.executeSingle();
		if (item != null) {
			item.delete();
			return true;
		}

		return false;
	}

	/**
	 * @param categoryId
	 * @return 新しい SubscribeItem
	 */
	public static SubscribeItem publicationItem(String categoryId,
			String jsonUrl, int number) {
		// Unlike photo and video items, this one also sets jsonUrl and number. The category is
		// stored, but the publication lookups below ignore it.
		SubscribeItem item = new SubscribeItem();
		item.setContentsType(ContentsType.PUBLICATIONS.getValue());
		item.setCategoryId(categoryId);
		item.setJsonUrl(jsonUrl);
		item.setNumber(number);
		return item;
	}

	/**
	 * @param jsonUrl
	 * @return 登録済かどうか
	 */
	public static boolean publicationRegistered(String jsonUrl) {
		// Publications are matched by type and URL alone, and categoryId and number play no part
		// in the check.
		return 0 != new Select()
				.from(SubscribeItem.class)
				.where("contents_type = ? and json_url = ?",
						ContentsType.PUBLICATIONS.getValue(), jsonUrl).count();
	}

	/**
	 * @param jsonUrl
	 * @return 削除したかどうか
	 */
	public static boolean publicationRemove(String jsonUrl) {
		// Matched by type and URL as in publicationRegistered, and only one row is removed per
		// call.
		SubscribeItem item = new Select()
				.from(SubscribeItem.class)
				.where("contents_type = ? and json_url = ?",
						ContentsType.PUBLICATIONS.getValue(), jsonUrl)
				.executeSingle();
		if (item != null) {
			item.delete();
			return true;
		}

		return false;
	}

	/**
	 * @param categoryId
	 * @return 新しい SubscribeItem
	 */
	public static SubscribeItem videoItem(String categoryId) {
		SubscribeItem item = new SubscribeItem();
		item.setContentsType(ContentsType.VIDEO.getValue());
		item.setCategoryId(categoryId);
		return item;
	}

	/**
	 * @param categoryId
	 * @return 登録済かどうか
	 */
	public static boolean videoRegistered(String categoryId) {
		// Same count check as photoRegistered but with the video type, so a photo and a video
		// subscription for the same category are separate rows.
		return 0 != new Select().from(SubscribeItem.class)
				.where("contents_type = ? and category_id = ?",
						ContentsType.VIDEO.getValue(), categoryId).count();
	}

	/**
	 * 保存済が取り出されるので delete
	 * 
	 * @param categoryId
	 */
	public static boolean videoRemove(String categoryId) {
		// Deletes at most one video row for the category, just as photoRemove does for photos.
		SubscribeItem item = new Select()
				.from(SubscribeItem.class)
				.where("contents_type = ? and category_id = ?",
						ContentsType.VIDEO.getValue(), categoryId)
				.executeSingle();
		if (item != null) {
			item.delete();
			return true;
		}

		return false;
	}

	/**
	 * contents_type
	 */
	@Expose
	@Column(name = "contents_type", notNull = true)
	private String contentsType;

	/**
	 * category_id
	 */
	@Expose
	@Column(name = "category_id", notNull = true)
	private String categoryId;

	/**
	 * json_url
	 */
	@Expose
	@Column(name = "json_url")
	private String jsonUrl;

	/**
	 * number
	 */
	@Expose
	@Column(name = "number")
	private int number;

	/**
	 * @return categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * @return contentsType
	 */
	public String getContentsType() {
		return contentsType;
	}

	/**
	 * @return jsonUrl
	 */
	public String getJsonUrl() {
		return jsonUrl;
	}

	/**
	 * @return number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * @param categoryId
	 *            セットするcategoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param contentsType
	 *            セットするcontentsType
	 */
	public void setContentsType(String contentsType) {
		this.contentsType = contentsType;
	}

	/**
	 * @param jsonUrl
	 *            セットするjsonUrl
	 */
	public void setJsonUrl(String jsonUrl) {
		this.jsonUrl = jsonUrl;
	}

	/**
	 * @param number
	 *            セットするnumber
	 */
	public void setNumber(int number) {
		this.number = number;
	}
}
