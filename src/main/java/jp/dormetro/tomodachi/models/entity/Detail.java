/*
 * Describes one content entry (category, contents type, title, image and link) as an ActiveAndroid
 * row that can also be filled from JSON. Rows are fetched by the pair of contents type and
 * category id, and in-memory lists are searched by link. Equality compares the five text fields
 * and ignores number.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "detail")
public class Detail extends Model implements Serializable{
	@Column(name = "number", notNull = true)
	@Expose
	@SerializedName("number")
	int		 number		   = -1;
	@Column(name = "category_id", notNull = true)
	@Expose
	String		 categoryId;
	@Column(name = "contents_type", notNull = true)
	@Expose
	String contentsType;
	@Column(name = "title", notNull = true)
	@Expose
	@SerializedName("title")
	String title;
	@Column(name = "image", notNull = true)
	@Expose
	@SerializedName("image")
	String image;
	@Column(name = "url", notNull = true)
	@Expose
	@SerializedName("url")
	String url;
	
	public Detail() {
		super();
	}

	public Detail(String categoryId, ContentsType contentsType, String title, String imageUrl, String url) {
		this.categoryId = categoryId;
		// Stores the enum's string value, which is the form load's contents_type query compares
		// against.
		this.contentsType = contentsType.getValue();
		this.title = title;
		this.image = imageUrl;
		this.url = url;
	}
	
	/**
	 * Scans the list in order and returns the first entry whose url equals jsonUrl, or null if
	 * none does. jsonUrl must be non-null, because equals is called on it.
	 */
	public static Detail findByJsonUrl(List<Detail> list, String jsonUrl) {
		for (Detail item : list) {
	    	if (jsonUrl.equals(item.getUrl())) {
	    		return item;
	    	}
	    }
		return null;
	}
	
	/**
	 * Returns one row matching both values, or null when none exists.
	 */
	public static Detail load(String contentsType, String categoryId) {
	    return new Select()
                .from(Detail.class)
                .where("contents_type = ? and category_id = ?", contentsType, categoryId)
                .executeSingle();
	}
	
	/**
	 * <pre>
	 * 引数のオブジェクトが現在のオブジェクトと同一であれば{@code true}を返す。
	 * 同一とは、次の項目が等しいこと：
	 * {@link #categoryId}, {@link #contentsType}, {@link #title}, {@link #image}, {@link #url}
	 * </pre>
	 * 
	 * @param o 比較するオブジェクト
	 * @return 同一であれば{@code true}、異なる場合は{@code false}を返す
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Detail) {
			Detail d = (Detail) o;
			// Each of these five fields must be non-null on this object, since equals is invoked
			// on them.
			return categoryId.equals(d.categoryId)
			   && contentsType.equals(d.contentsType)
			   && title.equals(d.title)
			   && image.equals(d.image)
			   && url.equals(d.url);
		}
		return false;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public String getContentsType() {
		return contentsType;
	}
	
	public String getImage() {
		return image;
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setContentsType(String contentsType) {
		this.contentsType = contentsType;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
